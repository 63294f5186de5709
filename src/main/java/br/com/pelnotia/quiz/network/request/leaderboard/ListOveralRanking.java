/*
 * Fetches one page of a season's overall ranking: the constructor stores the season and position
 * bounds, and loadDataFromNetwork passes them unchanged to the leaderboard service's
 * listAllRankings call.
 */
package br.com.pelnotia.quiz.network.request.leaderboard;

import br.com.pelnotia.quiz.network.entrypoint.LeaderBoardEntryPoint;
import br.com.pelnotia.quiz.network.resource.RankResourceList;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class ListOveralRanking extends RetrofitSpiceRequest<RankResourceList, LeaderBoardEntryPoint> {

	private long seasonId;
	private int initialPosition;
	private int maxPosition;

	public ListOveralRanking(long seasonId, int initialPosition, int maxPosition) {
		// Registers the result type and the Retrofit interface that getService() proxies.
		super(RankResourceList.class, LeaderBoardEntryPoint.class);
		this.seasonId = seasonId;
		this.initialPosition = initialPosition;
		this.maxPosition = maxPosition;
	}

	@Override
	public RankResourceList loadDataFromNetwork() {

		return getService().listAllRankings(seasonId, initialPosition, maxPosition);
	}


}
