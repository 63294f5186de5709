/*
 * Uploads an image file as the avatar form part in a multipart PUT to players/me.
 */
package pelnotia.request

import pelnotia.request.api.UserEndPoint
import pelnotia.request.base.BaseRequester

import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

class UserRequester : BaseRequester() {

    companion object {
        /**
         * Form field name under which the file part is sent.
         */
        private const val NAME = "avatar"
        /**
         * Declared content type of the file part; the file itself is not inspected.
         */
        private const val TYPE = "image/*"
    }

    fun save(image: File): Maybe<ResponseBody> {

        // The part uses the file's own name as its filename, and OkHttp reads the file contents
        // when the request body is written.
        val part = MultipartBody.Part.createFormData(NAME, image.name, RequestBody.create(MediaType.parse(TYPE), image))
        val endPoint = getRequester().create(UserEndPoint::class.java)

        return endPoint.save(part).observeOn(AndroidSchedulers.mainThread())
    }
}
