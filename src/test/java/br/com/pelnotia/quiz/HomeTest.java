/*
 * Robolectric tests sign a player in, drive the home screen, the topic list, joining a group by
 * code and a push-opened leaderboard, and compare what the screens show with the JSON the game
 * server returns to the same player over HTTP. signIn resets the app through AppRunner and waits
 * for home's loads. The tests then click, touch or broadcast and read back views, started intents,
 * dialogs and logs. The helpers hold no state of their own but read Robolectric's shared shadows.
 * getNextStartedActivity removes each intent it returns, so started() calls must follow the order
 * in which screens were opened. waitUntil advances both AppRunner and the main looper, so delayed
 * work and animations can finish.
 */
package br.com.pelnotia.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import br.com.pelnotia.quiz.network.resource.ProfileResource;
import br.com.pelnotia.quiz.store.SeasonStore;
import br.com.pelnotia.quiz.view.SplashActivity;
import br.com.pelnotia.quiz.view.achievement.AchievementActivity;
import br.com.pelnotia.quiz.view.challenge.ChallengeResultsActivity;
import br.com.pelnotia.quiz.view.challenge.ChallengeSomeoneActivity;
import br.com.pelnotia.quiz.view.challenge.ChallengesActivity;
import br.com.pelnotia.quiz.view.game.MatchMakingActivity;
import br.com.pelnotia.quiz.view.home.HomeActivity;
import br.com.pelnotia.quiz.view.leaderboard.LeaderBoardActivity;
import br.com.pelnotia.quiz.view.profile.MyProfileActivity;
import br.com.pelnotia.quiz.view.profile.PlayerProfileActivity;
import br.com.pelnotia.quiz.view.setting.SettingsActivity;
import br.com.pelnotia.quiz.view.topic.JoinGroupActivity;
import br.com.pelnotia.quiz.view.topic.TopicActivity;
import br.com.pelnotia.quiz.view.widget.TopicButton;
import br.com.pelnotia.quiz.view.widget.TopicOfHourButton;
import gameserver.GameServer;
import pelnotia.helper.PrefManager;
import pelnotia.model.topic.Topic;
import pelnotia.request.ProductRequester;
import roboguice.RoboGuice;

/**
 * Home (J8), the topic list (J9), joining a group by code (J22), the invite on home and the push
 * route that reads the categories home stored. Each test stops where match making would start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class HomeTest {

    /**
     * Covers the profile card, the topics-of-the-hour row, the three badges and the mini
     * leaderboards, each checked against a server query. It then checks billing on a locked paid
     * topic and the season-reset dialog brought up by pull to refresh.
     */
    @Test
    public void homeShowsItsFourPartsFromTheServer() throws Exception {
        HomeActivity home = signIn("ana@example.com", "ana12345");
        // Fetched after sign-in because server() sends the hash that signing in stored in the
        // preferences.
        JsonObject me = server("players/me");

        // profile card
        assertEquals(me.get("name").getAsString(), text(home, R.id.txtUserName));
        assertEquals(me.get("coins").getAsString(), text(home, R.id.txtUserCoins));
        // topics of the hour: one button per highlight, the topic of the hour first with its countdown
        ViewGroup layoutTopic = home.findViewById(R.id.layout_topic);
        // Both sides keep order, so the buttons must follow the highlight list exactly, not merely
        // hold the same names.
        assertEquals(names(server("v2/topics/highlights").getAsJsonArray("list")), topicNames(layoutTopic));
        assertTrue(layoutTopic.getChildAt(0) instanceof TopicOfHourButton);
        TextView remain = layoutTopic.getChildAt(0).findViewById(R.id.txtTopicOfTheHourRemain);
        // The pattern accepts both the singular and plural minute wording, so it holds at any
        // minute of the hour.
        assertTrue(remain.getText().toString(), remain.getText().toString().matches("Topic of the hour: \\d+ mins? left"));
        // each minute's tick brings the countdown up to date
        remain.setText("");
        // The text was blanked first, so any value read after the tick can only come from the tick
        // handler; the expected text is taken before the broadcast.
        String before = countdown();
        home.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        AppRunner.idle(100);
        String after = remain.getText().toString();
        // Either value passes because the clock minute may roll over between the two countdown()
        // calls; for example, at minute 59 the expected text says 1 min, and at minute 0 it says
        // 60 mins.
        assertTrue(after, after.equals(before) || after.equals(countdown()));
        // challenge, result and notice badges
        assertEquals(count(server("games?query[status]=invited")), badge(home, R.id.bubbleChallenges, R.id.txtChallenges));
        assertEquals(count(server("games?query[seenResult]=false&query[state][$not]=declined&query[status]=finished")),
                badge(home, R.id.bubbleResults, R.id.txtResults));
        int notices = server("news").get("achievements").getAsInt();
        // The achievement badge is expected to show a number only when the news count is above
        // zero; otherwise it must be hidden.
        assertEquals(notices > 0 ? String.valueOf(notices) : "", badge(home, R.id.layout_achievement, R.id.text_view_achievement));
        // mini leaderboards: overall first, then each topic the player can play
        ViewPager pager = home.findViewById(R.id.homeLeaderbordPager);
        // One overall page plus one page per topic with userHasAccess true, counting public and
        // private categories together.
        assertEquals(1 + enabled(server("v2/topics")).size(), pager.getAdapter().getCount());
        View overall = pager.getChildAt(0);
        assertEquals(home.getString(R.string.str_overall), text(overall, R.id.txtSelect));
        // Positions 0 to 3 with limit 11 are requested; the first entry's player must be the one
        // named in first place on the overall page.
        JsonArray top = server("rankings?limit=11&query[position][$gte]=0&query[position][$lte]=3").getAsJsonArray("list");
        assertEquals(top.get(0).getAsJsonObject().getAsJsonObject("player").get("name").getAsString(), text(overall, R.id.txtFirstName));
        AppRunner.screenshot(home, "home");
        // Scrolls to the challenge fragment for a second picture, then back to the top, leaving
        // the screen as the later steps found it.
        home.getScrollView().scrollTo(0, home.findViewById(R.id.fragmentChallenge).getTop());
        AppRunner.screenshot(home, "home-2");
        home.getScrollView().scrollTo(0, 0);

        // a paid topic the player has not bought goes to billing, which answers unpaid: it stays locked
        View art = topicButton(layoutTopic, "Art");
        // A visible price layout is what marks the topic as not yet bought.
        assertEquals(View.VISIBLE, art.findViewById(R.id.layout_price).getVisibility());
        art.findViewById(R.id.layout_price).performClick();
        AppRunner.idle(300);
        // Billing answered "canceled", which is detected from the entry the app writes to the
        // Crashlytics log tag.
        assertTrue(purchaseCanceled());
        // No screen started: neither match making nor anything else opens for an unpaid topic.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(View.VISIBLE, art.findViewById(R.id.layout_price).getVisibility());

        // pull to refresh reloads and stops; a new season id shows the season-reset dialog once
        Context context = app();
        // Storing -1 as the season id makes the server's current season look new on the next
        // refresh.
        context.getSharedPreferences("SeasonHelper", Context.MODE_PRIVATE).edit().putInt("Id", -1).commit();
        pullToRefresh(home);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(home.getString(R.string.season_reset_title), shadowOf(dialog).getTitle().toString());
        int season = server("seasons/current").getAsJsonObject("current").get("id").getAsInt();
        // After the dialog the stored id equals the server's current season, so a second refresh
        // finds no change.
        assertEquals(season, context.getSharedPreferences("SeasonHelper", Context.MODE_PRIVATE).getInt("Id", 0));
        dialog.dismiss();
        pullToRefresh(home);
        // The latest dialog is still the one dismissed above; had the second refresh shown a new
        // dialog, it would be the latest and showing.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** The mini leaderboards with no season yet (none stored, its request fails), and with their overall ranking failing. */
    @Test
    public void theMiniLeaderboardsMeetFailedRequests() throws Exception {
        // This player is used with the season store emptied, so home has to ask the server for the
        // season.
        signIn("emma@example.com", "emma1234");
        try {
            // Clears the injected SeasonStore singleton so no stored season remains from sign-in.
            RoboGuice.getInjector(app()).getInstance(SeasonStore.class).clear();
            // The server fails requests on the path set in this static field; the finally block
            // below resets it.
            GameServer.failing = "seasons/current";
            Activity home = AppRunner.launch(HomeActivity.class);
            AppRunner.idle(1000);
            JsonArray top = server("rankings?limit=11&query[position][$gte]=0&query[position][$lte]=3").getAsJsonArray("list");
            View overall = ((ViewPager) home.findViewById(R.id.homeLeaderbordPager)).getChildAt(0);
            // The overall board still fills even though the season request failed.
            assertEquals(top.get(0).getAsJsonObject().getAsJsonObject("player").get("name").getAsString(), text(overall, R.id.txtFirstName));

            // the spinner stops once the overall ranking has failed (after the client's retries)
            GameServer.failing = "rankings";
            // The overall ranking now fails as well, and a fresh home is launched to meet it.
            View spinner = AppRunner.launch(HomeActivity.class).findViewById(R.id.spinner);
            // A 20-second budget leaves room for the client's retries before the spinner is set
            // invisible.
            waitUntil(() -> spinner.getVisibility() == View.INVISIBLE, 20000);
        } finally {
            // Reset even when an assertion throws, since the static field would otherwise make
            // later tests' requests fail.
            GameServer.failing = null;
        }
    }

    /** A reload of the topic of the hour lives no longer than home's visit. */
    @Test
    public void homeDropsItsTopicReloadWhenItStops() throws Exception {
        // Any player works here; only the scheduled reload matters.
        signIn("emma@example.com", "emma1234");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        AppRunner.idle(500);
        // Read by reflection from HomeActivity's private fields, which getDeclaredField finds only
        // when declared on that class itself.
        Handler handler = (Handler) field(home.get(), "handler");
        Runnable reload = (Runnable) field(home.get(), "run");
        // After setup and a short idle, the topic-of-the-hour reload must already be posted on
        // home's handler.
        assertTrue(handler.hasCallbacks(reload));
        home.pause().stop();
        // Pausing and stopping must remove the posted reload, so it cannot run after home is gone.
        assertFalse(handler.hasCallbacks(reload));
    }

    /**
     * Each home button is clicked and paired with the screen it opens.
     */
    @Test
    public void eachHomeButtonOpensItsScreen() {
        HomeActivity home = signIn("ana@example.com", "ana12345");

        // a free topic plays through BaseActivity.doPlay: match making with the topic
        topicButton(home.findViewById(R.id.layout_topic), "Geography").findViewById(R.id.button_play).performClick();
        // started() removes the intent from the queue, so the next click's intent is the next one
        // read.
        Intent play = started(MatchMakingActivity.class);
        assertEquals("Geography", ((Topic) Parcels.unwrap(play.getParcelableExtra("topic"))).getName());
        // No opponentId extra means a match against anyone rather than a challenge.
        assertFalse(play.hasExtra("opponentId"));

        // (btPlay, which opens the topic list, is the next test's way in: Play and Challenge
        // each lock both until home resumes)
        int[] buttons = {R.id.btAllTopics, R.id.btChallenge, R.id.btSettings, R.id.imgProfile,
                R.id.btChallengesPlayer, R.id.btResults, R.id.achievement, R.id.btFullLeaderboard};
        // Parallel to buttons: index i of one array pairs with index i of the other, so both must
        // stay the same length and order.
        Class<?>[] screens = {TopicActivity.class, ChallengeSomeoneActivity.class, SettingsActivity.class,
                MyProfileActivity.class, ChallengesActivity.class, ChallengeResultsActivity.class, AchievementActivity.class,
                LeaderBoardActivity.class};
        // Each click is followed at once by started(), so the queue holds a single intent when it
        // is read.
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            Intent intent = started(screens[i]);
            if (buttons[i] == R.id.imgProfile) {
                assertNotNull(Parcels.unwrap(intent.getParcelableExtra("profile")));
            }
            if (buttons[i] == R.id.btFullLeaderboard) {
                // The full leaderboard opens on page 0, whose topic is the overall one placed
                // first in the list.
                assertEquals(0, intent.getIntExtra("currentPage", -1));
                List<Topic> topics = Parcels.unwrap(intent.getParcelableExtra("topics"));
                assertEquals("Overall", topics.get(0).getName());
            }
        }

        // a player on a mini leaderboard opens that player's profile (one's own: one's own profile)
        View overall = ((ViewPager) home.findViewById(R.id.homeLeaderbordPager)).getChildAt(0);
        // The first-place picture is the tap target, and its name is read afterwards to decide
        // which screen is expected.
        overall.findViewById(R.id.imgFirstPlace).performClick();
        String first = text(overall, R.id.txtFirstName);
        // If the first-place name equals the signed-in player's name, one's own profile is
        // expected; otherwise the other player's profile is.
        Intent profile = started(first.equals(text(home, R.id.txtUserName)) ? MyProfileActivity.class : PlayerProfileActivity.class);
        assertEquals(first, ((ProfileResource) Parcels.unwrap(profile.getParcelableExtra("profile"))).name);

        // invite: a chooser over a plain-text share of the invite message
        home.findViewById(R.id.button_invite_friend).performClick();
        // Lets the chooser start before it is read from the queue.
        AppRunner.idle(100);
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(home.getString(R.string.invite_friends_message), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A second tap within a second clicks nothing, yet a QuizButton, SpringContainer and SpringButton spring back. */
    @Test
    public void aSecondTapWithinASecondLeavesTheButtonAtRest() {
        // The three views cover the three kinds of springing button named above; seeMore is
        // inflated on its own and never attached to home's window.
        HomeActivity home = signIn("ana@example.com", "ana12345");
        View seeMore = View.inflate(home, R.layout.list_item_leaderboard_separator, null).findViewById(R.id.btSeeMorePlayers);
        for (View button : new View[] {home.findViewById(R.id.btSettings), home.findViewById(R.id.btChallengesPlayer), seeMore}) {
            for (int i = 0; i < 2; i++) {
                // Both taps share the same timing pattern and follow each other with no pause, so
                // the second always lands inside the one-second window.
                long t = SystemClock.uptimeMillis();
                button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
                button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
            }
            // Runs 1.5 seconds so the spring animation can finish before the scale is read.
            AppRunner.pass(1500);
            // A scale of 1 means the button came back to rest after the ignored second tap.
            assertEquals(1f, button.getScaleX(), 0.001f);
        }
    }

    @Test
    public void withNothingPendingTheBadgesHideAndTheButtonsSaySo() throws Exception {
        // This player is expected to have no invitations and no results, seen or unseen; the three
        // queries below check that first.
        HomeActivity home = signIn("emma@example.com", "emma1234");
        assertEquals("", count(server("games?query[status]=invited")));
        assertEquals("", count(server("games?query[seenResult]=false&query[state][$not]=declined&query[status]=finished")));
        assertEquals("", count(server("games?query[seenResult]=true&query[state][$not]=declined&query[status]=finished")));
        // With empty lists both badges must be hidden, which badge() reports as "".
        assertEquals("", badge(home, R.id.bubbleChallenges, R.id.txtChallenges));
        assertEquals("", badge(home, R.id.bubbleResults, R.id.txtResults));

        // With nothing pending, the buttons show a message instead of opening a screen.
        home.findViewById(R.id.btChallengesPlayer).performClick();
        AppRunner.idle(100);
        assertEquals(home.getString(R.string.no_challenges_message), alertMessage());
        // Dismissed before the next tap, so the message read next comes from the second dialog.
        ShadowDialog.getLatestDialog().dismiss();
        home.findViewById(R.id.btResults).performClick();
        AppRunner.idle(100);
        assertEquals(home.getString(R.string.no_challenges_results_message), alertMessage());
        // Neither button started a screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void theTopicListPicksATopicForMatchMaking() throws Exception {
        // The Play button is used here; the previous test leaves it out.
        HomeActivity home = signIn("ana@example.com", "ana12345");
        home.findViewById(R.id.btPlay).performClick();
        // Waits up to 3 seconds for the topic list to become the next activity.
        TopicActivity list = AppRunner.nextOf(TopicActivity.class, 3000);
        AppRunner.idle(500);
        AppRunner.screenshot(list, "topics");
        JsonObject categories = server("v2/topics");
        // The tab layout is expected only when the server has at least one private category.
        boolean groups = categories.getAsJsonArray("private").size() > 0;
        assertEquals(groups ? View.VISIBLE : View.GONE, list.findViewById(R.id.tab_layout).getVisibility());
        // The list shows the public categories' topics, flattened in category order and then topic
        // order.
        assertEquals(names(categories.getAsJsonArray("public"), "topics"), topicNames(list.findViewById(R.id.recycler_view)));

        // a paid topic goes to billing (unpaid), an open one to match making with the topic
        topicButton(list.findViewById(R.id.recycler_view), "Art").findViewById(R.id.layout_price).performClick();
        // Gives billing time to open and answer before its log entry is checked.
        AppRunner.idle(300);
        assertTrue(purchaseCanceled());
        assertNull(shadowOf(app()).getNextStartedActivity());
        // An open topic plays at once through its play button.
        topicButton(list.findViewById(R.id.recycler_view), "Science").findViewById(R.id.button_play).performClick();
        Intent play = started(MatchMakingActivity.class);
        assertEquals("Science", ((Topic) Parcels.unwrap(play.getParcelableExtra("topic"))).getName());
        assertFalse(play.hasExtra("opponentId"));

        // challenging a player (as ChallengeSomeoneActivity opens the list): the pick carries the opponent
        TopicActivity challenge = (TopicActivity) AppRunner.launch(new Intent(app(), TopicActivity.class).putExtra("opponentId", 2L));
        // Lets the challenge list load before searching it.
        AppRunner.idle(500);
        topicButton(challenge.findViewById(R.id.recycler_view), "History").findViewById(R.id.button_play).performClick();
        play = started(MatchMakingActivity.class);
        assertEquals("History", ((Topic) Parcels.unwrap(play.getParcelableExtra("topic"))).getName());
        // The opponent passed to the list travels on into match making.
        assertEquals(2L, play.getLongExtra("opponentId", 0));
    }

    /** A reload of the list (as when the topic of the hour ends) shows what the server now holds. */
    @Test
    public void theTopicListShowsWhatItReloads() throws Exception {
        // This player has not bought Art when the test starts, as the next check confirms.
        signIn("hugo@example.com", "hugo1234");
        // (the list for a challenge asks the server on each load)
        TopicActivity list = (TopicActivity) AppRunner.launch(new Intent(app(), TopicActivity.class).putExtra("opponentId", 2L));
        // The challenge list asks the server on each load, so a later reload shows the new
        // purchase.
        AppRunner.idle(500);
        assertEquals(View.VISIBLE, topicButton(list.findViewById(R.id.recycler_view), "Art").findViewById(R.id.layout_price).getVisibility());
        // Art is bought: the app registers the store's purchase with the server
        new ProductRequester().purchase("topic_art", "hugo-art").subscribe();
        // Gives the purchase request started on the previous line time to reach the server; its
        // result is not read here.
        AppRunner.idle(500);
        // Reloads the list with a null argument, as a reload from inside the activity does.
        list.load(null);
        AppRunner.idle(500);
        // The price layout is gone, so Art now shows as bought.
        assertEquals(View.GONE, topicButton(list.findViewById(R.id.recycler_view), "Art").findViewById(R.id.layout_price).getVisibility());
    }

    @Test
    public void aGroupCodeUnlocksItsTopic() throws Exception {
        // This player is used to join a group by code.
        HomeActivity home = signIn("diego@example.com", "diego123");
        home.findViewById(R.id.btSettings).performClick();
        SettingsActivity settings = AppRunner.nextOf(SettingsActivity.class, 3000);
        // The unlock button in settings opens the join screen.
        settings.findViewById(R.id.button_unlock).performClick();
        JoinGroupActivity join = AppRunner.nextOf(JoinGroupActivity.class, 3000);
        TextView code = join.findViewById(R.id.edit_text_code);
        View button = join.findViewById(R.id.button_join);

        // too short: the button stays off; unknown: the code's validation message
        code.setText("O");
        // A one-character code leaves the join button disabled.
        assertFalse(button.isEnabled());
        // Six characters are enough to enable the button even though the code is unknown.
        code.setText("NOPE42");
        assertTrue(button.isEnabled());
        button.performClick();
        // findText walks the whole window tree for an exact match, since the message may sit
        // anywhere in it.
        waitUntil(() -> findText(join.getWindow().getDecorView(), join.getString(R.string.join_group_message_validation)), 5000);
        AppRunner.screenshot(join, "join-group");

        // the group's code: the dialog names its topic; challenge goes to the leaderboard of the topic
        code.setText("OFFICE42");
        // joinDialog clicks join and waits for the dialog fragment the server's answer brings up.
        DialogFragment dialog = joinDialog(join, button);
        assertEquals("Office Trivia", text(dialog.getView(), R.id.text_view_name));
        // Drawn from the dialog's own window, because AppRunner.screenshot takes an activity.
        screenshot(dialog.getDialog().getWindow().getDecorView(), "join-group-dialog");
        dialog.getView().findViewById(R.id.button_challenge).performClick();
        // Challenge goes to the leaderboard, carrying the group's topic.
        Intent board = started(LeaderBoardActivity.class);
        assertEquals("Office Trivia", ((Topic) Parcels.unwrap(board.getParcelableExtra("topic"))).getName());

        // play: the topic list opens on the unlocked tab, and a pick goes to match making
        dialog = joinDialog(join, button);
        // The dialog is opened again because it was left for the leaderboard; this time play is
        // chosen.
        dialog.getView().findViewById(R.id.button_play).performClick();
        TopicActivity list = AppRunner.nextOf(TopicActivity.class, 3000);
        AppRunner.idle(500);
        assertEquals(View.VISIBLE, list.findViewById(R.id.tab_layout).getVisibility());
        ViewPager pager = list.findViewById(R.id.view_pager);
        // Item 1, the second tab, is the unlocked group tab.
        assertEquals(1, pager.getCurrentItem());
        AppRunner.screenshot(list, "topics-unlocked");
        // The pager's last child is taken as the unlocked tab's page.
        View page = pager.getChildAt(pager.getChildCount() - 1);
        topicButton((ViewGroup) page, "Office Trivia").findViewById(R.id.button_play).performClick();
        Intent play = started(MatchMakingActivity.class);
        assertEquals("Office Trivia", ((Topic) Parcels.unwrap(play.getParcelableExtra("topic"))).getName());

        // against a player outside the group the list has no unlocked tab
        TopicActivity challenge = (TopicActivity) AppRunner.launch(new Intent(app(), TopicActivity.class).putExtra("opponentId", 5L));
        // Opponent 5 is outside the group, so the list has no tab layout.
        AppRunner.idle(500);
        assertEquals(View.GONE, challenge.findViewById(R.id.tab_layout).getVisibility());
    }

    @Test
    public void aLeaderboardPushOpensTheCategoriesHomeLoaded() throws Exception {
        // Home loads the categories during sign-in; the push route must reuse them.
        signIn("ana@example.com", "ana12345");
        List<String> expected = new ArrayList<>();
        JsonObject categories = server("v2/topics");
        // The expected order is all public topics, then all private ones, each in category then
        // topic order.
        expected.addAll(names(categories.getAsJsonArray("public"), "topics"));
        expected.addAll(names(categories.getAsJsonArray("private"), "topics"));

        // The extras imitate a leaderboard notification opening the splash screen.
        AppRunner.launch(new Intent(app(), SplashActivity.class).putExtra("Screen", "leaderboard").putExtra("notification", true));
        // The leaderboard must be started before home, because started() reads intents in start
        // order.
        Intent board = started(LeaderBoardActivity.class);
        started(HomeActivity.class);
        List<Topic> topics = Parcels.unwrap(board.getParcelableExtra("topics"));
        List<String> names = new ArrayList<>();
        for (Topic t : topics) names.add(t.getName());
        // The lists must match in both content and order.
        assertEquals(expected, names);
    }

    // ------------------------------------------------------------------ helpers

    private interface Condition {
        /**
         * Lets waitUntil take a lambda that is checked again on each pass.
         */
        boolean met();
    }

    private static Application app() {
        // The Application Robolectric created for the running test.
        return RuntimeEnvironment.getApplication();
    }

    private static HomeActivity signIn(String login, String password) {
        // Resets the app before signing in, so one test's stored state does not carry into the
        // next.
        AppRunner.prepare();
        Activity screen = AppRunner.signIn(login, password);
        // The message is the screen's own string, so a wrong landing screen names itself in the
        // failure.
        assertTrue(String.valueOf(screen), screen instanceof HomeActivity);
        // Gives home 1.5 seconds for its first server loads.
        AppRunner.idle(1500);
        return (HomeActivity) screen;
    }

    private static void waitUntil(Condition condition, long timeoutMillis) {
        // The deadline uses wall-clock time, while the looper below advances device time.
        long deadline = System.currentTimeMillis() + timeoutMillis;
        // The condition is checked before any wait, so a condition that already holds returns at
        // once.
        while (!condition.met()) {
            // Fails with "timed out" on the first pass that finds the deadline passed and the
            // condition still false.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            AppRunner.idle(50);
            // time passes on the device too (animations end, delayed work runs)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField only sees fields declared on the runtime class itself and throws
        // NoSuchFieldException for an inherited one.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        // Returns the field's current value, which callers cast to the type they expect.
        return field.get(owner);
    }

    /** The next activity the app started, which must be of the given type; it is not launched. */
    private static Intent started(Class<?> type) {
        // Lets a start that is still pending reach the queue before it is read.
        AppRunner.idle(100);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + type.getSimpleName(), intent);
        // Only the class name is compared; extras are left to the caller.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A finger pulls the top of home down: the spinner shows until the reloads have answered. */
    private static void pullToRefresh(HomeActivity home) throws Exception {
        SwipeRefreshLayout layout = home.findViewById(R.id.refresh_layout);
        long t = SystemClock.uptimeMillis();
        // Pressed near the top at y=10, so the drag begins where the refresh layout can take it.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Moves at y = 30, 80, … 780 (16 steps); y also serves as the event time offset, so the
        // drag lasts under a second.
        for (int y = 30; y <= 800; y += 50) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // Released at y=800, far enough down that the layout must start refreshing.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 800, 0));
        // True only if the drag passed the layout's trigger distance.
        assertTrue(layout.isRefreshing());
        AppRunner.screenshot(home, "home-refresh");
        // The spinner's slide-in animation ends on a drawn frame, and the reload starts there;
        // Robolectric draws no frames, so the widget's own end-of-animation listener is run here.
        Field slideIn = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
        // The listener is a private field of SwipeRefreshLayout, reached by reflection.
        slideIn.setAccessible(true);
        ((Animation.AnimationListener) slideIn.get(layout)).onAnimationEnd(null);
        // Up to 8 seconds for every reload to answer and the spinner to stop.
        waitUntil(() -> !layout.isRefreshing(), 8000);
    }

    private static DialogFragment joinDialog(JoinGroupActivity join, View button) {
        // Lets earlier UI work settle before the join click.
        AppRunner.idle(100);
        button.performClick();
        // The dialog is found by its fragment tag; waiting ends once the fragment is added.
        waitUntil(() -> join.getSupportFragmentManager().findFragmentByTag("JoinGroupDialog") != null, 5000);
        // Gives the fragment time to create its view, since callers read getView() at once.
        AppRunner.idle(100);
        return (DialogFragment) join.getSupportFragmentManager().findFragmentByTag("JoinGroupDialog");
    }

    /** The purchase flow was opened and answered: canceled, i.e. not paid (the app logs it). */
    private static boolean purchaseCanceled() {
        // Scans every entry under the Crashlytics tag and matches a throwable whose simple class
        // name is Cancel.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Crashlytics")) {
            if (item.throwable != null && item.throwable.getClass().getSimpleName().equals("Cancel")) return true;
        }
        // No such entry: billing either did not open or did not answer canceled.
        return false;
    }

    private static String alertMessage() {
        // Reads the standard android message view of the most recent dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static String countdown() {
        // Minutes left in the hour: at minute 0 this gives 60, at minute 59 it gives 1.
        int left = 60 - Calendar.getInstance().get(Calendar.MINUTE);
        // A value of 1 or less picks the singular string; any other value picks the plural, with
        // the number filled in.
        return app().getString(R.string.topic_of_the_hour,
                app().getString(left <= 1 ? R.string.min_left : R.string.mins_left, left));
    }

    private static String text(Activity activity, int id) {
        // The activity's view with that id must be a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        // Same as above, searching below a view instead of an activity.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The badge's number, or "" while it is not shown. */
    private static String badge(Activity activity, int bubble, int number) {
        // The number is read only while the bubble is visible, so a stale number under a hidden
        // bubble counts as "".
        return activity.findViewById(bubble).getVisibility() == View.VISIBLE ? text(activity, number) : "";
    }

    private static String count(JsonObject list) {
        int n = list.getAsJsonArray("list").size();
        // An empty list gives "", matching a hidden badge; three games give "3".
        return n == 0 ? "" : String.valueOf(n);
    }

    private static List<String> topicNames(ViewGroup group) {
        List<String> names = new ArrayList<>();
        // Names in depth-first view order, which is the order the buttons are laid out in.
        for (View v : topicButtons(group)) names.add(text(v, R.id.txtTopicName));
        return names;
    }

    private static View topicButton(ViewGroup group, String name) {
        // The first button whose name matches exactly wins; with no match, the error lists the
        // names that were found.
        for (View v : topicButtons(group)) if (name.equals(text(v, R.id.txtTopicName))) return v;
        throw new AssertionError("no topic " + name + " in " + topicNames(group));
    }

    private static List<View> topicButtons(ViewGroup group) {
        List<View> found = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A TopicButton is taken whole: its own children are not searched for further buttons.
            if (child instanceof TopicButton) found.add(child);
            else if (child instanceof ViewGroup) found.addAll(topicButtons((ViewGroup) child));
        }
        // Buttons in depth-first order across nested view groups.
        return found;
    }

    private static boolean findText(View view, String text) {
        // Only the whole text counts; a TextView that merely contains the string does not match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Returns on the first match found below this view.
                if (findText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void screenshot(View view, String name) throws Exception {
        // Each side is at least 1 pixel, since Bitmap.createBitmap rejects a zero width or height,
        // as an unmeasured view has.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(view.getWidth(), 1),
                Math.max(view.getHeight(), 1), android.graphics.Bitmap.Config.ARGB_8888);
        // Draws the view into the bitmap; the graphics mode set on the class lets it render.
        view.draw(new android.graphics.Canvas(bitmap));
        java.io.File file = new java.io.File("target/screens/" + name + ".png");
        // Creates the target/screens folder if it is missing.
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // ------------------------------------------------------------------ what the server stand-in holds

    /** GET from the server stand-in as the signed-in player. */
    private static JsonObject server(String path) throws Exception {
        // The base URL is the app's own api string resource, with the path appended as given,
        // query included.
        HttpURLConnection connection = (HttpURLConnection) new URL(app().getString(R.string.api) + path).openConnection();
        // Sends the signed-in player's hash from the preferences; with none stored, the token is
        // empty.
        connection.setRequestProperty("Authorization", "Bearer " + new PrefManager(app()).getString("Hash", ""));
        // Any status other than 200 fails the test here, before the body is read.
        assertEquals(200, connection.getResponseCode());
        try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            // The body must be a JSON object; a top-level array would make getAsJsonObject throw.
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    private static List<String> names(JsonArray topics) {
        List<String> names = new ArrayList<>();
        // Each element must carry a string "name".
        for (JsonElement t : topics) names.add(t.getAsJsonObject().get("name").getAsString());
        return names;
    }

    private static List<String> names(JsonArray categories, String member) {
        List<String> names = new ArrayList<>();
        // Flattens the named member array of each category, keeping category order.
        for (JsonElement c : categories) names.addAll(names(c.getAsJsonObject().getAsJsonArray(member)));
        return names;
    }

    private static List<String> enabled(JsonObject categories) {
        List<String> names = new ArrayList<>();
        // Public categories are read before private ones, matching the order of the leaderboard
        // pages.
        for (String part : new String[]{"public", "private"}) {
            for (JsonElement c : categories.getAsJsonArray(part)) {
                for (JsonElement t : c.getAsJsonObject().getAsJsonArray("topics")) {
                    // Only topics with userHasAccess true count, the ones the player can play.
                    if (t.getAsJsonObject().get("userHasAccess").getAsBoolean()) names.add(t.getAsJsonObject().get("name").getAsString());
                }
            }
        }
        // Names of every playable topic, in public-then-private order.
        return names;
    }
}
