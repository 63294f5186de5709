/*
 * Fetches the results list through the game entry point's results call and returns it as a
 * GameListResource, like ChallengeListRequest.
 */
package br.com.pelnotia.quiz.network.request.game;

import br.com.pelnotia.quiz.network.entrypoint.GameEntrypoint;
import br.com.pelnotia.quiz.network.resource.GameListResource;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class ResultListRequest extends RetrofitSpiceRequest<GameListResource, GameEntrypoint> {
	public ResultListRequest() {
		super(GameListResource.class, GameEntrypoint.class);
	}

	@Override
	public GameListResource loadDataFromNetwork() throws Exception {
		return getService().results();
	}
}
