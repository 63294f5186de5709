/*
 * Holds a season leaderboard response filled in by Gson, with the season, per-topic rankings and
 * paging links, plus checks on whether neighbouring seasons exist.
 */
package br.com.pelnotia.quiz.network.resource

import com.google.gson.annotations.SerializedName

import java.util.ArrayList
import java.util.Date

class SeasonResourceList
{
    var season: Season? = null

    @SerializedName("ranking")
    var rankingList: ArrayList<Ranking>? = null

    // Gson fills this from the "_links" JSON key, and inside it the "previous" key maps to prev.
    @SerializedName("_links")
    var link: Link? = null

    fun hasFinishDate(): Boolean = season?.finishAt != null

    // True when there is no next id, including when season or next is null, so it is always the
    // negation of hasNext.
    fun isCurrentSeason(): Boolean = season?.next?.id == null

    fun hasPrev(): Boolean = season?.prev?.id != null

    fun hasNext(): Boolean = season?.next?.id != null

    class Ranking
    {
        var topicName: String? = null

        var globalRanking: Int? = null

        var regionRanking: Int? = null
    }

    class Season
    {
        var name: String? = null

        var startAt: Date? = null

        var finishAt: Date? = null

        var next: Next? = null

        @SerializedName("previous")
        var prev: Previous? = null
    }

    class Link
    {
        var next: String? = null

        @SerializedName("previous")
        var prev: String? = null
    }

    class Next { var id: Long? = null }

    class Previous { var id: Long? = null }
}
