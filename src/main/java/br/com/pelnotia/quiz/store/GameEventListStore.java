/*
 * Keeps the event stream of the running game and the status of polling for it. Each new event
 * arrives through eventReceived, which drops any id not above the last one seen. eventListReset or
 * clear must run first, since they create the list. The query methods walk the list per player and
 * count "questioned" events to tell which question each later event belongs to.
 */
package br.com.pelnotia.quiz.store;

import br.com.pelnotia.quiz.guice.GlobalEventManager;
import br.com.pelnotia.quiz.network.resource.EventResponse;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Singleton
public class GameEventListStore extends BaseStore {

    public enum Status {
        POLLING, FAILED, STOPPED
    }

    private Status status = Status.STOPPED;
    /**
     * -1 means nothing received yet, so an event with id 0 or more is accepted first.
     */
    private Long lastEventId = -1l;
    /**
     * Null until eventListReset or clear runs. A copy-on-write list lets readers iterate a
     * snapshot while eventReceived appends.
     */
    private CopyOnWriteArrayList<EventResponse> events;

    @Inject
    public GameEventListStore(GlobalEventManager eventManager) {
        super(eventManager);
    }

    public void eventListReset () {
        status = Status.STOPPED;
        lastEventId = -1l;
        exception = null;
        events = new CopyOnWriteArrayList<>();
        emitChange();
    }

    public void eventListRequested () {
        status = Status.POLLING;
        exception = null;
        emitChange();
    }

    public void eventListFailed (SpiceException exception) {
        this.exception = exception;
        status = Status.FAILED;
        emitChange();
    }

    public void eventListSucceed () {
        status = Status.STOPPED;
        exception = null;
        emitChange();
    }

    /**
     * Synchronized so the check and the update of lastEventId happen together. For example, with
     * last id 7, events with id 7 or 5 are ignored, while id 9 is appended and becomes the new
     * last id.
     */
    public synchronized void eventReceived (EventResponse event) {
        if (event.id <= lastEventId) {
            return;
        }

        lastEventId = event.id;
        events.add(event);
        emitChange();
    }

    /**
     * Returns null for an index not yet filled; a negative index still reaches get and throws.
     */
    public EventResponse getEvent (int index) {
        if (index >= events.size()) {
            return null;
        } else {
            return events.get(index);
        }
    }

    public Status getStatus () {
        return status;
    }

    public Long getLastEventId() {
        return lastEventId;
    }

    /**
     * Question indexes are zero-based: the player's first "questioned" event makes currQuestion 1,
     * which covers index 0. Returns true at the first "scored" event seen while inside the given
     * question.
     */
    public boolean playerHasScoredQuestion (long playerId, int questionIndex) {
        int currQuestion = 0;

        for (EventResponse event : events) {
            if (event.playerId != playerId) {
                continue;
            }

            if (event.name.equals("questioned")) {
                currQuestion++;
            }

            if (event.name.equals("scored") && currQuestion - 1 == questionIndex) {
                return true;
            }
        }

        return false;
    }

    /**
     * Becomes true once the player's "questioned" count reaches questionIndex + 1; for example,
     * index 2 needs three "questioned" events.
     */
    public boolean playerHasQuestionedEvent (long playerId, int questionIndex) {
        int currQuestion = 0;

        for (EventResponse event : events) {
            if (event.playerId != playerId) {
                continue;
            }

            if (event.name.equals("questioned")) {
                currQuestion++;
            }

            if (currQuestion - 1 == questionIndex) {
                return true;
            }
        }

        return false;
    }

    /**
     * Collects the player's events for the given question whose id is above eventId and whose time
     * left is at least usableTime. timeLeft comes from the answer or power data, is 0 for
     * "notAnswered" and stays -1 for other names. For example, with usableTime 10, an answer with
     * 12 left is kept and one with 5 is left out. The walk stops at the next question's
     * "questioned" event.
     */
    public List<EventResponse> playerEventsByQuestionAt (long playerId, int questionIndex, long usableTime, long eventId) {
        synchronized (this) {
            List<EventResponse> playerEvents = new ArrayList<>();
            int currQuestion = 0;

            for (EventResponse event : events) {
                if (event.playerId != playerId) {
                    continue;
                }

                if (event.name.equals("questioned")) {
                    currQuestion++;
                }

                if (currQuestion - 1 > questionIndex) {
                    break;
                }

                if (currQuestion - 1 != questionIndex) {
                    continue;
                }

                // check if it's a repeated event
                if (event.id <= eventId) {
                    continue;
                }

                long timeLeft = -1;

                switch (event.name) {
                    case "correctlyAnswered":
                    case "incorrectlyAnswered":
                        EventResponse.Answer answer = event.getData(EventResponse.Answer.class);
                        timeLeft = answer.timeLeft;
                        break;

                    case "powered":
                        EventResponse.Powered powered = event.getData(EventResponse.Powered.class);
                        timeLeft = powered.timeLeft;
                        break;

                    case "notAnswered":
                        timeLeft = 0;
                        break;
                }

                if (timeLeft >= usableTime) {
                    playerEvents.add(event);
                }
            }

            return playerEvents;
        }
    }

    /**
     * playerIndex must be 0 or 1, since it indexes a two-slot array. True only when both players
     * have been asked at least one question and the same number of them: counts 3 and 3 give true,
     * while 3 and 2 or 0 and 0 give false.
     */
    public boolean isSyncMode () {
        long[] answerCount = new long[] { 0, 0 };

        for (EventResponse event : events) {
            if (! "questioned".equals(event.name)) {
                continue;
            }

            answerCount[event.playerIndex] += 1;
        }

        if (answerCount[0] == 0 || answerCount[1] == 0) {
            return false;
        }

        if (answerCount[0] == answerCount[1]) {
            return true;
        }

        return false;
    }

    /**
     * Sums the points of the player's "correctlyAnswered" events up to and including
     * questionIndex, stopping at the first answer to a later question. For example, points 10, 20
     * and 15 on questions 0, 1 and 2 give 30 for index 1.
     */
    public long playerTotalPointsAtQuestion (long playerId, int questionIndex) {
        long total = 0;

        synchronized (this) {
            for (EventResponse event : events) {
                if (event.playerId != playerId) {
                    continue;
                }

                if (event.name.equals("correctlyAnswered")) {
                    EventResponse.Answer answer = event.getData(EventResponse.Answer.class);

                    if (answer.questionIndex > questionIndex) {
                        break;
                    }

                    total += answer.points;
                }
            }
        }

        return total;
    }

    public boolean playerHasSurrendered(long id) {
        for (EventResponse event : events) {
            if (event.playerId != id) {
                continue;
            }

            if ("surrendered".equals(event.name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Zero-based index of the player's latest question: -1 before any "questioned" event, 0 after
     * the first.
     */
    public int getPlayerCurrentQuestionIndex(long id) {
        int index = -1;

        for (EventResponse event : events) {
            if (event.playerId != id) {
                continue;
            }

            if (event.name.equals("questioned")) {
                index++;
            }
        }

        return index;
    }

    /**
     * playerId is compared with each event's playerId. Keeps only answer, power and no-answer
     * events of the question that are newer than oldEventId.
     */
    public List<EventResponse> getPlayerRemainingEvents (long playerId, int questionIndex, long oldEventId) {
        List<EventResponse> playerEvents = new ArrayList<>();
        int currQuestion = 0;

        for (EventResponse event : events) {
            if (event.playerId != playerId) {
                continue;
            }

            if (event.name.equals("questioned")) {
                currQuestion++;
            }

            if (currQuestion - 1 > questionIndex) {
                break;
            }

            if (currQuestion - 1 != questionIndex) {
                continue;
            }

            // check if it's a repeated event
            if (event.id <= oldEventId) {
                continue;
            }

            // No time threshold applies here, so an answer is kept whatever its time left, and the
            // question's own "questioned" event is never included.
            switch (event.name) {
                case "correctlyAnswered":
                case "incorrectlyAnswered":
                case "powered":
                case "notAnswered":
                    playerEvents.add(event);
                    break;
            }
        }

        return playerEvents;
    }

    /**
     * Same resets as eventListReset, but no change event is fired.
     */
    public void clear () {
        status = Status.STOPPED;
        lastEventId = -1l;
        exception = null;
        events = new CopyOnWriteArrayList<>();
    }

}
