/*
 * Sends a country change for the player and feeds the outcome into MyProfileStore, the store that
 * MyProfileAction also fills. The server answers with a ProfileResource, so a successful update
 * goes through the same onSuccess path as a plain profile fetch.
 */
package br.com.pelnotia.quiz.action;

import br.com.pelnotia.quiz.network.manager.AuthenticatedManager;
import br.com.pelnotia.quiz.network.request.player.CountryRequest;
import br.com.pelnotia.quiz.network.resource.ProfileResource;
import br.com.pelnotia.quiz.store.MyProfileStore;

import com.google.inject.Inject;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class CountryAction {

    private final MyProfileStore store;
    private final AuthenticatedManager manager;

    @Inject
    public CountryAction(MyProfileStore store, AuthenticatedManager manager) {
        this.store = store;
        this.manager = manager;
    }

    public void update(String country) {
        // This is the same onRequest call a profile load makes, so store listeners cannot tell an
        // update from a fetch by this signal alone.
        store.onRequest();
        manager.execute(new CountryRequest(country), new RequestListener<ProfileResource>() {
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
