/*
 * Retrofit call that posts a SocialPlayerRequest to /social/players and returns the matching
 * players as a list resource.
 */
package br.com.pelnotia.quiz.network.entrypoint;

import br.com.pelnotia.quiz.model.SocialPlayerRequest;
import br.com.pelnotia.quiz.network.resource.SocialPlayerListResource;

import retrofit.http.Body;
import retrofit.http.POST;

public interface SocialPlayerEntrypoint {
    @POST("/social/players")
    SocialPlayerListResource list(@Body SocialPlayerRequest request);
}
