/*
 * Sends a username, password, type and key to the auth entry point and returns the resulting token
 * info, without retrying on failure.
 */
package br.com.pelnotia.quiz.network.request.auth;

import br.com.pelnotia.quiz.model.Credentials;
import br.com.pelnotia.quiz.network.entrypoint.AuthEntrypoint;
import br.com.pelnotia.quiz.network.policy.NoRetryPolicy;

import pelnotia.model.TokenInfo;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class LoginRequest extends RetrofitSpiceRequest<TokenInfo, AuthEntrypoint> {

	private String username;
	private String password;
	private String type;
	private String key;

	public LoginRequest(String username, String password, String type, String key) {
		super(TokenInfo.class, AuthEntrypoint.class);
		// Strips only leading and trailing whitespace, e.g. "  user1 " becomes "user1"; inner
		// spaces stay, and a null username throws here.
		this.username = username.replaceAll("^\\s+|\\s+$", "");
		this.password = password;
		this.type = type;
		this.key = key;
		// Retries are disabled, so a failed login is reported once instead of being resent.
		setRetryPolicy(new NoRetryPolicy());
	}

	@Override
	public TokenInfo loadDataFromNetwork() {
		return getService().login(new Credentials(username, password, type, key));
	}
}
