/*
 * Fetches the recently played profile list. list tells RecentlyPlayedListStore that loading
 * started, executes a RecentlyPlayedProfileListRequest through AuthenticatedManager, and routes
 * the outcome back into the store through listFailed or listSucceeded.
 */
package br.com.pelnotia.quiz.action;

import br.com.pelnotia.quiz.network.manager.AuthenticatedManager;
import br.com.pelnotia.quiz.network.request.player.RecentlyPlayedProfileListRequest;
import br.com.pelnotia.quiz.network.resource.ProfileListResource;
import br.com.pelnotia.quiz.store.RecentlyPlayedListStore;

import com.google.inject.Inject;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class RecentlyPlayedListAction {

    private final AuthenticatedManager manager;
    private final RecentlyPlayedListStore store;

    @Inject
    public RecentlyPlayedListAction(AuthenticatedManager manager, RecentlyPlayedListStore store) {
        this.manager = manager;
        this.store = store;
    }

    /**
     * The request takes no arguments, so repeated calls ask for the same list. Each call still
     * fires listRequested and gets its own listener, so overlapping calls each report an outcome
     * to the store.
     */
    public void list() {
        store.listRequested();
        RecentlyPlayedProfileListRequest request = new RecentlyPlayedProfileListRequest();
        manager.execute(request, new RequestListener<ProfileListResource>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                store.listFailed(spiceException);
            }

            @Override
            public void onRequestSuccess(ProfileListResource profileListResource) {
                store.listSucceeded(profileListResource);
            }
        });
    }
}
