/*
 * Callback the hour-change receiver calls with the current time.
 */
package br.com.pelnotia.quiz.view.topic;

import java.util.Calendar;

public interface RefreshableTopicOfHour {
    void tickTimeTopicOfHour(Calendar calendar);
}
