/*
 * Holds ranking lists per topic id with a matching load status. The status is set to LOADING on
 * request and then to OK or FAILED by the callbacks, always before emitChange runs. topicId
 * records only the most recent request; the failure and success callbacks leave it unchanged, so
 * it may differ from the topic they report.
 */
package br.com.pelnotia.quiz.store;

import br.com.pelnotia.quiz.guice.GlobalEventManager;
import br.com.pelnotia.quiz.network.resource.RankResourceList;
import br.com.pelnotia.quiz.network.resource.RankingResource;

import com.google.inject.Inject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankingPerTopicStore extends BaseStore {

    public enum Status {OK, LOADING, FAILED}

    private Map<Integer, Status> status = new HashMap<>();
    private Map<Integer, List<RankingResource>> rankingResources = new HashMap<>();
    private int topicId;

    @Inject
    public RankingPerTopicStore(GlobalEventManager eventManager) {
        super(eventManager);
    }

    public void listRequested(int topicId) {
        status.put(topicId, Status.LOADING);
        this.topicId = topicId;
        emitChange();
    }

    public void listFailed(int topicId, Exception e) {
        status.put(topicId, Status.FAILED);
        exception = e;
        emitChange();
    }

    public void listSucceed(int topicId, RankResourceList rankingResourceList) {
        status.put(topicId, Status.OK);
        rankingResources.put(topicId, rankingResourceList.getList());
        emitChange();
    }

    public Status getStatus(int topicId) {
        return status.get(topicId);
    }

    /**
     * Returns null for a topic with no success yet. A later failure keeps the list from an earlier
     * success.
     */
    public List<RankingResource> getRankingResourcesList(int topicId) {
        return rankingResources.get(topicId);
    }

    public int getTopicId() {
        return topicId;
    }

    /**
     * Reports whether any topic has succeeded, not whether the current topic has.
     */
    public boolean isEmpty() {
        return rankingResources.isEmpty();
    }

}
