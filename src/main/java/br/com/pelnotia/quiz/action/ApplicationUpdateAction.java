/*
 * Asks the server, without authentication, whether an update is available for a given platform and
 * app version, and reports each step to ApplicationUpdateStore. check marks the store as
 * requested, then runs the request, and the listener hands either the error or the returned
 * resource to the store.
 */
package br.com.pelnotia.quiz.action;

import br.com.pelnotia.quiz.network.manager.UnauthenticatedManager;
import br.com.pelnotia.quiz.network.request.game.ApplicationUpdateRequest;
import br.com.pelnotia.quiz.network.resource.ApplicationUpdateResource;
import br.com.pelnotia.quiz.store.ApplicationUpdateStore;

import com.google.inject.Inject;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class ApplicationUpdateAction {

    private final UnauthenticatedManager manager;
    private final ApplicationUpdateStore store;

    @Inject
    public ApplicationUpdateAction(UnauthenticatedManager manager, ApplicationUpdateStore store) {
        this.manager = manager;
        this.store = store;
    }

    public void check(String platform, String version) {
        // This runs before execute, so the store is in its requested state before it receives any
        // success or failure for this check.
        store.checkRequested();
        ApplicationUpdateRequest request = new ApplicationUpdateRequest(platform, version);
        manager.execute(request, new RequestListener<ApplicationUpdateResource>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                store.checkFailed(e);
            }

            @Override
            public void onRequestSuccess(ApplicationUpdateResource applicationUpdateResource) {
                store.checkSuccess(applicationUpdateResource);
            }
        });
    }
}
