/*
 * Retrofit interface for topics and their purchase. Every list call hits the same path and asks
 * for level, rank and regionRank. The calls differ in sending a language header, an opponent id or
 * a player id. purchase posts a purchase body and returns the raw response.
 */
package br.com.pelnotia.quiz.network.entrypoint;

import br.com.pelnotia.quiz.model.TopicPurchase;
import br.com.pelnotia.quiz.network.resource.TopicListResource;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

public interface TopicEntrypoint {
    @GET("/topics?includes=level,rank,regionRank")
    TopicListResource list(@Header("Accept-Language") String language);

    /**
     * Overloaded with the language version above; a Long argument selects this one, which filters
     * by opponent.
     */
    @GET("/topics?includes=level,rank,regionRank")
    TopicListResource list(@Query("query[opponentId]") Long playerId);

    @GET("/topics?includes=level,rank,regionRank")
    TopicListResource listPlayerTopic(@Query("query[playerId]") Long playerId);

    @POST(("/iap/google"))
    Response purchase(@Body TopicPurchase body);
}
