/*
 * Singleton that holds the last loaded list of current seasons and a load status. The request,
 * failure and success callbacks set this state before each emitChange.
 */
package br.com.pelnotia.quiz.store;

import br.com.pelnotia.quiz.guice.GlobalEventManager;
import br.com.pelnotia.quiz.network.resource.SeasonResourceList;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.octo.android.robospice.persistence.exception.SpiceException;

@Singleton
public class SeasonCurrentStore extends BaseStore {

    public enum Status {OK, LOADING, FAILED}

    private SeasonResourceList seasonResourceList;
    /**
     * Starts as OK while the list is still null, so getSeasonCurrentList returns null before any
     * success.
     */
    private Status status = Status.OK;

    @Inject
    public SeasonCurrentStore(GlobalEventManager eventManager) {
        super(eventManager);
    }

    public void seasonCurrentRequest() {
        status = Status.LOADING;
        emitChange();
    }

    public void seasonCurrentFail(SpiceException exception) {
        status = Status.FAILED;
        this.exception = exception;
        emitChange();
    }

    public void seasonCurrentSuccess(SeasonResourceList seasonResourceList) {
        status = Status.OK;
        // A failure never clears this field, so after FAILED the previous list is still returned.
        this.seasonResourceList = seasonResourceList;
        emitChange();
    }

    public final Status getStatus() {
        return status;
    }

    public final SeasonResourceList getSeasonCurrentList() {
        return seasonResourceList;
    }
}
