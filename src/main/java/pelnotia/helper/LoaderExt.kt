/*
 * ImageView shortcuts into ImageLoader; setPath picks the sized, base-path overload.
 */
package pelnotia.helper

import android.widget.ImageView

fun ImageView.setImage(id: Int) = ImageLoader.load(id, this)
fun ImageView.setPath(path: String, type: ImageType) = ImageLoader.load(path, type, this)
