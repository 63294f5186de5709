/*
 * Tracks ranking lists and load status in two-level maps keyed first by topic id, then by region
 * id. Each callback builds a fresh inner map holding only the given region and puts it under the
 * topic, so a topic keeps only the region from its latest callback. For example, loading topic 3
 * for region 1 and then for region 2 leaves topic 3 with only region 2's status. The rankings map
 * is replaced the same way, but only on success.
 */
package br.com.pelnotia.quiz.store;

import br.com.pelnotia.quiz.guice.GlobalEventManager;
import br.com.pelnotia.quiz.network.resource.RankResourceList;
import br.com.pelnotia.quiz.network.resource.RankingResource;

import com.google.inject.Inject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankingPerTopicPerRegionStore extends BaseStore {

    public enum Status {OK, LOADING, FAILED}

    private Map<Integer, Map<Integer, Status>> status = new HashMap<>();
    private Map<Integer, Map<Integer, List<RankingResource>>> rankingResources = new HashMap<>();
    private int topicId;
    private int regionId;

    @Inject
    public RankingPerTopicPerRegionStore(GlobalEventManager eventManager) {
        super(eventManager);
    }

    public void listRequested(int topicId, int regionId) {
        this.topicId = topicId;
        this.regionId = regionId;

        Map<Integer, Status> temp = new HashMap<>();
        temp.put(regionId, Status.LOADING);
        status.put(topicId, temp);

        emitChange();
    }

    public void listFailed(int topicId, int regionId, Exception e) {
        Map<Integer, Status> temp = new HashMap<>();
        temp.put(regionId, Status.FAILED);
        status.put(topicId, temp);
        exception = e;
        emitChange();
    }

    public void listSucceed(int topicId, int regionId, RankResourceList rankingResourceList) {
        Map<Integer, Status> temp = new HashMap<>();
        temp.put(regionId, Status.OK);
        status.put(topicId, temp);

        Map<Integer, List<RankingResource>> tempRanking = new HashMap<>();
        tempRanking.put(regionId, rankingResourceList.getList());
        rankingResources.put(topicId, tempRanking);

        emitChange();
    }

    /**
     * Precondition: a callback must already have stored this topic; otherwise status.get(topicId)
     * is null and the chained get throws NullPointerException.
     */
    public Status getStatus(int topicId, int regionId) {
        return status.get(topicId).get(regionId);
    }

    /**
     * Null for a topic with no success yet, as for an unknown region.
     */
    public List<RankingResource> getRankingResourcesList(int topicId, int regionId) {
        Map<Integer, List<RankingResource>> rankings = rankingResources.get(topicId);
        return rankings == null ? null : rankings.get(regionId);
    }

    public int getRegionId() {
        return regionId;
    }

    public int getTopicId() {
        return topicId;
    }

    /**
     * Stays true until the first success for any topic, because requests and failures never add
     * rankings.
     */
    public boolean isEmpty() {
        return rankingResources.isEmpty();
    }
}
