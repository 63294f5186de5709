/*
 * Keeps one instance of each event type, created when the class loads; the static accessors always
 * return that same object, so callers share it instead of allocating their own.
 */
package br.com.pelnotia.quiz.config;

public class Events {

    public static OnUnauthorizedRequest onUnauthorizedRequest() {
        return onUnauthorizedRequest;
    }

    public static NoNetworkConnection noNetworkConnection() {
        return noNetworkConnection;
    }

    private static OnUnauthorizedRequest onUnauthorizedRequest = new OnUnauthorizedRequest();
    private static NoNetworkConnection noNetworkConnection = new NoNetworkConnection();

    public static class OnUnauthorizedRequest {
        public OnUnauthorizedRequest() {
        }
    }

    public static class NoNetworkConnection {}

}
