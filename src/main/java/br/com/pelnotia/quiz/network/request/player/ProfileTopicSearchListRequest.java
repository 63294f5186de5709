/*
 * Same name search as ProfileSearchListRequest but limited to one topic: the name is trimmed at
 * construction and both values go to the two-argument search overload.
 */
package br.com.pelnotia.quiz.network.request.player;

import br.com.pelnotia.quiz.network.entrypoint.PlayerEntrypoint;
import br.com.pelnotia.quiz.network.resource.ProfileListResource;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class ProfileTopicSearchListRequest extends RetrofitSpiceRequest<ProfileListResource,
        PlayerEntrypoint> {

    private final String name;
    private final int topicId;

    public ProfileTopicSearchListRequest(String searchName, int topicId) {
        super(ProfileListResource.class, PlayerEntrypoint.class);
        // remove leading and trailing whitespace
        this.name = searchName.replaceAll("^\\s+|\\s+$", "");
        this.topicId = topicId;
    }

    @Override
    public ProfileListResource loadDataFromNetwork() {
        return getService().search(name, topicId);
    }

}
