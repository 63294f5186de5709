/*
 * Updates player settings. privacy sets the private flag on the profile from MyProfileStore and
 * sends that profile with ChangePrivacyRequest. On success it refreshes MyProfileStore and records
 * the mode in SettingStore through preference. saveSetting sends the music, effect and
 * notification flags with SettingRequest.
 */
package br.com.pelnotia.quiz.action;

import br.com.pelnotia.quiz.network.manager.AuthenticatedManager;
import br.com.pelnotia.quiz.network.request.player.ChangePrivacyRequest;
import br.com.pelnotia.quiz.network.request.setting.SettingRequest;
import br.com.pelnotia.quiz.network.resource.ProfileResource;
import br.com.pelnotia.quiz.store.MyProfileStore;
import br.com.pelnotia.quiz.store.SettingStore;

import com.google.inject.Inject;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class SettingsAction {

    private final AuthenticatedManager manager;
    private final SettingStore store;
    private final MyProfileStore profileStore;

    @Inject
    public SettingsAction(AuthenticatedManager manager, SettingStore store, MyProfileStore profileStore) {
        this.manager = manager;
        this.store = store;
        this.profileStore = profileStore;
    }

    /**
     * isPrivate is final because the anonymous listener reads it later. getProfile must return a
     * profile here, or setPrivate throws NullPointerException.
     */
    public void privacy(final boolean isPrivate) {
        ProfileResource profile = profileStore.getProfile();
        profile.setPrivate(isPrivate);

        // The whole modified profile is sent, not just the flag.
        ChangePrivacyRequest request = new ChangePrivacyRequest(profile);
        manager.execute(request, new RequestListener<ProfileResource>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                profileStore.onFail(spiceException);
            }

            @Override
            public void onRequestSuccess(ProfileResource profileResource) {
                profileStore.onSuccess(profileResource);
                // The local preference is written only after the server accepts the change; on
                // failure it keeps its previous value.
                preference("br.com.pelnotia.quiz.repository.tables.PRIVACY_MODE", isPrivate);
            }
        });
    }

    public void saveSetting(boolean music, boolean effect, boolean notification) {
        SettingRequest request = new SettingRequest(music, effect, notification);
        manager.execute(request, new RequestListener<ProfileResource>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
            }

            @Override
            public void onRequestSuccess(ProfileResource profileResource) {
            }
        });
    }

    /**
     * Writes straight to SettingStore with no network request; privacy calls it after a successful
     * change.
     */
    public void preference(String key, boolean value) {
        store.setPreference(key, value);
    }

    public interface SaveListener {
        void onSave();
    }

}
