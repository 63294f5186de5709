/*
 * Loads a player's profile by id, passing the stored id unchanged to the player service's profile
 * call and returning the ProfileResource it produces.
 */
package br.com.pelnotia.quiz.network.request.player;

import br.com.pelnotia.quiz.network.entrypoint.PlayerEntrypoint;
import br.com.pelnotia.quiz.network.resource.ProfileResource;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class ProfileRequest extends RetrofitSpiceRequest<ProfileResource, PlayerEntrypoint> {

	/**
	 * Boxed Long, so null is accepted here and forwarded as is.
	 */
	private Long id;

	public ProfileRequest(Long id) {
		super(ProfileResource.class, PlayerEntrypoint.class);
		this.id = id;
	}

	@Override
	public ProfileResource loadDataFromNetwork() {

		return getService().profile(id);
	}

}
