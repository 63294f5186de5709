/*
 * Stand-in for the Answers analytics kit (the Fabric/Answers SDK is not served in a usable form): an
 * analytics service is not rebuilt. It is a Fabric kit; the logged events are kept in memory (the
 * latest ones) and written to the Android log, never sent.
 */
package com.crashlytics.android.answers;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.Deque;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
    private static final int KEPT = 100;
    private static Answers fallback;

    private final Deque<AnswersEvent<?>> events = new ArrayDeque<>();

    /** The kit started by Fabric.with, or a local one when Fabric was not started. */
    public static synchronized Answers getInstance() {
        Answers started = Fabric.getKit(Answers.class);
        if (started != null) {
            return started;
        }
        if (fallback == null) {
            fallback = new Answers();
        }
        return fallback;
    }

    public void logPurchase(PurchaseEvent event) {
        keep(event);
    }

    public void logInvite(InviteEvent event) {
        keep(event);
    }

    public void logCustom(CustomEvent event) {
        keep(event);
    }

    private synchronized void keep(AnswersEvent<?> event) {
        if (events.size() == KEPT) {
            events.removeFirst();
        }
        events.addLast(event);
        Log.i("Answers", String.valueOf(event));
    }
}
