/*
 * Singleton holding the recently played profile list and its load status. The request, failure and
 * success callbacks each set the status before calling emitChange. A failure keeps the previously
 * loaded profiles.
 */
package br.com.pelnotia.quiz.store;

import br.com.pelnotia.quiz.guice.GlobalEventManager;
import br.com.pelnotia.quiz.network.resource.ProfileListResource;
import br.com.pelnotia.quiz.network.resource.ProfileResource;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class RecentlyPlayedListStore extends BaseStore {

    public enum Status {OK, LOADING, FAILED}

    private List<ProfileResource> profiles = new ArrayList<>();
    private Status status = Status.OK;

    @Inject
    public RecentlyPlayedListStore(GlobalEventManager eventManager) {
        super(eventManager);
    }

    public void listRequested() {
        status = Status.LOADING;
        emitChange();
    }

    public void listFailed(Exception ex) {
        status = Status.FAILED;
        exception = ex;
        emitChange();
    }

    public void listSucceeded(ProfileListResource profileListResource) {
        status = Status.OK;
        // Takes the resource's list as is, so getProfiles returns that same list object.
        profiles = profileListResource.list;
        emitChange();
    }

    public Status getStatus() {
        return status;
    }

    public List<ProfileResource> getProfiles() {
        return profiles;
    }

    @Override
    public void clear() {
        profiles = new ArrayList<>();
    }

}
