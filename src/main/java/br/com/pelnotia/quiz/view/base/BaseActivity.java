package br.com.pelnotia.quiz.view.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.guice.GlobalEventManager;
import br.com.pelnotia.quiz.manager.SoundController;
import br.com.pelnotia.quiz.store.SettingStore;
import br.com.pelnotia.quiz.store.TokenInfoStore;
import br.com.pelnotia.quiz.view.dialog.LoadDialog;
import br.com.pelnotia.quiz.view.game.MatchMakingActivity;
import br.com.pelnotia.quiz.view.welcome.OnboardActivity;

import pelnotia.helper.Constant;
import pelnotia.model.topic.Topic;

import com.google.inject.Inject;
import com.google.inject.Key;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

import retrofit.RetrofitError;
import retrofit2.HttpException;

import roboguice.RoboGuice;
import roboguice.util.RoboContext;

/**
 * Base of the app's screens. It is a RoboGuice context: members are injected before onCreate
 * (which also registers @GlobalObserves methods) and views and fragments after setContentView.
 * It offers the alert and loading dialogs, the shared error handling and the login check.
 */
public abstract class BaseActivity extends BaseAppCompatActivity implements RoboContext {

    public interface OnOkClick {
        void ok();
    }

    @Inject
    protected SoundController soundController;

    @Inject
    protected TokenInfoStore tokenInfoStore;

    @Inject
    protected SettingStore settingStore;

    @Inject
    protected GlobalEventManager eventManager;

    /**
     * The dialog last opened by showAlert.
     */
    protected AlertDialog alertShowing;

    /**
     * Set once checkException has shown an alert, so a burst of failed requests shows one alert.
     * Screens clear it before they retry.
     */
    protected boolean preventAlert = false;

    protected HashMap<Key<?>, Object> scopedObjects = new HashMap<>();

    private final LoadDialog loadDialog = new LoadDialog();

    /**
     * Errors broadcast by the application (Rx errors from HTTP calls nobody handled).
     */
    private final BroadcastReceiver errorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final int code = intent.getIntExtra(Constant.Bundle.CODE, 0);
            // The crash handler's broadcast carries no code; the process is ending anyway.
            if (code == 0) {
                return;
            }
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED && tokenInfoStore.hasToken()) {
                endSession();
                return;
            }
            showError(messageOf(intent.getStringExtra(Constant.Bundle.MESSAGE), code), null);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injected before the framework restores any fragment, as RoboGuice's own activities do.
        RoboGuice.getInjector(this).injectMembersWithoutViews(this);
        super.onCreate(savedInstanceState);
        shouldLogin();
    }

    /**
     * Runs after setContentView and ButterKnife, and fills the @InjectFragment and @InjectView
     * fields.
     */
    @Override
    public void onContentView() {
        super.onContentView();
        RoboGuice.getInjector(this).injectViewMembers(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(errorReceiver, new IntentFilter(Constant.Receiver.ERROR));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(errorReceiver);
        super.onPause();
    }

    /**
     * Screens start the background music when they resume; it is paused here once no screen of
     * the app is visible any more.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!ActivityStateListener.isForeground()) {
            soundController.pauseBackgroundMenuSound();
            soundController.pauseBackgroundGameSound();
        }
    }

    @Override
    protected void onDestroy() {
        eventManager.unregisterAll(this);
        super.onDestroy();
    }

    @Override
    public Map<Key<?>, Object> getScopedObjectMap() {
        return scopedObjects;
    }

    /**
     * Sends the user to onboarding when no token is stored. Screens reachable without a login
     * override it with an empty body.
     */
    protected void shouldLogin() {
        if (!tokenInfoStore.hasToken()) {
            goToOnboard();
        }
    }

    /**
     * The title may be null; the listener, also nullable, runs when OK is pressed.
     */
    public void showAlert(String title, String message, final OnOkClick listener) {
        if (isFinishing()) {
            return;
        }
        alertShowing = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.ok();
                        }
                    }
                })
                .create();
        alertShowing.show();
    }

    /**
     * An unauthorized answer while a token is stored means the session is over: onOk runs so the
     * screen can clean up, then the tokens and the social login are dropped and onboarding opens.
     * Any other error shows an alert, unless one was already shown (see preventAlert).
     */
    public void checkException(Throwable e, OnOkClick onOk) {
        if (statusOf(e) == HttpURLConnection.HTTP_UNAUTHORIZED && tokenInfoStore.hasToken()) {
            if (onOk != null) {
                onOk.ok();
            }
            if (tokenInfoStore.hasToken()) {
                endSession();
            }
            return;
        }
        showError(messageOf(e), onOk);
    }

    public void showLoadDialog() {
        // A dialog already shown or about to be shown has a fragment manager.
        if (loadDialog.getFragmentManager() == null && !getSupportFragmentManager().isStateSaved()) {
            loadDialog.show(getSupportFragmentManager(), LoadDialog.Companion.getTAG());
        }
    }

    public void dismissLoadDialog() {
        if (loadDialog.getFragmentManager() != null) {
            loadDialog.dismissAllowingStateLoss();
        }
    }

    public boolean isUnauthorized(HttpException e) {
        return e.code() == HttpURLConnection.HTTP_UNAUTHORIZED;
    }

    public boolean isBadRequest(HttpException e) {
        return e.code() == HttpURLConnection.HTTP_BAD_REQUEST;
    }

    public boolean isNetworkAvailable() {
        final ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void doPlay(Topic topic) {
        final Intent intent = new Intent(this, MatchMakingActivity.class);
        intent.putExtra("topic", Parcels.wrap(topic));
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void showError(String message, OnOkClick onOk) {
        if (preventAlert) {
            return;
        }
        preventAlert = true;
        showAlert(getString(R.string.alert_error_title), message, onOk);
    }

    private void endSession() {
        tokenInfoStore.clear();
        LoginSocialManager.Companion.remove(this);
        goToOnboard();
    }

    /**
     * Clears the task, so Back cannot return to screens that need a login.
     */
    private void goToOnboard() {
        startActivity(new Intent(this, OnboardActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    /**
     * The HTTP status found along the cause chain (Retrofit 2 and Retrofit 1 errors, also inside a
     * SpiceException), or 0.
     */
    private static int statusOf(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof HttpException) {
                return ((HttpException) t).code();
            }
            if (t instanceof RetrofitError && ((RetrofitError) t).getResponse() != null) {
                return ((RetrofitError) t).getResponse().getStatus();
            }
        }
        return 0;
    }

    private String messageOf(Throwable e) {
        if (e == null) {
            return null;
        }
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof NoNetworkException || t instanceof IOException) {
                return getString(R.string.exception_message_connectivity_issues);
            }
        }
        // A SpiceException only wraps the error of the request.
        Throwable t = e;
        while (t instanceof SpiceException && t.getCause() != null) {
            t = t.getCause();
        }
        // A refusal's own words, when the server's error body has a "message".
        if (t instanceof HttpException && ((HttpException) t).response().errorBody() != null) {
            try {
                final String message = bodyMessage(((HttpException) t).response().errorBody().string());
                if (message != null) {
                    return message;
                }
            } catch (IOException ignored) {
                // No body to read: the status line below.
            }
        }
        return t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName();
    }

    /**
     * The error body's "message" when it has one, else the status.
     */
    private String messageOf(String json, int code) {
        final String message = bodyMessage(json);
        return message != null ? message : "HTTP " + code;
    }

    private static String bodyMessage(String json) {
        if (json != null) {
            try {
                final String message = new JSONObject(json).optString("message");
                if (!message.isEmpty()) {
                    return message;
                }
            } catch (JSONException e) {
                // Not an object: no message.
            }
        }
        return null;
    }
}
