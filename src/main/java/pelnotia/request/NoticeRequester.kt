/*
 * Fetches notices and marks a notice type as read, getting Retrofit from Requester's static
 * getRequester instead of extending BaseRequester.
 */
package pelnotia.request

import pelnotia.model.notice.Notice
import pelnotia.request.api.NoticeEndPoint
import pelnotia.request.base.Requester

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

import okhttp3.ResponseBody

class NoticeRequester {

    fun get(): Single<Notice> = Requester.getRequester().create(NoticeEndPoint::class.java).get().observeOn(AndroidSchedulers.mainThread())

    /**
     * Issues PUT news/type/{type} with the default Notice.Read body and returns the response body
     * unparsed.
     */
    fun read(type: String): Single<ResponseBody> = Requester.getRequester().create(NoticeEndPoint::class.java).read(type).observeOn(AndroidSchedulers.mainThread())
}
