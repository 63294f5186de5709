/*
 * Refreshes the stored token on the calling thread rather than through a request manager. It reads
 * the current TokenInfo, sends its refresh token through a Retrofit AuthEntrypoint built for the
 * given endpoint, and hands the new TokenInfo to loginSucceed.
 */
package br.com.pelnotia.quiz.action;

import br.com.pelnotia.quiz.network.entrypoint.AuthEntrypoint;
import br.com.pelnotia.quiz.network.request.auth.RefreshTokenRequest;
import br.com.pelnotia.quiz.store.TokenInfoStore;

import pelnotia.model.TokenInfo;

import com.google.inject.Inject;
import com.squareup.okhttp.OkHttpClient;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class RefreshTokenSyncAction {

    private final TokenInfoStore tokenInfoStore;

    @Inject
    public RefreshTokenSyncAction(TokenInfoStore tokenInfoStore) {
        this.tokenInfoStore = tokenInfoStore;
    }

    /**
     * Does nothing when the store holds no TokenInfo; otherwise the call blocks until the network
     * call returns.
     */
    public void refreshToken(String endpoint) {
        TokenInfo tokenInfo = tokenInfoStore.getTokenInfo();
        if(tokenInfo != null) {
            RefreshTokenRequest request = new RefreshTokenRequest(tokenInfo.getRefreshToken());
            // A new RestAdapter and OkHttp client are built on every call, pointed at the endpoint
            // argument.
            RestAdapter adapter = new RestAdapter.Builder()
                    .setEndpoint(endpoint)
                    .setClient(new OkClient(new OkHttpClient()))
                    .build();
            AuthEntrypoint authEntryPoint = adapter.create(AuthEntrypoint.class);
            request.setService(authEntryPoint);
            // Calling loadDataFromNetwork directly runs the request synchronously here, which is
            // why its service must be set on the line before.
            tokenInfo  = request.loadDataFromNetwork();
            tokenInfoStore.loginSucceed(tokenInfo);
        }
    }
}
