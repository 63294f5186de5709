package br.com.pelnotia.quiz.network.services;

/**
 * Runs the game event stream. It is authenticated like AuthenticatedService, and its calls are
 * tracked so that PollingManager.cancelAllRequests also closes a stream in progress.
 */
public class PollingService
        extends AuthenticatedService {

    @Override
    protected boolean shouldAutomaticallyCancelRequests() {
        return true;
    }

}
