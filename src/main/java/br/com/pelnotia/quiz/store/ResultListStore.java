/*
 * Singleton that caches a list of game details and a load status for it. Three callbacks update
 * this state, each changing it before calling emitChange.
 */
package br.com.pelnotia.quiz.store;

import br.com.pelnotia.quiz.guice.GlobalEventManager;
import br.com.pelnotia.quiz.network.resource.GameListResource;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class ResultListStore extends BaseStore {

    public enum Status {OK, LOADING, FAILED}

    private List<GameListResource.GameDetail> results = new ArrayList<>();
    private Status status = Status.OK;

    @Inject
    public ResultListStore(GlobalEventManager eventManager) {
        super(eventManager);
    }

    public void listRequested() {
        status = Status.LOADING;
        emitChange();
    }

    public void listFailed(Exception ex) {
        status = Status.FAILED;
        exception = ex;
        emitChange();
    }

    public void listSucceed(GameListResource gameListResource) {
        // A success overwrites the whole list rather than appending to it, and a failure leaves
        // the last successful list in place.
        status = Status.OK;
        results = gameListResource.list;
        emitChange();
    }

    public Status getStatus() {
        return status;
    }

    public List<GameListResource.GameDetail> getResults() {
        return results;
    }

    @Override
    public void clear() {
        results =  new ArrayList<>();
    }
}
