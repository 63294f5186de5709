/*
 * Tells the server which games have been seen by sending all their ids in one request. Nothing
 * here updates a store and both listener callbacks are empty, so neither success nor failure
 * reaches the rest of the app.
 */
package br.com.pelnotia.quiz.action;

import br.com.pelnotia.quiz.network.manager.AuthenticatedManager;
import br.com.pelnotia.quiz.network.request.game.MarkAsSeenBody;
import br.com.pelnotia.quiz.network.request.game.MarkAsSeenRequest;
import br.com.pelnotia.quiz.network.resource.GameListResource;

import com.google.inject.Inject;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

import retrofit.client.Response;

public class MarkGameAsSeenAction {

    private final AuthenticatedManager manager;

    @Inject
    public MarkGameAsSeenAction(AuthenticatedManager manager) {
        this.manager = manager;
    }

    public void mark(List<GameListResource.GameDetail> games) {
        manager.execute(new MarkAsSeenRequest(prepareBody(games)), new RequestListener<Response>() {
            @Override
            public void onRequestFailure(SpiceException e) {
            }

            @Override
            public void onRequestSuccess(Response response) {
            }
        });
    }

    /**
     * Adds each game's id to body.gameIds in list iteration order. An empty list gives a body with
     * no ids, and a null list throws when the loop starts.
     */
    private MarkAsSeenBody prepareBody(List<GameListResource.GameDetail> games) {
        MarkAsSeenBody body = new MarkAsSeenBody();
        for (GameListResource.GameDetail game : games) {
            body.gameIds.add(game.id);
        }
        return body;

    }
}
