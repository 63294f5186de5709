/*
 * Loads the caller's own profile through myProfile on the player service; with no arguments, each
 * instance makes an identical call.
 */
package br.com.pelnotia.quiz.network.request.player;

import br.com.pelnotia.quiz.network.entrypoint.PlayerEntrypoint;
import br.com.pelnotia.quiz.network.resource.ProfileResource;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class MyProfileRequest extends RetrofitSpiceRequest<ProfileResource, PlayerEntrypoint> {

	public MyProfileRequest() {
		super(ProfileResource.class, PlayerEntrypoint.class);
	}

	@Override
	public ProfileResource loadDataFromNetwork() {

		return getService().myProfile();
	}

}
