/*
 * Runs the home screen. On start it fires the profile, result, challenge, recently-played,
 * leaderboard, topic and category loads. Every load that ends OK or FAILED, through a store
 * handler or a view-model subscription, funnels into checkPendingCalls. That counter closes the
 * swipe-refresh spinner after eight completions and then compares the current season id against
 * the one SeasonHelper has stored. A pull to refresh repeats the loads, and a minute-tick receiver
 * registered between resume and pause passes clock ticks on to the topic fragment.
 */
package br.com.pelnotia.quiz.view.home;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ScrollView;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.action.ChallengeListAction;
import br.com.pelnotia.quiz.action.LeaderBoardAction;
import br.com.pelnotia.quiz.action.MyProfileAction;
import br.com.pelnotia.quiz.action.RecentlyPlayedListAction;
import br.com.pelnotia.quiz.action.ResultAlreadySeenListAction;
import br.com.pelnotia.quiz.action.ResultListAction;
import br.com.pelnotia.quiz.guice.GlobalObserves;
import br.com.pelnotia.quiz.helper.SeasonHelper;
import br.com.pelnotia.quiz.manager.AnalyticsHandler;
import br.com.pelnotia.quiz.network.manager.AuthenticatedManager;
import br.com.pelnotia.quiz.store.ChallengeListStore;
import br.com.pelnotia.quiz.store.MyProfileStore;
import br.com.pelnotia.quiz.store.ResultAlreadySeenListStore;
import br.com.pelnotia.quiz.store.ResultListStore;
import br.com.pelnotia.quiz.store.SeasonPastStore;
import br.com.pelnotia.quiz.store.SeasonStore;
import br.com.pelnotia.quiz.view.base.BaseActivity;
import br.com.pelnotia.quiz.view.model.CategoryViewModel;
import br.com.pelnotia.quiz.view.model.TopicViewModel;
import br.com.pelnotia.quiz.view.topic.RefreshTopicOfHourChangeReceiver;
import br.com.pelnotia.quiz.view.topic.RefreshableTopicOfHour;

import pelnotia.model.topic.CategoryList;
import pelnotia.model.topic.Topic;

import butterknife.BindView;

import com.google.inject.Inject;

import io.reactivex.functions.Consumer;

import java.util.Calendar;
import java.util.List;

import roboguice.inject.InjectFragment;

public class HomeActivity extends BaseActivity implements RefreshableTopicOfHour {

    @Inject
    ChallengeListAction challengeListAction;
    @Inject
    ChallengeListStore challengeListStore;
    @Inject
    LeaderBoardAction leaderBoardAction;
    @InjectFragment(R.id.fragmentTopic)
    HomeTopicFragment homeTopicFragment;
    @Inject
    MyProfileAction myProfileAction;
    @Inject
    MyProfileStore myProfileStore;
    @Inject
    RecentlyPlayedListAction recentlyPlayedListAction;
    @Inject
    ResultAlreadySeenListAction resultAlreadySeenListAction;
    @Inject
    ResultAlreadySeenListStore resultAlreadySeenListStore;
    @Inject
    ResultListAction resultListAction;
    @Inject
    ResultListStore resultListStore;
    @Inject
    SeasonPastStore seasonPastStore;
    @Inject
    SeasonStore seasonStore;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.scroll_view)
    protected ScrollView scrollView;
    @Inject
    AuthenticatedManager manager;

    /**
     * Created anew in each onStart and registered only between onResume and onPause, so onPause
     * unregisters the same instance that onResume registered.
     */
    private RefreshTopicOfHourChangeReceiver refreshTopicOfHourChangeReceiver;

    /**
     * Created with the activity on the main thread, so run executes there and can touch views.
     */
    private Handler handler = new Handler();

    /**
     * Completions counted since the last reset; checkPendingCalls sets it back to 0 each time it
     * reaches AMOUNT.
     */
    private int pendingCalls =0 ;

    /**
     * Number of completions that closes one loading round.
     */
    private static final int AMOUNT = 8;
    /**
     * Index of the topic whose hour flag and time decide whether a reload is scheduled.
     */
    private static final int FIRST = 0;

    /**
     * Reloads the topic list without forcing a refresh; requestTopicList posts it on the handler
     * and onStop removes it.
     */
    private Runnable run = new Runnable() {
        public void run() {
            requestTopicList(false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Pull to refresh reissues the same actions and list requests that onStart starts, and
        // their completions reach checkPendingCalls, which stops the spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the inherited preventAlert flag before the loads begin.
                preventAlert = false;
                myProfileAction.get();
                resultListAction.list();
                resultAlreadySeenListAction.list();
                challengeListAction.list();
                recentlyPlayedListAction.list();
                leaderBoardAction.getSeason();
                leaderBoardAction.getPastSeasonList();
                requestTopicList(false);
                requestCategoryList(false);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        new AnalyticsHandler().logScreenView("screen_home");
        refreshTopicOfHourChangeReceiver = new RefreshTopicOfHourChangeReceiver(this);

        // The authenticated manager is started only when it is not already running; onStop stops
        // it under the mirrored check.
        if (!manager.isStarted()) {
            manager.start(this);
        }
        myProfileAction.get();
        resultListAction.list();
        resultAlreadySeenListAction.list();
        challengeListAction.list();
        recentlyPlayedListAction.list();
        leaderBoardAction.getSeason();
        leaderBoardAction.getPastSeasonList();
        requestTopicList(false);
        requestCategoryList(false);
        // Replays the current state of each store through its handler, so a store that is already
        // OK or FAILED counts toward checkPendingCalls without waiting for a new notification.
        onMyProfileChanged(myProfileStore);
        onChallengeListChanged(challengeListStore);
        onResultListChanged(resultListStore);
        onResultAlreadySeenListChanged(resultAlreadySeenListStore);
        onLeaderboardSeasonChanged(seasonStore);
        onSeasonPast(seasonPastStore);
        requestTopicList(false);
        requestCategoryList(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        soundController.playBackgroundMenuSound();
        // ACTION_TIME_TICK is broadcast once a minute and reaches only receivers registered in
        // code, so it is registered here and removed again in onPause.
        this.registerReceiver(this.refreshTopicOfHourChangeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.unregisterReceiver(this.refreshTopicOfHourChangeReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // shouldStop is called only when the manager reports it started, mirroring the check in
        // onStart.
        if (manager.isStarted()) {
            manager.shouldStop();
        }
        // onStart's topic list posts the reload again.
        handler.removeCallbacks(run);
    }

    /**
     * OK and FAILED both count as a finished load, and only FAILED passes the store's exception to
     * checkException. Any other status is ignored and does not advance the counter.
     */
    public void onMyProfileChanged(@GlobalObserves MyProfileStore store) {
        MyProfileStore.Status status = store.getStatus();
        switch (status) {
            case OK:
                checkPendingCalls();
                break;
            case FAILED:
                checkPendingCalls();
                super.checkException(store.getException(), null);
                break;
        }
    }

    /**
     * Same counting as onMyProfileChanged, for the challenge list store.
     */
    public void onChallengeListChanged(@GlobalObserves ChallengeListStore store) {
        ChallengeListStore.Status status = store.getStatus();
        switch (status) {
            case OK:
                checkPendingCalls();
                break;
            case FAILED:
                checkPendingCalls();
                super.checkException(store.getException(), null);
                break;
        }
    }

    /**
     * Same counting as onMyProfileChanged, for the result list store.
     */
    public void onResultListChanged(@GlobalObserves ResultListStore store) {
        ResultListStore.Status status = store.getStatus();
        switch (status) {
            case OK:
                checkPendingCalls();
                break;
            case FAILED:
                checkPendingCalls();
                super.checkException(store.getException(), null);
                break;
        }
    }

    /**
     * Same counting as onMyProfileChanged, for the already-seen result store.
     */
    public void onResultAlreadySeenListChanged(@GlobalObserves ResultAlreadySeenListStore store) {
        ResultAlreadySeenListStore.Status status = store.getStatus();
        switch (status) {
            case OK:
                checkPendingCalls();
                break;
            case FAILED:
                checkPendingCalls();
                super.checkException(store.getException(), null);
                break;
        }
    }

    /**
     * Same counting as onMyProfileChanged, for the current leaderboard season store.
     */
    public void onLeaderboardSeasonChanged(@GlobalObserves SeasonStore store) {
        SeasonStore.Status status = store.getStatus();
        switch (status) {
            case OK:
                checkPendingCalls();
                break;
            case FAILED:
                checkPendingCalls();
                super.checkException(store.getException(), null);
                break;
        }
    }

    /**
     * Counts with if/else instead of a switch, but the same way: OK and FAILED advance the
     * counter, and FAILED also reports the exception.
     */
    public void onSeasonPast(@GlobalObserves SeasonPastStore store) {
        SeasonPastStore.Status status = store.getStatus();
        if (status == SeasonPastStore.Status.OK) {
            checkPendingCalls();
        } else if (status == SeasonPastStore.Status.FAILED) {
            checkPendingCalls();
            checkException(store.getException(), null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the base activity has handled the result, it is forwarded to the fragment in
        // fragmentProfile as well.
        getSupportFragmentManager().findFragmentById(R.id.fragmentProfile).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * ViewModelProviders returns the same activity-scoped TopicViewModel on each call. The refresh
     * flag goes to its get unchanged, and every caller here passes false.
     */
    private void requestTopicList(boolean refresh) {
        TopicViewModel topicViewModel = ViewModelProviders.of(this).get(TopicViewModel.class);

        topicViewModel.get(this, refresh).subscribe(new Consumer<List<Topic>>() {
            @Override
            public void accept(List<Topic> topicList) throws Exception {
                // An empty list leaves any pending reload as it is and only counts the completion.
                if (!topicList.isEmpty()) {
                    Topic topic = topicList.get(FIRST);
                    // Only the first topic decides: with its hour flag set, the reload is
                    // rescheduled; otherwise any pending reload is cancelled.
                    if (topic.getHour()) {
                        // postDelayed takes milliseconds, so getTime() is used as a delay in ms.
                        // For example, 60000 reloads one minute later. A reload already
                        // pending is replaced, so only one is ever waiting.
                        handler.removeCallbacks(run);
                        handler.postDelayed(run, topic.getTime().intValue());
                    } else {
                        handler.removeCallbacks(run);
                    }
                }
                checkPendingCalls();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // An error still counts as a finished load, so a failed topic request can still
                // let the round reach AMOUNT.
                checkException(throwable, null);
                checkPendingCalls();
            }
        });
    }

    private void requestCategoryList(boolean refresh) {
        CategoryViewModel categoryViewModel = ViewModelProviders.of(this).get(CategoryViewModel.class);
        // The category list itself is not used here; the subscription only marks the load
        // finished, or reports the error and then marks it finished.
        categoryViewModel.get(this, refresh).subscribe(new Consumer<CategoryList>() {
            @Override
            public void accept(CategoryList categoryList) throws Exception {
                checkPendingCalls();
            }
        }, error -> {
            checkException(error, null);
            checkPendingCalls();
        });
    }

    @Override
    public void tickTimeTopicOfHour(Calendar calendar) {
        // homeTopicFragment comes from @InjectFragment and may be null, in which case the tick is
        // dropped.
        if (homeTopicFragment != null) {
            homeTopicFragment.tickTimeTopicOfHour(calendar);
        }
    }

    /**
     * Each counted completion adds one. On the eighth, the counter resets to 0, the spinner stops
     * and, when a season is loaded, its current id goes to checkSeasonReset. For example, counts 1
     * to 7 change nothing visible, count 8 closes the round, and the next completion starts again
     * at 1.
     */
    private void checkPendingCalls() {
        pendingCalls++;
        if (pendingCalls == AMOUNT) {
            pendingCalls =0 ;
            closeLoading();
            // A null season means the store holds none yet, so the reset check is skipped.
            if (seasonStore.getSeason() != null) {
                checkSeasonReset(seasonStore.getSeason().current.id);
            }
        }
    }

    public void closeLoading() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * With no id stored yet, the id is saved silently, so the first season seen shows no dialog.
     * With a stored id, the new id is saved and the dialog loaded only when isNext accepts it.
     */
    private void checkSeasonReset(int idSeason) {
        SeasonHelper helper = new SeasonHelper(this);
        if (helper.has()) {
            if (helper.isNext(idSeason)) {
                helper.saveCurrent(idSeason);
                helper.loadDialog();
            }
        } else {
            helper.saveCurrent(idSeason);
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of finishing the home activity, so the
        // back key leaves the app running with this screen on top.
        moveTaskToBack(true);
    }

    public ScrollView getScrollView() {
        return scrollView;
    }

}
