/*
 * Exchanges a social login type and its token for token info through the public auth entry point.
 */
package br.com.pelnotia.quiz.network.request.auth;

import br.com.pelnotia.quiz.model.PublicLoginCredential;
import br.com.pelnotia.quiz.network.entrypoint.PublicAuthEntrypoint;
import br.com.pelnotia.quiz.view.base.SocialType;

import pelnotia.model.TokenInfo;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class PublicLoginRequest extends RetrofitSpiceRequest<TokenInfo, PublicAuthEntrypoint> {

	private SocialType loginType;
	private String token;

	public PublicLoginRequest(SocialType loginType, String token) {
		super(TokenInfo.class, PublicAuthEntrypoint.class);
		this.loginType = loginType;
		this.token = token;
	}

	@Override
	public TokenInfo loadDataFromNetwork() {
		// No retry policy is set here, so this request keeps whatever the base request uses,
		// unlike LoginRequest.
		return getService().login(new PublicLoginCredential(loginType, token));
	}
}
