/*
 * Sends a group join code to the server through the shared Retrofit instance.
 */
package pelnotia.request

import pelnotia.request.api.JoinGroupEndPoint
import pelnotia.request.base.BaseRequester
import pelnotia.request.content.JoinGroupContent
import pelnotia.request.response.JoinGroupResponse

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

class JoinGroupRequester : BaseRequester() {

    /**
     * Wraps the code in a JoinGroupContent body for POST v2/topics/join; the Single emits the
     * response or error on the main thread.
     */
    fun join(code: String): Single<JoinGroupResponse> = getRequester().create(JoinGroupEndPoint::class.java).join(JoinGroupContent(code)).observeOn(AndroidSchedulers.mainThread())
}
