/*
 * Retrofit declaration for a multipart PUT to players/me; the caller builds the
 * MultipartBody.Part, including its form name and content type.
 */
package pelnotia.request.api

import pelnotia.request.Constants

import io.reactivex.Maybe

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.http.Multipart
import retrofit2.http.PUT
import retrofit2.http.Part

interface UserEndPoint {

    @Multipart
    @PUT(Constants.EndPoint.USER)
    fun save(@Part image: MultipartBody.Part): Maybe<ResponseBody>
}
