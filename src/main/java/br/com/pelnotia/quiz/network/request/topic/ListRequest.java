/*
 * Loads the topic list for a language: the lang string is stored and passed to the topic service's
 * list call, whose String parameter selects it over the id-based overload used by
 * ListOpponentRequest.
 */
package br.com.pelnotia.quiz.network.request.topic;

import br.com.pelnotia.quiz.network.entrypoint.TopicEntrypoint;
import br.com.pelnotia.quiz.network.resource.TopicListResource;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class ListRequest extends RetrofitSpiceRequest<TopicListResource, TopicEntrypoint> {

	private String lang;

	public ListRequest(String lang) {
		super(TopicListResource.class, TopicEntrypoint.class);
		this.lang = lang;
	}

	@Override
	public TopicListResource loadDataFromNetwork() {

		return getService().list(lang);
	}

}
