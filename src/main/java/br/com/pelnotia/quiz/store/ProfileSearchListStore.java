/*
 * Holds the results of a profile search and its status, which stays EMPTY until the first search.
 * The callbacks replace the list or keep the error, then fire a change. The class is not annotated
 * as a singleton, so separate injections may get separate instances.
 */
package br.com.pelnotia.quiz.store;

import br.com.pelnotia.quiz.guice.GlobalEventManager;
import br.com.pelnotia.quiz.network.resource.ProfileListResource;
import br.com.pelnotia.quiz.network.resource.ProfileResource;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

public class ProfileSearchListStore extends BaseStore {

    public enum Status {
        EMPTY, OK, LOADING, FAILED
    }

    private Status status = Status.EMPTY;
    private List<ProfileResource> profiles = new ArrayList<>();

    @Inject
    public ProfileSearchListStore(GlobalEventManager eventManager) {
        super(eventManager);
    }

    public void searchRequested () {
        status = Status.LOADING;
        emitChange();
    }

    public void searchFailed (Exception e) {
        status = Status.FAILED;
        exception = e;
        emitChange();
    }

    public void searchSucceed (ProfileListResource list) {
        status = Status.OK;
        profiles = list.list;
        emitChange();
    }

    public Status getStatus () {
        return status;
    }

    public List<ProfileResource> getProfiles() {
        return profiles;
    }

    /**
     * Builds a new list that leaves out every profile whose id equals the given profile's id; the
     * stored results are not changed.
     */
    public List<ProfileResource> getProfilesDifferentThanMine (ProfileResource profile) {
        List<ProfileResource> profileResources = new ArrayList<>();

        for (ProfileResource profileResource : profiles) {
            if (profile.id != profileResource.id) {
                profileResources.add(profileResource);
            }
        }

        return profileResources;
    }

    public void clear() {
        profiles = new ArrayList<>();
    }

}
