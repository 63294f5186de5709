/*
 * Retrofit login through /v2/login with a public credential, returning TokenInfo. Token refresh
 * uses the same /auth/token call as AuthEntrypoint.
 */
package br.com.pelnotia.quiz.network.entrypoint;

import br.com.pelnotia.quiz.model.PublicLoginCredential;
import br.com.pelnotia.quiz.model.RefreshToken;

import pelnotia.model.TokenInfo;

import retrofit.http.Body;
import retrofit.http.POST;

public interface PublicAuthEntrypoint {
    @POST("/v2/login")
    TokenInfo login(@Body PublicLoginCredential credential);

    @POST("/auth/token")
    TokenInfo refreshToken(@Body RefreshToken refreshTokenBody);
}
