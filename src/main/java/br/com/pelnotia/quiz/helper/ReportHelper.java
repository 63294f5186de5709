/*
 * Builds a plain-text diagnostics block: app version, device maker and model, OS release and
 * current network. The build constants are read once when the class loads. The active network is
 * queried from ConnectivityManager on each getInfo call.
 */
package br.com.pelnotia.quiz.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public final class ReportHelper {

    private static final String EMPTY = "";

    private static final String PLATFORM = "Android";
    private static final String VERSION = Build.VERSION.RELEASE;
    private static final String MODEL = Build.MANUFACTURER + " " + Build.MODEL;

    private static final String APP = "Version: 1.8.0";

    private ReportHelper() {

    }

    public static String getInfo(Context context) {
        final StringBuilder builder = new StringBuilder();
        // Five leading newlines put blank lines before the diagnostics when the block is appended
        // to other text.
        builder.append("\n\n\n\n\n");
        builder.append(APP).append("\n");
        builder.append(MODEL).append("\n");
        builder.append(PLATFORM).append(" ").append(VERSION).append("\n");
        builder.append(getNetWorkInfo(context));

        return builder.toString();
    }

    private static String getNetWorkInfo(Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        String netWorkInfo = EMPTY;

        // With no active network, the last line is empty; otherwise it reads like "MOBILE LTE", or
        // "WIFI " with an empty subtype.
        if (activeNetworkInfo != null) {
            final StringBuilder builder = new StringBuilder();

            builder.append(activeNetworkInfo.getTypeName()).append(" ").append(activeNetworkInfo.getSubtypeName());

            netWorkInfo = builder.toString();
        }

        return netWorkInfo;
    }
}
