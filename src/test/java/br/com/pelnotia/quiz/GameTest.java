/*
 * Plays whole matches through the app's screens under Robolectric. Helpers sign in, tap a topic on
 * Home, follow each started activity via AppRunner.next and tap options with dispatched touch
 * events. The paused main looper is driven in 50 ms steps with short real sleeps, so network
 * threads and the question timer keep running on wall-clock time. GameEngine and
 * GameEventListStore come from RoboGuice injectors, to read the current game or feed it events.
 * server() calls the REST API directly as a second client, to set up opponents and to check what
 * was recorded.
 */
package br.com.pelnotia.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import br.com.pelnotia.quiz.game.GameEngine;
import br.com.pelnotia.quiz.network.resource.EventResponse;
import br.com.pelnotia.quiz.network.resource.OptionResource;
import br.com.pelnotia.quiz.network.resource.QuestionResource;
import br.com.pelnotia.quiz.store.GameEventListStore;
import br.com.pelnotia.quiz.store.GameImageListStore;
import br.com.pelnotia.quiz.store.SettingStore;
import br.com.pelnotia.quiz.view.challenge.ChallengesActivity;
import br.com.pelnotia.quiz.view.game.GameActivity;
import br.com.pelnotia.quiz.view.game.GamePlayerSessionFragment;
import br.com.pelnotia.quiz.view.game.GameResultsActivity;
import br.com.pelnotia.quiz.view.game.MatchMakingActivity;
import br.com.pelnotia.quiz.view.home.HomeActivity;
import br.com.pelnotia.quiz.view.match.MatchStatsActivity;
import br.com.pelnotia.quiz.view.widget.ProgressBar;
import br.com.pelnotia.quiz.view.widget.QuizButton;
import br.com.pelnotia.quiz.view.widget.TopicButton;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;
import gameserver.GameServer;
import pelnotia.manager.CategoryManager;
import pelnotia.model.topic.Topic;
import roboguice.RoboGuice;

/**
 * Match making, playing a game and its results (J10-J12), run as a user does from the login, with
 * the game's own 10-second timer. Time is driven with the paused main looper (the engine's delays
 * are Handler.postDelayed), while the server stand-in and the question timer run in real time.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class GameTest {

    /**
     * The four answer buttons, scanned by answer() and by the 50/50 check.
     */
    private static final int[] OPTIONS = {R.id.btnFirstOption, R.id.btnSecondOption, R.id.btnThirdOption, R.id.btnFourthOption};

    @Before
    public void setUp() {
        AppRunner.prepare();
        // Robolectric's media player schedules a looping sound's next round twice each round, so
        // the game's looping music floods the looper once the clock runs: sounds last 10 minutes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
    }

    @After
    public void tearDown() {
        // A game left open keeps polling its events: stop it as leaving the app would.
        engine().stop();
    }

    /** J10: a topic picked on Home finds the mystery opponent, counts down and opens question 1. */
    @Test
    public void matchMakingPlaysTheMysteryOpponentAndOpensTheFirstQuestion() throws Exception {
        MatchMakingActivity mm = pickTopic("emma@example.com", "emma1234", "Science");
        assertEquals("Emma Wilson", text(mm, R.id.playerName));

        // One-element array so the lambda can record that Ready or Go appeared at any poll, since
        // the countdown may be gone by the time the game starts.
        boolean[] readySetGo = new boolean[1];
        until("the mystery opponent", () -> mm.findViewById(R.id.txtPlayMysteryPlayer).isShown() && mm.findViewById(R.id.imgProfileRight).isShown(), 15000);
        advance(300);
        AppRunner.screenshot(mm, "game-1-match-making");
        assertEquals("Mystery player", text(mm, R.id.opponentName));
        assertEquals(View.GONE, mm.findViewById(R.id.btStart).getVisibility());   // no opponent: it starts alone

        // started() only peeks, so the Intent stays queued for AppRunner.next below.
        until("the game screen", () -> {
            readySetGo[0] |= mm.findViewById(R.id.txtReady).isShown() || mm.findViewById(R.id.txtGo).isShown();
            return started() != null;
        }, 15000);
        assertTrue("Ready-Set-Go shown", readySetGo[0]);
        assertTrue(mm.isFinishing());

        GameActivity game = (GameActivity) AppRunner.next(2000);
        awaitQuestion(game);
        AppRunner.screenshot(game, "game-2-question");
        // the question images were loaded before the game started (two Science questions have one)
        List<String> cached = new ArrayList<>(ImageLoader.getInstance().getMemoryCache().keys());
        // images counts questions that have an image. Each must have a memory-cache key containing
        // its file name, and at least one must exist.
        int images = 0;
        for (QuestionResource q : engine().getGame().questions) {
            if (q.image == null) continue;
            images++;
            assertTrue(q.image + " in " + cached, cached.stream().anyMatch(k -> k.contains("/" + q.image)));
        }
        assertTrue(images > 0);
        // The game's details come straight from the API under the player's token.
        JsonObject details = server("GET", "games/" + engine().getGame().id, token("emma", "emma1234"), null);
        assertEquals(details.getAsJsonArray("questions").get(0).getAsJsonObject().get("question").getAsString(), text(game, R.id.question));
        assertEquals(5, details.getAsJsonArray("questions").size());
        assertEquals(List.of("selected", "questioned"), names(details, 0));   // the client sent ready and start
    }

    /** A topic name a little too wide for the title shrinks by one pixel, whatever the density. */
    @Test
    public void aWordALittleTooWideShrinksByOnePixel() {
        TypefaceTextView name = new TypefaceTextView(RuntimeEnvironment.getApplication());
        name.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        name.setText("Encyclopedia");
        // measure(0, 0) uses UNSPECIFIED specs, which gives the text's natural width; fitting into
        // one pixel less must bring the 30 px size down to 29.
        name.measure(0, 0);
        name.autoFitText(name.getMeasuredWidth() - 1, "Encyclopedia");
        assertEquals(29f, name.getTextSize(), 0.01f);
    }

    /** Match making paused and resumed (screen off and on) keeps the backgrounds of its images. */
    @Test
    public void matchMakingKeepsItsImagesWhenPausedAndResumed() throws Exception {
        MatchMakingActivity mm = pickTopic("emma@example.com", "emma1234", "Science");
        // After AppRunner.returnTo, each of the three image views must still have a background;
        // Cancel then leaves match making.
        AppRunner.returnTo(mm);
        for (int id : new int[]{R.id.mmIMG_Left, R.id.mmIMG_Right1, R.id.mmIMG_Right2})
            assertNotNull(mm.findViewById(id).getBackground());
        tap(mm.findViewById(R.id.btCancel));
    }

    /** An opponent "selected" again once the game is Ready, before the game screen listens, is taken in. */
    @Test
    public void anOpponentSelectedWhileReadyIsTakenBeforeTheGameScreen() throws Exception {
        AppRunner.signIn("emma@example.com", "emma1234");
        // Pausing the Choreographer before launch makes animations wait on advance().
        ShadowChoreographer.setPaused(true);
        Topic science = new Topic(2);
        science.setName("Science");
        // opponentId 2 makes this a challenge to player 2.
        MatchMakingActivity mm = (MatchMakingActivity) AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), MatchMakingActivity.class)
                .putExtra("topic", Parcels.wrap(science)).putExtra("opponentId", 2L));
        GameImageListStore images = RoboGuice.getInjector(mm.getApplication()).getInstance(GameImageListStore.class);
        // Waits until Start shows and the game's images have all finished loading.
        until("Ben, the Start and the images", () -> mm.findViewById(R.id.btStart).isShown() && images.total > 0 && images.isFinished(), 15000);
        // Player 2's own token joins the game by id and starts it, as the other device would.
        String ben = token("ben", "ben12345"), gameId = engine().getGame().id;
        server("POST", "games", ben, "{\"id\": \"" + gameId + "\"}");
        server("POST", "games/" + gameId + "/actions", ben, "{\"type\": \"start\"}");
        GameEventListStore store = RoboGuice.getInjector(mm.getApplication()).getInstance(GameEventListStore.class);
        // Index 0 means the store has seen player 2 reach the first question.
        until("Ben's first question", () -> store.getPlayerCurrentQuestionIndex(2) == 0, 10000);

        // Synthetic selected event with the id after the last one, so the store does not drop it
        // as old; the engine must then take player 2 as the challenged player.
        EventResponse selected = new EventResponse();
        selected.id = store.getLastEventId() + 1;
        selected.name = "selected";
        selected.playerId = 2;
        selected.data = new JsonParser().parse("{\"playerInfo\": {\"id\": 2, \"name\": \"Ben Carter\"}}");
        store.eventReceived(selected);
        assertEquals(2, engine().getChallenged().id);
    }

    /** J11: five questions, answered right, wrong, not at all, right with a power-up, and right. */
    @Test
    public void playsFiveQuestionsWithRightWrongTimeoutAndPowerUp() throws Exception {
        GameActivity game = play(pickTopic("emma@example.com", "emma1234", "Science"));
        String token = token("emma", "emma1234");
        // Coins read from the API before play, to check the power-up's cost and the game's reward
        // at the end.
        long coinsBefore = server("GET", "players/me", token, null).get("coins").getAsLong();

        awaitQuestion(game);
        answer(game, true);
        awaitQuestion(game);
        answer(game, false);

        awaitQuestion(game);
        // Wall-clock start of the unanswered question; the game's timer must run more than 8 s of
        // real time before it stops.
        long timeoutAt = System.currentTimeMillis();
        until("the time is up", () -> !top(game).isTimerRunning(), 20000);
        assertTrue("10 s of the game's own timer", System.currentTimeMillis() - timeoutAt > 8000);
        tap(game.findViewById(R.id.btnFirstOption));   // too late: not taken
        // The first option's icon staying hidden shows that the late tap was ignored.
        assertFalse(game.findViewById(R.id.iconFirstOption).isShown());

        awaitQuestion(game);
        // Extra time costs 20 coins, and the on-screen total drops at once.
        assertEquals(Long.toString(coinsBefore), text(game, R.id.powerUp_TotalCoins));
        tap(game.findViewById(R.id.powerUpButton_ExtraTime));
        assertEquals(Long.toString(coinsBefore - 20), text(game, R.id.powerUp_TotalCoins));
        AppRunner.screenshot(game, "game-3-power-up");
        answer(game, true);

        // The fifth question opens with a breather labelled Bonus question, showing double points.
        until("the bonus question", () -> game.findViewById(R.id.questionBreatherInfo).isShown(), 10000);
        assertEquals("Bonus question", text(game, R.id.txtQuestionNumber));
        assertTrue(game.findViewById(R.id.doublePointsLayout).isShown());
        awaitQuestion(game);
        answer(game, true);

        GameResultsActivity results = awaitResults();
        // This game ends in theirTurn.
        assertEquals("theirTurn", results.getIntent().getStringExtra("resultName"));

        JsonObject details = server("GET", "games/" + results.getIntent().getStringExtra("gameId"), token, null);
        List<JsonObject> answers = new ArrayList<>();
        JsonObject powered = null, result = null;
        // Scans seat 0's recorded events: names ending in "nswered" catch correctlyAnswered,
        // incorrectlyAnswered and notAnswered, while powered and theirTurn carry the power-up and
        // the final result.
        for (JsonElement e : details.getAsJsonArray("players").get(0).getAsJsonObject().getAsJsonObject("fsm").getAsJsonArray("events")) {
            JsonObject event = e.getAsJsonObject();
            String name = event.get("name").getAsString();
            if (name.endsWith("nswered")) answers.add(event);
            if (name.equals("powered")) powered = event.getAsJsonObject("data");
            if (name.equals("theirTurn")) result = event.getAsJsonObject("data").getAsJsonObject("playerResult");
        }
        assertEquals(5, answers.size());
        String[] expected = {"correctlyAnswered", "incorrectlyAnswered", "notAnswered", "correctlyAnswered", "correctlyAnswered"};
        for (int i = 0; i < 5; i++) assertEquals(expected[i], answers.get(i).get("name").getAsString());
        JsonObject timeout = answers.get(2).getAsJsonObject("data");
        assertEquals(0, timeout.get("optionId").getAsLong());
        assertEquals(0, timeout.get("points").getAsLong());
        assertEquals("extraTime", powered.get("type").getAsString());
        // Points for the last answer are 50 plus 10 per second left, doubled; e.g. 7 s left gives
        // (50 + 70) * 2 = 240.
        long bonusQuestion = answers.get(4).getAsJsonObject("data").get("points").getAsLong();
        long timeLeft = answers.get(4).getAsJsonObject("data").get("timeLeft").getAsLong();
        assertEquals((50 + 10 * timeLeft) * 2, bonusQuestion);   // the last question counts double
        // the power-up's coins left the player's, the game's coins came in
        assertEquals(coinsBefore - 20 + result.get("coins").getAsLong(), server("GET", "players/me", token, null).get("coins").getAsLong());
    }

    /** A players' bar built in code draws and takes colours like an inflated one. */
    @Test
    public void aProgressBarBuiltInCodeDraws() {
        ProgressBar bar = new ProgressBar(RuntimeEnvironment.getApplication());
        // Laid out by hand at 200x20 with no parent; a non-transparent middle pixel shows the bar
        // drew with the colours it was given.
        bar.layout(0, 0, 200, 20);
        bar.updateColor(R.color.cl_game_result_green_level_bar_line, R.color.cl_game_result_green_level_bar_fill);
        Bitmap bitmap = Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        assertTrue(bitmap.getPixel(100, 10) != 0);
    }

    /** The game screen recreated from its saved state (e.g. turned) shows one question, not two. */
    @Test
    public void aRecreatedGameScreenShowsOneQuestion() throws Exception {
        GameActivity game = play(pickTopic("emma@example.com", "emma1234", "Science"));
        awaitQuestion(game);
        // The controller is read from the activity's shadow by reflection, so the recreated
        // instance can be fetched after recreate.
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(game), "controller");
        ShadowChoreographer.setPaused(false);   // Robolectric's recreate needs the new window drawn at once
        game.recreate();
        advance(1000);
        // The new activity's frameQuestions must hold exactly one child.
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.frameQuestions)).getChildCount());
    }

    /** J12: Ben played his challenge wrong; Emma accepts, wins, sees her points, coins and levels, and asks a rematch. */
    @Test
    public void resultsOfAWonChallengeShowPointsAndCoinsAndMarkItSeen() throws Exception {
        String ben = token("ben", "ben12345");
        // Player 2 challenges player 5 on topic 1 through the API and plays the game wrong before
        // the app signs in.
        String gameId = server("POST", "games", ben, "{\"topicId\": 1, \"playerIds\": [5], \"decline\": false}").getAsJsonObject("game").get("id").getAsString();
        playWrong(ben, gameId);

        Activity home = AppRunner.signIn("emma@example.com", "emma1234");
        // two games were played before: this third one is followed by an advert (3 games free)
        PreferenceManager.getDefaultSharedPreferences(home).edit().putLong("GameAmount", 2).commit();
        ShadowChoreographer.setPaused(true);
        // Lets Home settle before the challenges button is tapped.
        advance(3000);
        home.findViewById(R.id.btChallengesPlayer).performClick();
        until("the challenges", () -> started() != null, 5000);
        ChallengesActivity challenges = (ChallengesActivity) AppRunner.next(1000);
        // The Accept button appears once the invitation row has loaded.
        until("Ben's challenge", () -> challenges.findViewById(R.id.btAccept) != null, 10000);
        challenges.findViewById(R.id.btAccept).performClick();
        MatchMakingActivity mm = (MatchMakingActivity) AppRunner.next(2000);

        until("Ben", () -> mm.findViewById(R.id.opponentLayout).isShown() && text(mm, R.id.opponentName).equals("Ben Carter"), 15000);
        assertFalse("Ben has played: no Start", mm.findViewById(R.id.btStart).isShown());
        GameActivity game = play(mm);
        // All five answers right, after player 2's all-wrong play, give a win.
        for (int i = 0; i < 5; i++) {
            awaitQuestion(game);
            answer(game, true);
        }

        GameResultsActivity results = awaitResults();
        assertEquals("won", results.getIntent().getStringExtra("resultName"));
        JsonObject result = null;
        // Seat 1 is the invited player in this game; its won event holds the points and coins the
        // results screen must count up to.
        for (JsonElement e : server("GET", "games/" + gameId, token("emma", "emma1234"), null).getAsJsonArray("players").get(1).getAsJsonObject().getAsJsonObject("fsm").getAsJsonArray("events"))
            if (e.getAsJsonObject().get("name").getAsString().equals("won"))
                result = e.getAsJsonObject().getAsJsonObject("data").getAsJsonObject("playerResult");
        // enough coins for every power-up: each is shown as unlocked once, then the results
        for (int i = 0; i < 4; i++) {
            until("a power-up unlocked", () -> results.findViewById(R.id.btnGotIt).isShown(), 5000);
            advance(2000);   // it fades in
            if (i == 0) AppRunner.screenshot(results, "game-4-power-up-unlocked");
            tap(results.findViewById(R.id.btnGotIt));
        }
        // Expected labels built from the won result; e.g. 380 points gives "380 pts".
        String points = result.get("points").getAsLong() + " pts", coins = result.get("coins").getAsLong() + " coins";
        until("the points and coins counted up", () -> text(results, R.id.txtPoints).equals(points) && text(results, R.id.txtCoins).equals(coins), 15000);
        advance(2000);
        AppRunner.screenshot(results, "game-5-results");
        assertEquals("You won!", text(results, R.id.txtResultHeadLabel));
        assertTrue(results.findViewById(R.id.btRematch).isShown());

        // Finished, undeclined games whose result is unseen; showing the results must have taken
        // this game out of the list.
        String unseen = "games?query[seenResult]=false&query[state][$not]=declined&query[status]=finished";
        assertFalse(server("GET", unseen, token("emma", "emma1234"), null).toString().contains("\"" + gameId + "\""));

        tap(results.findViewById(R.id.btRematch));   // the advert fails to load without a network: then the rematch
        // Up to 300 rounds of one looper second plus a 20 ms real sleep, stopping as soon as an
        // activity starts.
        for (int i = 0; i < 300 && started() == null; i++) {   // the SDK gives up after a minute or so
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        // The rematch targets player 2.
        assertEquals(2L, started().getLongExtra("opponentId", 0));
        MatchMakingActivity rematch = (MatchMakingActivity) AppRunner.next(2000);
        until("the rematch's Start", () -> rematch.findViewById(R.id.btStart).isShown(), 15000);
        advance(1000);
        AppRunner.screenshot(rematch, "game-7-rematch");
        assertEquals("Ben Carter", text(rematch, R.id.opponentName));
        // The rematch's game must appear among player 2's invitations.
        String invitations = server("GET", "games?query[status]=invited", ben, null).toString();
        assertTrue(invitations, invitations.contains("\"" + engine().getGame().id + "\""));
    }

    /** Offline at the results, with no topics loaded and no power-up due: the results still play; their match stats take the rematch press. */
    @Test
    public void resultsPlayOfflineAndTheirMatchStatsAllowARematch() throws Exception {
        String ben = token("ben", "ben12345");
        String gameId = server("POST", "games", ben, "{\"topicId\": 1, \"playerIds\": [5], \"decline\": false}").getAsJsonObject("game").get("id").getAsString();
        playWrong(ben, gameId);
        AppRunner.signIn("emma@example.com", "emma1234");
        // Marks every power-up modal as already shown, so the results do not stop for any of them.
        RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(SettingStore.class).setPreference(
                "br.com.pelnotia.quiz.game.power_ups_modal", "{\"extraTime\": true, \"fiftyFifty\": true, \"doublePoints\": true, \"answer\": true}");
        ShadowChoreographer.setPaused(true);
        Topic geography = new Topic(1);
        geography.setName("Geography");
        // Match making is launched with the existing game id and opponent, as accepting the
        // challenge would launch it.
        GameActivity game = play((MatchMakingActivity) AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), MatchMakingActivity.class)
                .putExtra("topic", Parcels.wrap(geography)).putExtra("gameId", gameId).putExtra("opponentId", 2L)));
        for (int i = 0; i < 5; i++) {
            awaitQuestion(game);
            answer(game, true);
        }
        until("the results", () -> started() != null, 20000);
        CategoryManager.Companion.getCache().evictAll();   // Home could not load the topics either
        GameServer.start().stop();   // offline; the next test starts it again
        GameResultsActivity results = (GameResultsActivity) AppRunner.next(2000);
        until("the results' buttons", () -> results.findViewById(R.id.btMatchStats).isShown(), 15000);

        tap(results.findViewById(R.id.btMatchStats));
        Activity stats = AppRunner.next(2000);
        assertTrue(String.valueOf(stats), stats instanceof MatchStatsActivity);
        View rematch = stats.findViewById(R.id.btRematch);
        // Press and hold: after 300 ms the button must be scaled below 1, and the release then
        // starts the rematch.
        long t = SystemClock.uptimeMillis();
        rematch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        advance(300);
        assertTrue("the pressed rematch button springs in", rematch.getScaleX() < 1);
        rematch.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 1, 1, 0));
        advance(300);
        assertEquals(2L, started().getLongExtra("opponentId", 0));
    }

    /** Cancel leaves match making before the game is created; the engine stops. */
    @Test
    public void cancelStopsTheEngineBeforeAGameIsCreated() throws Exception {
        MatchMakingActivity mm = pickTopic("emma@example.com", "emma1234", "Science");
        tap(mm.findViewById(R.id.btCancel));
        assertTrue(mm.isFinishing());
        // Six seconds of looper time give any pending game creation a chance to run; the engine
        // must still end stopped, with no game and nothing started.
        advance(6000);
        assertTrue(engine().isFinished());
        assertNull(engine().getGame());
        assertNull(started());
    }

    /** The engine moves only by new events: a replayed or older id is dropped. Back asks before surrendering. */
    @Test
    public void oldEventIdsAreDroppedAndSurrenderAsksFirst() throws Exception {
        GameActivity game = play(pickTopic("emma@example.com", "emma1234", "Geography"));
        awaitQuestion(game);
        String gameId = engine().getGame().id;
        GameEventListStore store = RoboGuice.getInjector(game.getApplication()).getInstance(GameEventListStore.class);
        // Last accepted event id; neither a replay of it nor an older id may move it.
        long last = store.getLastEventId();
        EventResponse questioned = null;
        // Keeps the last questioned event found in the store, to send it again.
        for (int i = 0; store.getEvent(i) != null; i++) if ("questioned".equals(store.getEvent(i).name)) questioned = store.getEvent(i);
        String question = text(game, R.id.question);

        store.eventReceived(questioned);   // a stream restarted too early sends it again
        EventResponse older = new EventResponse();
        // Fabricated questioned event one id below the last.
        older.id = last - 1;
        older.name = "questioned";
        older.playerId = questioned.playerId;
        store.eventReceived(older);
        advance(3000);
        assertEquals(last, (long) store.getLastEventId());
        assertEquals(0, engine().getCurrentQuestionIndex());
        assertEquals(question, text(game, R.id.question));
        assertTrue(top(game).isTimerRunning());

        game.onBackPressed();   // back asks first; "No" plays on
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(R.string.surrender), shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        advance(500);
        assertNull(started());
        // The server must not have recorded a surrender for seat 0.
        assertFalse(names(server("GET", "games/" + gameId, token("emma", "emma1234"), null), 0).contains("surrendered"));

        game.onBackPressed();
        // Yes surrenders: the app returns to Home and the engine stops.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until("Home", () -> started() != null, 5000);
        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(engine().isFinished());
    }

    /** Each power-up costs its coins once per question; one the player can't afford does nothing. */
    @Test
    public void powerUpsCostTheirCoinsAndAnUnaffordableOneIsRefused() throws Exception {
        GameActivity game = play(pickTopic("ben@example.com", "ben12345", "Geography"));
        String token = token("ben", "ben12345");
        awaitQuestion(game);
        long coins = Long.parseLong(text(game, R.id.powerUp_TotalCoins));
        // 50/50 and extra time cost 60 together; below 160 coins, what is left is then under the
        // 100 coins the answer power-up needs.
        assertTrue("Ben has the coins for 50/50 and extra time", coins >= 60 && coins < 160);

        tap(game.findViewById(R.id.powerUpButton_FifityChance));
        tap(game.findViewById(R.id.powerUpButton_FifityChance));   // once per question
        tap(game.findViewById(R.id.powerUpButton_ExtraTime));
        tap(game.findViewById(R.id.powerUpButton_CorrectAnswer));   // 100 coins: more than is left
        advance(500);
        // Only the first 50/50 and extra time are charged: coins - 60.
        assertEquals(Long.toString(coins - 60), text(game, R.id.powerUp_TotalCoins));
        int disabled = 0;
        for (int id : OPTIONS) if (!game.findViewById(id).isEnabled()) disabled++;
        assertEquals("50/50 takes two wrong options away", 2, disabled);
        AppRunner.screenshot(game, "game-6-fifty-fifty");

        until("the server took the coins", () -> {
            try { return server("GET", "players/me", token, null).get("coins").getAsLong() == coins - 60; } catch (Exception e) { throw new RuntimeException(e); }
        }, 5000);
        List<String> events = names(server("GET", "games/" + engine().getGame().id, token, null), 0);
        // The server holds exactly two powered events after selected and questioned, so neither
        // the repeated 50/50 nor the refused answer power-up was sent.
        assertEquals(List.of("selected", "questioned", "powered", "powered"), events);
    }

    // ------------------------------------------------------------------ the user's steps

    /** Logs in, taps the topic's play button on Home and returns the match making screen. */
    private static MatchMakingActivity pickTopic(String login, String password, String topic) {
        Activity home = AppRunner.signIn(login, password);
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        ShadowChoreographer.setPaused(true);   // animations now run with the clock this test drives
        TopicButton button = null;
        // Searches the whole Home window for a TopicButton whose name matches exactly; if several
        // match, the last one found is used.
        for (TopicButton b : all(home.getWindow().getDecorView(), TopicButton.class))
            if (topic.equals(((TextView) b.findViewById(R.id.txtTopicName)).getText().toString())) button = b;
        assertNotNull(topic + " on Home", button);
        button.findViewById(R.id.button_play).performClick();
        return (MatchMakingActivity) AppRunner.next(2000);
    }

    /** Waits for the match making to hand over to the game screen. */
    private static GameActivity play(MatchMakingActivity mm) {
        // 30 s of real time, covering pairing and the countdown.
        until("the game screen", () -> started() != null, 30000);
        return (GameActivity) AppRunner.next(2000);
    }

    /** Waits until the next question is shown and its timer runs. */
    private static void awaitQuestion(GameActivity game) {
        until("a question", () -> top(game).isTimerRunning() && game.findViewById(R.id.btnFourthOption).isShown(), 15000);
        advance(600);   // the power-ups fade in
        // A question with an image gets its own screenshot; IOException becomes an AssertionError
        // because this helper declares no checked exceptions.
        if (engine().getGame().questions[engine().getCurrentQuestionIndex()].image != null)
            try {
                AppRunner.screenshot(game, "game-question-with-image");
            } catch (IOException e) {
                throw new AssertionError(e);
            }
    }

    /** Taps the right option or a wrong one, and waits for the server's answer to be shown. */
    private static void answer(GameActivity game, boolean right) {
        // Matches each button's label to the current question's options by text and taps the first
        // whose correctness equals right. The timer stopping marks the server's verdict as shown;
        // if no option matches, the test fails.
        int index = engine().getCurrentQuestionIndex();
        QuestionResource question = engine().getGame().questions[index];
        for (int id : OPTIONS) {
            String text = ((QuizButton) game.findViewById(id)).getText().toString();
            for (OptionResource option : question.options)
                if (option.option.equals(text) && option.correct == right) {
                    tap(game.findViewById(id));
                    until("the answer's result", () -> !top(game).isTimerRunning(), 10000);
                    return;
                }
        }
        fail("no option to tap");
    }

    private static GameResultsActivity awaitResults() {
        until("the results", () -> started() != null, 20000);
        return (GameResultsActivity) AppRunner.next(2000);
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at (1, 1) in view coordinates make a full click for the
        // view's touch handling.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        advance(300);   // a power-up button clicks 250 ms after the touch
    }

    // ------------------------------------------------------------------ the clock

    /** Runs the main looper's clock forward in small steps, letting the network threads answer. */
    private static void advance(long millis) {
        // Steps of 50 ms of looper time, each followed by 10 ms of real sleep so background
        // threads can post their answers; the last step may be shorter, e.g. 120 ms runs 50, 50
        // and 20.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, millis - t)));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void until(String what, BooleanSupplier condition, long realMillis) {
        // Wall-clock deadline; each failed check advances the looper 50 ms, and the test fails
        // with "No " plus what once the deadline passes.
        long deadline = System.currentTimeMillis() + realMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("No " + what);
            advance(50);
        }
    }

    private static Intent started() {
        // Peeks without removing, so the Intent stays queued for AppRunner.next.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    private static GameEngine engine() {
        return RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(GameEngine.class);
    }

    private static GamePlayerSessionFragment top(GameActivity game) {
        // The timer fragment at gameTopFragment; its isTimerRunning tells whether a question is
        // open.
        return (GamePlayerSessionFragment) ((FragmentActivity) game).getSupportFragmentManager().findFragmentById(R.id.gameTopFragment);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static <T> List<T> all(View view, Class<T> type) {
        // Depth-first collection of the views of the given type, the root included.
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(all(((ViewGroup) view).getChildAt(i), type));
        return found;
    }

    // ------------------------------------------------------------------ the server, as another client

    private static String token(String login, String password) throws Exception {
        // Password login sent as JSON; the returned access_token is sent as a Bearer token.
        return server("POST", "auth/token", null, "{\"username\": \"" + login + "\", \"password\": \"" + password
                + "\", \"type\": \"password\", \"key\": \"quiz-android-client\"}").get("access_token").getAsString();
    }

    /** Ben plays his 5 questions wrong, 9 seconds left each. */
    private static void playWrong(String token, String gameId) throws Exception {
        String actions = "games/" + gameId + "/actions";
        JsonArray questions = server("GET", "games/" + gameId, token, null).getAsJsonArray("questions");
        // Starts once, then for each question answers with the first incorrect option and timeLeft
        // 9, and sends ready before the next one.
        server("POST", actions, token, "{\"type\": \"start\"}");
        for (JsonElement q : questions) {
            for (JsonElement o : q.getAsJsonObject().getAsJsonArray("options")) {
                if (!o.getAsJsonObject().get("correct").getAsBoolean()) {
                    server("POST", actions, token, "{\"type\": \"answer\", \"parameters\": {\"optionId\": " + o.getAsJsonObject().get("id") + ", \"timeLeft\": 9}}");
                    break;
                }
            }
            server("POST", actions, token, "{\"type\": \"ready\"}");
        }
    }

    private static List<String> names(JsonObject details, int seat) {
        // Names of the events recorded for the player at the given seat, in order.
        List<String> names = new ArrayList<>();
        for (JsonElement e : details.getAsJsonArray("players").get(seat).getAsJsonObject().getAsJsonObject("fsm").getAsJsonArray("events"))
            names.add(e.getAsJsonObject().get("name").getAsString());
        return names;
    }

    private static JsonObject server(String method, String path, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication().getString(R.string.api) + path).openConnection();
        // The method is set explicitly, so a GET with no body and a POST with one both go out as
        // asked.
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any status other than 200 fails the test, naming the request.
        assertEquals(method + " " + path, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            // An empty reply parses as an empty object.
            return new JsonParser().parse(s.hasNext() ? s.next() : "{}").getAsJsonObject();
        }
    }
}
