/*
 * Starts a new game, either from a uuid, topic and player id or from a season and topic, and
 * clears the event and image stores for the new game. Both execute overloads only build a
 * different CreateRequestBody and then call processRequest, so the store calls and the request are
 * the same for either form. Only GameStore hears about the outcome.
 */
package br.com.pelnotia.quiz.action;

import br.com.pelnotia.quiz.network.manager.AuthenticatedManager;
import br.com.pelnotia.quiz.network.request.game.CreateRequest;
import br.com.pelnotia.quiz.network.request.game.CreateRequestBody;
import br.com.pelnotia.quiz.network.resource.GameResponse;
import br.com.pelnotia.quiz.store.GameEventListStore;
import br.com.pelnotia.quiz.store.GameImageListStore;
import br.com.pelnotia.quiz.store.GameStore;

import com.google.inject.Inject;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class GameCreateAction {

    private final AuthenticatedManager manager;
    private final GameStore gameStore;
    private final GameEventListStore eventListStore;
    private final GameImageListStore imageListStore;

    @Inject
    public GameCreateAction(AuthenticatedManager manager, GameStore gameStore, GameEventListStore eventListStore, GameImageListStore imageListStore) {
        this.manager = manager;
        this.gameStore = gameStore;
        this.eventListStore = eventListStore;
        this.imageListStore = imageListStore;
    }

    public void execute(String uuid, Long topicId, Long playerId) {
        CreateRequestBody body = new CreateRequestBody(uuid, topicId, playerId);
        processRequest(body);
    }

    public void execute(Long seasonId, Long topicId) {
        CreateRequestBody body = new CreateRequestBody(seasonId, topicId);
        processRequest(body);
    }

    /**
     * Public, so a caller with a prepared body can use it directly, and it gets the same
     * reset-then-request sequence as the overloads.
     */
    public void processRequest(CreateRequestBody body) {
        // The game store enters its requested state and both lists are reset before the request
        // executes, so the resets happen before any result of this request can arrive.
        gameStore.createRequested();
        eventListStore.eventListReset();
        imageListStore.imageListReset();

        CreateRequest request = new CreateRequest(body);
        manager.execute(request, new RequestListener<GameResponse>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                gameStore.createFailed(e);
            }

            @Override
            public void onRequestSuccess(GameResponse gameResponse) {
                // The event and image stores are not updated here; only the game store gets the
                // created game.
                gameStore.createSucceed(gameResponse);
            }
        });
    }
}
