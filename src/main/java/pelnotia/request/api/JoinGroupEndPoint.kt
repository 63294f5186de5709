/*
 * Retrofit declaration that sends a JoinGroupContent as the POST body to v2/topics/join and
 * expects a single response.
 */
package pelnotia.request.api

import pelnotia.request.content.JoinGroupContent
import pelnotia.request.response.JoinGroupResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

interface JoinGroupEndPoint {

    @POST("v2/topics/join")
    fun join(@Body join: JoinGroupContent): Single<JoinGroupResponse>
}
