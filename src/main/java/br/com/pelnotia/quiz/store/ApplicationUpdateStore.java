/*
 * Holds the result of an application-version check: checkSuccess stores the returned resource and
 * checkFailed keeps the error, each setting the status and firing a change through BaseStore,
 * after which listeners can read hasUpdate and mustUpdate.
 */
package br.com.pelnotia.quiz.store;

import br.com.pelnotia.quiz.guice.GlobalEventManager;
import br.com.pelnotia.quiz.network.resource.ApplicationUpdateResource;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.octo.android.robospice.persistence.exception.SpiceException;

@Singleton
public class ApplicationUpdateStore extends BaseStore {

    private ApplicationUpdateResource version;
    private Status status = Status.OK;

    @Inject
    public ApplicationUpdateStore(GlobalEventManager eventManager) {
        super(eventManager);
    }

    /**
     * Sets LOADING without firing a change event, unlike the success and failure callbacks.
     */
    public void checkRequested () {
        status = Status.LOADING;
    }

    public void checkSuccess (ApplicationUpdateResource version) {
        this.version = version;
        status = Status.OK;
        emitChange();
    }

    public void checkFailed (SpiceException error) {
        status = Status.FAILED;
        exception = error;
        emitChange();
    }

    public ApplicationUpdateResource getVersion () {
        return version;
    }

    public Status getStatus () {
        return status;
    }

    public enum Status {
        OK, LOADING, FAILED
    }

    /**
     * hasUpdate and mustUpdate read the stored version, so they need a prior checkSuccess; the
     * version is null before that and after clear.
     */
    public boolean hasUpdate () {
        return this.version.upgradable;
    }

    public boolean mustUpdate () {
        return !this.version.optional;
    }

    public void clear () {
        version = null;
    }

}
