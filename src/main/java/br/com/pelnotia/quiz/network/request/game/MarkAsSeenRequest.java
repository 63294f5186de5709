/*
 * Sends a MarkAsSeenBody to the game entry point's markAsSeen call and returns the raw response,
 * so the caller checks the status.
 */
package br.com.pelnotia.quiz.network.request.game;

import br.com.pelnotia.quiz.network.entrypoint.GameEntrypoint;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import retrofit.client.Response;

public class MarkAsSeenRequest extends RetrofitSpiceRequest<Response, GameEntrypoint> {
	private final MarkAsSeenBody markAsSeenBody;

	public MarkAsSeenRequest(MarkAsSeenBody markAsSeenBody) {
		super(Response.class, GameEntrypoint.class);
		this.markAsSeenBody = markAsSeenBody;
	}

	@Override
	public Response loadDataFromNetwork() throws Exception {
		return getService().markAsSeen(markAsSeenBody);
	}
}
