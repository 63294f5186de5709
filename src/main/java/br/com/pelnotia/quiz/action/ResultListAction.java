/*
 * Loads the game result list. list builds a ResultListRequest, runs it through
 * AuthenticatedManager, and forwards either the failure or the GameListResource to
 * ResultListStore.
 */
package br.com.pelnotia.quiz.action;

import br.com.pelnotia.quiz.network.manager.AuthenticatedManager;
import br.com.pelnotia.quiz.network.request.game.ResultListRequest;
import br.com.pelnotia.quiz.network.resource.GameListResource;
import br.com.pelnotia.quiz.store.ResultListStore;

import com.google.inject.Inject;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class ResultListAction {

    private final AuthenticatedManager manager;
    private final ResultListStore store;

    @Inject
    public ResultListAction(AuthenticatedManager manager, ResultListStore store) {
        this.manager = manager;
        this.store = store;
    }

    /**
     * The request carries no parameters, and the store is told only the outcome, never the start.
     */
    public void list() {
        ResultListRequest request = new ResultListRequest();
        manager.execute(request, new RequestListener<GameListResource>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                store.listFailed(spiceException);
            }

            @Override
            public void onRequestSuccess(GameListResource gameListResource) {
                store.listSucceed(gameListResource);
            }
        });
    }
}
