/*
 * Fetches one game's details by uuid and reports start, failure and result to GameDetailsStore.
 * The request is typed to return the nested GameResponse.GameDetails, not the full GameResponse
 * that the create and decline requests return.
 */
package br.com.pelnotia.quiz.action;

import br.com.pelnotia.quiz.network.manager.AuthenticatedManager;
import br.com.pelnotia.quiz.network.request.game.GameRequest;
import br.com.pelnotia.quiz.network.resource.GameResponse;
import br.com.pelnotia.quiz.store.GameDetailsStore;

import com.google.inject.Inject;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class GameAction {

    private final AuthenticatedManager manager;
    private final GameDetailsStore store;

    @Inject
    public GameAction(AuthenticatedManager manager, GameDetailsStore store) {
        this.manager = manager;
        this.store = store;
    }

    public void getGame(String uuid) {
        // This is called before the request is built and run, so the store enters its requested
        // state before any result can reach it.
        store.getGameRequested();
        GameRequest request = new GameRequest(uuid);
        manager.execute(request, new RequestListener<GameResponse.GameDetails>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                store.getGameFailed(e);
            }

            @Override
            public void onRequestSuccess(GameResponse.GameDetails gameDetails) {
                store.getGameSucceed(gameDetails);
            }
        });
    }
}
