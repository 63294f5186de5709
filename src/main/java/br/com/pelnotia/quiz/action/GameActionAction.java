/*
 * Sends one player action within a game and tracks it in GameActionStore. The action's type,
 * status and answer are packed into an ActionRequest body addressed to the game uuid. Because the
 * request decodes no resource, the store receives the raw retrofit Response on success.
 */
package br.com.pelnotia.quiz.action;

import br.com.pelnotia.quiz.network.manager.AuthenticatedManager;
import br.com.pelnotia.quiz.network.request.game.ActionRequest;
import br.com.pelnotia.quiz.store.GameActionStore;

import com.google.inject.Inject;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import retrofit.client.Response;

public class GameActionAction {

    private final GameActionStore gameActionStore;
    private final AuthenticatedManager manager;

    @Inject
    public GameActionAction(AuthenticatedManager manager, GameActionStore gameActionStore) {
        this.gameActionStore = gameActionStore;
        this.manager = manager;
    }

    public void execute(String gameUuid, String type, String status, Object answer) {
        // answer is typed Object, so callers can pass whatever value the action needs, and it is
        // handed to the body as given.
        ActionRequest.Body body = new ActionRequest.Body(type, status, answer);
        ActionRequest request = new ActionRequest(gameUuid, body);
        // The store is notified after the request is built but before it runs, so a failure while
        // building the body happens before any store update.
        gameActionStore.actionRequested();
        manager.execute(request, new RequestListener<Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                gameActionStore.actionFailed(spiceException);
            }

            @Override
            public void onRequestSuccess(Response response) {
                gameActionStore.actionSucceed(response);
            }
        });
    }

}
