/*
 * Drives the challenge screens end to end under Robolectric. Each test signs in as player 80
 * through AppRunner, opens a screen by tapping a Home button, and runs the main looper until rows
 * fetched over the network appear. It then checks what the views show and which Intent was
 * started. Server-side effects are checked around the app: token logs in directly, games queries
 * the game list, and http and send make raw HttpURLConnection calls against the URL in
 * R.string.api. The rows, row and texts helpers read only visible views, so hidden text never
 * counts.
 */
package br.com.pelnotia.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import br.com.pelnotia.quiz.action.RecentlyPlayedListAction;
import br.com.pelnotia.quiz.model.listItem.ChallengeResultItem;
import br.com.pelnotia.quiz.network.resource.GameListResource;
import br.com.pelnotia.quiz.network.resource.ProfileResource;
import br.com.pelnotia.quiz.view.challenge.ChallengeResultsActivity;
import br.com.pelnotia.quiz.view.challenge.ChallengeSomeoneActivity;
import br.com.pelnotia.quiz.view.challenge.ChallengesActivity;
import br.com.pelnotia.quiz.view.game.MatchMakingActivity;
import br.com.pelnotia.quiz.view.match.MatchStatsActivity;
import br.com.pelnotia.quiz.view.profile.PlayerProfileActivity;
import br.com.pelnotia.quiz.view.topic.TopicActivity;
import pelnotia.model.topic.Topic;
import pelnotia.model.topic.TopicType;
import roboguice.RoboGuice;

/**
 * Challenges received (J14), challenge someone (J15), challenge results (J20) and match stats
 * (J13), played as Fiona (seed player 80), whose invitations and results belong to these tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ChallengeTest {

    /**
     * Credentials used both by signInAsFiona and by the direct server queries that check what the
     * app changed.
     */
    private static final String FIONA = "fiona@example.com", FIONA_PASSWORD = "fiona123";
    /**
     * Seed player ids, compared with opponent ids in server replies and in Intent extras; the
     * signed-in player's own id, 80, is written inline below.
     */
    private static final long BEN = 2, CHLOE = 3, GABRIEL = 81;

    @Test
    public void challengesReceived_profileAcceptAndDecline() throws IOException {
        Activity home = signInAsFiona();
        ChallengesActivity challenges = open(home, R.id.btChallengesPlayer, ChallengesActivity.class, R.id.listChallenges);
        ListView list = challenges.findViewById(R.id.listChallenges);
        AppRunner.screenshot(challenges, "challenges");
        // The seed data must give exactly two pending invitations: one from BEN on Geography and
        // one from GABRIEL on Music.
        assertEquals(2, rows(list).size());
        assertTrue(texts(row(list, "Ben Carter")).contains("Geography"));
        assertTrue(texts(row(list, "Gabriel Costa")).contains("Music"));

        // The left profile image opens the player's profile; the ProfileResource travels
        // Parcels-wrapped under the "profile" extra.
        row(list, "Ben Carter").findViewById(R.id.imgProfileLeft).performClick();
        Intent profile = started(PlayerProfileActivity.class);
        assertEquals("Ben Carter", ((ProfileResource) Parcels.unwrap(profile.getParcelableExtra("profile"))).name);

        // The row goes away only after the server answers, so the test polls until fewer than two
        // rows remain.
        row(list, "Gabriel Costa").findViewById(R.id.btDecline).performClick();
        final ListView shown = list;
        waitFor(() -> rows(shown).size() < 2);
        AppRunner.screenshot(challenges, "challenges-declined");
        assertEquals(1, rows(list).size());
        // The server must now hold one invitation, and its opponent (the player whose id is not
        // 80) must be BEN.
        JsonArray invited = games(FIONA, FIONA_PASSWORD, "query[status]=invited");
        assertEquals(1, invited.size());
        assertEquals(BEN, opponent(invited.get(0), 80).get("id").getAsLong());

        // Accepting passes the invitation's game id, topic 1 and the opponent to match making, and
        // closes the list.
        row(list, "Ben Carter").findViewById(R.id.btAccept).performClick();
        Intent match = started(MatchMakingActivity.class);
        assertEquals(1, ((Topic) Parcels.unwrap(match.getParcelableExtra("topic"))).getId().intValue());
        assertEquals(invited.get(0).getAsJsonObject().get("id").getAsString(), match.getStringExtra("gameId"));
        assertEquals(BEN, match.getLongExtra("opponentId", 0));
        assertTrue(challenges.isFinishing());
    }

    @Test
    public void challengesReceived_declineRefusedByTheServerKeepsTheRow() throws IOException {
        Activity home = signInAsFiona();
        // Gabriel challenges Fiona on History; she declines it on another device while the list shows it
        JsonObject challenge = new JsonObject();
        challenge.addProperty("topicId", 3);
        challenge.add("playerIds", new JsonParser().parse("[80]"));
        // The created game's id is read from the reply's game object; the decline sent after the
        // list loads names this id.
        String game = new JsonParser().parse(http(api() + "games", token("gabriel@example.com", "gabriel1"), challenge.toString()))
                .getAsJsonObject().getAsJsonObject("game").get("id").getAsString();
        ChallengesActivity challenges = open(home, R.id.btChallengesPlayer, ChallengesActivity.class, R.id.listChallenges);
        ListView list = challenges.findViewById(R.id.listChallenges);
        // Row count before the refused decline; it must be unchanged afterwards.
        int shown = rows(list).size();
        JsonObject decline = new JsonObject();
        decline.addProperty("id", game);
        decline.addProperty("decline", true);
        http(api() + "games", token(FIONA, FIONA_PASSWORD), decline.toString());

        // Counting the dialogs already shown lets the wait notice the new error alert, even if
        // dialogs were shown earlier.
        final int dialogs = ShadowDialog.getShownDialogs().size();
        row(list, "Gabriel Costa", "History").findViewById(R.id.btDecline).performClick();
        // RoboSpice's default retry policy sends a refused request three more times, 2.5 s apart
        waitFor(() -> ShadowDialog.getShownDialogs().size() > dialogs);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // The alert shows the HTTP status text; the row stays and the screen stays open.
        assertTrue(texts(alert.getWindow().getDecorView()).contains("409 Conflict"));
        assertEquals(shown, rows(list).size());
        assertFalse(challenges.isFinishing());
    }

    @Test
    public void challengeSomeone_recentlyPlayedSearchAndChallenge() throws IOException {
        Activity home = signInAsFiona();
        ChallengeSomeoneActivity someone = open(home, R.id.btChallenge, ChallengeSomeoneActivity.class, R.id.listChallengers);
        ListView list = someone.findViewById(R.id.listChallengers);
        AppRunner.screenshot(someone, "challenge-someone");
        List<String> seen = texts(list);
        assertTrue(seen.contains("Recently played"));
        // At least four recently played players are listed.
        assertTrue(rows(list).size() >= 4);
        assertTrue(texts(row(list, "Diego Lima")).contains("Private"));

        // The term "er" must match BEN and CHLOE but not GABRIEL, and the section title switches
        // to Search results.
        search(someone, "er");
        AppRunner.screenshot(someone, "challenge-someone-search");
        seen = texts(list);
        assertTrue(seen.contains("Search results"));
        assertTrue(seen.contains("Ben Carter") && seen.contains("Chloe Miller"));
        assertFalse(seen.contains("Gabriel Costa") || seen.contains("No players found."));

        // A term with no match shows the empty message and no player rows.
        search(someone, "zzz");
        AppRunner.screenshot(someone, "challenge-someone-nomatch");
        assertTrue(texts(list).contains("No players found."));
        assertEquals(0, rows(list).size());

        // An empty search brings back the recently played section.
        search(someone, "");
        seen = texts(list);
        assertTrue(seen.contains("Recently played") && seen.contains("Gabriel Costa"));
        assertFalse(seen.contains("No players found."));

        // This screen was opened without a topic extra, so challenging goes to topic selection and
        // carries the opponent id.
        row(list, "Gabriel Costa").findViewById(R.id.btChallenge).performClick();
        Intent topics = started(TopicActivity.class);
        assertEquals(GABRIEL, topics.getLongExtra("opponentId", 0));
    }

    @Test
    public void challengeSomeone_searchResultsStayWhenTheRecentlyPlayedListArrivesLater() throws IOException {
        Activity home = signInAsFiona();
        ChallengeSomeoneActivity someone = open(home, R.id.btChallenge, ChallengeSomeoneActivity.class, R.id.listChallengers);
        ListView list = someone.findViewById(R.id.listChallengers);
        search(someone, "er");
        // The recently played list the screen asks for on start arrives after the search
        RoboGuice.getInjector(someone).getInstance(RecentlyPlayedListAction.class).list();
        AppRunner.idle(1000);
        List<String> seen = texts(list);
        assertTrue(seen.contains("Search results"));
        assertTrue(seen.contains("Ben Carter") && seen.contains("Chloe Miller"));
        assertFalse(seen.contains("Gabriel Costa"));
    }

    @Test
    public void challengeSomeone_onTopicStartsTheGameTheOtherPlayerIsInvitedTo() throws IOException {
        signInAsFiona();
        // Counts GABRIEL's invitations from player 80 beforehand, so the new one shows up as
        // exactly one more.
        int before = invitationsFrom(80, "gabriel@example.com", "gabriel1");
        // Started as the leaderboard's "challenge on this topic" button starts it
        Topic music = topic(5, "Music", TopicType.OPEN);
        // With a topic extra, challenging skips topic selection and goes straight to match making
        // on that topic.
        ChallengeSomeoneActivity someone = (ChallengeSomeoneActivity) AppRunner.launch(
                new Intent(RuntimeEnvironment.getApplication(), ChallengeSomeoneActivity.class).putExtra("topic", Parcels.wrap(music)));
        ListView list = someone.findViewById(R.id.listChallengers);
        search(someone, "gab");
        AppRunner.screenshot(someone, "challenge-someone-topic");
        row(list, "Gabriel Costa").findViewById(R.id.btChallenge).performClick();
        Intent match = started(MatchMakingActivity.class);
        assertEquals(5, ((Topic) Parcels.unwrap(match.getParcelableExtra("topic"))).getId().intValue());
        assertEquals(GABRIEL, match.getLongExtra("opponentId", 0));

        // The test launches the started Intent itself and polls GABRIEL's invitations until the
        // new one appears; Cancel then leaves match making.
        Activity matchMaking = AppRunner.launch(match);
        waitFor(() -> invitationsFrom(80, "gabriel@example.com", "gabriel1") == before + 1);
        matchMaking.findViewById(R.id.btCancel).performClick();
    }

    @Test
    public void challengeResults_marksNewSeenAndOpensMatchStats() throws IOException {
        Activity home = signInAsFiona();
        ChallengeResultsActivity results = open(home, R.id.btResults, ChallengeResultsActivity.class, R.id.listChallengesResults);
        ListView list = results.findViewById(R.id.listChallengesResults);
        AppRunner.screenshot(results, "challenge-results");
        List<String> seen = texts(list);
        // indexOf returns -1 for a missing text, so these order checks count only together with
        // the contains checks and row lookups below.
        assertTrue(seen.indexOf("New games") < seen.indexOf("You won!"));
        assertTrue(seen.indexOf("Their turn") < seen.indexOf("Latest games"));
        assertTrue(seen.indexOf("Latest games") < seen.indexOf("You lost"));
        assertTrue(seen.contains("Draw"));
        assertTrue(texts(row(list, "Chloe Miller")).contains("You won!"));
        assertTrue(texts(row(list, "Diego Lima")).contains("You lost"));
        assertTrue(texts(row(list, "Ben Carter")).contains("Draw"));
        // Opening the results must have marked every finished, undeclined result as seen, so none
        // is left unseen for player 80.
        assertEquals(0, games(FIONA, FIONA_PASSWORD, "query[seenResult]=false&query[state][$not]=declined&query[status]=finished").size());

        // Waiting on the opponent opens nothing
        row(list, "Gabriel Costa", "Their turn").findViewById(R.id.btMatchStats).performClick();
        // A short idle gives any start a chance to be recorded before the check that none was.
        AppRunner.idle(200);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Seed scores for the game won against CHLOE: points per question and in total for each
        // side.
        MatchStatsActivity stats = stats(row(list, "Chloe Miller"));
        AppRunner.screenshot(stats, "match-stats");
        assertEquals("You won!", text(stats, R.id.txtResultHeadLabel));
        assertEquals("Chloe Miller", text(stats, R.id.txtRightPlayer));
        assertEquals("140", text(stats, R.id.txtFirstQuestionPoints_Challenger));
        assertEquals("0", text(stats, R.id.txtFirstQuestionPoints_Challenged));
        assertEquals("160", text(stats, R.id.txtFifthQuestionPoints_Challenged));
        assertEquals("490", text(stats, R.id.txtGamePoints_Challenger));
        assertEquals("320", text(stats, R.id.txtGamePoints_Challenged));
        assertTrue(texts(stats.findViewById(R.id.questionViewPager)).contains("What is the chemical symbol for gold?"));

        // Rematch reuses the game's topic (2) and opponent.
        stats.findViewById(R.id.btRematch).performClick();
        Intent match = started(MatchMakingActivity.class);
        assertEquals(2, ((Topic) Parcels.unwrap(match.getParcelableExtra("topic"))).getId().intValue());
        assertEquals(CHLOE, match.getLongExtra("opponentId", 0));

        // No rematch with a private player; who declined has no points
        stats = stats(row(list, "Diego Lima"));
        assertEquals("You lost", text(stats, R.id.txtResultHeadLabel));
        assertEquals(View.GONE, stats.findViewById(R.id.btRematch).getVisibility());
        // Back closes stats, so the next tap opens a fresh MatchStatsActivity.
        stats.findViewById(R.id.txtBack).performClick();

        // The declined game is found by its Declined label, because GABRIEL also has a Their turn
        // row.
        stats = stats(row(list, "Gabriel Costa", "Declined"));
        AppRunner.screenshot(stats, "match-stats-declined");
        // A declined game shows the no-result string; the challenger keeps its points and the
        // decliner's total is empty.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.game_results_no_result), text(stats, R.id.txtResultHeadLabel));
        assertEquals("510", text(stats, R.id.txtGamePoints_Challenger));
        assertEquals("", text(stats, R.id.txtGamePoints_Challenged));
    }

    /** A row reused for a game without result that no one declined shows "No result", not the row's last outcome. */
    @Test
    public void challengeResults_aReusedRowShowsAGameWithoutResult() throws IOException {
        Activity home = signInAsFiona();
        ChallengeResultsActivity results = open(home, R.id.btResults, ChallengeResultsActivity.class, R.id.listChallengesResults);
        // A row already bound to a lost game is reused as convertView, so any leftover "You lost"
        // label would still show.
        View lost = row(results.findViewById(R.id.listChallengesResults), "Diego Lima");
        // Hand-built game where player 80's state is noResult and the other player is only
        // invited.
        GameListResource.GameDetail game = new Gson().fromJson("{\"id\": \"g-x\", \"players\": [{\"id\": 80, \"state\": \"noResult\"},"
                + " {\"id\": 3, \"name\": \"Chloe Miller\", \"state\": \"invited\"}]}", GameListResource.GameDetail.class);
        ProfileResource fiona = new ProfileResource();
        fiona.id = 80;
        // getView rebinds the lost row, with player 80 as the viewer.
        List<String> shown = texts(new ChallengeResultItem(results, game, fiona, false, null).getView(null, lost));
        assertTrue(shown.toString(), shown.contains("No result") && !shown.contains("You lost"));
    }

    @Test
    public void challengeSomeone_onPaidTopicListsOnlyPlayersWhoHaveIt() throws IOException {
        signInAsFiona();
        ChallengeSomeoneActivity someone = (ChallengeSomeoneActivity) AppRunner.launch(
                new Intent(RuntimeEnvironment.getApplication(), ChallengeSomeoneActivity.class)
                        .putExtra("topic", Parcels.wrap(topic(4, "Art", TopicType.PAID))));
        ListView list = someone.findViewById(R.id.listChallengers);
        // On a paid topic no player rows are listed, and even a search for BEN finds none.
        assertEquals(0, rows(list).size());
        search(someone, "Ben");
        assertTrue(texts(list).contains("No players found."));
        assertEquals(0, rows(list).size());
    }

    // ------------------------------------------------------------------ helpers

    private static Activity signInAsFiona() {
        // Prepares the runner before signing in; the half-second idle lets Home finish its loads
        // before a test taps it.
        AppRunner.prepare();
        Activity home = AppRunner.signIn(FIONA, FIONA_PASSWORD);
        AppRunner.idle(500);
        return home;
    }

    /** Taps the button and waits for the screen it opens to show the rows of the list. */
    private static <T extends Activity> T open(Activity from, int button, Class<T> type, int list) {
        from.findViewById(button).performClick();
        final T screen = AppRunner.nextOf(type, 5000);
        // A list counts as shown once it has at least one player row, so a screen whose list stays
        // empty ends in a waitFor timeout.
        waitFor(() -> !rows(screen.findViewById(list)).isEmpty());
        return screen;
    }

    /** Taps the row's match stats and waits for the game to load from the server. */
    private static MatchStatsActivity stats(View row) {
        row.findViewById(R.id.btMatchStats).performClick();
        final MatchStatsActivity stats = AppRunner.nextOf(MatchStatsActivity.class, 5000);
        // The spinner is hidden once the game has loaded; waiting for that keeps assertions off
        // half-filled views.
        waitFor(() -> stats.findViewById(R.id.spinner).getVisibility() == View.GONE);
        return stats;
    }

    /** Runs the main looper until the condition holds (answers come from the network threads). */
    private static void waitFor(BooleanSupplier condition) {
        // Real-time 15 s deadline; each round idles the looper 100 ms so posted network callbacks
        // run. The condition is checked first, so one that already holds returns without idling.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            AppRunner.idle(100);
        }
    }

    private static void search(final ChallengeSomeoneActivity screen, String term) {
        TextView field = screen.findViewById(R.id.txtSearch);
        field.setText(term);
        // Sending IME_ACTION_SEARCH starts the screen's search, as the keyboard's search key
        // would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The short idle lets the spinner appear first; without it the wait could return before
        // the search began.
        AppRunner.idle(100);
        waitFor(() -> screen.findViewById(R.id.spinner).getVisibility() != View.VISIBLE);
    }

    private static Intent started(Class<? extends Activity> type) {
        AppRunner.idle(100);
        // getNextStartedActivity removes the Intent it returns, so each started screen is checked
        // only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Topic topic(int id, String name, TopicType type) {
        Topic topic = new Topic(id);
        topic.setName(name);
        topic.setType(type);
        return topic;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The list's rows that show a player (header and section titles left out). */
    private static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.txtUserName);
            // Header and section rows are told apart by a visible txtUserName. Only the ListView's
            // current children count, so rows scrolled out of view are missed.
            if (name != null && name.getVisibility() == View.VISIBLE) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static View row(ListView list, String name) {
        // Passes the name as the text to find too, which matches whenever the name is shown, since
        // it is among the row's texts.
        return row(list, name, name);
    }

    /** The row of the player that also shows the given text. */
    private static View row(ListView list, String name, String shows) {
        for (View row : rows(list)) {
            // The first row whose name matches exactly and whose visible texts include shows is
            // returned; if there is none, the error lists every text in the list.
            if (name.contentEquals(((TextView) row.findViewById(R.id.txtUserName)).getText()) && texts(row).contains(shows)) return row;
        }
        throw new AssertionError("no row of " + name + " in " + texts(list));
    }

    /** The texts the user sees under the view. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Invisible or gone views and everything under them are skipped, and empty TextViews add
        // nothing. The depth-first order is what the index checks in the results test rely on.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    // ------------------------------------------------------------------ what the server stand-in holds

    private static JsonObject opponent(JsonElement game, long me) {
        // First player whose id differs from me; null when there is none.
        for (JsonElement p : game.getAsJsonObject().getAsJsonArray("players")) {
            if (p.getAsJsonObject().get("id").getAsLong() != me) return p.getAsJsonObject();
        }
        return null;
    }

    /**
     * Logs in as the given player and counts how often challenger appears among the players of
     * that player's invited games.
     */
    private static int invitationsFrom(long challenger, String login, String password) {
        int n = 0;
        for (JsonElement game : games(login, password, "query[status]=invited")) {
            for (JsonElement p : game.getAsJsonObject().getAsJsonArray("players")) {
                if (p.getAsJsonObject().get("id").getAsLong() == challenger) n++;
            }
        }
        return n;
    }

    private static JsonArray games(String login, String password, String query) {
        // Brackets and dollar signs are percent-encoded by hand, e.g. query[status] becomes
        // query%5Bstatus%5D.
        String url = api() + "games?" + query.replace("[", "%5B").replace("]", "%5D").replace("$", "%24");
        return new JsonParser().parse(http(url, token(login, password), null)).getAsJsonObject().getAsJsonArray("list");
    }

    private static String api() {
        return RuntimeEnvironment.getApplication().getString(R.string.api);
    }

    private static String token(String login, String password) {
        JsonObject credentials = new JsonObject();
        credentials.addProperty("username", login);
        credentials.addProperty("password", password);
        credentials.addProperty("key", RuntimeEnvironment.getApplication().getString(R.string.key_auth));
        // Password login with the app's key_auth string; the returned access_token is sent as a
        // Bearer token.
        return new JsonParser().parse(http(api() + "auth/token", null, credentials.toString()))
                .getAsJsonObject().get("access_token").getAsString();
    }

    private static String http(String url, String token, String body) {
        try {
            // IOException is rethrown unchecked so lambdas, such as the BooleanSupplier that calls
            // invitationsFrom, can use these calls.
            return send(url, token, body);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String send(String url, String token, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        // A body makes the request a POST, because setDoOutput switches the default GET; without a
        // body it stays GET. An error status makes getInputStream throw IOException.
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter reads the whole stream as one token; an empty body gives an empty
            // string.
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }
}
