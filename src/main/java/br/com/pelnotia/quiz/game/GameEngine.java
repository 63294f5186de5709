/*
 * Runs one quiz match on the client at a time. It asks the server to create a game, turns the
 * server's polled events into calls on two listener interfaces, and sends the player's actions
 * back. Store observers drive it: a created game starts event polling and question image loading,
 * image loads push the ready handshake forward, and each new event is dispatched by name. A stage
 * field moves from MatchMaking to Matched, Ready and Started, and the opponent's events for each
 * question are replayed against a countdown so they appear in step with the player's own play.
 * start with a creation listener resets everything and so comes before create, and delayed steps
 * on the injected Handler check the finished flag that stop sets.
 */
package br.com.pelnotia.quiz.game;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import br.com.pelnotia.quiz.action.GameActionAction;
import br.com.pelnotia.quiz.action.GameCreateAction;
import br.com.pelnotia.quiz.action.GameEventListAction;
import br.com.pelnotia.quiz.action.GameImageLoadAction;
import br.com.pelnotia.quiz.guice.GlobalObserves;
import br.com.pelnotia.quiz.network.manager.AuthenticatedManager;
import br.com.pelnotia.quiz.network.manager.PollingManager;
import br.com.pelnotia.quiz.network.request.game.ActionRequest;
import br.com.pelnotia.quiz.network.resource.EventResponse;
import br.com.pelnotia.quiz.network.resource.GameResponse;
import br.com.pelnotia.quiz.network.resource.PowerUpResource;
import br.com.pelnotia.quiz.network.resource.QuestionResource;
import br.com.pelnotia.quiz.store.ChallengeListStore;
import br.com.pelnotia.quiz.store.GameActionStore;
import br.com.pelnotia.quiz.store.GameEventListStore;
import br.com.pelnotia.quiz.store.GameImageListStore;
import br.com.pelnotia.quiz.store.GameStore;
import br.com.pelnotia.quiz.store.MyProfileStore;
import br.com.pelnotia.quiz.view.game.GameQuestionsAnswersFragment;

import pelnotia.model.topic.Topic;

import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class GameEngine {
    private final String TAG = "GameEngine";

    /**
     * Gap between the breather callback and the next question once the game is Started.
     */
    private static final long WAIT_QUESTION_BREATHER = 2000;

    /**
     * Added to WAIT_FOR_GAME_STARTED, the first question appears 4500 ms after its questioned
     * event.
     */
    private static final long WAIT_FIRST_QUESTION = 3500;
    private static final long WAIT_FOR_GAME_STARTED = 1000;
    /**
     * Interval of the opponent replay ticks, and the delay before the post-score ready action and
     * before the final result is reported.
     */
    private static final long WAIT_ASYNC_EVENT_INTERVAL = 1000;
    /**
     * How long after my own selected event the engine waits for an opponent's before matching
     * alone.
     */
    private static final long WAIT_FOR_MYSTERY = 5000;
    private static final long WAIT_TO_CREATE_A_GAME = 2000;
    /**
     * Time the opponent's score gets to arrive after timeIsUp before the listener is told it is
     * waiting.
     */
    private static final long WAIT_CHALLENGED_RESPONSE = 2000;

    /**
     * Moves forward only: two counted players give Matched, the sent ready action gives Ready, and
     * my first questioned event gives Started; stop returns it to MatchMaking.
     */
    enum Stage {
        MatchMaking,
        Matched,
        Ready,
        Started
    }

    @Inject
    PollingManager pollingManager;
    @Inject
    AuthenticatedManager manager;
    @Inject
    GameCreateAction createAction;
    @Inject
    Context context;
    @Inject
    GameActionAction actionAction;
    @Inject
    GameImageLoadAction imageLoadAction;
    @Inject
    MyProfileStore myProfileStore;
    @Inject
    ChallengeListStore challengeListStore;
    @Inject
    GameStore gameStore;
    @Inject
    Handler handler;
    @Inject
    GameActionStore gameActionStore;
    @Inject
    GameImageListStore imageListStore;
    @Inject
    GameEventListAction gameEventListAction;
    @Inject
    GameEventListStore eventListStore;

    private Topic topic;
    /**
     * The local player's info, taken from the selected event whose player id matches the profile;
     * challenged holds the other player's and stays null when the match goes ahead alone.
     */
    private EventResponse.PlayerInfo challenger;
    private EventResponse.PlayerInfo challenged;
    /**
     * Filled from the playerResult data of finished events, mine and the opponent's, and read
     * through the getters.
     */
    private EventResponse.PlayerResult challengerResult;
    private EventResponse.PlayerResult challengedResult;
    /**
     * The creation listener serves matchmaking and the first question, the in-game listener
     * everything after; stop sets both to null.
     */
    private Listener listener = null;
    private GameCreationListener gameCreationListener = null;

    private Stage stage = Stage.MatchMaking;
    /**
     * Set by stop and cleared by create and gameStart; the store observers and the runnables on
     * the injected handler check it first, so callbacks that land after a reset do nothing.
     */
    private boolean finished = false;

    // Configurations and controls
    private boolean revealedMystery = false; // When opponent is selected
    private boolean challengedHasDeclined = false; // When opposite user refuses to play
    private boolean challengedHasStartedTheGame = false; // When a challenged user starts the game

    // Any game mode
    private boolean isChallenge = false;    // Or Random
    private boolean challengerSurrendered = false;
    /**
     * Position in the event list store of the next event to dispatch; it only grows until stop, so
     * each stored event is dispatched once with sync set.
     */
    private int currentEventIndex = 0;
    private int playersCount = 0;           // Used to know whether both players arrived
    private int currentQuestionIndex = -1;  // Index of the challenger's current question
    private int timeLeft = -1;              // Seconds left for replaying the challenged events of the current question
    private long lastProcessedEventId = -1; // Id of the last challenged event already replayed
    /**
     * Set by gameStart; once Ready is reached, checkReadyAndStart also sends the start action.
     */
    private boolean forceStart = false;

    /* --- START & STOP --- */

    public void start(GameCreationListener gameCreationListener) {
        // Resetting first leaves finished true, so nothing runs until create or gameStart clears
        // it.
        stop();

        this.gameCreationListener = gameCreationListener;

        // The managers are only started when not already running, so repeated starts reuse them.
        if (!manager.isStarted()) {
            manager.start(context);
        }

        if (!pollingManager.isStarted()) {
            pollingManager.start(context);
        }
    }

    public void start(Listener listener) {
        // Only the in-game listener changes; nothing is reset, so state built up during
        // matchmaking carries over.
        this.listener = listener;
    }

    public void stop() {
        this.topic = null;
        this.challenger = null;
        this.challenged = null;
        this.challengerResult = null;
        this.challengedResult = null;
        this.listener = null;
        this.gameCreationListener = null;
        this.stage = Stage.MatchMaking;
        // Blocks every queued runnable and observer that checks the flag until a new create or
        // gameStart.
        this.finished = true;
        this.revealedMystery = false;
        this.challengedHasDeclined = false;
        this.challengedHasStartedTheGame = false;
        this.forceStart = false;
        this.isChallenge = false;
        this.challengerSurrendered = false;
        this.currentEventIndex = 0;
        this.playersCount = 0;
        this.currentQuestionIndex = -1;
        this.timeLeft = -1;
        this.lastProcessedEventId = -1;

        this.eventListStore.clear();
        this.imageListStore.clear();
        this.gameStore.clear();
        this.gameActionStore.clear();
        handler.removeCallbacks(checkMysteryPlayer);
        handler.removeCallbacks(fireChallengedEvents);
        handler.removeCallbacks(fireWaitForChallengedEvents);
        // Clearing every message on this handler also removes the anonymous runnables posted by
        // create and onQuestioned, which the named removals above do not reach.
        handler.removeCallbacksAndMessages(null);


        // Errors from the managers are logged and swallowed, so stop never throws to its caller.
        try {
            Log.d(TAG, "Trying to stop Manager and Polling Manager");
            if (manager.isStarted()) {
                manager.cancelAllRequests();
                manager.shouldStop();
            }

            if (pollingManager.isStarted()) {
                pollingManager.cancelAllRequests();
                pollingManager.shouldStop();
            }
            Log.d(TAG, "Manager and Polling Manager were Stopped");
        } catch (Throwable e) {
            Log.d(TAG, "Error on stop Manager and Polling Manager:" + e.getMessage());
        }

    }

    /* --- CHALLENGE --- */

    public void create(final Topic gameTopic, final Long opponentId) {
        // Cleared so the posted runnable can run; a stop within the next 2000 ms sets it again and
        // removes the runnable.
        finished = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finished) {
                    return;
                }

                // A random game: no game id is passed, and isChallenge stays false for the reveal
                // animation checks later on.
                isChallenge = false;
                topic = gameTopic;
                createAction.execute(Long.valueOf(topic.getId().intValue()), opponentId);
                Log.d(TAG, "Creating game isChallenge:" + isChallenge + " - Topic:" + topic.getName() + " OpponentId:" + String.valueOf(opponentId));
            }
        }, WAIT_TO_CREATE_A_GAME);
    }

    public void create(final String gameId, final Topic gameTopic, final Long opponentId) {
        finished = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finished) {
                    return;
                }

                // A challenge reuses an existing game id; isChallenge later removes that game from
                // the challenge list once play starts.
                isChallenge = true;
                topic = gameTopic;
                createAction.execute(gameId, Long.valueOf(topic.getId().intValue()), opponentId);
                Log.d(TAG, "Creating game isChallenge:" + isChallenge + " - Topic:" + topic.getName() + " OpponentId:" + String.valueOf(opponentId) + " GameId:" + gameId);
            }
        }, WAIT_TO_CREATE_A_GAME);
    }

    /* --- PUBLIC GAME CONTROLS --- */

    public void startTimer() {
        // Ten seconds of opponent replay per question: the countdown replays the opponent's events
        // stamped 10, 9 and so on down to 0, then stops at -1.
        timeLeft = 10;

        if (this.challenged == null) {
            return;
        }

        // Reveals the opponent at most once, unless the selected event or
        // checkIfChallengedIsInGame already did.
        if (!revealedMystery) {
            // This is called once, no more than once for every game

            revealedMystery = true;

            if (gameCreationListener != null) {
                gameCreationListener.onGameChallengedJoined(challenged);
            }

            if (listener != null) {
                listener.onGameChallengedJoined(challenged);
            }
        }

        // The first tick comes after 200 ms and fireChallengedEvents reposts itself every 1000 ms,
        // so 11 ticks cover about 10.2 seconds.
        handler.postDelayed(fireChallengedEvents, 200);
    }

    public void timeIsUp() {
        handler.postDelayed(fireWaitForChallengedEvents, WAIT_CHALLENGED_RESPONSE);
    }

    public void gameStart() {
        finished = false;

        // With forceStart set, start goes out as soon as Ready is reached, in this call or on a
        // later image load; moveToMatched also gets here when no opponent was found.
        forceStart = true;
        checkReadyAndStart();
    }

    public void gamePowerUp(String powerUpName, long optionId) {
        sendAction("powerUp", new ActionRequest.Body.PowerUpParameters(powerUpName, optionId));
        Log.d(TAG, "gamePowerUp:" + powerUpName);
    }

    public void gameAnswer(long ordering, long questionId) {
        sendAction("answer", new ActionRequest.Body.AnswerParameters(ordering, questionId));
        Log.d(TAG, "gameAnswer:" + ordering);
    }

    public void gameSurrender() {
        // The server's surrendered event for me then sets challengerSurrendered, which onFinished
        // uses.
        sendAction("surrender", null);
        Log.d(TAG, "gameSurrender");
    }

    /* --- PRIVATE FUNCTIONS --- */

    private void onSelected(EventResponse event) {
        Log.d(TAG, "onSelected:" + event.name + ", PlayerId:" + event.playerId + "  ,PlayerIndex:" + event.playerIndex);

        // During matchmaking each selected event counts one player, and the second one, or
        // checkMysteryPlayer standing in for it, moves the match to Matched.
        if (stage == Stage.MatchMaking) {
            EventResponse.PlayerInfo playerInfo = event.getData("playerInfo", EventResponse.PlayerInfo.class);
            imageLoadAction.execute(playerInfo.avatar, true);

            playersCount++;

            if (event.playerId == myProfileStore.getProfile().id) {
                // It's me

                challenger = playerInfo;
                gameCreationListener.onGameChallengerSelected(challenger);
                // If no second selection arrives within 5000 ms, checkMysteryPlayer matches alone.
                handler.postDelayed(checkMysteryPlayer, WAIT_FOR_MYSTERY);
            } else {
                // It's challenged

                challenged = playerInfo;
                // A directly selected opponent counts as revealed, so startTimer and
                // checkIfChallengedIsInGame skip their joined callbacks.
                revealedMystery = true;

                // hasStarted is true when the opponent already has a questioned or scored event
                // for question 0.
                gameCreationListener.onGameChallengedSelected(challenged, eventListStore.playerHasQuestionedEvent(challenged.id, 0) || eventListStore.playerHasScoredQuestion(challenged.id, 0));
            }

            // Mine then the opponent's selection gives counts of 1 and then 2, which moves to
            // Matched.
            if (playersCount > 1) {
                moveToMatched();
            }
        }

        // An opponent selected while the game is Ready or Started is reported only once the
        // opponent has a question index of 0 or more, and only to an in-game listener: in Ready
        // there may be none yet, and checkIfChallengedIsInGame reports it later. Selections
        // arriving in Matched are ignored.
        if (stage == Stage.Started || stage == Stage.Ready) {
            challenged = event.getData("playerInfo", EventResponse.PlayerInfo.class);

            int challengedQuestionIndex = eventListStore.getPlayerCurrentQuestionIndex(challenged.id);

            if (listener != null && challengedQuestionIndex >= 0) {
                boolean animateReveal = !isChallenge && !revealedMystery;
                // The opponent has joined after the game was already running.
                listener.onGameChallengedHasStartedTheGame(animateReveal);
            }
        }
    }

    private void checkIfChallengedIsInGame() {
        // Runs on each of my questioned events and on each replay tick; the started callback
        // repeats on every call once the opponent's question index is 0 or more, while the joined
        // callbacks fire at most once.
        if (challenged == null) {
            return;
        }

        int challengedQuestionIndex = eventListStore.getPlayerCurrentQuestionIndex(challenged.id);

        challengedHasStartedTheGame = challengedQuestionIndex >= 0;

        if (listener != null && challengedHasStartedTheGame) {
            // Read before revealedMystery is set below, so in a random game the first report can
            // animate and later ones do not.
            boolean animateReveal = !isChallenge && !revealedMystery;
            listener.onGameChallengedHasStartedTheGame(animateReveal);
        }

        if (!revealedMystery && challengedHasStartedTheGame) {
            revealedMystery = true;

            if (gameCreationListener != null) {
                gameCreationListener.onGameChallengedJoined(challenged);
            }

            if (listener != null) {
                listener.onGameChallengedJoined(challenged);
            }
        }
    }

    private void onQuestioned(EventResponse event) {
        Log.d(TAG, "onQuestioned:" + event.name + ", PlayerId:" + event.playerId + "  ,PlayerIndex:" + event.playerIndex);

        // No topic means no game was created since the last stop.
        if (topic == null) {
            return;
        }

        if (event.playerId != myProfileStore.getProfile().id) {
            // This is challenged event
            return;
        }

        // Updates the opponent's status before the next question is shown.
        checkIfChallengedIsInGame();

        // Starts at -1, so the first own questioned event gives index 0.
        currentQuestionIndex++;

        // First question: onGameStarted follows 1000 ms later and the question 3500 ms after that,
        // both on the creation listener.
        if (stage == Stage.Ready) {
            stage = Stage.Started;

            final QuestionResource question = gameStore.getQuestion(currentQuestionIndex);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (finished) {
                        return;
                    }

                    gameCreationListener.onGameStarted();

                    if (isChallenge) {
                        challengeListStore.removeByGameId(gameStore.getGame().id);
                    }

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (finished) {
                                return;
                            }

                            gameCreationListener.onGameFirstQuestion(question);
                        }
                    }, WAIT_FIRST_QUESTION);

                }
            }, WAIT_FOR_GAME_STARTED);

            // Returning keeps the Started branch below from also running for this event, since the
            // stage was just set to Started.
            return;
        }

        // Later questions: the breather callback fires at once and the question 2000 ms later;
        // questioned events in MatchMaking or Matched only advance the index.
        if (stage == Stage.Started) {
            final QuestionResource question = gameStore.getQuestion(currentQuestionIndex);
            listener.onGameQuestionBreather(currentQuestionIndex);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (finished) {
                        return;
                    }

                    listener.onGameQuestioned(question, currentQuestionIndex);

                }
            }, WAIT_QUESTION_BREATHER);
        }
    }

    private void onScored(EventResponse event) {
        Log.d(TAG, "onScored:" + event.name + ", PlayerId:" + event.playerId + "  ,PlayerIndex:" + event.playerIndex);

        if (event.playerId != myProfileStore.getProfile().id) {
            // This is challenged event
            return;
        }

        // My score ends the question: the timed replay is cancelled and any opponent events still
        // due are replayed at once.
        if (challenged != null) {
            handler.removeCallbacks(fireChallengedEvents);

            // Process all remaining challenged events of the current question at once
            while (timeLeft >= 0) {
                // With timeLeft at 4 this runs for 4, 3, 2, 1 and 0 and leaves -1; if the
                // countdown is already at -1 the loop does not run.
                processChallengedEventsAccordingToTimeLeft();
            }

            // Then each player's remaining events, as the store selects them from the current
            // question and the last replayed id, are dispatched with sync false.
            processPlayerAsyncEvents(challenged.id);
        }

        processPlayerAsyncEvents(challenger.id);

        // The ready action goes out 1000 ms after these dispatches, unless stop runs first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (finished) {
                    return;
                }

                sendAction("ready", null);
            }
        }, WAIT_ASYNC_EVENT_INTERVAL);
    }

    private void onAnswer(EventResponse event, boolean sync) {
        Log.d(TAG, "onAnswer:" + event.name + ", PlayerId:" + event.playerId + "  ,PlayerIndex:" + event.playerIndex + " syncOnly:" + String.valueOf(sync));

        // Without an in-game listener, answers are not shown at all.
        if (listener == null) {
            return;
        }

        boolean isMine = event.playerId == myProfileStore.getProfile().id;

        // Opponent answers are only shown while they are replayed, not when they arrive from polling
        if (!isMine && sync) {
            return;
        }

        // Only correctlyAnswered counts as correct; incorrectlyAnswered and notAnswered both give
        // false.
        boolean isCorrect = "correctlyAnswered".equals(event.name);

        long points = eventListStore.playerTotalPointsAtQuestion(event.playerId, currentQuestionIndex);

        // My incorrect answers skip this callback and only get the correct option below; my
        // correct and missing answers and every replayed opponent answer are reported with the
        // points.
        if (!(isMine && "incorrectlyAnswered".equals(event.name))) {
            listener.onGameQuestionAnswered(isMine, isCorrect, points);
        }

        // Each of my answers, right or wrong, reveals the correct option of the current question.
        if (isMine) {
            long correctOption = gameStore.getQuestionCorrectOption(currentQuestionIndex);
            listener.onGameQuestionResult(correctOption);
        }
    }

    private void onPowered(EventResponse event, boolean sync) {
        Log.d(TAG, "onAnswer:" + event.name + ", PlayerId:" + event.playerId + "  ,PlayerIndex:" + event.playerIndex + " syncOnly:" + String.valueOf(sync));

        boolean isMine = event.playerId == myProfileStore.getProfile().id;

        // Only opponent power-ups that are being replayed are shown
        if (isMine || sync) {
            return;
        }

        boolean syncMode = eventListStore.isSyncMode();
        boolean playPowerUp = !sync || syncMode;

        if (!playPowerUp) {
            return;
        }

        // Only the power-up type reaches the listener.
        EventResponse.Powered powered = event.getData(EventResponse.Powered.class);
        listener.onGameChallengedPowered(powered.type);
    }

    private void onFinished(EventResponse event) {
        Log.d(TAG, "onFinished:" + event.name + ", PlayerId:" + event.playerId + "  ,PlayerIndex:" + event.playerIndex);

        // Without an in-game listener the event is ignored, including the opponent's result.
        if (listener == null) {
            return;
        }

        // The opponent's result is stored for getChallengedResult and triggers no callback.
        if (event.playerId != myProfileStore.getProfile().id) {
            // This is challenged event
            challengedResult = event.getData("playerResult", EventResponse.PlayerResult.class);
            return;
        }

        // Read from the event store before polling stops below.
        boolean challengedSurrendered = challenged != null && eventListStore.playerHasSurrendered(challenged.id);

        challengerResult = event.getData("playerResult", EventResponse.PlayerResult.class);

        // My result ends the game for this client, so event polling stops here.
        pollingManager.cancelAllRequests();
        pollingManager.shouldStop();

        // Surrender outcomes are reported at once and take the place of the normal result; an
        // opponent surrender is checked first.
        if (challengedSurrendered) {
            listener.onGameChallengedSurrendered(event.name, challengerResult);
            return;
        }

        if (challengerSurrendered) {
            listener.onGameChallengerSurrendered();
            return;
        }

        final String eventName = event.name;

        // Report the final result after a short delay
        Handler handler = new Handler();
        // This is a new Handler on the current thread's looper, not the injected one, so stop does
        // not remove it; the listener check, which stop makes fail, drops the report instead.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }

                listener.onGameFinished(eventName, challengerResult);
            }
        }, WAIT_ASYNC_EVENT_INTERVAL);

    }

    private void onSurrendered(EventResponse event) {
        Log.d(TAG, "onSurrendered:" + event.name + ", PlayerId:" + event.playerId + "  ,PlayerIndex:" + event.playerIndex);

        if (topic == null) {
            return;
        }

        if (event.playerId != myProfileStore.getProfile().id) {
            // This is challenged event
            return;
        }

        // Only my own surrender is recorded; onFinished then calls onGameChallengerSurrendered
        // instead of reporting a result.
        challengerSurrendered = true;
    }

    private void onDeclined(EventResponse event) {
        Log.d(TAG, "onDeclined:" + event.name + ", PlayerId:" + event.playerId + "  ,PlayerIndex:" + event.playerIndex);

        if (event.playerId == myProfileStore.getProfile().id) {
            // This is challenger event
            return;
        }

        // Only the opponent's decline is recorded, for isChallengedHasDeclined; no callback is
        // made.
        challengedHasDeclined = true;
    }

    private void moveToMatched() {
        if (challenged == null) {
            // No opponent selected: announce an empty opponent

            gameCreationListener.onGameChallengedSelected(null, false);
        }

        stage = Stage.Matched;
        // Reached from onSelected once two players are counted, or from checkMysteryPlayer after
        // the wait.
        gameCreationListener.onGameMatched();

        if (challenged == null) {
            // Without an opponent the game is started right away
            gameStart();
        }
    }

    private void restartEventPolling() {
        Log.d(TAG, "restartEventPolling: " + String.valueOf(pollingManager.isStarted()));

        // Skipped once polling was stopped, as after my finished event, and while no game exists.
        if (!pollingManager.isStarted()) {
            return;
        }

        GameResponse.GameDetails game = gameStore.getGame();

        if (game == null) {
            return;
        }

        // Asks for events after the last id already stored, so polling continues from there.
        gameEventListAction.execute(game.id, game.serverId, eventListStore.getLastEventId());
    }

    /* --- QUESTION IMAGE --- */

    private void loadQuestionsImages(QuestionResource[] questions, int width, int height) {
        Log.d(TAG, "loadQuestionsImages");

        // Questions without an image are skipped; each load then reaches checkReadyAndStart
        // through the image store observer.
        for (QuestionResource question : questions) {

            if (question.image == null) {
                continue;
            }

            imageLoadAction.execute(question.image, width, height);

        }
    }

    /* --- BREATHER --- */

    private void processChallengedEventsAccordingToTimeLeft() {
        Log.d(TAG, "processChallengedEventsAccordingToTimeLeft");

        // Refreshes the opponent's in-game state on every tick, even when no countdown is running.
        checkIfChallengedIsInGame();

        // -1 means no countdown: before startTimer, or after the tick for 0.
        if (timeLeft == -1) {
            return;
        }

        // The store is given the last replayed id, and it is updated after each event so later
        // ticks and onScored do not pass the same events again.
        for (EventResponse event : eventListStore.playerEventsByQuestionAt(challenged.id, currentQuestionIndex, timeLeft, lastProcessedEventId)) {
            processEvent(event, false);
            lastProcessedEventId = event.id;
        }

        // Counts 10 down to 0, then -1 ends the countdown.
        timeLeft--;
    }

    private void processPlayerAsyncEvents(long playerId) {
        Log.d(TAG, "processPlayerAsyncEvents:" + String.valueOf(playerId));

        // Dispatched with sync false, so opponent answers and power-ups are shown as replays.
        for (EventResponse event : eventListStore.getPlayerRemainingEvents(playerId, currentQuestionIndex, lastProcessedEventId)) {
            processEvent(event, false);
        }
    }

    /* --- BREATHER UTILS --- */

    private void checkReadyAndStart() {
        Log.d(TAG, "checkReadyAndStart");

        if (finished) {
            return;
        }

        // Called from gameStart and on every image store change; ready is sent once, when the
        // image store reports finished while the stage is still Matched.
        if (stage == Stage.Matched) {
            // Send Ready to the server once the images have been loaded
            if (imageListStore.isFinished()) {
                sendAction("ready", null);
                stage = Stage.Ready;
                gameCreationListener.onGameReady(gameStore.getGame().id, challenger.coins, gameStore.getGame().powerUps);
            }
            Log.d(TAG, "Sending Ready");
        }

        // In the same call start follows if gameStart was requested, so a start asked for before
        // the images finished goes out right after ready.
        if (stage == Stage.Ready && forceStart) {

            if (isChallenge) {
                challengeListStore.removeByGameId(gameStore.getGame().id);
            }

            Log.d(TAG, "Sending Start");
            sendAction("start", null);
        }
    }

    private void processEvent(EventResponse event, boolean sync) {
        Log.d(TAG, "processEvent:" + event.name + ", PlayerId:" + event.playerId + "  ,PlayerIndex:" + event.playerIndex + " syncOnly:" + String.valueOf(sync));

        // sync is true for events arriving from polling and false for replayed ones; names not
        // listed here are ignored.
        switch (event.name) {
            case "selected":
                onSelected(event);
                break;

            case "questioned":
                onQuestioned(event);
                break;

            case "scored":
                onScored(event);
                break;

            case "correctlyAnswered":
            case "incorrectlyAnswered":
            case "notAnswered":
                onAnswer(event, sync);
                break;

            case "powered":
                onPowered(event, sync);
                break;

            // Every outcome name, including theirTurn and noResult, goes through onFinished.
            case "won":
            case "lose":
            case "draw":
            case "theirTurn":
            case "noResult":
                onFinished(event);
                break;

            case "surrendered":
                onSurrendered(event);
                break;

            case "declined":
                onDeclined(event);
                break;
        }
    }

    /* --- ACTIONS --- */

    private void sendAction(String type, Object parameters) {
        Log.d(TAG, "sendAction - Type:" + type + " Parameters:" + (parameters != null ? parameters.toString() : "Null"));

        // Dropped without notice before a game exists, such as a ready or surrender sent before
        // creation completes.
        if (gameStore.getGame() == null) {
            return;
        }

        actionAction.execute(gameStore.getGame().id, gameStore.getGame().serverId, type, parameters);
    }

    /* --- RUNNABLES --- */

    private Runnable checkMysteryPlayer = new Runnable() {
        @Override
        public void run() {
            if (finished) {
                return;
            }

            // A second player already arrived, so matching has already happened.
            if (playersCount > 1) {
                return;
            }

            // Counts the missing opponent so moveToMatched, finding no challenged player,
            // announces an empty opponent and starts the game alone.
            playersCount++;
            moveToMatched();
        }
    };

    /**
     * One replay tick: processes one remaining second and reposts itself 1000 ms later until the
     * countdown passes 0; onScored and stop remove it.
     */
    private Runnable fireChallengedEvents = new Runnable() {
        @Override
        public void run() {
            if (finished) {
                return;
            }

            processChallengedEventsAccordingToTimeLeft();

            if (timeLeft >= 0) {
                handler.postDelayed(this, WAIT_ASYNC_EVENT_INTERVAL);
            }
        }
    };

    /**
     * Posted by timeIsUp; it notifies only when an opponent exists and has not yet scored the
     * current question.
     */
    private Runnable fireWaitForChallengedEvents = new Runnable() {
        @Override
        public void run() {
            if (finished) {
                return;
            }

            if (challenged == null) {
                return;
            }

            if (eventListStore.playerHasScoredQuestion(challenged.id, currentQuestionIndex)) {
                return;
            }

            listener.onWaitingForChallengedEvents();
        }
    };

    /* --- GETTERS --- */

    public EventResponse.PlayerInfo getChallenger() {
        return challenger;
    }

    public EventResponse.PlayerInfo getChallenged() {
        return challenged;
    }

    public int getCurrentQuestionIndex() {
        return currentQuestionIndex;
    }

    public boolean isChallengedHasDeclined() {
        return challengedHasDeclined;
    }

    public GameResponse.GameDetails getGame() {
        return gameStore.getGame();
    }

    public PowerUpResource[] getPowerUps() {
        GameResponse.GameDetails game = getGame();

        // Null until the game store holds a created game.
        if (game == null) {
            return null;
        }

        return game.powerUps;
    }

    public Topic getTopic() {
        return topic;
    }

    public EventResponse.PlayerResult getChallengerResult() {
        return challengerResult;
    }

    public EventResponse.PlayerResult getChallengedResult() {
        return challengedResult;
    }

    public boolean isChallengerPlayingAlone() {
        // Alone when no opponent was selected, or when the event store is not in sync mode.
        if (this.challenged == null) {
            return true;
        }

        return !eventListStore.isSyncMode();
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isChallengedHasStartedTheGame() {
        return challengedHasStartedTheGame;
    }

    /* --- STORES EVENTS --- */

    public void reportException(Throwable e) {
        // The in-game listener is preferred; with neither listener set, the error is dropped.
        if (listener != null) {
            listener.onGameException(e);
            return;
        }

        if (gameCreationListener != null) {
            gameCreationListener.onGameException(e);
            return;
        }
    }

    // GameStore
    private void onGameStoreChanged(@GlobalObserves GameStore gameStore) {
        if (finished) {
            return;
        }

        if (gameStore.getStatus() == GameStore.Status.FAILED) {
            reportException(gameStore.getException());
            return;
        }

        // On creation, event polling starts and question images are preloaded at the question
        // screen's share of the display size.
        if (gameStore.getStatus() == GameStore.Status.CREATED) {
            restartEventPolling();

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            int h = metrics.heightPixels;
            int w = metrics.widthPixels;

            float fh = h * GameQuestionsAnswersFragment.IMAGE_HEIGHT_PERCENTAGE;
            float fw = w * GameQuestionsAnswersFragment.IMAGE_WIDTH_PERCENTAGE;

            // The casts truncate, so a product of 1151.9 pixels becomes 1151.
            h = (int) fh;
            w = (int) fw;

            loadQuestionsImages(gameStore.getGame().questions, w, h);
        }
    }

    // GameEventListStore
    private void onGameEventListStoreChanged(@GlobalObserves GameEventListStore eventListStore) {
        if (finished) {
            return;
        }

        if (eventListStore.getStatus() == GameEventListStore.Status.FAILED) {
            reportException(eventListStore.getException());
            return;
        }

        // A stopped poll is restarted, and the events already stored are still dispatched below.
        if (eventListStore.getStatus() == GameEventListStore.Status.STOPPED) {
            restartEventPolling();
        }

        // Dispatches every event added since the last change: if the index is 3 and getEvent
        // returns events for 3 and 4 and null for 5, two events are processed and the index ends
        // at 5.
        while (true) {
            EventResponse event = eventListStore.getEvent(currentEventIndex);

            if (event == null) {
                break;
            }

            currentEventIndex++;
            processEvent(event, true);
        }
    }

    // GameImageListStore
    private void onGameImageListStoreChanged(@GlobalObserves GameImageListStore imageListStore) {
        if (finished) {
            return;
        }

        if (imageListStore.getStatus() == GameImageListStore.Status.FAILED) {
            reportException(imageListStore.getException());
            return;
        }

        // Any loaded image is a reason to retry the handshake; checkReadyAndStart itself waits
        // until the store reports finished.
        if (imageListStore.loaded != 0) {
            // OK, an image arrived!

            checkReadyAndStart();
        }
    }

    // GameActionStore
    private void onGameActionStoreChanged(@GlobalObserves GameActionStore gameActionStore) {
        if (finished) {
            return;
        }

        if (gameActionStore.getStatus() == GameActionStore.Status.FAILED) {
            reportException(gameActionStore.getException());
            return;
        }

        // Keeps the field pointing at the store instance the observer delivered.
        this.gameActionStore = gameActionStore;
    }

    // MyProfileStore
    private void onMyProfileStoreChanged(@GlobalObserves MyProfileStore myProfileStore) {
        if (finished) {
            return;
        }

        // Only failures are acted on; other profile changes are ignored here.
        if (myProfileStore.getStatus() == MyProfileStore.Status.FAILED) {
            reportException(myProfileStore.getException());
        }
    }

    /* --- INTERFACES --- */

    public interface GameCreationListener {
        /**
         * Setup callbacks covering matchmaking, ready and the first question; errors come here
         * only while no in-game listener is set.
         */
        void onGameException(Throwable e);

        void onGameChallengerSelected(EventResponse.PlayerInfo playerInfo);

        void onGameChallengedJoined(EventResponse.PlayerInfo playerInfo);

        /**
         * hasStarted tells whether the opponent has already begun question 0; moveToMatched passes
         * null and false when matching alone.
         */
        void onGameChallengedSelected(EventResponse.PlayerInfo playerInfo, boolean hasStarted);

        void onGameMatched();

        void onGameReady(String gameId, long coins, PowerUpResource[] powerUps);

        void onGameStarted();

        void onGameFirstQuestion(QuestionResource question);
    }

    /**
     * In-game callbacks; breather, question, power-up and waiting calls are made without a null
     * check, so this listener must be set once the game is Started.
     */
    public interface Listener {
        void onGameException(Throwable e);

        void onGameChallengedHasStartedTheGame(boolean animateReveal);

        void onGameChallengedSurrendered(String eventName, EventResponse.PlayerResult result);

        void onGameChallengerSurrendered();

        void onGameFinished(String eventName, EventResponse.PlayerResult result);

        void onGameChallengedPowered(String type);

        void onGameQuestioned(QuestionResource question, int currentQuestionIndex);

        void onGameChallengedJoined(EventResponse.PlayerInfo playerInfo);

        /**
         * Receives the index of the question about to be shown, 2000 ms before onGameQuestioned.
         */
        void onGameQuestionBreather(int nextQuestionIndex);

        void onGameQuestionAnswered(boolean isMine, boolean correctly, long points);

        void onGameQuestionResult(long correctOption);

        void onWaitingForChallengedEvents();
    }
}
