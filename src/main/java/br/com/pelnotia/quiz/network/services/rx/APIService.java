/*
 * Declares Retrofit 2 endpoints for use with RxJava 2, each returning an Observable. Paths are
 * relative, so one interface serves both rx services, each resolving it against its own base URL.
 * Ranking lookups send their filters as bracketed query keys with $gte/$lte position bounds,
 * alongside a fixed limit of 11 written into the path.
 */
package br.com.pelnotia.quiz.network.services.rx;

import br.com.pelnotia.quiz.model.Credentials;
import br.com.pelnotia.quiz.model.PublicLoginCredential;
import br.com.pelnotia.quiz.model.RecoveryData;
import br.com.pelnotia.quiz.model.SignUp;
import br.com.pelnotia.quiz.network.resource.GameListResource;
import br.com.pelnotia.quiz.network.resource.ProfileListResource;
import br.com.pelnotia.quiz.network.resource.ProfileResource;
import br.com.pelnotia.quiz.network.resource.RankResourceList;
import br.com.pelnotia.quiz.network.resource.SeasonResource;

import pelnotia.model.TokenInfo;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIService {

    /**
     * Returns the raw ResponseBody, so callers get the bytes without Gson parsing.
     */
    @POST("auth/signup")
    Observable<ResponseBody> signUp(@Body SignUp signUpData);

    @POST("auth/token")
    Observable<TokenInfo> login(@Body Credentials credentials);

    /**
     * This overload differs from the one above only by the body type, which picks the auth/token
     * or v2/login path.
     */
    @POST("v2/login")
    Observable<TokenInfo> login(@Body PublicLoginCredential credentials);

    @GET("players")
    Observable<ProfileListResource> loadRecentlyPlayed();

    @GET("seasons/current")
    Observable<SeasonResource> getCurrentSeason();

    @GET("players/me")
    Observable<ProfileResource> loadMyProfile();

    /**
     * The filter is fixed in the path, so this call takes no parameters.
     */
    @GET("games?query[status]=invited")
    Observable<GameListResource> loadChallenges();

    /**
     * Combines three fixed filters: seenResult false, state not declined and status finished.
     */
    @GET("games?query[seenResult]=false&query[state][$not]=declined&query[status]=finished")
    Observable<GameListResource> loadGameResults();

    /**
     * For example, seasonId 3, min 1 and max 11 add query[seasonId]=3, query[position][$gte]=1 and
     * query[position][$lte]=11 to limit=11.
     */
    @GET("rankings?limit=11")
    Observable<RankResourceList> listOveralRankings(@Query("query[seasonId]") long seasonId,
                                                    @Query("query[position][$gte]") int min,
                                                    @Query("query[position][$lte]") int max);

    /**
     * Same as the overall ranking, with regionId added as a further query filter.
     */
    @GET("rankings?limit=11")
    Observable<RankResourceList> listPerRegion(@Query("query[seasonId]") long seasonId,
                                               @Query("query[regionId]") int regionId,
                                               @Query("query[position][$gte]") int initialItem,
                                               @Query("query[position][$lte]") int finalItem);

    @GET("rankings?limit=11")
    Observable<RankResourceList> listPerTopic(@Query("query[seasonId]") long seasonId,
                                              @Query("query[topicId]") int topicId,
                                              @Query("query[position][$gte]") int min,
                                              @Query("query[position][$lte]") int max);

    /**
     * Both topicId and regionId filters apply together with the position bounds.
     */
    @GET("rankings?limit=11")
    Observable<RankResourceList> listPerTopicPerRegion(@Query("query[seasonId]") long seasonId,
                                                       @Query("query[topicId]") int topicId,
                                                       @Query("query[regionId]") int regionId,
                                                       @Query("query[position][$gte]") int initialItem,
                                                       @Query("query[position][$lte]") int finalItem);

    /**
     * The Accept-Language header is supplied per call rather than by an interceptor.
     */
    @POST("auth/password")
    Observable<ResponseBody> recoveryPassword(@Body RecoveryData recoveryData,
                                              @Header("Accept-Language") String acceptLanguage);

}
