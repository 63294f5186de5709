/*
 * Trades a refresh token for new token info by wrapping it in a RefreshToken body for the auth
 * entry point.
 */
package br.com.pelnotia.quiz.network.request.auth;

import br.com.pelnotia.quiz.model.RefreshToken;
import br.com.pelnotia.quiz.network.entrypoint.AuthEntrypoint;

import pelnotia.model.TokenInfo;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class RefreshTokenRequest extends RetrofitSpiceRequest<TokenInfo, AuthEntrypoint> {
	/**
	 * Sent unchanged: no trimming and no retry override, unlike LoginRequest.
	 */
	private String refreshToken;

	public RefreshTokenRequest(String refreshToken) {
		super(TokenInfo.class, AuthEntrypoint.class);
		this.refreshToken = refreshToken;
	}

	@Override
	public TokenInfo loadDataFromNetwork() {
		return getService().refreshToken(new RefreshToken(refreshToken));
	}
}
