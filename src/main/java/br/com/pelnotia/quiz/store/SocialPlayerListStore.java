/*
 * Singleton that keeps a list of social player profiles and its load status. The request, failure
 * and success callbacks each set the state before calling emitChange.
 */
package br.com.pelnotia.quiz.store;

import br.com.pelnotia.quiz.guice.GlobalEventManager;
import br.com.pelnotia.quiz.network.resource.ProfileResource;
import br.com.pelnotia.quiz.network.resource.SocialPlayerListResource;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class SocialPlayerListStore extends BaseStore {

    public enum Status {OK, LOADING, FAILED}

    private List<ProfileResource> profileList = new ArrayList<>();
    /**
     * Starts as OK with an empty list rather than null.
     */
    private Status status = Status.OK;

    @Inject
    public SocialPlayerListStore(GlobalEventManager eventManager) {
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

    public void listSucceed(SocialPlayerListResource socialPlayerListResource) {
        status = Status.OK;
        // Adopts the resource's list object directly; a later failure leaves it unchanged.
        profileList = socialPlayerListResource.list;
        emitChange();
    }

    public Status getStatus() {
        return status;
    }

    public List<ProfileResource> getlist() {
        return profileList;
    }

    @Override
    public void clear() {
        profileList = new ArrayList<>();
    }
}
