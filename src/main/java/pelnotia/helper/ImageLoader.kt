/*
 * Loads images into ImageViews through one Picasso instance whose OkHttp client adds an
 * Authorization Bearer header from the "Hash" preference. with() must run before any load, because
 * it builds the loader and sets the base path and context that the lateinit fields and the header
 * interceptor read.
 */
package pelnotia.helper

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import com.jakewharton.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import okhttp3.OkHttpClient

@SuppressLint("All")
object ImageLoader {
    private const val HEADER = "Authorization"
    private const val FILE = "file://"

    private lateinit var context: Context
    private lateinit var loader: Picasso
    private lateinit var path: String
    /**
     * Built once, but the token is read on each request, so later preference changes apply.
     */
    private val requester by lazy {
        OkHttpClient().newBuilder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder()
                .addHeader(HEADER, "Bearer ${PrefManager(context).getString("Hash", EMPTY)}")
                    .build()) }.build() }

    fun with(context: Context, path: String) {
        loader = Picasso.Builder(context).downloader(OkHttp3Downloader(requester)).build()
        this.path = path
        this.context = context.applicationContext }

    /**
     * Joins the base path, size and name. For example, base "img/", 100 by 50 and "a.png" give
     * "img/100x50/a.png".
     */
    private fun path(image: String, width: Int, height: Int) = "$path${width}x$height/$image"
    fun load(id: Int, view: ImageView) { loader.load(id).into(view) }
    fun load(path: String, view: ImageView?) { loader.load("$FILE$path").into(view) }
    fun load(image: String?, type: ImageType, view: ImageView?) {
        image?.run {
            val path = path(this, type.width, type.height)
            view?.run { loader.load(path).resize(type.width, type.height).into(view) } } } }
