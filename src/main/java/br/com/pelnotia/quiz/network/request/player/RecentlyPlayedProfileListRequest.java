/*
 * Fetches the recently played profile list from the player service's recentlyPlayed call; the
 * request carries no parameters or state, so every instance is interchangeable.
 */
package br.com.pelnotia.quiz.network.request.player;

import br.com.pelnotia.quiz.network.entrypoint.PlayerEntrypoint;
import br.com.pelnotia.quiz.network.resource.ProfileListResource;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class RecentlyPlayedProfileListRequest extends RetrofitSpiceRequest<ProfileListResource,
        PlayerEntrypoint> {

    public RecentlyPlayedProfileListRequest() {
        super(ProfileListResource.class, PlayerEntrypoint.class);
    }

    @Override
    public ProfileListResource loadDataFromNetwork() {
        return getService().recentlyPlayed();
    }

}
