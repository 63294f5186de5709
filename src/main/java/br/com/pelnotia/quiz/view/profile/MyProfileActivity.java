/*
 * Drives the player's own profile screen, which shows a header with coins and avatar, a list of
 * season statistics, a game-results footer and a grid of achievements. Data comes in through two
 * stores. MyProfileStore updates reach onProfileChanged and redraw the header and footer.
 * SeasonPastStore updates reach onSeasonPast and rebuild the season list, the prev/next buttons
 * and the chart area. myProfileAction.get() refreshes the profile on every start and after each
 * photo load, while prev/next clicks ask leaderBoardAction for another season, whose result comes
 * back through onSeasonPast.
 */
package br.com.pelnotia.quiz.view.profile;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.action.LeaderBoardAction;
import br.com.pelnotia.quiz.action.MyProfileAction;
import br.com.pelnotia.quiz.guice.GlobalObserves;
import br.com.pelnotia.quiz.helper.CountryHelper;
import br.com.pelnotia.quiz.helper.FormatUtils;
import br.com.pelnotia.quiz.helper.ReportHelper;
import br.com.pelnotia.quiz.manager.AnalyticsHandler;
import br.com.pelnotia.quiz.manager.PhotoManager;
import br.com.pelnotia.quiz.model.listItem.ProfileStatisticGameStatsItem;
import br.com.pelnotia.quiz.model.listItem.ProfileStatisticHeaderItem;
import br.com.pelnotia.quiz.model.listItem.ProfileStatisticItem;
import br.com.pelnotia.quiz.model.listItem.ProfileStatisticNoRankedItem;
import br.com.pelnotia.quiz.network.manager.AuthenticatedManager;
import br.com.pelnotia.quiz.network.resource.ProfileResource;
import br.com.pelnotia.quiz.network.resource.SeasonResourceList;
import br.com.pelnotia.quiz.store.MyProfileStore;
import br.com.pelnotia.quiz.store.SeasonPastStore;
import br.com.pelnotia.quiz.view.achievement.PlayerAchievementAdapter;
import br.com.pelnotia.quiz.view.achievement.SpaceDecoration;
import br.com.pelnotia.quiz.view.camera.PhotoListener;
import br.com.pelnotia.quiz.view.challenge.ChallengeResultsActivity;
import br.com.pelnotia.quiz.view.model.PlayerViewModel;
import br.com.pelnotia.quiz.view.setting.SettingsActivity;
import br.com.pelnotia.quiz.view.widget.NextButton;
import br.com.pelnotia.quiz.view.widget.PreviousButton;
import br.com.pelnotia.quiz.view.widget.QuizButton;

import pelnotia.model.achievement.Achievement;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.PieChart;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.parceler.Parcels;

public class MyProfileActivity extends BaseProfileActivity {
    private static final String TAG = "MyProfileActivity";
    /**
     * Number of columns in the achievement grid built in loadAchievement.
     */
    private static final int COLUMN_AMOUNT = 5;
    @Inject
    protected AuthenticatedManager manager;

    /**
     * Profile currently on screen; it starts as the intent extra, can be null, and is replaced by
     * each non-null profile from MyProfileStore.
     */
    private ProfileResource profile;

    @BindView(R.id.chart)
    protected PieChart chart;
    @BindView(R.id.btGamesResults)
    protected QuizButton buttonResult;
    @BindView(R.id.button_prev)
    protected PreviousButton buttonPrev;
    @BindView(R.id.text_view_season)
    protected TextView textViewSeason;
    @BindView(R.id.button_next)
    protected NextButton buttonNext;
    @BindView(R.id.view_flipper)
    protected ViewFlipper viewFlipper;
    @BindView(R.id.llLegends)
    protected LinearLayout layoutGameStat;
    @BindView(R.id.txtCoins)
    protected TextView textCoins;

    @Inject
    protected MyProfileAction myProfileAction;
    @Inject
    protected LeaderBoardAction leaderBoardAction;
    /**
     * Starts as the injected store and is then replaced by whichever store instance onSeasonPast
     * receives; onPrev, onNext and onProfileChanged read the season list from it.
     */
    @Inject
    private SeasonPastStore seasonPastStore;

    @Inject
    protected FormatUtils format;

    /**
     * Created in load(); it must exist before loadView() or a click can call onPhoto.
     */
    private PhotoManager photoManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_profile);

        // The profile may be null here, so loadView, setupHeader and loadSeason each check it
        // before use.
        profile = Parcels.unwrap(getIntent().getParcelableExtra("profile"));

        // load() has to run before loadView(), because loadView may call onPhoto, which uses
        // photoManager.
        load();
        loadView();
        setupHeader(profile);
        loadAchievement();
        // Renders whatever the injected store already holds, so the season area is filled before
        // the next store event arrives.
        onSeasonPast(seasonPastStore);
    }

    private void load() {
        photoManager = new PhotoManager(this);

        // After a new photo is loaded, the profile is fetched again so that the header picks up
        // the new avatar and the hasDefaultAvatar flag.
        photoManager.setListener(new PhotoListener() {
            @Override
            public void onLoad() {
                myProfileAction.get();
            }
        });
    }

    private void loadView() {
        // A player still on the default avatar gets the photo picker launched as soon as the
        // screen opens.
        if (profile != null && profile.hasDefaultAvatar) {
            onPhoto();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        new AnalyticsHandler().logScreenView("screen_profile-my");

        // The manager is started only once, and it is asked to stop in onStop; the profile refresh
        // below runs on every start.
        if (!manager.isStarted()) {
            manager.start(this);
        }
        myProfileAction.get();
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

    @OnClick({R.id.image_photo, R.id.imgProfile})
    protected void onPhoto() {
        photoManager.launch(this);
    }

    @OnClick(R.id.btSettings)
    protected void onSetting() {
        startActivity(new Intent(this.getApplicationContext(), SettingsActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @OnClick(R.id.btGamesResults)
    protected void onGameResult() {
        new AnalyticsHandler().logNavPath("action_profile_game-result");
        startActivity(new Intent(this.getApplicationContext(), ChallengeResultsActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @OnClick(R.id.btSuggestTopic)
    protected void onSuggest() {
        new AnalyticsHandler().logNavPath("action_profile_topic-suggest");

        // Opens a mail composer addressed to the support address, with device and app details from
        // ReportHelper as the body; the chooser has an empty title.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_mail)));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.suggest_a_topic_or_question_subject));
        intent.putExtra(Intent.EXTRA_TEXT, ReportHelper.getInfo(this));
        startActivity(Intent.createChooser(intent, ""));
    }

    @OnClick(R.id.button_prev)
    protected void onPrev() {
        // Both buttons stay disabled until the requested season arrives, which blocks a second
        // request while one is pending; onSeasonPast enables them again.
        if (seasonPastStore.getSeasonPastList() != null && seasonPastStore.getSeasonPastList().hasPrev()) {
            buttonPrev.setEnabled(false);
            buttonNext.setEnabled(false);
            final long id = seasonPastStore.getSeasonPastList().getSeason().getPrev().getId();
            leaderBoardAction.getPastSeasonList(id);
        }
    }

    @OnClick(R.id.button_next)
    protected void onNext() {
        if (seasonPastStore.getSeasonPastList() != null && seasonPastStore.getSeasonPastList().hasNext()) {
            buttonPrev.setEnabled(false);
            buttonNext.setEnabled(false);
            final long id = seasonPastStore.getSeasonPastList().getSeason().getNext().getId();
            leaderBoardAction.getPastSeasonList(id);
        }
    }

    /**
     * All activity results go to photoManager, which handles the picked or captured photo.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        photoManager.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("unused")
    public void onProfileChanged(@GlobalObserves MyProfileStore store) {
        MyProfileStore.Status status = store.getStatus();

        // LOADING is rendered as well as OK, so a profile the store already holds appears while a
        // reload is in progress; every other status hands the store's exception to checkException.
        if (status == MyProfileStore.Status.LOADING || status == MyProfileStore.Status.OK) {
            if (store.getProfile() != null) {
                this.profile = store.getProfile();
                setupHeader(this.profile);
                // The footer is only refreshed while the current season is shown (none is before the
                // season list arrives).
                if (seasonPastStore.getSeasonPastList() != null && seasonPastStore.getSeasonPastList().isCurrentSeason()) {
                    setupFooter(profile);
                }
            }
            return;
        }

        super.checkException(store.getException(), null);
    }

    @SuppressWarnings("unused")
    public void onSeasonPast(@GlobalObserves SeasonPastStore store) {
        setSeasonPastStore(store);

        SeasonPastStore.Status status = store.getStatus();

        if (status == SeasonPastStore.Status.LOADING || status == SeasonPastStore.Status.OK) {
            final SeasonResourceList seasonResourceList = store.getSeasonPastList();

            if (null == seasonResourceList) {
                Log.d(TAG, "The resourceList is null.");
                return;
            }

            // Buttons are enabled again here after onPrev/onNext disabled them. A missing
            // neighbour makes its button INVISIBLE rather than GONE, so the season title stays in
            // place.
            buttonPrev.setEnabled(true);
            buttonNext.setEnabled(true);
            buttonPrev.setVisibility(seasonResourceList.hasPrev() ? View.VISIBLE : View.INVISIBLE);
            buttonNext.setVisibility(seasonResourceList.hasNext() ? View.VISIBLE : View.INVISIBLE);

            // Only the current season with a finish date shows a countdown; past seasons show the
            // bare name.
            if (seasonResourceList.isCurrentSeason() && seasonResourceList.hasFinishDate()) {
                final String seasonName = seasonResourceList.getSeason().getName();
                final String finishDate = format.asTimeLeft(seasonResourceList.getSeason().getFinishAt());
                textViewSeason.setText(formatSeason(seasonName, finishDate));
            } else {
                textViewSeason.setText(seasonResourceList.getSeason().getName());
            }

            // The chart, results button and legend are hidden when there is no ranking or the
            // season is not current. For example, a past season with three rankings still hides
            // them.
            boolean isGone = seasonResourceList.getRankingList() == null || seasonResourceList.getRankingList().isEmpty();
            isGone = isGone || !seasonResourceList.isCurrentSeason();

            chart.setVisibility(isGone ? View.GONE : View.VISIBLE);
            buttonResult.setVisibility(isGone ? View.GONE : View.VISIBLE);
            layoutGameStat.setVisibility(isGone ? View.GONE : View.VISIBLE);
            if (seasonResourceList.isCurrentSeason()) {
                setupFooter(profile);
            }

            // The statistics list is rebuilt from scratch for the newly shown season.
            loadView(loadSeason(seasonResourceList));
        }
    }

    private Spanned formatSeason(String seasonName, String finishDate) {
        // Masking with 0xffffff drops the alpha byte, so an opaque red 0xFFFF0000 becomes
        // "#ff0000", ready to drop into the HTML string.
        final String hexColor = '#' + Integer.toHexString(
                ContextCompat.getColor(this, R.color.cl_profile_season_separator) & 0xffffff);

        // The two-argument fromHtml exists only from API 24; flag 0 is the legacy mode, which
        // matches the one-argument call used on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(getString(R.string.season_list_time_left, seasonName, hexColor, finishDate), 0);
        }

        return Html.fromHtml(getString(R.string.season_list_time_left, seasonName, hexColor, finishDate));
    }

    public void setupHeader(final ProfileResource profile) {
        super.setupHeader(profile, true);
        if (profile != null) {
            // Coins are grouped by the device locale, so 12345 shows as "12,345" under a US
            // locale.
            textCoins.setText(String.format(Locale.getDefault(), "%,d", profile.coins));

            // The photo badge and its shadow are hidden while the player has the default avatar.
            int visibility = (profile.hasDefaultAvatar) ? View.GONE : View.VISIBLE;
            findViewById(R.id.image_photo).setVisibility(visibility);
            findViewById(R.id.imagePhotoShadow).setVisibility(visibility);
        }
    }

    private void loadAchievement() {
        PlayerViewModel playerViewModel = ViewModelProviders.of(this).get(PlayerViewModel.class);
        playerViewModel.getMyAchievementList().observe(this, new Observer<List<Achievement>>() {
            @Override
            public void onChanged(@NonNull List<Achievement> achievementList) {
                // An empty list leaves the achievement section as the layout set it up.
                if (!achievementList.isEmpty()) {
                    View view = MyProfileActivity.this.findViewById(R.id.layout_achievement);
                    view.setVisibility(View.VISIBLE);
                    view.setBackgroundColor(ContextCompat.getColor(MyProfileActivity.this, R.color.achievement_my_profile_background));

                    RecyclerView playerAchievements = MyProfileActivity.this.findViewById(R.id.recycler_view_achievement);
                    playerAchievements.setHasFixedSize(true);
                    playerAchievements.setNestedScrollingEnabled(false);
                    playerAchievements.setLayoutManager(new GridLayoutManager(MyProfileActivity.this, COLUMN_AMOUNT));
                    // One decoration only: the list may be delivered again while the screen is open.
                    if (playerAchievements.getItemDecorationCount() == 0) {
                        playerAchievements.addItemDecoration(new SpaceDecoration());
                    }
                    playerAchievements.setAdapter(new PlayerAchievementAdapter(achievementList));
                }
            }
        });
    }

    /**
     * Adds to the base footer by hiding the game-results button when the profile has no gameInfo.
     */
    @Override
    public void setupFooter(ProfileResource profile) {
        super.setupFooter(profile);

        if (profile != null) {
            buttonResult.setVisibility(profile.gameInfo == null ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Builds the rows for one season. With rankings, it adds a country header (only when a profile
     * is known), one row per ranking, and a game-stats row if the season is current. Without
     * rankings, a current season gets two not-ranked messages around a game-stats row, and a past
     * season gets one message. For example, the current season with two rankings and a known
     * profile gives 4 rows.
     */
    private List<ItemView> loadSeason(final SeasonResourceList resource) {
        List<ItemView> viewList = new ArrayList<>();
        List<SeasonResourceList.Ranking> rankingList = resource.getRankingList();

        if (rankingList != null && !rankingList.isEmpty()) {
            if (profile != null) {
                viewList.add(new ProfileStatisticHeaderItem(CountryHelper.getCountryName(profile.country)));
            }
            for (SeasonResourceList.Ranking ranking : rankingList) {
                viewList.add(new ProfileStatisticItem(ranking));
            }
            if (resource.isCurrentSeason()) {
                viewList.add(new ProfileStatisticGameStatsItem());
            }
        } else if (resource.isCurrentSeason()) {
            viewList.add(new ProfileStatisticNoRankedItem(getString(R.string.not_ranked_profile_stats_current)));
            viewList.add(new ProfileStatisticGameStatsItem());
            viewList.add(new ProfileStatisticNoRankedItem(getString(R.string.not_ranked_profile_charts)));
        } else {
            viewList.add(new ProfileStatisticNoRankedItem(getString(R.string.not_ranked_profile_stats_last)));
        }
        return viewList;
    }

    private void loadView(final List<ItemView> viewList) {
        // Clearing first keeps exactly one season page in the flipper, however many times the
        // season changes.
        viewFlipper.removeAllViews();

        // Inflated with attachToRoot false, so addView below attaches it exactly once.
        final ViewGroup viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_season, viewFlipper, false);
        final RecyclerView recyclerView = viewGroup.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        viewFlipper.addView(viewGroup);

        recyclerView.setAdapter(new ProfileStatisticAdapter(viewList));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Called from onSeasonPast, so later reads use the store that sent the last update.
     */
    private void setSeasonPastStore(SeasonPastStore seasonPastStore) {
        this.seasonPastStore = seasonPastStore;
    }
}
