/*
 * Keeps the list of challenge games and the status of listing and declining them. The request
 * callbacks set the status and fire a change. getChallenges prunes the stored list in place, and
 * getChallengesDifferentThan builds a filtered copy from that pruned list.
 */
package br.com.pelnotia.quiz.store;

import br.com.pelnotia.quiz.guice.GlobalEventManager;
import br.com.pelnotia.quiz.network.resource.GameListResource;
import br.com.pelnotia.quiz.network.resource.ProfileResource;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Singleton
public class ChallengeListStore extends BaseStore {

    public enum Status {
        OK, LOADING, FAILED, DECLINE_REQUESTED, DECLINE_FAILED, DECLINE_SUCCEEDED
    }

    private Status status = Status.OK;
    private List<GameListResource.GameDetail> challenges = new ArrayList<>();

    @Inject
    public ChallengeListStore(GlobalEventManager eventManager) {
        super(eventManager);
    }

    public void listRequested () {
        status = Status.LOADING;
        emitChange();
    }

    public void listFailed (Exception e) {
        status = Status.FAILED;
        exception = e;
        emitChange();
    }

    public void listSucceed (GameListResource list) {
        status = Status.OK;
        challenges = list.list;
        emitChange();
    }

    public void declineRequested () {
        status = Status.DECLINE_REQUESTED;
        // Drops any earlier decline error so it does not linger while the new decline is pending.
        exception = null;
        emitChange();
    }

    public void declineFailed (Exception e) {
        status = Status.DECLINE_FAILED;
        exception = e;
        emitChange();
    }

    public void declineSucceed () {
        status = Status.DECLINE_SUCCEEDED;
        emitChange();
    }

    public Status getStatus () {
        return status;
    }

    public boolean isDecliningChallenge () {
        return status == Status.DECLINE_REQUESTED;
    }

    /**
     * Under the store's lock, removes every game whose getOpponent returns null for the given
     * profile. It then returns the same list object, not a copy, so callers share the pruned list.
     */
    public List<GameListResource.GameDetail> getChallenges(ProfileResource profile) {
        synchronized (this) {
            Iterator<GameListResource.GameDetail> iterator = challenges.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getOpponent(profile) == null) {
                    iterator.remove();
                }
            }

            return challenges;
        }
    }

    /**
     * Removes the game matched by equals and sets status back to OK even when nothing matched,
     * which ends any decline state.
     */
    public void removeByGame (GameListResource.GameDetail gameDetail) {
        challenges.remove(gameDetail);
        status = Status.OK;
        emitChange();
    }

    /**
     * Removes only the first game whose id equals the given id. With no match the list stays
     * unchanged, but status still becomes OK and a change is fired.
     */
    public void removeByGameId (String id) {
        int index = -1;
        for (int j = 0; j < challenges.size(); j++) {
            if (challenges.get(j).id.equals(id)) {
                index = j;
                break;
            }
        }

        if (index != -1) {
            challenges.remove(index);
        }

        status = Status.OK;
        emitChange();
    }

    /**
     * searchResult is tested with contains against game ids, so it must hold id strings. For
     * example, ids [a, b] against challenges a and c gives [c]. The call to getChallenges also
     * prunes the stored list.
     */
    public List<GameListResource.GameDetail> getChallengesDifferentThan (List searchResult, ProfileResource me) {
        List<GameListResource.GameDetail> finalList = new ArrayList<>();

        for (GameListResource.GameDetail gameListItem : getChallenges(me)) {
            if (!searchResult.contains(gameListItem.id)) {
                finalList.add(gameListItem);
            }
        }

        return finalList;
    }

    public void clear () {
        challenges = new ArrayList<>();
    }

}
