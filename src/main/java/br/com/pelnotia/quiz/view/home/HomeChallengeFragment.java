/*
 * Drives the challenge panel of the home screen. While the fragment is resumed, a handler task
 * reads the challenge and result stores every five seconds, shows their counts in bubbles and
 * swings each non-empty button. Store notifications cache the challenge and already-seen lists,
 * and the click handlers use them to choose between an empty-state alert and opening the challenge
 * or results screen. On each resume the notice LiveData is observed again to show or hide the
 * achievement badge with its count.
 */
package br.com.pelnotia.quiz.view.home;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.guice.GlobalObserves;
import br.com.pelnotia.quiz.manager.AnalyticsHandler;
import br.com.pelnotia.quiz.network.resource.GameListResource;
import br.com.pelnotia.quiz.store.ChallengeListStore;
import br.com.pelnotia.quiz.store.MyProfileStore;
import br.com.pelnotia.quiz.store.ResultAlreadySeenListStore;
import br.com.pelnotia.quiz.store.ResultListStore;
import br.com.pelnotia.quiz.view.achievement.AchievementActivity;
import br.com.pelnotia.quiz.view.base.BaseFragment;
import br.com.pelnotia.quiz.view.challenge.ChallengeResultsActivity;
import br.com.pelnotia.quiz.view.challenge.ChallengesActivity;
import br.com.pelnotia.quiz.view.model.NoticeViewModel;
import br.com.pelnotia.quiz.view.widget.AchievementButton;
import br.com.pelnotia.quiz.view.widget.SpringContainer;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

import pelnotia.model.notice.Notice;

import butterknife.BindView;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

public class HomeChallengeFragment extends BaseFragment {
    /**
     * Milliseconds between store checks: 5000, so the badges refresh every five seconds.
     */
    private static final int INTERVAL = 5000;

    @BindView(R.id.btChallengesPlayer)
    protected SpringContainer btChallenges;
    @BindView(R.id.btResults)
    protected SpringContainer btResults;
    @BindView(R.id.bubbleChallenges)
    protected RelativeLayout bubbleChallenges;
    @BindView(R.id.bubbleChallengesShadow)
    protected RelativeLayout bubbleChallengesShadow;
    @BindView(R.id.bubbleResults)
    protected RelativeLayout bubbleResults;
    @BindView(R.id.bubbleResultsShadow)
    protected RelativeLayout bubbleResultsShadow;
    @BindView(R.id.button_achievement)
    protected AchievementButton buttonAchievement;
    @Inject
    protected ChallengeListStore challengeListStore;
    @Inject
    private Handler handler;
    @Inject
    protected MyProfileStore myProfileStore;
    @Inject
    protected ResultAlreadySeenListStore resultAlreadySeenListStore;
    @Inject
    protected ResultListStore resultListStore;
    @BindView(R.id.rlBtChallenge)
    protected RelativeLayout rlBtChallenge;
    @BindView(R.id.rlBtResults)
    protected RelativeLayout rlBtResults;
    @BindView(R.id.txtChallenges)
    protected TypefaceTextView txtChallenges;
    @BindView(R.id.txtResults)
    protected TypefaceTextView txtResults;

    /**
     * Re-posts itself after each run, so it repeats until onPause removes it; removeCallbacks also
     * drops the copy already queued.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            verifyStores();
            handler.postDelayed(this, INTERVAL);
        }
    };

    /**
     * Starts empty so the click handlers can call isEmpty before any store notification; only the
     * store handlers replace it, and only with non-null lists.
     */
    private List<GameListResource.GameDetail> resultsAlreadySeen = new ArrayList<>();
    private List<GameListResource.GameDetail> challenges = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_challenge, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pulls the current store contents once, so the cached lists are filled before any click
        // even if no notification arrives.
        onChallengeListChanged(challengeListStore);
        onResultListChanged(resultListStore);
        onResultAlreadySeenListChanged(resultAlreadySeenListStore);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables both buttons each time the fragment comes back to the front.
        btChallenges.setEnabled(true);
        btResults.setEnabled(true);
        loadNotice();
        // A delay of 0 runs the first store check on the next pass of the message loop instead of
        // after INTERVAL.
        handler.postDelayed(runnable, 0);
    }

    @OnClick(R.id.btChallengesPlayer)
    void onChallenge() {
        new AnalyticsHandler().log("action_home_challenge-receive");
        // Uses the list cached by onChallengeListChanged, not a fresh read from the store.
        if (challenges.isEmpty()) {
            showAlert(getString(R.string.no_challenges_title), getString(R.string.no_challenges_message), null);
        } else {
            startActivity(new Intent(getActivity(), ChallengesActivity.class));
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @OnClick(R.id.btResults)
    void onResult() {
        new AnalyticsHandler().log("action_home_challenge-result");
        // The alert shows only when both the cached seen results and the store's current results
        // are empty; if either has entries, the results screen opens.
        if (resultsAlreadySeen.isEmpty() && resultListStore.getResults().isEmpty()) {
            showAlert(getString(R.string.no_challenges_results_title), getString(R.string.no_challenges_results_message), null);
        } else {
            startActivity(new Intent(getActivity(), ChallengeResultsActivity.class));
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @OnClick(R.id.button_achievement)
    void onAchievement() {
        new AnalyticsHandler().log("action_home_challenge-achievement");
        startActivity(new Intent(getActivity(), AchievementActivity.class));
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onPause() {
        // Removed before super.onPause so that no store check runs while the fragment is paused.
        handler.removeCallbacks(runnable);
        super.onPause();
    }

    private void loadNotice() {
        NoticeViewModel noticeViewModel = ViewModelProviders.of(this).get(NoticeViewModel.class);
        LiveData<Notice> notices = noticeViewModel.get();
        // Each resume observes again, so the observer of the last resume is dropped first.
        notices.removeObservers(this);
        // A LiveData observed with the fragment as owner delivers only while the fragment is at
        // least started. The views are therefore looked up inside the observer, after the view
        // exists.
        notices.observe(this, notice -> {
            View layoutAchievement = getView().findViewById(R.id.layout_achievement);
            View layoutShadowAchievement = getView().findViewById(R.id.layout_shadow_achievement);
            // With an achievement, the badge and its shadow are shown with the count as text;
            // without one, both are GONE and take no space.
            if (notice.hasAchievement()) {
                layoutAchievement.setVisibility(View.VISIBLE);
                layoutShadowAchievement.setVisibility(View.VISIBLE);
                ((TextView) getView().findViewById(R.id.text_view_achievement)).setText(String.valueOf(notice.getAchievement()));
                // The swing starts after a random delay of 0 to 999 ms and runs only while the
                // fragment is visible.
                if (isVisible()) {
                    YoYo.with(Techniques.Swing)
                            .duration(1200)
                            .delay((int) (Math.random() * 1000))
                            .interpolate(new AccelerateDecelerateInterpolator())
                            .playOn(buttonAchievement);
                }
            } else {
                layoutAchievement.setVisibility(View.GONE);
                layoutShadowAchievement.setVisibility(View.GONE);
            }
        });
    }

    private void verifyStores() {
        // Both lists are read from the stores on each tick, the challenges for the current
        // profile, rather than from the cached fields.
        this.verifyCollection(challengeListStore.getChallenges(myProfileStore.getProfile()), rlBtChallenge, bubbleChallenges, bubbleChallengesShadow, txtChallenges);
        this.verifyCollection(resultListStore.getResults(), rlBtResults, bubbleResults, bubbleResultsShadow, txtResults);
    }

    private void verifyCollection(List<GameListResource.GameDetail> collection, RelativeLayout relativeLayout, RelativeLayout bubble, RelativeLayout shadow, TypefaceTextView textView) {
        // Only a non-empty list updates the text and animates. Sizes above 99 are capped: 150
        // shows "99+", while 99 shows "99".
        if (!collection.isEmpty()) {
            textView.setText(collection.size() > 99 ? "99+" : String.valueOf(collection.size()));
            if (isVisible()) {
                YoYo.with(Techniques.Swing)
                        .duration(1200)
                        .delay((int) (Math.random() * 1000))
                        .interpolate(new AccelerateDecelerateInterpolator())
                        .playOn(relativeLayout);
            }
        }

        // INVISIBLE rather than GONE keeps the bubble's space in the layout when the list is
        // empty.
        bubble.setVisibility(collection.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        shadow.setVisibility(collection.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * A null result leaves the previous store reference and cached list in place.
     */
    public void onChallengeListChanged(@GlobalObserves ChallengeListStore challengeListStore) {
        if (challengeListStore.getChallenges(myProfileStore.getProfile()) != null) {
            this.challengeListStore = challengeListStore;
            this.challenges = challengeListStore.getChallenges(myProfileStore.getProfile());
        }
    }

    /**
     * Only swaps the store reference; onResult and verifyStores read the results from the store
     * directly.
     */
    public void onResultListChanged(@GlobalObserves ResultListStore resultListStore) {
        if (resultListStore.getResults() != null) {
            this.resultListStore = resultListStore;
        }
    }

    /**
     * Caches the seen results used by onResult's empty check; null results leave the previous list
     * in place.
     */
    public void onResultAlreadySeenListChanged(@GlobalObserves ResultAlreadySeenListStore resultAlreadySeenListStore) {
        if (resultAlreadySeenListStore.getResults() != null) {
            this.resultAlreadySeenListStore = resultAlreadySeenListStore;
            this.resultsAlreadySeen = resultAlreadySeenListStore.getResults();
        }
    }
}
