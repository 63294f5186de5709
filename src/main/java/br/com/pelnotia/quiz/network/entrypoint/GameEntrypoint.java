/*
 * Retrofit interface for games. Its three list calls differ only in fixed query strings: invited
 * games, finished games with unseen results, and finished games with seen results, the last two
 * excluding declined games. Other calls fetch one game, create one, post an action, stream events
 * and mark results as seen. Calls returning Response hand back the raw HTTP response for the
 * caller to read.
 */
package br.com.pelnotia.quiz.network.entrypoint;

import br.com.pelnotia.quiz.network.request.game.ActionRequest;
import br.com.pelnotia.quiz.network.request.game.CreateRequestBody;
import br.com.pelnotia.quiz.network.request.game.MarkAsSeenBody;
import br.com.pelnotia.quiz.network.resource.GameListResource;
import br.com.pelnotia.quiz.network.resource.GameResponse;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.Streaming;

public interface GameEntrypoint {
    @GET("/games?query[status]=invited")
    GameListResource challenges();

    @GET("/games?query[seenResult]=false&query[state][$not]=declined&query[status]=finished")
    GameListResource results();

    @GET("/games?query[seenResult]=true&query[state][$not]=declined&query[status]=finished")
    GameListResource resultsAlreadySeen();

    @GET("/games/{id}")
    GameResponse.GameDetails game(@Path("id") String id);

    @POST("/games")
    GameResponse create(@Body CreateRequestBody body);

    @POST("/games/{id}/actions")
    Response action(@Path("id") String id, @Body ActionRequest.Body body);

    @GET("/games/{id}/events")
    @Streaming
    Response events(@Path("id") String gameId, @Query("serverId") String serverId, @Query("lastEventId") Long lastEventId, @Query("t") Long time);

    @POST("/games/mark-as-seen")
    Response markAsSeen(@Body MarkAsSeenBody body);
}
