/*
 * Keeps ranking lists keyed by region id, along with a load status for each region. Each region
 * moves to LOADING on request and then to OK or FAILED as the failure and success callbacks
 * arrive. Each callback updates the maps before calling emitChange, so whatever runs from that
 * call reads the new state. regionId remembers only the most recently requested region.
 */
package br.com.pelnotia.quiz.store;

import br.com.pelnotia.quiz.guice.GlobalEventManager;
import br.com.pelnotia.quiz.network.resource.RankResourceList;
import br.com.pelnotia.quiz.network.resource.RankingResource;

import com.google.inject.Inject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankingPerRegionStore extends BaseStore {

    public enum Status {OK, LOADING, FAILED}

    /**
     * A region that was never requested has no entry, so getStatus returns null for it rather than
     * a Status.
     */
    private Map<Integer, Status> status = new HashMap<>();
    private Map<Integer, List<RankingResource>> rankingResources = new HashMap<>();
    private int regionId;

    @Inject
    public RankingPerRegionStore(GlobalEventManager eventManager) {
        super(eventManager);
    }

    public void listRequested(int regionId) {
        this.regionId = regionId;
        status.put(regionId, Status.LOADING);
        emitChange();
    }

    public void listFailed(int regionId, Exception e) {
        status.put(regionId, Status.FAILED);
        exception = e;
        emitChange();
    }

    public void listSucceed(int regionId, RankResourceList rankingResourceList) {
        rankingResources.put(regionId, rankingResourceList.getList());
        status.put(regionId, Status.OK);
        emitChange();
    }

    public Status getStatus(int regionId) {
        return status.get(regionId);
    }

    public List<RankingResource> getRankingResourcesList(int regionId) {
        return rankingResources.get(regionId);
    }

    public int getRegionId() {
        return regionId;
    }

    public boolean isEmpty() {
        return rankingResources.isEmpty();
    }
}
