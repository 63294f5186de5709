/*
 * Stand-in for the Answers custom event (the Fabric/Answers SDK is not served in a usable form):
 * an event with the name the caller gives.
 */
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {
    public CustomEvent(String eventName) {
        super(eventName);
    }
}
