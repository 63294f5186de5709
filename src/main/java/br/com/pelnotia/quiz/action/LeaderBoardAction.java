/*
 * Fetches leaderboard data, meaning overall and per-topic rankings plus season information, and
 * sends each kind of result to its own store. Every method follows the same pattern: tell the
 * store a request started, execute one request through the authenticated manager, then hand the
 * failure or the result to that store. Ranking and season-info failures are also logged with
 * Timber. Past-season and current-season failures only go to their stores.
 */
package br.com.pelnotia.quiz.action;

import br.com.pelnotia.quiz.network.manager.AuthenticatedManager;
import br.com.pelnotia.quiz.network.request.leaderboard.ListCurrentSeason;
import br.com.pelnotia.quiz.network.request.leaderboard.ListOveralRanking;
import br.com.pelnotia.quiz.network.request.leaderboard.ListPastSeason;
import br.com.pelnotia.quiz.network.request.leaderboard.ListRankingPerTopic;
import br.com.pelnotia.quiz.network.request.leaderboard.ListSeason;
import br.com.pelnotia.quiz.network.resource.RankResourceList;
import br.com.pelnotia.quiz.network.resource.SeasonResource;
import br.com.pelnotia.quiz.network.resource.SeasonResourceList;
import br.com.pelnotia.quiz.store.RankingOverallStore;
import br.com.pelnotia.quiz.store.RankingPerTopicStore;
import br.com.pelnotia.quiz.store.SeasonCurrentStore;
import br.com.pelnotia.quiz.store.SeasonPastStore;
import br.com.pelnotia.quiz.store.SeasonStore;

import com.google.inject.Inject;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import timber.log.Timber;

public class LeaderBoardAction {

    /**
     * There is one store per kind of result, so each request's lifecycle is tracked apart from the
     * others.
     */
    private final AuthenticatedManager manager;
    private final RankingOverallStore rankingOverallStore;
    private final SeasonStore seasonStore;
    private final SeasonPastStore seasonPastStore;
    private final SeasonCurrentStore seasonCurrentStore;
    private final RankingPerTopicStore rankingPerTopic;


    /**
     * The parameter order differs from the field order: the per-topic store is the third argument,
     * before the season stores.
     */
    @Inject
    public LeaderBoardAction(AuthenticatedManager manager, RankingOverallStore rankingOverallStore, RankingPerTopicStore rankingPerTopic, SeasonStore seasonStore, SeasonPastStore seasonPastStore, SeasonCurrentStore seasonCurrentStore) {
        this.manager = manager;
        this.rankingOverallStore = rankingOverallStore;
        this.rankingPerTopic = rankingPerTopic;
        this.seasonStore = seasonStore;
        this.seasonPastStore = seasonPastStore;
        this.seasonCurrentStore = seasonCurrentStore;
    }


    /**
     * initialPosition and maxPosition select one slice of the overall ranking for the season.
     * Failures are also logged.
     */
    public void listAllRank(long season,int initialPosition, int maxPosition) {
        rankingOverallStore.listRequested();
        manager.execute(new ListOveralRanking(season,initialPosition,maxPosition), new RequestListener<RankResourceList>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                rankingOverallStore.listFailed(e);
                // Timber.d with only the throwable logs it at debug level, and the store has
                // already received the error.
                Timber.d(e);
            }

            @Override
            public void onRequestSuccess(RankResourceList ranks) {
                rankingOverallStore.listSucceed(ranks);
            }
        });

    }

    /**
     * topicId is final so the callbacks can name the topic they belong to. Several topic rankings can
     * be in flight at once, and each result goes to its own topic in the store.
     */
    public void listRankingPerTopic(final long season, final int topicId, int initialPosition, int maxPosition) {
        rankingPerTopic.listRequested(topicId);
        // season is final too, but only the request uses it. The callbacks key results by topic
        // alone, so rankings for the same topic in two seasons report under the same topic id.
        manager.execute(new ListRankingPerTopic(season, topicId, initialPosition, maxPosition), new RequestListener<RankResourceList>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                rankingPerTopic.listFailed(topicId, e);
                Timber.d(e);
            }

            @Override
            public void onRequestSuccess(RankResourceList ranks) {
                rankingPerTopic.listSucceed(topicId, ranks);
            }
        });
    }

    /**
     * This returns a single SeasonResource, while the past and current lookups return a
     * SeasonResourceList.
     */
    public void getSeason() {
        seasonStore.seasonRequested();
        manager.execute(new ListSeason(), new RequestListener<SeasonResource>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                seasonStore.seasonFailed(e);
                // The store is updated first and the failure is then logged, the same as for the
                // ranking requests.
                Timber.d(e);
            }

            @Override
            public void onRequestSuccess(SeasonResource seasonResource) {
                seasonStore.seasonSucceed(seasonResource);
            }
        });
    }

    /**
     * This overload has no id. Both past-season overloads call the same seasonPastStore methods,
     * so the store cannot tell which form produced a result.
     */
    public void getPastSeasonList() {
        seasonPastStore.seasonPastRequest();
        manager.execute(new ListPastSeason(), new RequestListener<SeasonResourceList>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Not logged, unlike the ranking and season-info failures.
                seasonPastStore.seasonPastFail(spiceException);
            }

            @Override
            public void onRequestSuccess(SeasonResourceList seasonResourceList) {
                seasonPastStore.seasonPastSuccess(seasonResourceList);
            }
        });
    }

    /**
     * The id only changes the ListPastSeason request; the store calls are the same as in the
     * overload without an id.
     */
    public void getPastSeasonList(Long id) {
        seasonPastStore.seasonPastRequest();
        manager.execute(new ListPastSeason(id), new RequestListener<SeasonResourceList>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                seasonPastStore.seasonPastFail(spiceException);
            }

            @Override
            public void onRequestSuccess(SeasonResourceList seasonResourceList) {
                seasonPastStore.seasonPastSuccess(seasonResourceList);
            }
        });
    }

    /**
     * Loads the current season list for an id and reports it to SeasonCurrentStore in the same
     * request-then-result order, with no logging on failure.
     */
    public void getCurrentSeason(Long id) {
        seasonCurrentStore.seasonCurrentRequest();
        manager.execute(new ListCurrentSeason(id), new RequestListener<SeasonResourceList>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                seasonCurrentStore.seasonCurrentFail(spiceException);
            }

            @Override
            public void onRequestSuccess(SeasonResourceList seasonResourceList) {
                seasonCurrentStore.seasonCurrentSuccess(seasonResourceList);
            }
        });
    }
}
