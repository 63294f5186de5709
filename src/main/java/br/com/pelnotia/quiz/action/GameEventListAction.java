/*
 * Polls a game's events through PollingManager and turns each received line into an EventResponse
 * for GameEventListStore. Events reach the store one at a time through the request's line
 * listener. The final success or failure callback only reports how the whole request ended.
 */
package br.com.pelnotia.quiz.action;

import br.com.pelnotia.quiz.network.manager.PollingManager;
import br.com.pelnotia.quiz.network.request.game.EventListRequest;
import br.com.pelnotia.quiz.network.resource.EventResponse;
import br.com.pelnotia.quiz.store.GameEventListStore;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import retrofit.client.Response;

public class GameEventListAction {

    private final PollingManager manager;
    private final GameEventListStore store;
    /**
     * One Gson instance parses every line this action receives.
     */
    private final Gson gson = new Gson();

    @Inject
    public GameEventListAction(PollingManager manager, GameEventListStore store) {
        this.manager = manager;
        this.store = store;
    }

    public void execute(String gameId, String serverId, Long eventId) {
        // A null eventId is sent as -1, so the request always gets a number. For example,
        // execute(g, s, null) requests events since -1.
        Long since = (eventId != null ? eventId : -1);
        store.eventListRequested();
        EventListRequest request = new EventListRequest(gameId, serverId, since, new EventListRequest.Listener() {
            @Override
            public void onLineReceived(String response) {
                // Each line is parsed as one JSON EventResponse, so a malformed line makes Gson
                // throw inside this listener.
                final EventResponse event = gson.fromJson(response, EventResponse.class);
                store.eventReceived(event);
            }
        });

        manager.execute(request, new RequestListener<Response>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                store.eventListFailed(e);
            }

            @Override
            public void onRequestSuccess(Response response) {
                // The Response is ignored, because the events were already delivered line by line.
                store.eventListSucceed();
            }
        });
    }
}
