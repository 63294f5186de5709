/*
 * Retrofit declarations for completed achievements; both paths carry completed=true inside the
 * annotation constant itself.
 */
package pelnotia.request.api

import pelnotia.request.Constants
import pelnotia.request.response.AchievementListResponse

import io.reactivex.Maybe

import retrofit2.http.GET
import retrofit2.http.Path

interface PlayerEndPoint {

    @GET(Constants.EndPoint.ACHIEVEMENT_MY)
    fun getMyAchievement(): Maybe<AchievementListResponse>

    /**
     * Param.ID names the placeholder used in ACHIEVEMENT_PLAYER.
     */
    @GET(Constants.EndPoint.ACHIEVEMENT_PLAYER)
    fun getPlayerAchievement(@Path(value = Constants.Param.ID) id: Long): Maybe<AchievementListResponse>
}
