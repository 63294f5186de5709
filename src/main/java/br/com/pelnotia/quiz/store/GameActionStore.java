/*
 * Tracks one game action request through NONE, REQUESTING, SUCCEEDED or FAILED. Each callback
 * clears or stores the error and fires a change, while clear resets to NONE without firing one.
 */
package br.com.pelnotia.quiz.store;

import br.com.pelnotia.quiz.guice.GlobalEventManager;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.octo.android.robospice.persistence.exception.SpiceException;

import retrofit.client.Response;

@Singleton
public class GameActionStore extends BaseStore {

    public enum Status {
        NONE, REQUESTING, SUCCEEDED, FAILED
    }

    private Status status = Status.NONE;

    @Inject
    public GameActionStore(GlobalEventManager eventManager) {
        super(eventManager);
    }

    public void actionRequested () {
        status = Status.REQUESTING;
        exception = null;
        emitChange();
    }

    /**
     * The response is not kept; only the success status is recorded.
     */
    public void actionSucceed (Response response) {
        status = Status.SUCCEEDED;
        exception = null;
        emitChange();
    }

    public void actionFailed (SpiceException exception) {
        status = Status.FAILED;
        this.exception = exception;
        emitChange();
    }

    public Status getStatus () {
        return status;
    }

    public void clear () {
        status = Status.NONE;
        exception = null;
    }

}
