/*
 * Calls the update entry point's check with a branch and a version string and returns its
 * ApplicationUpdateResource.
 */
package br.com.pelnotia.quiz.network.request.game;

import br.com.pelnotia.quiz.network.entrypoint.ApplicationUpdateEntrypoint;
import br.com.pelnotia.quiz.network.resource.ApplicationUpdateResource;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class ApplicationUpdateRequest extends RetrofitSpiceRequest<ApplicationUpdateResource, ApplicationUpdateEntrypoint> {

	private String branch;
	private String version;

	public ApplicationUpdateRequest(String branch, String version) {
		super(ApplicationUpdateResource.class, ApplicationUpdateEntrypoint.class);
		this.branch = branch;
		this.version = version;
	}

	@Override
	public ApplicationUpdateResource loadDataFromNetwork() throws Exception {
		// Both strings go to the service exactly as the caller gave them.
		return getService().check(branch, version);
	}
}
