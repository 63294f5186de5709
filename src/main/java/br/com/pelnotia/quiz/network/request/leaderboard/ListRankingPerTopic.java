/*
 * Fetches one page of a season's ranking limited to one topic, by handing the four constructor
 * values, in the same order, to the leaderboard service's listPerTopic call when the request runs.
 */
package br.com.pelnotia.quiz.network.request.leaderboard;

import br.com.pelnotia.quiz.network.entrypoint.LeaderBoardEntryPoint;
import br.com.pelnotia.quiz.network.resource.RankResourceList;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class ListRankingPerTopic extends RetrofitSpiceRequest<RankResourceList, LeaderBoardEntryPoint> {

	private long seasonId;
	private int topicId;
	private int initialPosition;
	private int maxPosition;

	public ListRankingPerTopic(long seasonId, int topicId, int initialPosition, int maxPosition) {
		super(RankResourceList.class, LeaderBoardEntryPoint.class);
		this.seasonId = seasonId;
		this.topicId = topicId;
		this.initialPosition = initialPosition;
		this.maxPosition = maxPosition;
	}

	@Override
	public RankResourceList loadDataFromNetwork() {
		// Argument order must match listPerTopic: season, topic, then the position range.
		return getService().listPerTopic(seasonId, topicId, initialPosition, maxPosition);
	}
}
