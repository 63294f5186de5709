/*
 * Stand-in for the Answers invite event (the Fabric/Answers SDK is not served in a usable form):
 * records the invite method.
 */
package com.crashlytics.android.answers;

public class InviteEvent extends AnswersEvent<InviteEvent> {
    public InviteEvent() {
        super("invite");
    }

    public InviteEvent putMethod(String method) {
        return put("method", method);
    }
}
