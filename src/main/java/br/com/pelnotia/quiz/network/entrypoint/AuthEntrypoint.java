/*
 * Retrofit calls to /auth/token: login posts credentials and refreshToken posts a refresh token.
 * Both return TokenInfo, and only the body tells them apart.
 */
package br.com.pelnotia.quiz.network.entrypoint;

import br.com.pelnotia.quiz.model.Credentials;
import br.com.pelnotia.quiz.model.RefreshToken;

import pelnotia.model.TokenInfo;

import retrofit.http.Body;
import retrofit.http.POST;

public interface AuthEntrypoint {
    @POST("/auth/token")
    TokenInfo login(@Body Credentials body);

    @POST("/auth/token")
    TokenInfo refreshToken(@Body RefreshToken refreshTokenBody);
}
