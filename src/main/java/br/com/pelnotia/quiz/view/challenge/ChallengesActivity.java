/*
 * Shows the challenges the player has received, loads them on first start and on pull-to-refresh,
 * and lets the player accept one, decline one or open an opponent's profile. Data goes from
 * challengeListAction through ChallengeListStore into onChallengeListChanged, which redraws the
 * list through updateChallengesOnScreen. decline() stores the chosen game in the game field before
 * sending the request, and the DECLINE_SUCCEEDED branch reads it back. Accept and decline are both
 * ignored while the store reports a decline in progress. Declined game ids are collected in
 * declineList and filtered out of the list until the next onStart.
 */
package br.com.pelnotia.quiz.view.challenge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.action.ChallengeListAction;
import br.com.pelnotia.quiz.action.GameCreateAction;
import br.com.pelnotia.quiz.guice.GlobalObserves;
import br.com.pelnotia.quiz.manager.AnalyticsHandler;
import br.com.pelnotia.quiz.network.manager.AuthenticatedManager;
import br.com.pelnotia.quiz.network.resource.GameListResource;
import br.com.pelnotia.quiz.network.resource.ProfileResource;
import br.com.pelnotia.quiz.store.ChallengeListStore;
import br.com.pelnotia.quiz.store.MyProfileStore;
import br.com.pelnotia.quiz.view.base.BaseActivity;
import br.com.pelnotia.quiz.view.game.MatchMakingActivity;
import br.com.pelnotia.quiz.view.profile.PlayerProfileActivity;

import butterknife.BindView;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class ChallengesActivity extends BaseActivity implements ChallengesAdapter.ChallengesListener {

    @BindView(R.id.listChallenges)
    protected ListView listChallenges;

    @BindView(R.id.refresh_layout)
    protected SwipeRefreshLayout swipeRefreshLayout;

    @Inject
    ChallengeListAction challengeListAction;

    @Inject
    ChallengeListStore challengeListStore;

    @Inject
    GameCreateAction createAction;

    @Inject
    AuthenticatedManager manager;

    @Inject
    MyProfileStore myProfileStore;

    private ChallengesAdapter challengesAdapter;

    /**
     * The game of the pending decline; decline() sets it and the DECLINE_SUCCEEDED branch reads
     * it.
     */
    public GameListResource.GameDetail game;

    /**
     * Ids of games declined since the last onStart.
     */
    private final List<String> declineList = new ArrayList<>();

    /**
     * onRestart clears this, so coming back from another screen does not fetch automatically;
     * pull-to-refresh still fetches.
     */
    private boolean fetchResults = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_challenges);

        View headerView = getLayoutInflater().inflate(R.layout.list_item_challenges_header, null);

        headerView.findViewById(R.id.txtBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        listChallenges.addHeaderView(headerView);
        challengesAdapter = new ChallengesAdapter(this, this);
        challengesAdapter.setPlayerPlaying(myProfileStore.getProfile());
        listChallenges.setAdapter(challengesAdapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the base class's preventAlert flag before each manual refresh, as the
                // failure branch does before checkException.
                preventAlert = false;
                challengeListAction.list();
            }
        });

        listChallenges.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        fetchResults = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        new AnalyticsHandler().logScreenView("screen_challenge");
        declineList.clear();

        if (!manager.isStarted()) {
            manager.start(this);
        }
        if (fetchResults) {
            // Posted to the view's message queue, so the refresh indicator is set after the
            // current start pass; updateChallengesOnScreen or the failure branch clears it.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    challengeListAction.list();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        soundController.playBackgroundMenuSound();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending requests are cancelled first, and then the manager is told to stop.
        if (manager.isStarted()) {
            manager.cancelAllRequests();
            manager.shouldStop();
        }
    }

    /**
     * Leaves the screen when the store holds no challenges for the player at all; otherwise it
     * shows them minus the declined ids. In both cases the refresh indicator is turned off.
     */
    public void updateChallengesOnScreen() {
        if (challengeListStore.getChallenges(myProfileStore.getProfile()).isEmpty()) {
            onBackPressed();
        } else {
            challengesAdapter.refreshItems(challengeListStore.getChallengesDifferentThan(declineList, myProfileStore.getProfile()));
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    public void onChallengeListChanged(@GlobalObserves ChallengeListStore challengeListStore) {
        ChallengeListStore.Status status = challengeListStore.getStatus();
        // The passed store replaces the injected field, so later reads in this activity use it.
        this.challengeListStore = challengeListStore;
        switch (status) {
            case OK:
                updateChallengesOnScreen();
                break;
            case DECLINE_SUCCEEDED:
                // The id goes into declineList and the game is removed from the store, so the game
                // stays hidden even if a later list still contains it before the next onStart.
                declineList.add(game.id);
                this.challengeListStore.removeByGame(game);
                updateChallengesOnScreen();
                break;
            // Both kinds of failure go to the base class check and stop the refresh indicator.
            case DECLINE_FAILED:
            case FAILED:
                preventAlert = false;
                super.checkException(challengeListStore.getException(), null);
                swipeRefreshLayout.setRefreshing(false);
                break;
        }
    }

    @Override
    public void accept(GameListResource.GameDetail game) {
        new AnalyticsHandler().logNavPath("action_challenge-receive_accept");

        // Ignored while a decline is in progress, so the screen is not left mid-decline.
        if (challengeListStore.isDecliningChallenge()) {
            return;
        }
        Intent intent = new Intent(this, MatchMakingActivity.class);
        intent.putExtra("topic", Parcels.wrap(game.topic));
        intent.putExtra("gameId", game.id);
        // The opponent is picked relative to the current profile. This screen then finishes, so
        // going back does not return to the accepted challenge.
        intent.putExtra("opponentId", game.getOpponent(myProfileStore.getProfile()).id);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }

    @Override
    public void decline(GameListResource.GameDetail game) {
        new AnalyticsHandler().logNavPath("action_challenge-receive_decline");

        if (challengeListStore.isDecliningChallenge()) {
            return;
        }

        this.game = game;

        // The topic id is sent as a long along with the game id.
        challengeListAction.decline(game.id, game.topic.getId().longValue());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void goToProfile(ProfileResource profile) {
        new AnalyticsHandler().logNavPath("action_challenge-receive_profile");
        startActivity(new Intent(this, PlayerProfileActivity.class).putExtra("profile", Parcels.wrap(profile)));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
