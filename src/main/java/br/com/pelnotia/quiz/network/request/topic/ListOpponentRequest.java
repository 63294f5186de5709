/*
 * Loads a TopicListResource for the given id through the topic service's list overload that takes
 * a Long; the id is forwarded unchanged and may be null.
 */
package br.com.pelnotia.quiz.network.request.topic;

import br.com.pelnotia.quiz.network.entrypoint.TopicEntrypoint;
import br.com.pelnotia.quiz.network.resource.TopicListResource;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class ListOpponentRequest extends RetrofitSpiceRequest<TopicListResource, TopicEntrypoint> {

	private Long id;

	public ListOpponentRequest(Long id) {
		super(TopicListResource.class, TopicEntrypoint.class);
		this.id = id;
	}

	@Override
	public TopicListResource loadDataFromNetwork() {
		return getService().list(id);
	}

}
