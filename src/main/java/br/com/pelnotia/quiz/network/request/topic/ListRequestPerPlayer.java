/*
 * Loads the topics tied to one player by passing the stored player id to the topic service's
 * listPlayerTopic call and returning the TopicListResource it builds.
 */
package br.com.pelnotia.quiz.network.request.topic;

import br.com.pelnotia.quiz.network.entrypoint.TopicEntrypoint;
import br.com.pelnotia.quiz.network.resource.TopicListResource;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class ListRequestPerPlayer extends RetrofitSpiceRequest<TopicListResource, TopicEntrypoint> {

	private Long playerId;

	public ListRequestPerPlayer(Long playerId) {
		super(TopicListResource.class, TopicEntrypoint.class);
		this.playerId = playerId;
	}

	@Override
	public TopicListResource loadDataFromNetwork() {

		return getService().listPlayerTopic(playerId);
	}

}
