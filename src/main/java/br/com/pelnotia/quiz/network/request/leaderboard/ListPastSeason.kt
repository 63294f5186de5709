/*
 * Fetches a past leaderboard season as a RoboSpice request through the Retrofit service interface.
 */
package br.com.pelnotia.quiz.network.request.leaderboard

import br.com.pelnotia.quiz.network.entrypoint.LeaderBoardEntryPoint
import br.com.pelnotia.quiz.network.resource.SeasonResourceList

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest

internal class ListPastSeason(val id: Long? = null)
    : RetrofitSpiceRequest<SeasonResourceList, LeaderBoardEntryPoint>(SeasonResourceList::class.java, LeaderBoardEntryPoint::class.java) {

    /**
     * A null id calls the no-argument getPastSeason, and any other id is passed through to the
     * overload that takes one.
     */
    override fun loadDataFromNetwork(): SeasonResourceList = if (id == null) service.getPastSeason() else service.getPastSeason(id)
}
