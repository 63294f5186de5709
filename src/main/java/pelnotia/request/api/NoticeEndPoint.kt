/*
 * Retrofit declarations for reading the news list and for marking one news type as read.
 */
package pelnotia.request.api

import pelnotia.model.notice.Notice
import pelnotia.request.Constants

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

interface NoticeEndPoint {

    @GET(Constants.EndPoint.NOTICE)
    fun get(): Single<Notice>

    /**
     * The body defaults to a new Notice.Read, so callers only pass the type that fills {type}.
     */
    @PUT(Constants.EndPoint.NOTICE_TYPE)
    fun read(@Path(value = Constants.Param.TYPE) type: String, @Body read: Notice.Read = Notice.Read()): Single<ResponseBody>
}
