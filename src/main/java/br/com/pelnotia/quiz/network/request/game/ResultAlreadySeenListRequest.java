/*
 * A RoboSpice request whose network step is a single Retrofit call on the GameEntrypoint service
 * proxy.
 */
package br.com.pelnotia.quiz.network.request.game;

import br.com.pelnotia.quiz.network.entrypoint.GameEntrypoint;
import br.com.pelnotia.quiz.network.resource.GameListResource;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Calls resultsAlreadySeen on the game entrypoint and returns its list.
 */
public class ResultAlreadySeenListRequest extends RetrofitSpiceRequest<GameListResource, GameEntrypoint> {
	public ResultAlreadySeenListRequest() {
		// The result type comes first, then the Retrofit interface that the service proxy is built
		// from.
		super(GameListResource.class, GameEntrypoint.class);
	}

	@Override
	public GameListResource loadDataFromNetwork() throws Exception {
		return getService().resultsAlreadySeen();
	}
}
