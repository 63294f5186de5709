/*
 * Drives the challenge-list server calls through the authenticated manager and mirrors each call's
 * state into ChallengeListStore. Both operations use the same order: tell the store the request
 * started, execute one request, then pass the failure or the result to the matching store
 * callback. A decline reuses the game-creation request, and its response is not kept.
 */
package br.com.pelnotia.quiz.action;

import br.com.pelnotia.quiz.network.manager.AuthenticatedManager;
import br.com.pelnotia.quiz.network.request.game.ChallengeListRequest;
import br.com.pelnotia.quiz.network.request.game.CreateRequest;
import br.com.pelnotia.quiz.network.request.game.CreateRequestBody;
import br.com.pelnotia.quiz.network.resource.GameListResource;
import br.com.pelnotia.quiz.network.resource.GameResponse;
import br.com.pelnotia.quiz.store.ChallengeListStore;

import com.google.inject.Inject;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class ChallengeListAction {


    private final AuthenticatedManager manager;
    private final ChallengeListStore store;

    @Inject
    public ChallengeListAction(AuthenticatedManager manager, ChallengeListStore store) {
        this.manager = manager;
        this.store = store;
    }

    /**
     * A decline is sent as a create request whose body carries the game uuid, true and the topic
     * id.
     */
    public void decline(String uuid, Long topicId) {
        // topicId may be null here; it goes into the body unchanged.
        CreateRequestBody body = new CreateRequestBody(uuid, true, topicId);
        // The store hears about the decline before the request runs, so its requested state comes
        // before the outcome.
        store.declineRequested();
        manager.execute(new CreateRequest(body), new RequestListener<GameResponse>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                store.declineFailed(e);
            }

            @Override
            public void onRequestSuccess(GameResponse gameResponse) {
                // The returned GameResponse is dropped, so the store only learns that the decline
                // went through.
                store.declineSucceed();
            }
        });

    }

    /**
     * On success the whole GameListResource goes to the store, and on failure it gets the
     * SpiceException.
     */
    public void list() {
        store.listRequested();
        manager.execute(new ChallengeListRequest(), new RequestListener<GameListResource>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                store.listFailed(e);
            }

            @Override
            public void onRequestSuccess(GameListResource gameListResource) {
                store.listSucceed(gameListResource);
            }
        });

    }
}
