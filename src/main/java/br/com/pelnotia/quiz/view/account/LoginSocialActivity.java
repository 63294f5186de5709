/*
 * Drives the social sign-in screen. The Facebook and Google buttons hand off to a
 * LoginSocialManager, whose callbacks come back through this activity's LoginSocialListener
 * methods, and a successful social token goes to the public login action. When the token store
 * reports OK, lazyLoadData starts six store-backed loads plus a category restore. Each success
 * calls dataLoaded, which counts toward AMOUNT and then opens profile creation or home and
 * finishes. Every store observer is gated by isStart, and amount, error and profile are shared
 * between the handlers. A failure sets error, so the next completion resets the count and clears
 * the stores.
 */
package br.com.pelnotia.quiz.view.account;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.action.ChallengeListAction;
import br.com.pelnotia.quiz.action.LeaderBoardAction;
import br.com.pelnotia.quiz.action.MyProfileAction;
import br.com.pelnotia.quiz.action.PublicLoginAction;
import br.com.pelnotia.quiz.action.RecentlyPlayedListAction;
import br.com.pelnotia.quiz.action.ResultAlreadySeenListAction;
import br.com.pelnotia.quiz.action.ResultListAction;
import br.com.pelnotia.quiz.guice.GlobalObserves;
import br.com.pelnotia.quiz.helper.ReportHelper;
import br.com.pelnotia.quiz.manager.AnalyticsHandler;
import br.com.pelnotia.quiz.network.manager.AuthenticatedManager;
import br.com.pelnotia.quiz.network.manager.UnauthenticatedManager;
import br.com.pelnotia.quiz.network.resource.ProfileResource;
import br.com.pelnotia.quiz.push.PushManager;
import br.com.pelnotia.quiz.store.ChallengeListStore;
import br.com.pelnotia.quiz.store.MyProfileStore;
import br.com.pelnotia.quiz.store.ProfileSearchListStore;
import br.com.pelnotia.quiz.store.RecentlyPlayedListStore;
import br.com.pelnotia.quiz.store.ResultAlreadySeenListStore;
import br.com.pelnotia.quiz.store.ResultListStore;
import br.com.pelnotia.quiz.store.SeasonStore;
import br.com.pelnotia.quiz.store.TokenInfoStore;
import br.com.pelnotia.quiz.view.base.BaseActivity;
import br.com.pelnotia.quiz.view.base.LoginSocialListener;
import br.com.pelnotia.quiz.view.base.LoginSocialManager;
import br.com.pelnotia.quiz.view.base.SocialType;
import br.com.pelnotia.quiz.view.country.ProfileCreateActivity;
import br.com.pelnotia.quiz.view.dialog.LoadDialog;
import br.com.pelnotia.quiz.view.home.HomeActivity;
import br.com.pelnotia.quiz.view.model.CategoryViewModel;

import butterknife.OnClick;
import butterknife.Optional;

import com.google.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LoginSocialActivity extends BaseActivity implements LoginSocialListener {

    /**
     * Shared preference keys for one-time analytics flags; each defaults to true and is set to
     * false after its event is logged.
     */
    private static final String LOG_REGISTRATION_EVENT = "LogRegistrationEvent";
    private static final String LOG_LOGIN_INTENT_EVENT = "LogLoginIntentEvent";

    /**
     * Number of dataLoaded calls needed before leaving the screen: six store OK handlers (profile,
     * challenges, results, recently played, already seen results, season) plus the category
     * restore completion, 1+1+1+1+1+1+1 = 7.
     */
    private static final int AMOUNT = 7;
    private final LoadDialog loadDialog = new LoadDialog();
    /**
     * Runs the Facebook and Google flows; onCreate registers this activity as its listener and
     * onActivityResult forwards results to it.
     */
    private final LoginSocialManager loginManager = new LoginSocialManager();
    /**
     * Holds the category restore subscription so onDestroy can dispose of it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    @Inject
    MyProfileAction myProfileAction;
    @Inject
    MyProfileStore myProfileStore;
    @Inject
    ChallengeListAction challengeListAction;
    @Inject
    ChallengeListStore challengeListStore;
    @Inject
    ResultListAction resultListAction;
    @Inject
    ResultListStore resultListStore;
    @Inject
    RecentlyPlayedListAction recentlyPlayedListAction;
    @Inject
    RecentlyPlayedListStore recentlyPlayedListStore;
    @Inject
    ResultAlreadySeenListAction resultAlreadySeenListAction;
    @Inject
    ResultAlreadySeenListStore resultAlreadySeenListStore;
    @Inject
    ProfileSearchListStore profileSearchListStore;
    @Inject
    SharedPreferences sharedPreferences;
    @Inject
    PublicLoginAction publicLoginAction;
    @Inject
    LeaderBoardAction leaderBoardAction;
    @Inject
    UnauthenticatedManager unauthenticatedManager;
    @Inject
    SeasonStore seasonStore;
    @Inject
    AuthenticatedManager authenticatedManager;
    /**
     * Set from the profile store on OK and read in dataLoaded once the count is reached, for
     * analytics, push and the choice of next screen.
     */
    private ProfileResource profile;
    /**
     * Running count of successful loads in the current attempt, reset by lazyLoadData and on
     * error.
     */
    private int amount = 0;
    /**
     * Set by any failure handler; while true, the next dataLoaded call discards progress instead
     * of counting.
     */
    private boolean error = false;
    /**
     * True between onStart and onStop; every store observer and dataLoaded check it, so updates
     * that arrive while the screen is stopped are ignored.
     */
    private boolean isStart = false;

    @OnClick(R.id.button_facebook)
    void onFaceBook() {
        // The outcome is reported to this activity's listener methods: onSuccess, onError or
        // onCancel.
        loginManager.login(this, SocialType.FACEBOOK);
        new AnalyticsHandler().logNavPath("action_login_facebook");
        new AnalyticsHandler().setRegistration(this, "facebook");
    }

    @OnClick(R.id.button_google)
    void onGoogle() {
        loginManager.login(this, SocialType.GOOGLE);
        new AnalyticsHandler().logNavPath("action_login_google");
        new AnalyticsHandler().setRegistration(this, "google");
    }

    /**
     * Optional because the layout may lack this button; the binding skips it when absent.
     */
    @Optional
    @OnClick(R.id.button_login)
    void onLogin() {
        startActivity(new Intent(this, LoginMailActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Optional
    @OnClick(R.id.button_account)
    void onAccount() {
        startActivity(new Intent(this, AccountActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @OnClick(R.id.text_view_help)
    void onHelp() {
        new AnalyticsHandler().logNavPath("action_login_help");
        // Builds a mailto intent to the support address with ReportHelper's info as the body, then
        // shows an app chooser with an empty title.
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + getString(R.string.support_mail)));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.login_need_help_mail_subject));
        intent.putExtra(Intent.EXTRA_TEXT, ReportHelper.getInfo(this));
        startActivity(Intent.createChooser(intent, ""));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_social);
        // Logs the login-intent event only the first time, as tracked by shared preferences.
        logLoginIntentEvent();
        loginManager.setListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStart = true;
        new AnalyticsHandler().logScreenView("screen_login");
        unauthenticatedManager.start(this);
        // Clears the stores on every start, so the screen begins each visible period with no
        // leftover statuses to count.
        clearData();
    }

    /**
     * Empty body without a call to super, so the back key does not close this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onStop() {
        super.onStop();
        isStart = false;
        // Each manager is stopped only if running; the authenticated one is started only in
        // lazyLoadData.
        if (unauthenticatedManager.isStarted()) {
            unauthenticatedManager.shouldStop();
        }
        if (authenticatedManager.isStarted()) {
            authenticatedManager.shouldStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.clear();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Forwards every activity result to the login manager without calling super.
        loginManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts the authenticated manager if needed and resets the per-attempt state. It then issues
     * all seven loads one after another without waiting; each OK from a store observer or the
     * restore subscription calls dataLoaded.
     */
    private void lazyLoadData() {
        if (!authenticatedManager.isStarted()) {
            authenticatedManager.start(this);
        }
        preventAlert = false;
        amount = 0;
        error = false;
        myProfileAction.get();
        challengeListAction.list();
        resultListAction.list();
        recentlyPlayedListAction.list();
        resultAlreadySeenListAction.list();
        leaderBoardAction.getSeason();
        // The restore's completion counts as one of the seven loads. Its error path marks the
        // attempt failed, as the store observers do, and emitted items are ignored.
        disposables.add(ViewModelProviders.of(this)
                .get(CategoryViewModel.class)
                .restore(this)
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit unit) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        dismissProgress();
                        error = true;
                        checkException(e, null);

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        dataLoaded();
                    }
                }));
    }

    @SuppressWarnings("unused")
    public void onTokenInfoChanged(@GlobalObserves final TokenInfoStore tokenInfoStore) {
        final TokenInfoStore.Status status = tokenInfoStore.getStatus();
        if (isStart) {
            if (status == TokenInfoStore.Status.LOADING) {
                showProgress();
            } else if (status == TokenInfoStore.Status.OK) {
                lazyLoadData();
            } else if (status == TokenInfoStore.Status.FAILED) {
                dismissProgress();
                super.checkException(tokenInfoStore.getException(), null);
            }
        }
    }

    @SuppressWarnings("unused")
    public void onMyProfileChanged(@GlobalObserves final MyProfileStore myProfileStore) {
        if (isStart) {
            final MyProfileStore.Status status = myProfileStore.getStatus();
            switch (status) {
                case OK:
                    // The profile is saved before counting, since reaching AMOUNT reads its id,
                    // country and countryName.
                    profile = myProfileStore.getProfile();
                    dataLoaded();
                    break;
                case FAILED:
                    super.checkException(myProfileStore.getException(), null);
                    error = true;
                    dismissProgress();
                    break;
                default:
                    break;
            }
        }
    }

    @SuppressWarnings("unused")
    public void onChallengeListChanged(@GlobalObserves final ChallengeListStore challengeListStore) {
        if (isStart) {
            final ChallengeListStore.Status status = challengeListStore.getStatus();
            // Same pattern as the other list observers: OK counts one load, and FAILED reports the
            // exception and marks the attempt failed; statuses without a case have no effect.
            switch (status) {
                case OK:
                    dataLoaded();
                    break;
                case FAILED:
                    super.checkException(challengeListStore.getException(), null);
                    error = true;
                    dismissProgress();
                    break;
            }
        }
    }

    @SuppressWarnings("unused")
    public void onResultListChanged(@GlobalObserves final ResultListStore resultListStore) {
        if (isStart) {
            final ResultListStore.Status status = resultListStore.getStatus();
            switch (status) {
                case OK:
                    dataLoaded();
                    break;
                case FAILED:
                    super.checkException(resultListStore.getException(), null);
                    error = true;
                    dismissProgress();
                    break;
            }
        }
    }

    @SuppressWarnings("unused")
    public void onRecentlyPlayedChanged(@GlobalObserves final RecentlyPlayedListStore recentlyPlayedListStore) {
        if (isStart) {
            final RecentlyPlayedListStore.Status status = recentlyPlayedListStore.getStatus();
            switch (status) {
                case OK:
                    dataLoaded();
                    break;
                case FAILED:
                    super.checkException(recentlyPlayedListStore.getException(), null);
                    error = true;
                    dismissProgress();
                    break;
            }
        }
    }

    @SuppressWarnings("unused")
    public void onResultAlreadySeenListChanged(@GlobalObserves final ResultAlreadySeenListStore resultAlreadySeenListStore) {
        if (isStart) {
            final ResultAlreadySeenListStore.Status status = resultAlreadySeenListStore.getStatus();
            if (status == ResultAlreadySeenListStore.Status.OK) {
                dataLoaded();
            } else if (status == ResultAlreadySeenListStore.Status.FAILED) {
                super.checkException(resultAlreadySeenListStore.getException(), null);
                error = true;
                dismissProgress();
            }
        }
    }

    @SuppressWarnings("unused")
    public void onLeaderboardSeasonChanged(@GlobalObserves final SeasonStore seasonStore) {
        if (isStart) {
            final SeasonStore.Status status = seasonStore.getStatus();
            switch (status) {
                case OK:
                    dataLoaded();
                    break;
                case FAILED:
                    super.checkException(seasonStore.getException(), null);
                    error = true;
                    dismissProgress();
                    break;
            }
        }
    }

    /**
     * Example: the challenge list fails after two OKs, so error is true. The next OK from any
     * source then resets amount to 0 and clears all stores instead of reaching 3. Counting resumes
     * only after lazyLoadData resets error. With no failure, the seventh OK opens the next screen.
     */
    private void dataLoaded() {
        if (isStart) {
            if (error) {
                amount = 0;
                clearData();
            } else {
                amount++;
                if (amount == AMOUNT) {
                    // Reached on the seventh counted success; reads the profile saved by
                    // onMyProfileChanged for analytics and push registration.
                    new AnalyticsHandler().setUser(profile.id);
                    new AnalyticsHandler().setCountry(this, profile.countryName);
                    PushManager.Companion.onLogin(profile.id);
                    PushManager.Companion.onCountry(profile.country);
                    logLoginEvent();
                    // A profile with a null country goes to ProfileCreateActivity, otherwise to
                    // HomeActivity; finish then removes this screen.
                    startActivity(new Intent(this,
                            profile.country == null ? ProfileCreateActivity.class : HomeActivity.class));
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    finish();
                }
            }
        }
    }

    /**
     * Resets every store this screen observes, plus the profile search list, so stale statuses do
     * not count in a later attempt.
     */
    private void clearData() {
        challengeListStore.clear();
        resultListStore.clear();
        myProfileStore.clear();
        profileSearchListStore.clear();
        recentlyPlayedListStore.clear();
        resultAlreadySeenListStore.clear();
        tokenInfoStore.clear();
        seasonStore.clear();
    }

    @Override
    public void onSuccess(@NotNull final Bundle data, @NotNull final SocialType type) {
        // Passes the provider type and the token taken from the result bundle to the public login
        // action.
        publicLoginAction.login(type, data.getString(LoginSocialManager.TOKEN));
    }

    @Override
    public void onError(@Nullable final Exception error, @NotNull final SocialType type) {
        // Shows the exception's message, or a null message when no exception was given; the OK
        // button only dismisses the alert.
        showAlert(getString(R.string.alert_error_title), error == null ? null : error.getMessage(), new OnOkClick() {
            @Override
            public void ok() {
                alertShowing.dismiss();
            }
        });
    }

    /**
     * These two listener callbacks are left empty and have no effect on this screen.
     */
    @Override
    public void shouldLogin() {

    }

    @Override
    public void onCancel(@NotNull final SocialType type) {

    }

    public void showProgress() {
        // Shows the loading dialog under its TAG; called for the token's LOADING status.
        loadDialog.show(getSupportFragmentManager(), LoadDialog.Companion.getTAG());
    }

    public void dismissProgress() {
        loadDialog.dismiss();
    }

    private void logLoginEvent() {
        // First-run only: the default of true lets the registration event fire once, and then the
        // flag is stored as false.
        if (sharedPreferences.getBoolean(LOG_REGISTRATION_EVENT, true)) {
            new AnalyticsHandler().log("af_complete_registration");
            sharedPreferences.edit().putBoolean(LOG_REGISTRATION_EVENT, false).apply();
        }
    }

    private void logLoginIntentEvent() {
        if (sharedPreferences.getBoolean(LOG_LOGIN_INTENT_EVENT, true)) {
            new AnalyticsHandler().log("af_login_intent");
            sharedPreferences.edit().putBoolean(LOG_LOGIN_INTENT_EVENT, false).apply();
        }
    }
}
