/*
 * Builds the achievement endpoint from the base requester's Retrofit instance and delivers its
 * result on the Android main thread.
 */
package pelnotia.request

import pelnotia.request.api.AchievementEndPoint
import pelnotia.request.base.BaseRequester
import pelnotia.request.response.AchievementListResponse

import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers

class AchievementRequester : BaseRequester() {

    fun get(): Maybe<AchievementListResponse> = getRequester().create(AchievementEndPoint::class.java).get().observeOn(AndroidSchedulers.mainThread())
}
