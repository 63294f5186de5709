/*
 * Holds a loaded profile and the status of loading it. onSuccess stores the profile and applies
 * its notification flag to the push manager. It then copies the effect, music, notification and
 * privacy flags into shared preferences before firing a change, so those preferences follow the
 * last profile loaded.
 */
package br.com.pelnotia.quiz.store;

import android.content.SharedPreferences;

import br.com.pelnotia.quiz.guice.GlobalEventManager;
import br.com.pelnotia.quiz.network.resource.ProfileResource;
import br.com.pelnotia.quiz.push.PushManager;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.octo.android.robospice.persistence.exception.SpiceException;

@Singleton
public class MyProfileStore extends BaseStore {

    public enum Status {
        OK, LOADING, FAILED
    }

    private ProfileResource profile;
    private Status status = Status.OK;
    private SharedPreferences preference;

    @Inject
    public MyProfileStore(GlobalEventManager eventManager, SharedPreferences preference) {
        super(eventManager);
        this.preference = preference;
    }

    public ProfileResource getProfile () {
        return profile;
    }

    public Status getStatus () {
        return status;
    }

    public void onRequest () {
        status = Status.LOADING;
        emitChange();
    }

    public void onFail (SpiceException e) {
        status = Status.FAILED;
        exception = e;
        emitChange();
    }

    public void onSuccess (ProfileResource response) {
        status = Status.OK;
        profile = response;
        PushManager.Companion.setEnable(profile.isNotification());
        // Each flag uses its own editor and apply, which writes in the background. The keys must
        // match wherever these preferences are read.
        preference.edit().putBoolean("br.com.pelnotia.quiz.repository.tables.SFX", response.isEffect()).apply();
        preference.edit().putBoolean("br.com.pelnotia.quiz.repository.tables.MUSIC", response.isMusic()).apply();
        preference.edit().putBoolean("br.com.pelnotia.quiz.repository.tables.NOTIFICATION", response.isNotification()).apply();
        preference.edit().putBoolean("br.com.pelnotia.quiz.repository.tables.PRIVACY_MODE", response.isPrivate()).apply();
        emitChange();
    }

    /**
     * Only drops the profile; status and error stay as they were.
     */
    public void clear() {
        profile = null;
    }

}
