/*
 * Holds the game created on the server and the status of creating it. createRequested clears the
 * old game, createSucceed stores response.game and createFailed keeps the error, each firing a
 * change. getQuestion and getQuestionCorrectOption read the stored game's questions by index.
 */
package br.com.pelnotia.quiz.store;

import br.com.pelnotia.quiz.guice.GlobalEventManager;
import br.com.pelnotia.quiz.network.resource.GameResponse;
import br.com.pelnotia.quiz.network.resource.OptionResource;
import br.com.pelnotia.quiz.network.resource.QuestionResource;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.octo.android.robospice.persistence.exception.SpiceException;

@Singleton
public class GameStore extends BaseStore {

    public enum Status {
        NONE, CREATING, CREATED, FAILED
    }

    private Status status = Status.NONE;
    private GameResponse.GameDetails game = null;

    @Inject
    public GameStore(GlobalEventManager eventManager) {
        super(eventManager);
    }

    public void createRequested () {
        status = Status.CREATING;
        exception = null;
        game = null;
        emitChange();
    }

    public void createSucceed (GameResponse response) {
        status = Status.CREATED;
        game = response.game;
        exception = null;
        emitChange();
    }

    public void createFailed (SpiceException exception) {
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
     * Returns null when no game is stored or the index is at or past the end; for example, index 5
     * with 5 questions gives null.
     */
    public QuestionResource getQuestion (int index) {
        if (game == null) {
            return null;
        }

        if (game.questions.length <= index) {
            return null;
        } else {
            return game.questions[index];
        }
    }

    /**
     * Returns the id of the first option marked correct, or 0 when none is. It needs a question at
     * that index, because the result of getQuestion is used directly.
     */
    public long getQuestionCorrectOption(int index) {
        QuestionResource question = getQuestion(index);
        for (OptionResource o : question.options) {
            if (o.correct)
                return o.id;
        }

        return 0;
    }

    public void clear() {
        game = null;
        status = Status.NONE;
        exception = null;
    }
}
