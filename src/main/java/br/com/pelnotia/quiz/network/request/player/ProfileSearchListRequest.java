/*
 * Searches players by name: the constructor trims the text and loadDataFromNetwork sends it to the
 * player service's search call.
 */
package br.com.pelnotia.quiz.network.request.player;

import br.com.pelnotia.quiz.network.entrypoint.PlayerEntrypoint;
import br.com.pelnotia.quiz.network.resource.ProfileListResource;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class ProfileSearchListRequest extends RetrofitSpiceRequest<ProfileListResource, PlayerEntrypoint> {

	private final String name;

	public ProfileSearchListRequest(String searchName) {
		super(ProfileListResource.class, PlayerEntrypoint.class);
		// remove leading and trailing whitespace
		this.name = searchName.replaceAll("^\\s+|\\s+$", "");
	}

	@Override
	public ProfileListResource loadDataFromNetwork() {
		return getService().search(name);
	}

}
