/*
 * Holds the details of one game fetched from the server, with status and error set by the request
 * callbacks, each of which fires a change. getPlayerResult then takes a player's result from the
 * events of that player's state machine in the stored game.
 */
package br.com.pelnotia.quiz.store;

import br.com.pelnotia.quiz.guice.GlobalEventManager;
import br.com.pelnotia.quiz.network.resource.EventResponse;
import br.com.pelnotia.quiz.network.resource.GameResponse;

import com.google.inject.Inject;
import com.octo.android.robospice.persistence.exception.SpiceException;

public class GameDetailsStore extends BaseStore {

    public enum Status {
        NONE, REQUESTING, SUCCEEDED, FAILED
    }

    private Status status = Status.NONE;
    private GameResponse.GameDetails game = null;

    @Inject
    public GameDetailsStore(GlobalEventManager eventManager) {
        super(eventManager);
    }

    public void getGameRequested () {
        status = Status.REQUESTING;
        exception = null;
        // Drops the previous game, so getGame returns null until the new one arrives.
        game = null;
        emitChange();
    }

    public void getGameSucceed (GameResponse.GameDetails gameDetails) {
        status = Status.SUCCEEDED;
        game = gameDetails;
        exception = null;
        emitChange();
    }

    public void getGameFailed (SpiceException exception) {
        status = Status.FAILED;
        this.exception = exception;
        emitChange();
    }

    public Status getStatus () {
        return status;
    }

    public GameResponse.GameDetails getGame() {
        return game;
    }

    /**
     * Finds the player whose info id matches. It then returns the data under "playerResult" from
     * the first of that player's events named theirTurn, won, lose, draw or noResult. It returns
     * null when no player or no such event matches, and it needs a stored game.
     */
    public EventResponse.PlayerResult getPlayerResult(long playerId) {
        for (GameResponse.Player playerGameDetail : game.players) {
            final EventResponse.PlayerInfo playerInfo = playerGameDetail.getPlayerInfo();
            if (playerInfo!= null && playerInfo.id == playerId) {
                for (EventResponse event : playerGameDetail.fsm.events) {
                    switch (event.name) {
                        case "theirTurn":
                        case "won":
                        case "lose":
                        case "draw":
                        case "noResult":
                            return event.getData("playerResult", EventResponse.PlayerResult.class);
                    }
                }
            }
        }

        return null;
    }

}
