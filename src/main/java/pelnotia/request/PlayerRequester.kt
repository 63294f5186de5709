/*
 * Loads completed achievements either for the signed-in player or for another player by id, and
 * observes the results on the main thread.
 */
package pelnotia.request

import pelnotia.request.api.PlayerEndPoint
import pelnotia.request.base.BaseRequester
import pelnotia.request.response.AchievementListResponse

import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers

class PlayerRequester : BaseRequester() {

    fun getMyAchievementList(): Maybe<AchievementListResponse> = getRequester().create(PlayerEndPoint::class.java).getMyAchievement().observeOn(AndroidSchedulers.mainThread())

    /**
     * The id fills the {id} path segment, so only that player's completed achievements are
     * requested.
     */
    fun getAchievementList(id: Long): Maybe<AchievementListResponse> = getRequester().create(PlayerEndPoint::class.java).getPlayerAchievement(id).observeOn(AndroidSchedulers.mainThread())
}
