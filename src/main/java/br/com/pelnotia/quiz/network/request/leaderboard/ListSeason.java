/*
 * Asks the leaderboard service for the current season and returns it as a SeasonResource; it takes
 * no arguments, so every instance makes the same call.
 */
package br.com.pelnotia.quiz.network.request.leaderboard;

import br.com.pelnotia.quiz.network.entrypoint.LeaderBoardEntryPoint;
import br.com.pelnotia.quiz.network.resource.SeasonResource;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class ListSeason extends RetrofitSpiceRequest<SeasonResource, LeaderBoardEntryPoint> {

    public ListSeason() {
        super(SeasonResource.class, LeaderBoardEntryPoint.class);
    }

    @Override
    public SeasonResource loadDataFromNetwork() {
        return getService().getCurrentSeason();
    }

}
