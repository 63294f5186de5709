/*
 * Loads the player's own profile and reports start, failure and result to MyProfileStore.
 * CountryAction drives the same store with the same three calls, so a country update and a profile
 * fetch reach listeners through the same store methods.
 */
package br.com.pelnotia.quiz.action;

import br.com.pelnotia.quiz.network.manager.AuthenticatedManager;
import br.com.pelnotia.quiz.network.request.player.MyProfileRequest;
import br.com.pelnotia.quiz.network.resource.ProfileResource;
import br.com.pelnotia.quiz.store.MyProfileStore;

import com.google.inject.Inject;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class MyProfileAction {

    private final AuthenticatedManager manager;
    private final MyProfileStore store;

    @Inject
    public MyProfileAction(AuthenticatedManager manager, MyProfileStore store) {
        this.manager = manager;
        this.store = store;
    }

    public void get() {
        // This runs before execute, so the store is in its requested state before any outcome
        // arrives.
        store.onRequest();
        manager.execute(new MyProfileRequest(), new RequestListener<ProfileResource>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                store.onFail(spiceException);
            }

            @Override
            public void onRequestSuccess(ProfileResource resource) {
                store.onSuccess(resource);
            }
        });
    }
}
