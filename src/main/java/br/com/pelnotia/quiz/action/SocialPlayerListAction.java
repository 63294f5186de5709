/*
 * Looks up players by social-network ids. list tells SocialPlayerListStore a lookup started and
 * wraps the social name and ids in a SocialPlayerRequest. It then executes a
 * SocialPlayerListRequest through AuthenticatedManager and forwards the failure or the
 * SocialPlayerListResource to the store.
 */
package br.com.pelnotia.quiz.action;

import br.com.pelnotia.quiz.model.SocialPlayerRequest;
import br.com.pelnotia.quiz.network.manager.AuthenticatedManager;
import br.com.pelnotia.quiz.network.request.social.SocialPlayerListRequest;
import br.com.pelnotia.quiz.network.resource.SocialPlayerListResource;
import br.com.pelnotia.quiz.store.SocialPlayerListStore;

import com.google.inject.Inject;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

public class SocialPlayerListAction {

    private final AuthenticatedManager manager;
    private final SocialPlayerListStore store;

    @Inject
    public SocialPlayerListAction(AuthenticatedManager manager, SocialPlayerListStore store) {
        this.manager = manager;
        this.store = store;
    }

    /**
     * No check is made here for a null or empty id list; both arguments go into
     * SocialPlayerRequest as they are passed.
     */
    public void list(String social, List<String> ids) {
        store.listRequested();
        SocialPlayerListRequest request = new SocialPlayerListRequest(new SocialPlayerRequest(social, ids));
        manager.execute(request, new RequestListener<SocialPlayerListResource>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                store.listFailed(spiceException);
            }

            @Override
            public void onRequestSuccess(SocialPlayerListResource socialPlayerListResource) {
                store.listSucceed(socialPlayerListResource);
            }
        });
    }
}
