/*
 * Counts started activities through the application's lifecycle callbacks, and notifies registered
 * listeners when the count goes from zero to one or back to zero. One instance is kept statically.
 * init registers it with the application, get creates it on demand, and isForeground reads the
 * counter without creating anything.
 */
package br.com.pelnotia.quiz.view.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells whether any of the app's activities is visible. The app is in the foreground from the
 * first activity start until the last visible activity stops; moving between screens never drops
 * the count to zero, because the next screen starts before the previous one stops.
 */
public class ActivityStateListener implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    /**
     * Replaced when init receives a different Application.
     */
    private static ActivityStateListener instance;

    private final Application application;
    /**
     * Held weakly, since listeners are never removed.
     */
    private final List<WeakReference<Listener>> listeners = new CopyOnWriteArrayList<>();
    /**
     * Number of activities between onActivityStarted and onActivityStopped; it never goes below
     * zero.
     */
    private int started = 0;

    private ActivityStateListener(Application application) {
        this.application = application;
    }

    public static void init(Application application) {
        // Calling init again with the same Application does nothing, so the callbacks are
        // registered once per application.
        if (instance == null || instance.application != application) {
            instance = new ActivityStateListener(application);
            application.registerActivityLifecycleCallbacks(instance);
        }
    }

    public static ActivityStateListener get(Context context) {
        if (instance == null) {
            init((Application) context.getApplicationContext());
        }
        return instance;
    }

    public static boolean isForeground() {
        // Returns false until init has run, even while activities are visible.
        return instance != null && instance.started > 0;
    }

    public void addListener(Listener listener) {
        // Compares by identity, so adding the same listener twice keeps one entry.
        for (WeakReference<Listener> reference : listeners) {
            if (reference.get() == listener) {
                return;
            }
        }
        listeners.add(new WeakReference<>(listener));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
        // Only the zero-to-one step notifies. For example, A starts (1, notify), B starts (2,
        // silent), then A stops (1, silent).
        if (started == 1) {
            for (WeakReference<Listener> reference : listeners) {
                final Listener listener = reference.get();
                if (listener == null) {
                    // Removing during the loop is allowed because the CopyOnWriteArrayList
                    // iterator walks a snapshot.
                    listeners.remove(reference);
                } else {
                    listener.onBecameForeground();
                }
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stop with no matching start, such as one for an activity started before registration,
        // is ignored so the count stays at zero.
        if (started == 0) {
            return;
        }
        started--;
        if (started == 0) {
            for (WeakReference<Listener> reference : listeners) {
                final Listener listener = reference.get();
                if (listener == null) {
                    listeners.remove(reference);
                } else {
                    listener.onBecameBackground();
                }
            }
        }
    }

    /**
     * The remaining lifecycle events do not change visibility.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
