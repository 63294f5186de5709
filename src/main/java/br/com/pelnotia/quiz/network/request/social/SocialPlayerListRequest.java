/*
 * Requests a list of social players, forwarding the SocialPlayerRequest given to the constructor
 * as is and returning a SocialPlayerListResource.
 */
package br.com.pelnotia.quiz.network.request.social;

import br.com.pelnotia.quiz.model.SocialPlayerRequest;
import br.com.pelnotia.quiz.network.entrypoint.SocialPlayerEntrypoint;
import br.com.pelnotia.quiz.network.resource.SocialPlayerListResource;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class SocialPlayerListRequest extends
		RetrofitSpiceRequest<SocialPlayerListResource, SocialPlayerEntrypoint> {

	private SocialPlayerRequest playerRequest;

	public SocialPlayerListRequest(SocialPlayerRequest playerRequest) {
		super(SocialPlayerListResource.class, SocialPlayerEntrypoint.class);
		this.playerRequest = playerRequest;
	}

	@Override
	public SocialPlayerListResource loadDataFromNetwork() {

		// The same object is sent each time the request runs, so changes made to it after
		// construction are included.
		return getService().list(playerRequest);
	}

}
