/*
 * Retrofit interface for player profiles: reading your own or another player's profile, updating
 * your own, and listing players. updateProfile is overloaded, so the body type chosen decides
 * which fields are sent in the same PUT to /players/me.
 */
package br.com.pelnotia.quiz.network.entrypoint;

import br.com.pelnotia.quiz.network.request.player.ChangePrivacyRequest;
import br.com.pelnotia.quiz.network.request.player.CountryRequest;
import br.com.pelnotia.quiz.network.resource.ProfileListResource;
import br.com.pelnotia.quiz.network.resource.ProfileResource;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface PlayerEntrypoint {
    @GET("/players/me")
    ProfileResource myProfile();

    @GET("/players/{id}")
    ProfileResource profile(@Path("id") Long profileId);

    @PUT("/players/me")
    ProfileResource updateProfile(@Body ChangePrivacyRequest.Privacy privacy);

    @PUT("/players/me")
    ProfileResource updateProfile(@Body CountryRequest.Country country);

    /**
     * Same path as search but without a name filter.
     */
    @GET("/players")
    ProfileListResource recentlyPlayed();

    @GET("/players")
    ProfileListResource search(@Query("query[name]") String searchedName);

    /**
     * topicId is a primitive int, so this overload always sends a topic filter alongside the name.
     */
    @GET("/players")
    ProfileListResource search(@Query("query[name]") String searchedName, @Query("query[topicId]") int topicId);
}
