/*
 * Stand-in for the Crashlytics crash-report SDK (not served in a usable form): a crash-report
 * service is not rebuilt. It keeps the keys and the logged exceptions in memory and writes them
 * to the Android log. It is a Fabric kit (the app starts it with Fabric.with(context, Answers(),
 * Crashlytics())).
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

import java.util.HashMap;
import java.util.Map;

public class Crashlytics extends Kit {
    private static final Map<String, String> KEYS = new HashMap<>();

    public static synchronized void setString(String key, String value) {
        KEYS.put(key, value);
    }

    public static synchronized void logException(Throwable throwable) {
        Log.e("Crashlytics", "keys " + KEYS, throwable);
    }
}
