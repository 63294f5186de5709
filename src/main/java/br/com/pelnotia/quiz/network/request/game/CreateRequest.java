/*
 * Posts a CreateRequestBody to the game entry point's create call and returns the resulting
 * GameResponse.
 */
package br.com.pelnotia.quiz.network.request.game;

import br.com.pelnotia.quiz.network.entrypoint.GameEntrypoint;
import br.com.pelnotia.quiz.network.resource.GameResponse;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class CreateRequest extends RetrofitSpiceRequest<GameResponse, GameEntrypoint> {
	/**
	 * The constructor used to build the body decides whether it lists players, names an id or
	 * carries a decline.
	 */
	private final CreateRequestBody body;

	public CreateRequest(CreateRequestBody body) {
		super(GameResponse.class, GameEntrypoint.class);
		this.body = body;
	}

	@Override
	public GameResponse loadDataFromNetwork() throws Exception {
		return getService().create(body);
	}
}
