/*
 * Fetches the current leaderboard season for the given id as a RoboSpice request, whose
 * loadDataFromNetwork calls getCurrentSeason on the Retrofit service interface.
 */
package br.com.pelnotia.quiz.network.request.leaderboard

import br.com.pelnotia.quiz.network.entrypoint.LeaderBoardEntryPoint
import br.com.pelnotia.quiz.network.resource.SeasonResourceList

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest

internal class ListCurrentSeason(private val id: Long)
    : RetrofitSpiceRequest<SeasonResourceList, LeaderBoardEntryPoint>(SeasonResourceList::class.java, LeaderBoardEntryPoint::class.java) {

    override fun loadDataFromNetwork(): SeasonResourceList = service.getCurrentSeason(id)
}
