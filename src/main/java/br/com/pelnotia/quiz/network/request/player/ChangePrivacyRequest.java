/*
 * Sends a profile update that carries only the privacy flag: the given profile is reduced to a
 * Privacy body, and the reply from updateProfile comes back as a ProfileResource.
 */
package br.com.pelnotia.quiz.network.request.player;

import br.com.pelnotia.quiz.network.entrypoint.PlayerEntrypoint;
import br.com.pelnotia.quiz.network.resource.ProfileResource;

import com.google.gson.annotations.SerializedName;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class ChangePrivacyRequest extends RetrofitSpiceRequest<ProfileResource, PlayerEntrypoint> {

    private ProfileResource profileResource;

    public ChangePrivacyRequest(ProfileResource profileResource) {
        super(ProfileResource.class, PlayerEntrypoint.class);
        this.profileResource = profileResource;
    }

    @Override
    public ProfileResource loadDataFromNetwork() {

        // The flag is read from the profile when the request runs, not when it is built, so
        // changes made to that object in between are what gets sent.
        return getService().updateProfile(new Privacy(profileResource));
    }

    public class Privacy {

        /**
         * Gson writes this field under the JSON key "private", which cannot be a Java field name.
         */
        @SerializedName("private")
        private boolean privacy;

        public Privacy(ProfileResource resource) {
            this.privacy = resource.isPrivate();
        }
    }

}
