/*
 * Fetches the challenge list from the game entry point with no parameters and returns it as a
 * GameListResource.
 */
package br.com.pelnotia.quiz.network.request.game;

import br.com.pelnotia.quiz.network.entrypoint.GameEntrypoint;
import br.com.pelnotia.quiz.network.resource.GameListResource;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class ChallengeListRequest extends RetrofitSpiceRequest<GameListResource, GameEntrypoint> {
	public ChallengeListRequest() {
		super(GameListResource.class, GameEntrypoint.class);
	}

	@Override
	public GameListResource loadDataFromNetwork() throws Exception {
		// Same result type as ResultListRequest; only the service method called differs.
		return getService().challenges();
	}
}
