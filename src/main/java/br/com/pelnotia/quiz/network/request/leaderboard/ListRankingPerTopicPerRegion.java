/*
 * Fetches one page of a season's ranking narrowed to both a topic and a region; the five
 * constructor values are stored and forwarded, in order, to listPerTopicPerRegion on the
 * leaderboard service when RoboSpice runs the request.
 */
package br.com.pelnotia.quiz.network.request.leaderboard;

import br.com.pelnotia.quiz.network.entrypoint.LeaderBoardEntryPoint;
import br.com.pelnotia.quiz.network.resource.RankResourceList;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class ListRankingPerTopicPerRegion extends RetrofitSpiceRequest<RankResourceList, LeaderBoardEntryPoint> {

	private long seasonId;
	private int topicId;
	private int regionId;
	private int initialPosition;
	private int maxPosition;

	public ListRankingPerTopicPerRegion(long seasonId, int topicId, int regionId, int initialPosition, int maxPosition) {
		super(RankResourceList.class, LeaderBoardEntryPoint.class);
		this.seasonId = seasonId;
		this.topicId = topicId;
		this.regionId = regionId;
		this.initialPosition = initialPosition;
		this.maxPosition = maxPosition;
	}

	@Override
	public RankResourceList loadDataFromNetwork() {
		// Nothing is checked here, so ids and positions reach the service exactly as given.
		return getService().listPerTopicPerRegion(seasonId, topicId, regionId, initialPosition, maxPosition);
	}
}
