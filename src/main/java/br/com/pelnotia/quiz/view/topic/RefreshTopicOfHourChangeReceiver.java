/*
 * Broadcast receiver that, on every intent it gets, hands the current local time as a Calendar to
 * the RefreshableTopicOfHour given at construction.
 */
package br.com.pelnotia.quiz.view.topic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class RefreshTopicOfHourChangeReceiver extends BroadcastReceiver {

    private RefreshableTopicOfHour refreshable;

    public RefreshTopicOfHourChangeReceiver(RefreshableTopicOfHour refreshable) {
        this.refreshable = refreshable;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null refreshable turns each broadcast into a no-op instead of a crash.
        if (refreshable == null) return;
        refreshable.tickTimeTopicOfHour(Calendar.getInstance());
    }
}
