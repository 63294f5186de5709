/*
 * Shows another player's profile screen, which is opened with that player's profile wrapped in the
 * intent. onCreate draws the header from that profile, starts watching the player's achievements,
 * shows a loading dialog and asks for the profile and the current season. The two store callbacks
 * report success to onDataLoad, which counts them and calls loadView on the second one. loadView
 * then redraws the header from the store's profile, draws the footer and fills the statistics list
 * from the season data. The network manager is started in onStart and asked to stop in onStop.
 */
package br.com.pelnotia.quiz.view.profile;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.action.LeaderBoardAction;
import br.com.pelnotia.quiz.action.ProfileAction;
import br.com.pelnotia.quiz.guice.GlobalObserves;
import br.com.pelnotia.quiz.helper.CountryHelper;
import br.com.pelnotia.quiz.manager.AnalyticsHandler;
import br.com.pelnotia.quiz.model.listItem.ProfileStatisticGameStatsItem;
import br.com.pelnotia.quiz.model.listItem.ProfileStatisticHeaderItem;
import br.com.pelnotia.quiz.model.listItem.ProfileStatisticItem;
import br.com.pelnotia.quiz.model.listItem.ProfileStatisticNoRankedItem;
import br.com.pelnotia.quiz.network.manager.AuthenticatedManager;
import br.com.pelnotia.quiz.network.resource.ProfileResource;
import br.com.pelnotia.quiz.network.resource.SeasonResourceList;
import br.com.pelnotia.quiz.store.ProfileStore;
import br.com.pelnotia.quiz.store.SeasonCurrentStore;
import br.com.pelnotia.quiz.view.achievement.PlayerAchievementAdapter;
import br.com.pelnotia.quiz.view.achievement.SpaceDecoration;
import br.com.pelnotia.quiz.view.model.PlayerViewModel;

import pelnotia.model.achievement.Achievement;

import butterknife.BindView;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class PlayerProfileActivity extends BaseProfileActivity {
    private static final String TAG = PlayerProfileActivity.class.getSimpleName();
    /**
     * Number of columns in the achievement grid.
     */
    private static final int COLUMN_AMOUNT = 5;
    /**
     * Number of OK store reports that onDataLoad waits for: one from the profile store and one
     * from the season store.
     */
    private static final int AMOUNT = 2;

    /**
     * Profile taken from the launching intent; its id drives every request and its country labels
     * the ranking header.
     */
    private ProfileResource profile;
    /**
     * Count of OK reports seen so far; it is never reset, so the view is built only once, when the
     * count first equals AMOUNT.
     */
    private int amount;

    @Inject
    protected AuthenticatedManager manager;
    @Inject
    protected SeasonCurrentStore seasonStore;
    @Inject
    protected ProfileStore profileStore;
    @Inject
    protected ProfileAction profileAction;
    @Inject
    protected LeaderBoardAction leaderBoardAction;

    @BindView(R.id.recycler_view)
    protected RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_profile);

        // Everything below reads this profile, so the "profile" extra must be present.
        profile = Parcels.unwrap(getIntent().getParcelableExtra("profile"));
        findViewById(R.id.rlButtons).setVisibility(View.GONE);

        // The header is drawn right away from the intent data and drawn again in loadView from the
        // store's loaded profile.
        setupHeader(profile, false);
        loadAchievement();

        // The dialog stays open until onDataLoad has counted both results; a FAILED status goes to
        // checkException and is not counted.
        showLoadDialog();
        profileAction.get(profile.id);
        leaderBoardAction.getCurrentSeason(profile.id);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Logged on each start, so coming back to the screen logs the view again.
        new AnalyticsHandler().logScreenView("screen_profile-player");

        // Started here and asked to stop in onStop, so the manager's lifetime follows the visible
        // period of the screen.
        if (!manager.isStarted()) {
            manager.start(this);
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
        if (manager.isStarted()) {
            manager.shouldStop();
        }
    }

    /**
     * Handles the profile store: OK counts toward the two loads, FAILED is passed to
     * checkException, and any other status is ignored.
     */
    public void onProfileChanged(@GlobalObserves ProfileStore store) {
        if (store.getStatus() == ProfileStore.Status.OK) {
            onDataLoad();
        } else if (store.getStatus() == ProfileStore.Status.FAILED) {
            checkException(store.getException(), null);
        }
    }

    /**
     * Handles the current-season store in the same way as onProfileChanged.
     */
    public void onSeason(@GlobalObserves SeasonCurrentStore store) {
        if (store.getStatus() == SeasonCurrentStore.Status.OK) {
            onDataLoad();
        } else if (store.getStatus() == SeasonCurrentStore.Status.FAILED) {
            checkException(store.getException(), null);
        }
    }

    // Shows the content only after both the profile and the season have loaded
    private void onDataLoad() {
        // Example: profile OK makes amount 1 and nothing is shown; season OK makes it 2, so the
        // dialog closes and loadView runs.
        amount++;
        if (amount == AMOUNT) {
            dismissLoadDialog();
            loadView();
        }
    }

    /**
     * Observes the achievement list for the intent profile's id through this activity's ViewModel,
     * bound to the activity's lifecycle.
     */
    private void loadAchievement() {
        ViewModelProviders.of(this)
                .get(PlayerViewModel.class)
                .getAchievementList(profile.id)
                .observe(this, new Observer<List<Achievement>>() {
                    @Override
                    public void onChanged(@NonNull List<Achievement> achievementList) {
                        // An empty list leaves the achievement layout as it is; a non-empty one
                        // shows the layout and fills it as a COLUMN_AMOUNT-column grid.
                        if (!achievementList.isEmpty()) {
                            View view = findViewById(R.id.layout_achievement);
                            view.setVisibility(View.VISIBLE);
                            view.setBackgroundColor(ContextCompat.getColor(PlayerProfileActivity.this, R.color.achievement_player_profile_background));

                            // This local view shadows the recyclerView field, which holds the
                            // statistics list instead.
                            RecyclerView recyclerView = findViewById(R.id.recycler_view_achievement);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setNestedScrollingEnabled(false);
                            recyclerView.setLayoutManager(new GridLayoutManager(PlayerProfileActivity.this, COLUMN_AMOUNT));
                            recyclerView.addItemDecoration(new SpaceDecoration());
                            recyclerView.setAdapter(new PlayerAchievementAdapter(achievementList));
                        }
                    }
                });
    }

    /**
     * Builds the statistics rows. With rankings it adds a country header, one row per ranking,
     * then game stats if the season is current, so three rankings in the current season give five
     * rows. Without rankings it adds a not-ranked row, and for the current season also game stats
     * and a not-ranked charts row, giving three rows, or one row otherwise.
     */
    private List<ItemView> loadSeason(SeasonResourceList season) {
        List<ItemView> list = new ArrayList<>();
        List<SeasonResourceList.Ranking> rankingList = season.getRankingList();

        // A null ranking list is handled the same as an empty one.
        if (rankingList != null && !rankingList.isEmpty()) {
            list.add(new ProfileStatisticHeaderItem(CountryHelper.getCountryName(profile.country)));
            for (SeasonResourceList.Ranking item : rankingList) {
                list.add(new ProfileStatisticItem(item));
            }

            if (season.isCurrentSeason()) {
                list.add(new ProfileStatisticGameStatsItem());
            }
        } else {
            list.add(new ProfileStatisticNoRankedItem(getString(R.string.not_ranked_profile_stats_player)));

            if (season.isCurrentSeason()) {
                list.add(new ProfileStatisticGameStatsItem());
                list.add(new ProfileStatisticNoRankedItem(getString(R.string.not_ranked_profile_charts)));
            }
        }

        return list;
    }

    /**
     * Runs once both loads are OK; it reads the profile from the store rather than the intent, so
     * the header and footer show the loaded data.
     */
    private void loadView() {
        final ProfileResource profile = profileStore.getProfile();

        setupHeader(profile, false);
        setupFooter(profile);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The rows come from the current-season store, which the getCurrentSeason request in
        // onCreate fills.
        recyclerView.setAdapter(new ProfileStatisticAdapter(loadSeason(seasonStore.getSeasonCurrentList())));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // overridePendingTransition has to follow finish so that the slide animation replaces the
        // default closing animation.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
