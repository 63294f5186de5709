/*
 * Holds one ranking entry and its load status as a singleton, setting the status to LOADING,
 * FAILED or OK before each emitChange call.
 */
package br.com.pelnotia.quiz.store;

import br.com.pelnotia.quiz.guice.GlobalEventManager;
import br.com.pelnotia.quiz.network.resource.RankResourceList;
import br.com.pelnotia.quiz.network.resource.RankingResource;

import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class RankingStore extends BaseStore {


    public enum Status {OK, LOADING, FAILED}

    private RankingResource rankingResource;
    /**
     * Starts as OK with no ranking, so a reader before any request sees OK together with a null
     * getRankingResource.
     */
    private Status status = Status.OK;

    @Inject
    public RankingStore(GlobalEventManager eventManager) {
        super(eventManager);
    }

    public void rankingRequested() {
        status = Status.LOADING;
        emitChange();
    }

    public void rankingFailed(Exception e) {
        status = Status.FAILED;
        exception = e;
        emitChange();
    }

    public void rankingSucceed(RankResourceList rankingResourceList) {
        status = Status.OK;
        // Keeps only the first entry. The list must hold at least one entry, else get(0) throws
        // IndexOutOfBoundsException.
        rankingResource = rankingResourceList.getList().get(0);
        emitChange();
    }

    public Status getStatus() {
        return status;
    }

    public RankingResource getRankingResource() {
        return rankingResource;
    }
}
