/*
 * Retrofit declaration of GET players/me/achievements, returning the parsed list as a Maybe.
 */
package pelnotia.request.api

import pelnotia.request.Constants
import pelnotia.request.response.AchievementListResponse

import io.reactivex.Maybe

import retrofit2.http.GET

interface AchievementEndPoint {

    @GET(Constants.EndPoint.ACHIEVEMENT)
    fun get(): Maybe<AchievementListResponse>
}
