/*
 * Runs profile searches: each search method first tells ProfileSearchListStore that a search
 * started, then hands a request to AuthenticatedManager with a listener. That listener forwards
 * either the SpiceException or the returned ProfileListResource to the same store. Both overloads
 * call the same three store methods, so the store gets identical callbacks for plain and topic
 * searches.
 */
package br.com.pelnotia.quiz.action;

import br.com.pelnotia.quiz.network.manager.AuthenticatedManager;
import br.com.pelnotia.quiz.network.request.player.ProfileSearchListRequest;
import br.com.pelnotia.quiz.network.request.player.ProfileTopicSearchListRequest;
import br.com.pelnotia.quiz.network.resource.ProfileListResource;
import br.com.pelnotia.quiz.store.ProfileSearchListStore;

import com.google.inject.Inject;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class ProfileSearchListAction {

    private final AuthenticatedManager manager;
    private final ProfileSearchListStore store;

    @Inject
    public ProfileSearchListAction(AuthenticatedManager manager, ProfileSearchListStore store) {
       this.manager = manager;
       this.store = store;
    }

    /**
     * searchRequested is called before execute, so the store hears of the start before the
     * listener can report any outcome.
     */
    public void search(String searchTerm) {
        store.searchRequested();
        ProfileSearchListRequest request = new ProfileSearchListRequest(searchTerm);
        manager.execute(request, new RequestListener<ProfileListResource>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                store.searchFailed(spiceException);
            }

            @Override
            public void onRequestSuccess(ProfileListResource profileListResource) {
                store.searchSucceed(profileListResource);
            }
        });
    }

    /**
     * Same flow as the one-argument search, except that the topic goes to
     * ProfileTopicSearchListRequest together with the term.
     */
    public void search(String searchTerm, int topic) {
       store.searchRequested();
       ProfileTopicSearchListRequest request = new ProfileTopicSearchListRequest(searchTerm, topic);
       manager.execute(request, new RequestListener<ProfileListResource>() {
           @Override
           public void onRequestFailure(SpiceException spiceException) {
               store.searchFailed(spiceException);
           }
           @Override
           public void onRequestSuccess(ProfileListResource profileListResource) {
               store.searchSucceed(profileListResource);
           }
       });
    }
}
