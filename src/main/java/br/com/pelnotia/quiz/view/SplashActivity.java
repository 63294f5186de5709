package br.com.pelnotia.quiz.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import br.com.pelnotia.quiz.BuildConfig;
import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.action.ApplicationUpdateAction;
import br.com.pelnotia.quiz.config.Constants;
import br.com.pelnotia.quiz.guice.GlobalObserves;
import br.com.pelnotia.quiz.manager.Analytics;
import br.com.pelnotia.quiz.manager.AnalyticsHandler;
import br.com.pelnotia.quiz.network.manager.UnauthenticatedManager;
import br.com.pelnotia.quiz.network.resource.ApplicationUpdateResource;
import br.com.pelnotia.quiz.push.PushNav;
import br.com.pelnotia.quiz.store.ApplicationUpdateStore;
import br.com.pelnotia.quiz.view.base.BaseActivity;
import br.com.pelnotia.quiz.view.home.HomeActivity;
import br.com.pelnotia.quiz.view.welcome.OnboardActivity;

import com.google.inject.Inject;

/**
 * The launcher. It checks whether this version must or may be updated, then opens onboarding
 * (no stored token), home, or the screen a push notification names, stacked on home.
 */
public class SplashActivity extends BaseActivity {

    @Inject
    ApplicationUpdateAction applicationUpdateAction;
    @Inject
    UnauthenticatedManager unauthenticatedManager;

    /**
     * True only between onStart and onStop; store updates arriving while stopped are ignored.
     */
    private boolean isStart = false;
    /**
     * The check is sent again on the next start when the screen stopped before its answer.
     */
    private boolean checkSent = false;
    private boolean routed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new AnalyticsHandler().logScreenView(Analytics.Screen.SPLASH);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStart = true;
        if (!unauthenticatedManager.isStarted()) {
            unauthenticatedManager.start(this);
        }
        // An update alert still open from before the stop is left to the user.
        final boolean alertOpen = alertShowing != null && alertShowing.isShowing();
        if (!checkSent && !routed && !alertOpen) {
            checkSent = true;
            applicationUpdateAction.check(Analytics.Value.ANDROID, BuildConfig.VERSION_NAME);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStart = false;
        checkSent = false;
        if (unauthenticatedManager.isStarted()) {
            unauthenticatedManager.shouldStop();
        }
    }

    /**
     * Reachable without a login.
     */
    @Override
    protected void shouldLogin() {

    }

    /**
     * A required update keeps the user here, with an alert whose OK opens the latest version's
     * page. An optional one is announced before moving on. A failed check just moves on.
     */
    @SuppressWarnings("unused")
    public void onApplicationUpdateChanged(@GlobalObserves ApplicationUpdateStore store) {
        if (!isStart || routed) {
            return;
        }
        switch (store.getStatus()) {
            case OK:
                final ApplicationUpdateResource version = store.getVersion();
                if (version == null || !store.hasUpdate()) {
                    route();
                } else if (store.mustUpdate()) {
                    showAlert(null, getString(R.string.update_required_message), new OnOkClick() {
                        @Override
                        public void ok() {
                            if (version.latest != null && version.latest.url != null) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.latest.url)));
                            }
                        }
                    });
                } else {
                    showAlert(null, getString(R.string.update_available_message), new OnOkClick() {
                        @Override
                        public void ok() {
                            route();
                        }
                    });
                }
                break;
            case FAILED:
                route();
                break;
            default:
                break;
        }
    }

    private void route() {
        if (routed) {
            return;
        }
        routed = true;

        final String screen = getIntent().getStringExtra(Constants.Bundle.SCREEN);
        final boolean fromNotification = getIntent().getBooleanExtra(Constants.Bundle.NOTIFICATION, false);

        if (!tokenInfoStore.hasToken()) {
            startActivity(new Intent(this, OnboardActivity.class));
        } else if (fromNotification && screen != null && !screen.isEmpty()) {
            new AnalyticsHandler().logPushEvent(screen);
            new PushNav(this).handle(screen);
        } else {
            startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
    }
}
