/*
 * Signs a user in with login and password, then preloads that user's data and opens the next
 * screen. A tap on the login button checks both fields, posts the credentials with the app's
 * client key and hands the returned token to tokenInfoStore. Only when that call completes does
 * lazyLoadData fetch the profile, challenges, results, recently played list and current season
 * together and write them into the stores. The topic view model is then restored, and dataLoaded
 * routes the user on. Every request joins one CompositeDisposable that onDestroy clears, and the
 * screen also offers password recovery, a support mail, registration and once-only analytics
 * events kept in shared preferences.
 */
package br.com.pelnotia.quiz.view.account;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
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
import br.com.pelnotia.quiz.view.base.Watcher;
import br.com.pelnotia.quiz.view.country.ProfileCreateActivity;
import br.com.pelnotia.quiz.view.dialog.LoadDialog;
import br.com.pelnotia.quiz.view.home.HomeActivity;
import br.com.pelnotia.quiz.view.model.CategoryViewModel;

import pelnotia.helper.Helper;
import pelnotia.model.TokenInfo;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function5;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public class LoginMailActivity extends BaseActivity {

    /**
     * Shared-preference keys for the once-only analytics events; a stored false means that event
     * was already logged, and an absent key reads as true.
     */
    private static final String LOG_REGISTRATION_EVENT = "LogRegistrationEvent";
    private static final String LOG_LOGIN_INTENT_EVENT = "LogLoginIntentEvent";

    @Inject protected MyProfileStore myProfileStore;
    @Inject protected UnauthenticatedService unauthenticatedService;
    @Inject protected AuthenticatedService authenticatedService;
    @Inject protected ChallengeListStore challengeListStore;
    @Inject protected ResultListStore resultListStore;
    @Inject protected ProfileSearchListStore profileSearchListStore;
    @Inject protected RecentlyPlayedListStore recentlyPlayedListStore;
    @Inject protected SeasonStore seasonStore;
    @Inject protected SharedPreferences sharedPreferences;

    @BindView(R.id.layout_login) protected TextInputLayout layoutLogin;
    @BindView(R.id.edit_text_login) protected TextInputEditText editTextLogin;

    @BindView(R.id.layout_password) protected TextInputLayout layoutPassword;
    @BindView(R.id.edit_text_password) protected TextInputEditText editTextPassword;

    @BindView(R.id.root_view) protected View rootView;

    /**
     * Holds every request started here (login, data load, topic restore, recovery) so onDestroy
     * can cancel them together.
     */
    protected final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * One dialog instance shared by showProgress and dismissProgress, so a dismiss targets the
     * same dialog that was shown.
     */
    private final LoadDialog loadDialog = new LoadDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_mail);

        load();
        // Runs once, when the screen is created: a login starts with empty stores and no stored
        // token, and a return to this screen while a login loads leaves them alone.
        clearData();
        // Logs the login-intent event only the first time, under the rule in logLoginIntentEvent.
        logLoginIntentEvent();
    }

    private void load() {
        editTextLogin.addTextChangedListener(new Watcher(editTextLogin));
        editTextPassword.addTextChangedListener(new Watcher(editTextPassword));
    }

    @Override
    public void shouldLogin() {
        //Do nothing
    }

    @Override protected void onStart() {
        super.onStart();
        new AnalyticsHandler().logScreenView("screen_login");
    }

    /**
     * Runs only after a successful login. Zip waits for one item from each of the five
     * authenticated calls, and only then does the combiner write all five into their stores. If
     * any call fails, onError fires once and nothing is combined. The Boolean result is ignored;
     * completion, not the value, moves on to loadTopics.
     */
    protected void lazyLoadData() {
        APIService authService = authenticatedService.getService();
        Function5<ProfileResource, GameListResource, GameListResource, ProfileListResource, SeasonResource, Boolean>
            combiner = (profile, challenges, results, recentlyPlayed, season) -> {
            myProfileStore.onSuccess(profile);
            challengeListStore.listSucceed(challenges);
            resultListStore.listSucceed(results);
            recentlyPlayedListStore.listSucceeded(recentlyPlayed);
            seasonStore.seasonSucceed(season);
            return true;
        };

        // The combiner sits upstream of observeOn, so the store writes happen before the hop to
        // the main thread; only the observer callbacks run there.
        disposables.add(
            Observable.zip(authService.loadMyProfile(),
                authService.loadChallenges(),
                authService.loadGameResults(),
                authService.loadRecentlyPlayed(),
                authService.getCurrentSeason(),
                combiner)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override public void onNext(Boolean loaded) {
                        //Do nothing
                    }

                    // The chain stops here and dataLoaded will not run, so the progress dialog
                    // must be closed before reporting.
                    @Override public void onError(Throwable e) {
                        dismissProgress();
                        checkException(e, null);
                    }

                    @Override public void onComplete() {
                        loadTopics();
                    }
                }));
    }

    /**
     * Restores the CategoryViewModel scoped to this activity. Emitted items are ignored, an error
     * closes the progress dialog and goes to the base handler, and completion calls dataLoaded.
     */
    private void loadTopics() {
        disposables.add(
            ViewModelProviders.of(this).get(CategoryViewModel.class).restore(this)
                .subscribe(unit -> {
                        //Do nothing
                    }, err -> {
                        dismissProgress();
                        checkException(err, null);
                    },
                    this::dataLoaded)
        );
    }

    /**
     * Last step of login: reads the profile just stored by lazyLoadData, tags analytics and push
     * with its id and country, then picks the next screen. A null country goes to
     * ProfileCreateActivity and any other value to HomeActivity. finish() removes this screen from
     * the back stack, so Back does not return to login.
     */
    private void dataLoaded() {
        ProfileResource myProfile = myProfileStore.getProfile();
        dismissProgress();

        new AnalyticsHandler().setUser(myProfile.id);
        new AnalyticsHandler().setCountry(this, myProfile.countryName);

        PushManager.Companion.onLogin(myProfile.id);
        PushManager.Companion.onCountry(myProfile.country);

        logLoginEvent();

        Class clazz = myProfile.country == null
            ? ProfileCreateActivity.class : HomeActivity.class;
        startActivity(new Intent(this, clazz));
        overridePendingTransition(R.anim.slide_in_right,
            R.anim.slide_out_left);
        finish();
    }

    /**
     * Empties every cached store plus the inherited tokenInfoStore, so nothing from an earlier
     * session is left when this login fills them.
     */
    private void clearData() {
        challengeListStore.clear();
        resultListStore.clear();
        myProfileStore.clear();
        profileSearchListStore.clear();
        recentlyPlayedListStore.clear();
        tokenInfoStore.clear();
        seasonStore.clear();
    }

    protected void showProgress() {
        loadDialog.show(getSupportFragmentManager(), LoadDialog.Companion.getTAG());
    }

    protected void dismissProgress() {
        loadDialog.dismiss();
    }

    /**
     * Nothing is sent unless checkFields passes. Both fields are trimmed before going into
     * Credentials, together with the client key from R.string.key_auth.
     */
    @OnClick(R.id.button_login) protected void onLogin(final View v) {
        if (checkFields()) {

            hideKeyboard(v);
            showProgress();

            String login = editTextLogin.getText().toString().trim();
            String pass = editTextPassword.getText().toString().trim();
            String clientId = getString(R.string.key_auth);

            // subscribeOn acts on the source wherever it sits in the chain, so the request runs on
            // the io scheduler while callbacks still arrive on the main thread.
            disposables.add(unauthenticatedService.getService()
                .login(new Credentials(login, pass, null, clientId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<TokenInfo>() {
                    // The token is stored here, and lazyLoadData starts only in onComplete, so the
                    // authenticated calls begin after tokenInfoStore holds it.
                    @Override public void onNext(TokenInfo t) {
                        tokenInfoStore.loginSucceed(t);
                    }

                    // Calls the one-argument checkException below, so wrong credentials get the
                    // shake and snackbar rather than only the base handling.
                    @Override public void onError(Throwable e) {
                        preventAlert = false;
                        dismissProgress();
                        checkException(e);
                    }

                    @Override public void onComplete() {
                        lazyLoadData();
                    }
                }));
        }
    }

    /**
     * Handles login failures. An HTTP error for which the inherited isUnauthorized returns true
     * shows the invalid-credentials snackbar and shakes the login button for 1000 ms. Any other
     * throwable, including other HTTP errors, goes to the base two-argument handler.
     */
    public void checkException(Throwable e) {
        if (e instanceof HttpException && isUnauthorized(HttpException.class
            .cast(e))) {
            Snackbar.make(rootView, R.string.invalid_credentials, Snackbar.LENGTH_SHORT).show();
            YoYo.with(Techniques.Shake)
                .duration(1000)
                .playOn(findViewById(R.id.button_login));
        } else {
            super.checkException(e, null);
        }
    }

    /**
     * Checks both fields without stopping at the first failure, so both errors can show at once.
     * Example: an empty login with a filled password sets the required error on the login layout,
     * clears the password error and returns false.
     */
    protected boolean checkFields() {
        boolean okToGo = true;
        if (ValidationHelper.isEmpty(editTextLogin.getText().toString())) {
            layoutLogin.setError(getString(R.string.field_required));
            okToGo = false;
        } else {
            layoutLogin.setErrorEnabled(false);
        }

        if (ValidationHelper.isEmpty(editTextPassword.getText().toString())) {
            layoutPassword.setError(getString(R.string.field_required));
            okToGo = false;
        } else {
            layoutPassword.setErrorEnabled(false);
        }

        return okToGo;
    }

    /**
     * Opens AccountActivity without finishing this screen, so Back returns here.
     */
    @Optional @OnClick(R.id.button_account) public void goToRegisterActivity() {
        startActivity(new Intent(this, AccountActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Builds a new recovery dialog on each tap. A trimmed email that is empty only shows a
     * snackbar and sends nothing; the dialog closes either way, since a positive-button click
     * dismisses an AlertDialog.
     */
    @Optional @OnClick(R.id.text_view_forgot_password) protected void onForgot() {
        View view = View.inflate(this, R.layout.forget_password_dialog, null);
        final AppCompatEditText etEmail = view.findViewById(R.id.etEmail);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(view);
        builder.setTitle(R.string.recovery_password_title);
        builder.setMessage(R.string.recovery_password_message);
        builder.setPositiveButton(R.string.request, (dialog, which) -> {
            final String recoveryEmail = etEmail.getText().toString().trim();

            if (TextUtils.isEmpty(recoveryEmail)) {
                Snackbar.make(rootView, R.string.insert_email, Snackbar.LENGTH_SHORT).show();
            } else {
                requestPasswordRecovery(recoveryEmail);
            }
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
        });
        final AlertDialog emailDialog = builder.create();
        emailDialog.show();
    }

    /**
     * Sends the recovery request with the client key and Helper's language. An HTTP error for
     * which isBadRequest returns true shows the unregistered-email dialog, and every other error
     * goes to the base handler. The load dialog is closed in onNext and in onError, and onComplete
     * shows the sent-email dialog.
     */
    public void requestPasswordRecovery(final String userEmail) {
        final String clientId = getString(R.string.key_auth);

        showLoadDialog();
        preventAlert = false;

        disposables.add(unauthenticatedService.getService()
            .recoveryPassword(new RecoveryData(userEmail, clientId), Helper.Companion.language())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new DisposableObserver<ResponseBody>() {
                @Override public void onNext(ResponseBody body) {
                    dismissLoadDialog();
                }

                @Override public void onError(Throwable e) {
                    if (e instanceof HttpException) {
                        if (isBadRequest(HttpException.class.cast(e))) {
                            showUnregisteredEmailDialog();
                        } else {
                            checkException(e, null);
                        }
                    } else {
                        checkException(e, null);
                    }
                    dismissLoadDialog();
                }

                @Override public void onComplete() {
                    showSentEmailDialog();
                }
            }));
    }

    public void showSentEmailDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.email_sent_title);
        builder.setMessage(R.string.email_sent_message);
        builder.setPositiveButton(R.string.ok, null);
        final AlertDialog mailSentDialog = builder.create();
        mailSentDialog.show();
    }

    public void showUnregisteredEmailDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.email_not_registered_title);
        builder.setMessage(R.string.email_not_registered_message);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
        });
        final AlertDialog unregisteredEmailDialog = builder.create();
        unregisteredEmailDialog.show();
    }

    /**
     * ACTION_SENDTO with a mailto: URI limits the chooser to mail apps. The message body carries
     * the text from ReportHelper.getInfo.
     */
    @Optional @OnClick(R.id.text_view_help) public void showNeedHelp() {
        new AnalyticsHandler().logNavPath("action_login_help");
        Intent mailIntent = new Intent(Intent.ACTION_SENDTO,
            Uri.parse("mailto:" + getString(R.string.support_mail)));
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.login_need_help_mail_subject));
        mailIntent.putExtra(Intent.EXTRA_TEXT, ReportHelper.getInfo(this));
        startActivity(Intent.createChooser(mailIntent, ""));
    }

    /**
     * A missing key reads as true, so the event is logged on the first completed login; the stored
     * false then skips it on every later one.
     */
    private void logLoginEvent() {
        boolean mustLog = sharedPreferences.getBoolean(LOG_REGISTRATION_EVENT, true);

        if (mustLog) {
            new AnalyticsHandler().log("af_complete_registration");
            sharedPreferences.edit().putBoolean(LOG_REGISTRATION_EVENT, false).apply();
        }
    }

    /**
     * Same once-only pattern as logLoginEvent under its own key, so the two events are tracked
     * independently.
     */
    protected void logLoginIntentEvent() {
        boolean mustLog = sharedPreferences.getBoolean(LOG_LOGIN_INTENT_EVENT, true);

        if (mustLog) {
            new AnalyticsHandler().log("af_login_intent");
            sharedPreferences.edit().putBoolean(LOG_LOGIN_INTENT_EVENT, false).apply();
        }
    }

    /**
     * Disposing pending requests keeps their callbacks from touching the dialogs and views of a
     * destroyed activity; clear, unlike dispose, leaves the container usable.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        disposables.clear();
    }

    /**
     * Also bound to the root view, so tapping outside the fields hides the keyboard. onLogin
     * passes the button, which belongs to the same window.
     */
    @OnClick(R.id.root_view)
    public void hideKeyboard(View v) {
        ((InputMethodManager)getSystemService (Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Optional @OnClick(R.id.back_button) void onBack() {
        onBackPressed();
    }

    /**
     * Plays the reverse of the forward slide used when this screen opens others.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
