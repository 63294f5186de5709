/*
 * Declares the leaderboard HTTP calls for the package-level Retrofit API: the player's ranking per
 * season, the current season, and pages of rankings. Each method returns its parsed resource
 * directly rather than through a callback, so each call runs synchronously on the calling thread.
 * All four list calls filter by season and position range, and they differ only in whether they
 * add topicId, regionId or both.
 */
package br.com.pelnotia.quiz.network.entrypoint

import br.com.pelnotia.quiz.network.resource.RankResourceList
import br.com.pelnotia.quiz.network.resource.SeasonResource
import br.com.pelnotia.quiz.network.resource.SeasonResourceList
import retrofit.http.GET
import retrofit.http.Path
import retrofit.http.Query

interface LeaderBoardEntryPoint {

    /**
     * Same path as the next overload, but sent without a seasonId query.
     */
    @GET("/players/me/ranking")
    fun getPastSeason(): SeasonResourceList

    @GET("/players/me/ranking")
    fun getPastSeason(@Query("seasonId") id: Long): SeasonResourceList

    /**
     * The id fills {id} in the path, selecting which player's ranking is returned.
     */
    @GET("/players/{id}/ranking")
    fun getCurrentSeason(@Path("id") id: Long): SeasonResourceList

    @GET("/seasons/current")
    fun getCurrentSeason(): SeasonResource

    /**
     * The limit=11 stays in the path and joins the query parameters. The bounds are inclusive
     * ($gte and $lte), so 1 and 10 ask for positions 1 through 10. The \$ stops Kotlin templating,
     * so the literal $gte is sent.
     */
    @GET("/rankings?limit=11")
    fun listAllRankings(@Query("query[seasonId]") id: Long, @Query("query[position][\$gte]") initialPosition: Int, @Query("query[position][\$lte]") maxPosition: Int): RankResourceList

    @GET("/rankings?limit=11")
    fun listPerTopic(@Query("query[seasonId]") id: Long, @Query("query[topicId]") topicId: Int, @Query("query[position][\$gte]") initialPosition: Int, @Query("query[position][\$lte]") maxPosition: Int): RankResourceList

    @GET("/rankings?limit=11")
    fun listPerRegion(@Query("query[seasonId]") id: Long, @Query("query[regionId]") regionId: Int, @Query("query[position][\$gte]") initialPosition: Int, @Query("query[position][\$lte]") maxPosition: Int): RankResourceList

    @GET("/rankings?limit=11")
    fun listPerTopicPerRegion(@Query("query[seasonId]") id: Long, @Query("query[topicId]") topicId: Int, @Query("query[regionId]") regionId: Int, @Query("query[position][\$gte]") initialPosition: Int, @Query("query[position][\$lte]") maxPosition: Int): RankResourceList
}
