/*
 * Opens a streaming events call for one game, from the last seen event id onward, and feeds each
 * line of the response body to a Listener while the request is still running.
 */
package br.com.pelnotia.quiz.network.request.game;

import br.com.pelnotia.quiz.network.entrypoint.GameEntrypoint;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import retrofit.client.Response;

public class EventListRequest extends RetrofitSpiceRequest<Response, GameEntrypoint> {
	private final String id;
	private final String serverId;
	private final Long lastEventId;
	private final Listener listener;

	public EventListRequest(String id, String serverId, Long lastEventId, Listener listener) {
		super(Response.class, GameEntrypoint.class);
		this.id = id;
		this.serverId = serverId;
		this.lastEventId = lastEventId;
		this.listener = listener;
	}

	@Override
	public Response loadDataFromNetwork() throws Exception {
		// The current time in milliseconds is passed as the last argument, so every call carries a
		// different value.
		Response response = getService().events(id, serverId, lastEventId, System.currentTimeMillis());

		// Each streamed line goes to the listener; the response itself is only
		// returned when reading the stream breaks off. The stream is closed either way.
		try (BufferedReader reader = new BufferedReader(
					new InputStreamReader(response.getBody().in()))) {

			String line;
			while ((line = reader.readLine()) != null) {
				// Called on the thread running the request, once per line with its line terminator
				// removed.
				listener.onLineReceived(line);
			}
		} catch (Throwable t) {
			return response;
		}

		// Reached when readLine returns null, meaning the server ended the stream; the request
		// then succeeds with a null result.
		return null;
	}

	/**
	 * Receives each raw event line; no parsing happens in this class.
	 */
	public interface Listener {
		void onLineReceived(String line);
	}
}
