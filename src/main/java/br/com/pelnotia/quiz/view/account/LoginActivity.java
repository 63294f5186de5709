/*
 * Drives the login screen, taking a user from typed credentials or a social sign-in to the next
 * screen once session data is loaded. Either path trades credentials for a TokenInfo, hands it to
 * tokenInfoStore, then lazyLoadData fetches five resources at once into the stores, loadTopics
 * restores categories, and dataLoaded routes to profile creation or home and finishes. Each step
 * starts only from the previous step's onComplete, and any error along the chain dismisses the
 * progress dialog and stops the chain. All request subscriptions share one CompositeDisposable,
 * cleared when the activity is destroyed. The screen also offers password recovery, a support
 * e-mail and one-time analytics events kept as flags in SharedPreferences.
 */
package br.com.pelnotia.quiz.view.account;

import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.helper.ReportHelper;
import br.com.pelnotia.quiz.helper.ValidationHelper;
import br.com.pelnotia.quiz.manager.AnalyticsHandler;
import br.com.pelnotia.quiz.model.Credentials;
import br.com.pelnotia.quiz.model.PublicLoginCredential;
import br.com.pelnotia.quiz.model.RecoveryData;
import br.com.pelnotia.quiz.network.resource.GameListResource;
import br.com.pelnotia.quiz.network.resource.ProfileListResource;
import br.com.pelnotia.quiz.network.resource.ProfileResource;
import br.com.pelnotia.quiz.network.resource.SeasonResource;
import br.com.pelnotia.quiz.network.services.rx.APIService;
import br.com.pelnotia.quiz.network.services.rx.AuthenticatedService;
import br.com.pelnotia.quiz.network.services.rx.UnauthenticatedService;
import br.com.pelnotia.quiz.push.PushManager;
import br.com.pelnotia.quiz.store.ChallengeListStore;
import br.com.pelnotia.quiz.store.MyProfileStore;
import br.com.pelnotia.quiz.store.ProfileSearchListStore;
import br.com.pelnotia.quiz.store.RecentlyPlayedListStore;
import br.com.pelnotia.quiz.store.ResultListStore;
import br.com.pelnotia.quiz.store.SeasonStore;
import br.com.pelnotia.quiz.view.base.BaseActivity;
import br.com.pelnotia.quiz.view.base.LoginSocialListener;
import br.com.pelnotia.quiz.view.base.LoginSocialManager;
import br.com.pelnotia.quiz.view.base.SocialType;
import br.com.pelnotia.quiz.view.base.Watcher;
import br.com.pelnotia.quiz.view.country.ProfileCreateActivity;
import br.com.pelnotia.quiz.view.dialog.LoadDialog;
import br.com.pelnotia.quiz.view.home.HomeActivity;
import br.com.pelnotia.quiz.view.model.CategoryViewModel;

import pelnotia.helper.Helper;
import pelnotia.model.TokenInfo;

import butterknife.BindView;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function5;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.HttpException;

/**
 * Implements LoginSocialListener so loginManager can report social sign-in outcomes back through
 * onSuccess, onError, onCancel and shouldLogin.
 */
public class LoginActivity extends BaseActivity implements LoginSocialListener {

    /**
     * Preference keys used as one-shot flags: a missing key reads as true, so each event is logged
     * on first use and then stored as false.
     */
    private static final String LOG_REGISTRATION_EVENT = "LogRegistrationEvent";
    private static final String LOG_LOGIN_INTENT_EVENT = "LogLoginIntentEvent";

    /**
     * Marked nullable, but the binding looks it up as required, so after binding it is set; it
     * anchors the Snackbar messages.
     */
    @BindView(R.id.root_view)
    @Nullable
    protected View rootView;
    @BindView(R.id.layout_login)
    protected TextInputLayout layoutLogin;
    @BindView(R.id.edit_text_login)
    protected TextInputEditText editTextLogin;
    @BindView(R.id.layout_password)
    protected TextInputLayout layoutPassword;
    @BindView(R.id.edit_text_password)
    protected TextInputEditText editTextPassword;
    @Inject
    protected AuthenticatedService authenticatedService;
    @Inject
    protected UnauthenticatedService unauthenticatedService;
    @Inject
    protected ChallengeListStore challengeListStore;
    @Inject
    protected ResultListStore resultListStore;
    @Inject
    protected RecentlyPlayedListStore recentlyPlayedListStore;
    @Inject
    protected MyProfileStore myProfileStore;
    @Inject
    protected ProfileSearchListStore profileSearchListStore;
    @Inject
    protected SeasonStore seasonStore;
    @Inject
    protected SharedPreferences sharedPreferences;

    /**
     * Holds every network and restore subscription so onDestroy can dispose them all in one call.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * A single dialog instance shared by showProgress and dismissProgress.
     */
    private final LoadDialog loadDialog = new LoadDialog();
    private final LoginSocialManager loginManager = new LoginSocialManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login);

        load();
        logLoginIntentEvent();
        // Registers this activity so social sign-in results reach onSuccess or onError.
        loginManager.setListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        new AnalyticsHandler().logScreenView("screen_login");
    }

    private void load() {
        editTextLogin.addTextChangedListener(new Watcher(editTextLogin));
        editTextPassword.addTextChangedListener(new Watcher(editTextPassword));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to loginManager, which needs it to finish a social sign-in
        // flow.
        loginManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void shouldLogin() {

    }

    @Override
    public void onCancel(@NotNull SocialType socialType) {

    }

    @Override
    public void onError(@Nullable Exception e, @NotNull SocialType socialType) {
        // The message is null when the exception is null, so the alert can show only the title.
        showAlert(getString(R.string.alert_error_title), e == null ? null : e.getMessage(), new OnOkClick() {
            @Override
            public void ok() {
                alertShowing.dismiss();
            }
        });
    }

    @Override
    public void onSuccess(@NotNull Bundle bundle, @NotNull SocialType socialType) {

        showProgress();

        // The token that the social flow left in the bundle is sent with its SocialType so the
        // server can tell which provider issued it.
        PublicLoginCredential credentials = new PublicLoginCredential(socialType, bundle.getString(LoginSocialManager.TOKEN));

        // The token is stored in onNext, so lazyLoadData, started from onComplete, runs only once
        // the session token is in place.
        disposables.add(unauthenticatedService.getService().login(credentials)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<TokenInfo>() {
                    @Override
                    public void onNext(TokenInfo tokenInfo) {
                        tokenInfoStore.loginSucceed(tokenInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgress();
                        checkException(e, null);
                    }

                    @Override
                    public void onComplete() {
                        lazyLoadData();
                    }
                }));
    }

    /**
     * Loads the post-login session data; any failure among the five requests ends the chain in
     * onError without reaching loadTopics or dataLoaded.
     */
    private void lazyLoadData() {

        final APIService apiService = authenticatedService.getService();

        // The zipper fills each store from its response and returns a constant true, so the
        // combined value is ignored and only completion matters.
        Function5<ProfileResource, GameListResource, GameListResource, ProfileListResource, SeasonResource, Boolean> function =
                new Function5<ProfileResource, GameListResource, GameListResource, ProfileListResource, SeasonResource, Boolean>() {
                    @Override
                    public Boolean apply(ProfileResource profileResource, GameListResource challengesResource,
                                         GameListResource gameResultsResource, ProfileListResource recentlyPlayedResource, SeasonResource seasonResource) throws Exception {

                        myProfileStore.onSuccess(profileResource);
                        challengeListStore.listSucceed(challengesResource);
                        resultListStore.listSucceed(gameResultsResource);
                        recentlyPlayedListStore.listSucceeded(recentlyPlayedResource);
                        seasonStore.seasonSucceed(seasonResource);

                        return true;
                    }
                };

        // zip waits for one item from each of the five requests before calling the function; if
        // any request errors, the whole zip errors and the others are disposed.
        disposables.add(Observable.zip(apiService.loadMyProfile(), apiService.loadChallenges(), apiService.loadGameResults(), apiService.loadRecentlyPlayed(), apiService.getCurrentSeason(), function)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgress();
                        checkException(e, null);
                    }

                    @Override
                    public void onComplete() {
                        loadTopics();
                    }
                }));
    }

    private void loadTopics() {

        // The ViewModel is scoped to this activity, so it is kept across configuration changes
        // while the activity lives.
        CategoryViewModel categoryViewModel = ViewModelProviders.of(this).get(CategoryViewModel.class);
        // No schedulers are set here, so the callbacks run on whatever thread restore emits on;
        // only completion moves the flow on to dataLoaded.
        disposables.add(categoryViewModel.restore(this).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit){
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                dismissProgress();
                checkException(throwable, null);
            }
        }, new Action() {
            @Override
            public void run() {
                dataLoaded();
            }
        }));

    }

    /**
     * Final step of either login path: reads the profile stored by lazyLoadData, registers the
     * user for analytics and push, and leaves the screen.
     */
    private void dataLoaded() {

        ProfileResource profile = myProfileStore.getProfile();

        dismissProgress();
        new AnalyticsHandler().setUser(profile.id);
        new AnalyticsHandler().setCountry(this, profile.countryName);
        PushManager.Companion.onLogin(profile.id);
        PushManager.Companion.onCountry(profile.country);
        logLoginEvent();

        // A profile with no country goes to ProfileCreateActivity first; for example, a new social
        // account whose server profile lacks a country would land there instead of HomeActivity.
        Class<?> classNext = profile.country == null ? ProfileCreateActivity.class : HomeActivity.class;
        startActivity(new Intent(this, classNext));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // Finishing removes the login screen from the back stack, so back from the next screen
        // does not return here.
        finish();
    }

    private void clearData() {

        challengeListStore.clear();
        resultListStore.clear();
        myProfileStore.clear();
        profileSearchListStore.clear();
        recentlyPlayedListStore.clear();
        tokenInfoStore.clear();
        seasonStore.clear();
    }

    public void showProgress() {
        loadDialog.show(getSupportFragmentManager(), LoadDialog.Companion.getTAG());
    }

    public void dismissProgress() {
        loadDialog.dismiss();
    }

    @OnClick(R.id.button_facebook)
    public void loginWithFacebook() {
        loginManager.login(this, SocialType.FACEBOOK);
        new AnalyticsHandler().logNavPath("action_login_facebook");
        new AnalyticsHandler().setRegistration(this, "facebook");
    }

    @OnClick(R.id.button_google)
    public void loginWithGoogle() {
        loginManager.login(this, SocialType.GOOGLE);
        new AnalyticsHandler().logNavPath("action_login_google");
        new AnalyticsHandler().setRegistration(this, "google");
    }

    @OnClick(R.id.button_login)
    public void login(View v) {

        // Both fields are checked before any request, so an empty field shows its error and
        // nothing is sent.
        if (checkFields()) {

            hideKeyboard(v);
            showProgress();

            // Surrounding whitespace is trimmed before sending, so " user " logs in as "user".
            String login = editTextLogin.getText().toString().trim();
            String password = editTextPassword.getText().toString().trim();
            String key = getString(R.string.key_auth);

            // subscribeOn acts on the source wherever it sits in the chain, so the request still
            // runs on the io scheduler and callbacks run on the main thread.
            disposables.add(unauthenticatedService.getService().login(new Credentials(login, password, null, key))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(new DisposableObserver<TokenInfo>() {
                        @Override
                        public void onNext(TokenInfo tokenInfo) {
                            tokenInfoStore.loginSucceed(tokenInfo);
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissProgress();
                            // HTTP failures go to the overload below, which handles a rejected
                            // login locally; other errors go to the base handler.
                            if (e instanceof HttpException) {
                                checkException((HttpException) e);
                            } else {
                                checkException(e, null);
                            }
                        }

                        @Override
                        public void onComplete() {
                            lazyLoadData();
                        }
                    }));
        }
    }

    /**
     * Shows an invalid-credentials Snackbar and shakes the login button for one second on an
     * unauthorized response; any other HTTP error is passed to the base handler.
     */
    public void checkException(HttpException httpException) {
        if (isUnauthorized(httpException)) {
            Snackbar.make(rootView, R.string.invalid_credentials, Snackbar.LENGTH_SHORT).show();
            YoYo.with(Techniques.Shake).duration(1000).playOn(findViewById(R.id.button_login));
        } else {
            super.checkException(httpException, null);
        }
    }

    /**
     * Both fields are always checked, not short-circuited, so an empty login and an empty password
     * each get their error together; a valid field has its earlier error cleared.
     */
    public boolean checkFields() {

        boolean isValid = true;

        if (ValidationHelper.isEmpty(editTextLogin.getText().toString())) {
            layoutLogin.setError(getString(R.string.field_required));
            isValid = false;
        } else {
            layoutLogin.setErrorEnabled(false);
        }

        if (ValidationHelper.isEmpty(editTextPassword.getText().toString())) {
            layoutPassword.setError(getString(R.string.field_required));
            isValid = false;
        } else {
            layoutPassword.setErrorEnabled(false);
        }

        return isValid;
    }

    @OnClick(R.id.button_account)
    public void goToRegisterActivity() {
        startActivity(new Intent(this, AccountActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Builds a recovery dialog with its own e-mail field; the address is read only when the
     * positive button is pressed.
     */
    @OnClick(R.id.text_view_forgot_password)
    public void showForgetPasswordDialog() {

        View dialogLayout = View.inflate(this, R.layout.forget_password_dialog, null);
        final AppCompatEditText etEmail = dialogLayout.findViewById(R.id.etEmail);

        AlertDialog.Builder forgotPasswordDialog = new AlertDialog.Builder(this);

        forgotPasswordDialog
                .setView(dialogLayout)
                .setTitle(R.string.recovery_password_title)
                .setMessage(R.string.recovery_password_message)
                .setPositiveButton(R.string.request, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes on the positive button either way, so an empty address
                        // only produces a Snackbar and the user must reopen the dialog.
                        if (TextUtils.isEmpty(etEmail.getText().toString())) {
                            Snackbar.make(rootView, R.string.insert_email, Snackbar.LENGTH_SHORT).show();
                        } else {
                            requestPasswordRecovery(etEmail.getText().toString());
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                })
                .create()
                .show();
    }

    /**
     * Sends the address with the app key and the current language; the sent-mail dialog is shown
     * only on completion.
     */
    public void requestPasswordRecovery(String email) {

        String key = getString(R.string.key_auth);
        showLoadDialog();
        preventAlert = false;

        disposables.add(unauthenticatedService.getService().recoveryPassword(new RecoveryData(email, key), Helper.Companion.language())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody body) {
                        dismissLoadDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A bad-request response is taken to mean the address is not registered
                        // and gets its own dialog; every other error goes to the generic handler.
                        if (e instanceof HttpException && isBadRequest((HttpException) e)) {
                            showUnregisteredEmailDialog();
                        } else {
                            checkException(e, null);
                        }
                        // The load dialog is dismissed on every error; on success it is dismissed
                        // in onNext.
                        dismissLoadDialog();
                    }

                    @Override
                    public void onComplete() {
                        showSentEmailDialog();
                    }
                }));
    }

    public void showSentEmailDialog() {
        AlertDialog.Builder sentEmailDialog = new AlertDialog.Builder(this);
        sentEmailDialog
                .setTitle(R.string.email_sent_title)
                .setMessage(R.string.email_sent_message)
                .setPositiveButton(R.string.ok, null)
                .create()
                .show();
    }

    public void showUnregisteredEmailDialog() {
        AlertDialog.Builder unregisteredEmailDialog = new AlertDialog.Builder(this);
        unregisteredEmailDialog
                .setTitle(R.string.email_not_registered_title)
                .setMessage(R.string.email_not_registered_message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                })
                .create()
                .show();
    }

    @OnClick(R.id.text_view_help)
    public void showNeedHelp() {

        new AnalyticsHandler().logNavPath("action_login_help");

        // Opens an e-mail chooser to the support address with device and app details from
        // ReportHelper as the body.
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_mail)));
        email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.login_need_help_mail_subject));
        String emailBody = ReportHelper.getInfo(this);
        email.putExtra(Intent.EXTRA_TEXT, emailBody);
        startActivity(Intent.createChooser(email, ""));
    }

    private void logLoginEvent() {
        // Logged after the first successful login on this install only, since the flag is then
        // stored as false.
        if (sharedPreferences.getBoolean(LOG_REGISTRATION_EVENT, true)) {
            new AnalyticsHandler().log("af_complete_registration");
            sharedPreferences.edit().putBoolean(LOG_REGISTRATION_EVENT, false).apply();
        }
    }

    private void logLoginIntentEvent() {
        // Logged on the first opening of this screen only, as onCreate calls it each time but the
        // flag flips after the first.
        if (sharedPreferences.getBoolean(LOG_LOGIN_INTENT_EVENT, true)) {
            new AnalyticsHandler().log("af_login_intent");
            sharedPreferences.edit().putBoolean(LOG_LOGIN_INTENT_EVENT, false).apply();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing disposes pending requests so their callbacks do not touch the destroyed
        // activity or its dialogs.
        disposables.clear();
    }

    /**
     * Also bound to clicks on the root view, so tapping outside the fields hides the keyboard.
     */
    @OnClick(R.id.root_view)
    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * The empty body means the back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
