/*
 * Singleton holding the last loaded list of past seasons with a load status. Each callback updates
 * the state before calling emitChange.
 */
package br.com.pelnotia.quiz.store;

import br.com.pelnotia.quiz.guice.GlobalEventManager;
import br.com.pelnotia.quiz.network.resource.SeasonResourceList;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.octo.android.robospice.persistence.exception.SpiceException;

@Singleton
public class SeasonPastStore extends BaseStore {

    public enum Status {OK, LOADING, FAILED}

    private SeasonResourceList seasonResourceList;
    /**
     * OK with a null list until the first success arrives.
     */
    private Status status = Status.OK;

    @Inject
    public SeasonPastStore(GlobalEventManager eventManager) {
        super(eventManager);
    }

    public void seasonPastRequest() {
        status = Status.LOADING;
        emitChange();
    }

    public void seasonPastFail(SpiceException exception) {
        status = Status.FAILED;
        // this.exception is needed because the parameter of the same name hides the inherited
        // field.
        this.exception = exception;
        emitChange();
    }

    public void seasonPastSuccess(SeasonResourceList seasonResourceList) {
        status = Status.OK;
        // Stays in place through later requests and failures until another success replaces it.
        this.seasonResourceList = seasonResourceList;
        emitChange();
    }

    public final Status getStatus() {
        return status;
    }

    public final SeasonResourceList getSeasonPastList() {
        return seasonResourceList;
    }
}
