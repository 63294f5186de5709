/*
 * Loads one game by id from the game entry point and returns the nested GameDetails type rather
 * than a full GameResponse.
 */
package br.com.pelnotia.quiz.network.request.game;

import br.com.pelnotia.quiz.network.entrypoint.GameEntrypoint;
import br.com.pelnotia.quiz.network.resource.GameResponse;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class GameRequest extends RetrofitSpiceRequest<GameResponse.GameDetails, GameEntrypoint> {
	private final String id;

	public GameRequest(String id) {
		super(GameResponse.GameDetails.class, GameEntrypoint.class);
		this.id = id;
	}

	@Override
	public GameResponse.GameDetails loadDataFromNetwork() {
		return getService().game(id);
	}
}
