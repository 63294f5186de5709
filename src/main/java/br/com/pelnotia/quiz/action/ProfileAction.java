/*
 * Loads a player's profile by id and passes the result or the error to ProfileStore.
 */
package br.com.pelnotia.quiz.action;

import br.com.pelnotia.quiz.network.manager.AuthenticatedManager;
import br.com.pelnotia.quiz.network.request.player.ProfileRequest;
import br.com.pelnotia.quiz.network.resource.ProfileResource;
import br.com.pelnotia.quiz.store.ProfileStore;

import com.google.inject.Inject;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class ProfileAction {

    private final AuthenticatedManager manager;
    private final ProfileStore store;

    @Inject
    public ProfileAction(AuthenticatedManager manager, ProfileStore store) {
        this.manager = manager;
        this.store = store;
    }

    public void get(Long playerId) {
        // Unlike the other actions, this makes no request-started call on the store before
        // executing, so the store only hears the outcome.
        manager.execute(new ProfileRequest(playerId), new RequestListener<ProfileResource>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                store.profileFailed(spiceException);
            }

            @Override
            public void onRequestSuccess(ProfileResource resource) {
                store.profileSucceed(resource);
            }
        });
    }
}
