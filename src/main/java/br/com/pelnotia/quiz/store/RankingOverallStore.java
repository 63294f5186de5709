/*
 * Holds the overall ranking list and its load status, both kept in maps under key 0 only. The
 * constructor sets the status to EMPTY. The request callbacks then set it and fire a change, and
 * listSucceed stores the list from the resource.
 */
package br.com.pelnotia.quiz.store;

import br.com.pelnotia.quiz.guice.GlobalEventManager;
import br.com.pelnotia.quiz.network.resource.RankResourceList;
import br.com.pelnotia.quiz.network.resource.RankingResource;

import com.google.inject.Inject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankingOverallStore extends BaseStore {

    public enum Status {
        OK, LOADING, FAILED, EMPTY
    }

    private Map<Integer, Status> status = new HashMap<Integer, Status>();
    private Map<Integer, List<RankingResource>> rankingResources = new HashMap<Integer, List<RankingResource>>();

    @Inject
    public RankingOverallStore(GlobalEventManager eventManager) {
        super(eventManager);
        status.put(0, Status.EMPTY);
    }

    public void listRequested () {
        status.put(0, Status.LOADING);
        emitChange();
    }

    public void listFailed (Exception e) {
        status.put(0,Status.FAILED);
        exception = e;
        emitChange();
    }

    public void listSucceed (RankResourceList list) {
        status.put(0, Status.OK);
        rankingResources.put(0, list.getList());
        emitChange();
    }

    public Status getStatus () {
        return status.get(0);
    }

    public List<RankingResource> getRankingResourcesList () {
        return rankingResources.get(0);
    }

    /**
     * Tests whether any list has been stored, not whether the stored list has entries, so after a
     * success with zero rankings this still returns false.
     */
    public boolean isEmpty() {
        return rankingResources.isEmpty();
    }
}
