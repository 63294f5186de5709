/*
 * Holds one profile fetched on request, with status and error set by the request callbacks, each
 * of which fires a change. clear drops the profile without resetting status or error.
 */
package br.com.pelnotia.quiz.store;

import br.com.pelnotia.quiz.guice.GlobalEventManager;
import br.com.pelnotia.quiz.network.resource.ProfileResource;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.octo.android.robospice.persistence.exception.SpiceException;

@Singleton
public class ProfileStore extends BaseStore {

    public enum Status {
        OK, LOADING, FAILED
    }

    private ProfileResource profile;
    private Status status = Status.OK;

    @Inject
    public ProfileStore(GlobalEventManager eventManager) {
        super(eventManager);
    }

    /**
     * Only the status changes, so the previous profile stays readable while the new one loads.
     */
    public void profileRequested () {
        status = Status.LOADING;
        emitChange();
    }

    public void profileFailed (SpiceException exception) {
        status = Status.FAILED;
        this.exception = exception;
        emitChange();
    }

    public void profileSucceed (ProfileResource p) {
        status = Status.OK;
        profile = p;
        emitChange();
    }

    public ProfileResource getProfile () {
        return profile;
    }

    public Status getStatus () {
        return status;
    }

    public void clear() {
        profile = null;
    }

}
