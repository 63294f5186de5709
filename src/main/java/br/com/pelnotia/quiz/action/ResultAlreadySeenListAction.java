/*
 * Routes the result of the already-seen results request into ResultAlreadySeenListStore: a
 * SpiceException goes to listFailed and a GameListResource goes to listSucceed. The class keeps no
 * state beyond its two injected collaborators.
 */
package br.com.pelnotia.quiz.action;

import br.com.pelnotia.quiz.network.manager.AuthenticatedManager;
import br.com.pelnotia.quiz.network.request.game.ResultAlreadySeenListRequest;
import br.com.pelnotia.quiz.network.resource.GameListResource;
import br.com.pelnotia.quiz.store.ResultAlreadySeenListStore;

import com.google.inject.Inject;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * Loads game results through ResultAlreadySeenListRequest and hands them to
 * ResultAlreadySeenListStore.
 */
public class ResultAlreadySeenListAction {

    private final AuthenticatedManager manager;
    private final ResultAlreadySeenListStore store;

    @Inject
    public ResultAlreadySeenListAction(AuthenticatedManager manager, ResultAlreadySeenListStore store) {
        this.manager = manager;
        this.store = store;
    }

    /**
     * Unlike the search and login actions, no start notification reaches the store before execute,
     * so the store only learns the outcome. Each call builds a new request and listener.
     */
    public void list() {
        ResultAlreadySeenListRequest request = new ResultAlreadySeenListRequest();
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
