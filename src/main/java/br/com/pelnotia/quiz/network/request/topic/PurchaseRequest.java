/*
 * Sends a topic purchase to the topic service and returns the raw Retrofit Response instead of a
 * parsed resource, so callers read the status and body themselves; the TopicPurchase is sent
 * unchanged.
 */
package br.com.pelnotia.quiz.network.request.topic;

import br.com.pelnotia.quiz.model.TopicPurchase;
import br.com.pelnotia.quiz.network.entrypoint.TopicEntrypoint;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import retrofit.client.Response;

public class PurchaseRequest extends RetrofitSpiceRequest<Response, TopicEntrypoint> {

    private final TopicPurchase topicPurchase;

    public PurchaseRequest(TopicPurchase topicPurchase) {
        super(Response.class, TopicEntrypoint.class);
        this.topicPurchase = topicPurchase;
    }

    @Override
    public Response loadDataFromNetwork() {
        return getService().purchase(topicPurchase);
    }

}
