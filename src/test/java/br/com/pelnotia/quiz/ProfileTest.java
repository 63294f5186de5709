/*
 * Robolectric tests that drive the quiz app through its leaderboard, profile, profile-photo and
 * achievement screens, signing a player in through AppRunner and clicking views as a user would.
 * Each test calls start() first, then compares what the screens show with answers fetched straight
 * from the game server's HTTP API using the signed-in player's saved token (api, ranking, unread,
 * serverImage). On-screen checks go through shown(), visible() and row(), which walk the view tree
 * and keep only views that are shown and lie horizontally inside the window, because pager pages
 * for other topics hold views with the same ids. settle() lets time pass while drawing frames so
 * pager slides can finish.
 */
package br.com.pelnotia.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import br.com.pelnotia.quiz.model.listItem.ProfileStatisticItem;
import br.com.pelnotia.quiz.network.resource.SeasonResourceList;
import br.com.pelnotia.quiz.store.MyProfileStore;
import br.com.pelnotia.quiz.view.account.LoginMailActivity;
import br.com.pelnotia.quiz.view.achievement.AchievementActivity;
import br.com.pelnotia.quiz.view.camera.CameraActivity;
import br.com.pelnotia.quiz.view.camera.ImageActivity;
import br.com.pelnotia.quiz.view.challenge.ChallengeResultsActivity;
import br.com.pelnotia.quiz.view.challenge.ChallengeSomeoneActivity;
import br.com.pelnotia.quiz.view.dialog.LoadDialog;
import br.com.pelnotia.quiz.view.game.MatchMakingActivity;
import br.com.pelnotia.quiz.view.leaderboard.LeaderBoardActivity;
import br.com.pelnotia.quiz.view.profile.MyProfileActivity;
import br.com.pelnotia.quiz.view.profile.PlayerProfileActivity;
import br.com.pelnotia.quiz.view.setting.SettingsActivity;
import br.com.pelnotia.quiz.view.topic.TopicActivity;
import gameserver.GameServer;
import pelnotia.helper.PrefManager;
import pelnotia.model.topic.Topic;
import roboguice.RoboGuice;

/**
 * Leaderboards (J19), profiles and the profile photo (J16), achievements and notices (J18),
 * used from the home screen as a player would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ProfileTest {

    /** J19: overall and per-topic pages, the region tab, a row opening a player's profile, play and challenge. */
    @Test
    public void leaderboardRanksPlayersAndOpensTheirProfiles() throws Exception {
        // Every test begins with start() so the camera and storage permissions are granted before
        // any screen asks for them.
        Application app = start();
        Activity home = AppRunner.signIn("ana@example.com", "ana12345");
        AppRunner.idle(1000);
        home.findViewById(R.id.btFullLeaderboard).performClick();
        // nextOf waits up to the given milliseconds for the started activity; the board is then
        // given time to load its first page.
        LeaderBoardActivity board = AppRunner.nextOf(LeaderBoardActivity.class, 3000);
        AppRunner.pass(1500);
        AppRunner.screenshot(board, "profile-leaderboard-global");
        // The rows follow the server's season ranking (other tests' games may move places)
        assertEquals("[Overall, Season 2]", shown(board, "Overall", "Season 2").toString());
        // The expected order comes from the server at assertion time, not from fixed fixtures, so
        // the check still holds when games in other tests reorder players.
        List<Ranked> overall = ranking(board, "", 30);
        assertShowsTop(board, overall);
        // The signed-in player's row must show the same ordinal as their index in the server list,
        // for example index 4 gives "5th".
        assertEquals(ordinal(place(overall, "Ana Souza")), text(row(board, "Ana Souza"), R.id.txtUserOrdinalPosition));

        // The region tab ranks the players of Ana's country (Brazil, region 218) only
        TabHost tabs = board.findViewById(android.R.id.tabhost);
        // Tab index 1 is the region tab; index 0, clicked again below, is the worldwide tab.
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        AppRunner.pass(1500);
        AppRunner.screenshot(board, "profile-leaderboard-region");
        List<Ranked> region = ranking(board, "&query%5BregionId%5D=218", 30);
        assertShowsTop(board, region);
        // The player's name is the failure message, so a wrong row points straight at the player
        // from another country.
        for (Ranked r : region) assertTrue(r.name, r.country.equals("BR"));

        // Next topic: Geography; play and challenge act on that topic
        tabs.getTabWidget().getChildTabViewAt(0).performClick();
        AppRunner.idle(500);
        // visible() is needed because every topic page of the pager carries its own next-topic
        // button; only the one inside the window is clicked.
        visible(board, R.id.txtNextTopic).performClick();
        settle(board, 1500);
        AppRunner.screenshot(board, "profile-leaderboard-geography");
        assertEquals("[Geography]", shown(board, "Geography", "Overall").toString());
        List<Ranked> geography = ranking(board, "&query%5BtopicId%5D=1", 30);
        assertShowsTop(board, geography);
        // Picks the first ranked player who is not the signed-in one: if she leads the Geography
        // ranking, the second player is taken, otherwise the first.
        Ranked other = geography.get(geography.get(0).name.equals("Ana Souza") ? 1 : 0);
        visible(board, R.id.btPlayOnTopic).performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue, so each click below
        // is matched with exactly the intent it started.
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(MatchMakingActivity.class.getName(), play.getComponent().getClassName());
        row(board, other.name).findViewById(R.id.btChallenge).performClick();
        Intent challenge = shadowOf(app).getNextStartedActivity();
        assertEquals(MatchMakingActivity.class.getName(), challenge.getComponent().getClassName());
        // The default of 0 matches no server id, so a missing extra fails the assertion.
        assertEquals(other.id, challenge.getLongExtra("opponentId", 0));
        visible(board, R.id.btChallengeOnTopic).performClick();
        assertEquals(ChallengeSomeoneActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A row's photo opens that player's profile: GET players/{id}, its ranking and achievements
        row(board, other.name).findViewById(R.id.imgProfileRight).performClick();
        PlayerProfileActivity player = AppRunner.nextOf(PlayerProfileActivity.class, 3000);
        AppRunner.pass(1500);
        AppRunner.screenshot(player, "profile-player");
        assertEquals(other.name, text(player, R.id.txtUserName));
        List<String> topics = new ArrayList<>();
        // Collects the topic names of the other player's ranking in server order; they must then
        // appear on the profile in the same order.
        for (JsonElement e : api(player, "players/" + other.id + "/ranking").getAsJsonArray("ranking")) topics.add(e.getAsJsonObject().get("topicName").getAsString());
        assertTrue(topics.size() > 1);
        assertEquals(topics.toString(), shown(player, topics.toArray(new String[0])).toString());
        // The achievement list on the profile has one item per completed achievement the server
        // reports for that player.
        assertEquals(api(player, "players/" + other.id + "/achievements?completed=true").getAsJsonArray("list").size(),
                ((RecyclerView) player.findViewById(R.id.recycler_view_achievement)).getAdapter().getItemCount());

        // The overall page's challenge picks the topic first
        player.finish();
        // Back on the overall page, which has no topic, a challenge cannot go straight to
        // matchmaking and opens topic selection instead, still carrying the opponent id.
        visible(board, R.id.txtPreviousTopic).performClick();
        settle(board, 1000);
        row(board, other.name).findViewById(R.id.btChallenge).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(other.id, pick.getLongExtra("opponentId", 0));
    }

    /** A topic without an id stands for the overall ranking, on both tabs. */
    @Test
    public void leaderboardTakesATopicWithoutAnIdForTheOverallRanking() throws Exception {
        Application app = start();
        AppRunner.signIn("ana@example.com", "ana12345");
        AppRunner.idle(1000);
        // The topic is given a name only; its id is left unset, which is the case under test.
        Topic overall = new Topic();
        overall.setName("Overall");
        // Parcels.wrap makes the list parcelable so it can travel as the "topics" extra.
        Activity board = AppRunner.launch(new Intent(app, LeaderBoardActivity.class)
                .putExtra("topics", Parcels.wrap(new ArrayList<>(Collections.singletonList(overall)))));
        settle(board, 1500);
        assertShowsTop(board, ranking(board, "", 30));
        ((TabHost) board.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        settle(board, 1500);
        // The region query must give the same rows as the region tab shows for the topic without
        // an id.
        assertShowsTop(board, ranking(board, "&query%5BregionId%5D=218", 30));
    }

    /** The player leaves the leaderboard while a page's ranking is on its way, and it then fails. */
    @Test
    public void leaderboardLeftBeforeAFailedAnswer() throws Exception {
        Application app = start();
        Activity home = AppRunner.signIn("ana@example.com", "ana12345");
        AppRunner.idle(1000);
        // Runs the same scenario once on the worldwide tab (0) and once on the region tab (1).
        for (int tab = 0; tab < 2; tab++) {
            home.findViewById(R.id.btFullLeaderboard).performClick();
            // Builds the activity from the intent the click started; setup() takes it through
            // create, start and resume, so it can later be paused, stopped and destroyed by hand.
            ActivityController<LeaderBoardActivity> board = Robolectric.buildActivity(LeaderBoardActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            ((TabHost) board.get().findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(tab).performClick();
            settle(board.get(), 1500);
            try {
                // The flag is set only around the page change and the teardown; the finally resets
                // it even when a step throws, so the next pass and later tests see a normal
                // server.
                GameServer.failing = "rankings";
                // the page after the next one asks for its ranking
                visible(board.get(), R.id.txtNextTopic).performClick();
                // The screen is destroyed before its ranking request is answered, and the idle
                // afterwards lets the late answer arrive.
                board.pause().stop().destroy();
                AppRunner.idle(1000);
            } finally {
                GameServer.failing = null;
            }
        }
        // the late answer finds no screen to tell, and breaks nothing on its way
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Crashlytics")) assertFalse(String.valueOf(item.throwable), item.throwable instanceof NullPointerException);
    }

    /**
     * J19 rule: a player past the tenth place sees the first ten, "see more" and the window of at
     * most five places that ends at their own; "see more" then fills the places in between, each
     * player once.
     */
    @Test
    public void leaderboardShowsTheWindowAroundAPlayerPastTheTenth() throws Exception {
        start();
        Activity home = AppRunner.signIn("nico@example.com", "nico1234");
        AppRunner.idle(1000);
        home.findViewById(R.id.btFullLeaderboard).performClick();
        LeaderBoardActivity board = AppRunner.nextOf(LeaderBoardActivity.class, 3000);
        settle(board, 1500);
        List<Ranked> all = ranking(board, "", 30);
        // The window holds at most five places ending at the player's own. For place 13 it is
        // min(3, 5) = 3 (places 11 to 13); for place 18 it is 5 (places 14 to 18).
        int place = place(all, "Nico Ruiz"), window = Math.min(place - 10, 5);
        // The limit of 30 used by ranking() covers everyone only while at most 20 players are
        // ranked, so this guards the list against being cut short.
        assertTrue("Nico is ranked " + place, place > 10 && all.size() <= 20);
        List<String> names = new ArrayList<>();
        for (Ranked r : all) names.add(r.name);
        String[] everyone = names.toArray(new String[0]);

        RecyclerView list = (RecyclerView) visible(board, R.id.lstLeaderBoard);
        // the header, places 1 to 10, "see more", then the window
        assertEquals(1 + 10 + 1 + window, list.getAdapter().getItemCount());
        List<String> expected = new ArrayList<>(names.subList(0, 10));
        // subList(place - window, place) uses zero-based indexes, so for place 13 it takes indexes
        // 10 to 12, the players in places 11 to 13.
        expected.addAll(names.subList(place - window, place));
        assertEquals(expected, scrolledThrough(board, list, everyone));
        AppRunner.screenshot(board, "profile-leaderboard-window");
        assertEquals("[See more players, Your position]", shown(board, "See more players", "Your position").toString());
        assertEquals(String.valueOf(place), text(row(board, "Nico Ruiz"), R.id.txtUserPosition));

        visible(board, R.id.btSeeMorePlayers).performClick();
        settle(board, 1500);
        // After "see more" the adapter holds the header plus one row per ranked player and no "see
        // more" row, so no one appears twice.
        assertEquals(1 + all.size(), list.getAdapter().getItemCount());
        // Scrolls back to the top because scrolledThrough only moves down from wherever the list
        // currently stands.
        list.scrollToPosition(0);
        settle(board, 300);
        assertEquals(names, scrolledThrough(board, list, everyone));
        AppRunner.screenshot(board, "profile-leaderboard-see-more");
        // After the list is filled in, the player's row shows the ordinal form instead of the
        // plain place number checked before.
        assertEquals(ordinal(place), text(row(board, "Nico Ruiz"), R.id.txtUserOrdinalPosition));
    }

    /** J16: my profile with this and last season's places, the game pie chart, achievements and its buttons. */
    @Test
    public void myProfileShowsSeasonsStatisticsAndAchievements() throws Exception {
        Application app = start();
        Activity home = AppRunner.signIn("ana@example.com", "ana12345");
        AppRunner.idle(800);
        home.findViewById(R.id.imgProfile).performClick();
        MyProfileActivity mine = AppRunner.nextOf(MyProfileActivity.class, 3000);
        AppRunner.pass(1500);
        // If the profile opened its photo menu, it is cancelled so it neither covers the
        // screenshot nor blocks the clicks that follow.
        closePhotoMenu();
        AppRunner.screenshot(mine, "profile-mine");
        // This season as the server holds it (other tests' games may add to it)
        JsonObject me = api(mine, "players/me");
        assertEquals("Ana Souza", text(mine, R.id.txtUserName));
        // "%,d" groups digits using the default locale's separator, for example 12345 becomes
        // "12,345", and must match the star counter exactly.
        assertEquals(String.format("%,d", me.get("points").getAsLong()), text(mine, R.id.txtStar));
        List<String> topics = new ArrayList<>();
        for (JsonElement e : api(mine, "players/me/ranking").getAsJsonArray("ranking")) topics.add(e.getAsJsonObject().get("topicName").getAsString());
        assertTrue(topics.size() > 1);
        assertEquals(topics.toString(), shown(mine, topics.toArray(new String[0])).toString());
        assertTrue(text(mine, R.id.text_view_season).startsWith("Season 2 | "));
        JsonObject games = me.getAsJsonObject("gameInfo");
        // Only the start of the text is compared, because the percentage in brackets depends on
        // the totals at test time.
        assertTrue(text(mine, R.id.txtWin).startsWith(games.get("wins").getAsLong() + " wins ("));
        assertTrue(text(mine, R.id.txtLose).startsWith(games.get("loses").getAsLong() + " losses ("));
        // On the current season there is no later season, so the next arrow is hidden but still
        // takes its space.
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.button_next).getVisibility());
        RecyclerView badges = mine.findViewById(R.id.recycler_view_achievement);
        assertEquals(api(mine, "players/me/achievements?completed=true").getAsJsonArray("list").size(), badges.getAdapter().getItemCount());
        scrollDown(mine);
        AppRunner.screenshot(mine, "profile-mine-bottom");

        // Last season: Ana was 2nd overall (after Chloe) and 1st in Geography; no chart for it
        mine.findViewById(R.id.button_prev).performClick();
        AppRunner.pass(1500);
        // Scrolls back to the top after scrollDown so the season header and the ranking rows are
        // on screen for shown().
        scrollView(mine).scrollTo(0, 0);
        AppRunner.screenshot(mine, "profile-mine-season1");
        assertEquals("Season 1", text(mine, R.id.text_view_season));
        // Texts are ordered top to bottom, then left to right, so each topic name is followed by
        // its places on the same line; "Science" is absent from the result, so no such row is on
        // screen.
        assertEquals("[Overall, 1st, 2nd, Geography, 1st, 1st]", shown(mine, "Overall", "Geography", "Science", "1st", "2nd").toString());
        assertEquals(View.GONE, mine.findViewById(R.id.chart).getVisibility());
        // On the first season the previous arrow is hidden, just as the next arrow is on the last
        // season.
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.button_prev).getVisibility());
        mine.findViewById(R.id.button_next).performClick();
        AppRunner.pass(1500);
        assertTrue(text(mine, R.id.text_view_season).startsWith("Season 2 | "));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.chart).getVisibility());

        // Clears the activities started so far, so each getNextStartedActivity below returns the
        // one started by the button just clicked.
        shadowOf(app).clearNextStartedActivities();
        mine.findViewById(R.id.btSettings).performClick();
        AppRunner.idle(100);
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        mine.findViewById(R.id.btGamesResults).performClick();
        AppRunner.idle(100);
        assertEquals(ChallengeResultsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A topic ranked only worldwide, bound to a row that showed another topic's places, shows no region place. */
    @Test
    public void aReusedStatisticRowShowsNoStaleRegionPlace() throws Exception {
        start();
        AppRunner.signIn("ana@example.com", "ana12345").findViewById(R.id.imgProfile).performClick();
        MyProfileActivity mine = AppRunner.nextOf(MyProfileActivity.class, 3000);
        AppRunner.pass(1500);
        // Adapter position 1 of the statistics list is the overall row, which starts out with a
        // region place filled in.
        RecyclerView.ViewHolder overall = ((RecyclerView) mine.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(1);
        TextView region = overall.itemView.findViewById(R.id.txtRegionPosition);
        assertFalse(region.getText().toString().isEmpty());
        SeasonResourceList.Ranking music = new SeasonResourceList.Ranking();
        music.setTopicName("Music");
        music.setGlobalRanking(4);
        // Binds a ranking that has only a worldwide place onto the holder that showed the overall
        // row, as a recycled view would be reused.
        new ProfileStatisticItem(music).onBind(overall, 1);
        // The region text must be cleared, not left holding the earlier row's place.
        assertEquals("", region.getText().toString());
    }

    /** J16 as a notification opens it: my profile before any season list is loaded shows the player, and its arrows wait. */
    @Test
    public void myProfileOpensBeforeTheSeasonsAreLoaded() throws Exception {
        Application app = start();
        // Signs in through the mail login screen rather than AppRunner.signIn, so home is only
        // requested and never launched.
        Activity login = AppRunner.launch(LoginMailActivity.class);
        ((TextView) login.findViewById(R.id.edit_text_login)).setText("ana@example.com");
        ((TextView) login.findViewById(R.id.edit_text_password)).setText("ana12345");
        login.findViewById(R.id.button_login).performClick();
        // The login loads the profile and starts home, which is not launched: no season list is asked for
        Intent home = null;
        // Polls for up to 15 seconds of wall time, idling 100 ms after each try, until the login
        // starts home; getNextStartedActivity returns null until then.
        for (long deadline = System.currentTimeMillis() + 15000; home == null && System.currentTimeMillis() < deadline; AppRunner.idle(100)) home = shadowOf(app).getNextStartedActivity();
        assertNotNull(home);

        // The profile is launched directly, with no season list loaded by home.
        MyProfileActivity mine = (MyProfileActivity) AppRunner.launch(MyProfileActivity.class);
        AppRunner.pass(1000);
        assertEquals("Ana Souza", text(mine, R.id.txtUserName));
        mine.findViewById(R.id.button_prev).performClick();
        AppRunner.idle(100);
        mine.findViewById(R.id.button_next).performClick();
        AppRunner.idle(100);
        // Both arrows are clicked while the seasons are missing; the activity must still be
        // running afterwards.
        assertFalse(mine.isFinishing());
    }

    /** J16 photo: camera, crop, upload as the avatar part of PUT players/me; then the gallery the same way. */
    @Test
    public void photoFromCameraAndGalleryBecomesTheAvatar() throws Exception {
        Application app = start();
        Activity home = AppRunner.signIn("emma@example.com", "emma1234");
        AppRunner.idle(800);
        home.findViewById(R.id.imgProfile).performClick();
        MyProfileActivity mine = AppRunner.nextOf(MyProfileActivity.class, 3000);
        AppRunner.idle(800);
        // Emma still has the default avatar, so the screen offers the photo menu at once
        MaterialDialog menu = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        shot(menu.getWindow().getDecorView(), "profile-photo-menu");
        assertEquals("[Take a photo, Choose from gallery]", shown(menu.getWindow().getDecorView(), "Take a photo", "Choose from gallery").toString());
        // The first item of the menu is "Take a photo", as the assertion above shows.
        menu.getRecyclerView().getChildAt(0).performClick();

        CameraActivity camera = AppRunner.nextOf(CameraActivity.class, 3000);
        AppRunner.idle(500);
        AppRunner.screenshot(camera, "profile-camera");
        camera.findViewById(R.id.button_photo).performClick();
        ImageActivity crop = AppRunner.nextOf(ImageActivity.class, 3000);
        AppRunner.idle(500);
        AppRunner.screenshot(crop, "profile-crop");
        // Pressing done in the crop screen makes it finish with RESULT_OK; waitFinished polls
        // until it does.
        shadowOf(crop).clickMenuItem(R.id.done);
        waitFinished(crop);
        // Results are passed back in order: crop to camera, then camera to the profile, which then
        // uploads the picture.
        AppRunner.returnResult(crop, camera);
        AppRunner.returnResult(camera, mine);
        AppRunner.pass(1500);

        // Each call to myProfile() reads the store again, so the avatar fields reflect the upload
        // that has just finished.
        String avatar = myProfile(mine).avatar;
        assertFalse(myProfile(mine).hasDefaultAvatar);
        Bitmap uploaded = serverImage(mine, avatar);
        assertEquals(500, uploaded.getWidth());
        assertEquals(500, uploaded.getHeight());
        // The centre pixel of the 500 by 500 upload is used as the reference colour for the photo
        // shown on screen.
        int cameraColour = uploaded.getPixel(250, 250);
        waitForImage(mine, R.id.imgProfile);
        AppRunner.screenshot(mine, "profile-mine-photo");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.image_photo).getVisibility());
        // Compares with a per-channel tolerance because drawing the scaled photo into the view can
        // shift colours slightly.
        assertColour(cameraColour, centre(mine.findViewById(R.id.imgProfile)));

        // Gallery: the picked picture's file comes from the media store, then the same crop and upload
        File picture = new File(app.getCacheDir(), "gallery.png");
        // A solid 900 by 600 picture gives a known colour that must survive the crop and the
        // upload.
        Bitmap green = Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.rgb(30, 160, 60));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The static path must be set before the app queries the provider, since every query
        // answers with this path.
        Gallery.path = picture.getPath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        mine.findViewById(R.id.image_photo).performClick();
        AppRunner.idle(300);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView().getChildAt(1).performClick();
        Intent pick = shadowOf(mine).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The provider ignores the URI it is given, so any media id leads to the same picture
        // file.
        shadowOf(mine).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ImageActivity galleryCrop = AppRunner.nextOf(ImageActivity.class, 3000);
        // The crop screen receives the file path the app resolved through the provider, proving
        // the lookup went through the media store.
        assertEquals(picture.getPath(), galleryCrop.getIntent().getStringExtra("Path"));
        shadowOf(galleryCrop).clickMenuItem(R.id.done);
        waitFinished(galleryCrop);
        AppRunner.returnResult(galleryCrop, mine);
        AppRunner.pass(1500);
        String second = myProfile(mine).avatar;
        // A second upload must create a new avatar name instead of reusing the first.
        assertFalse(second.equals(avatar));
        assertColour(Color.rgb(30, 160, 60), serverImage(mine, second).getPixel(250, 250));
        waitForImage(mine, R.id.imgProfile);
        assertColour(Color.rgb(30, 160, 60), centre(mine.findViewById(R.id.imgProfile)));
    }

    /** J16 photo: a large picture that cannot be decoded (its pixels are missing) ends the crop screen's loading. */
    @Test
    public void cropOfAnUndecodablePictureEndsItsLoading() throws Exception {
        Application app = start();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The full image is encoded only so that its first bytes carry the 2048 by 1536 size.
        Bitmap.createBitmap(2048, 1536, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        File picture = new File(app.getCacheDir(), "damaged.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(png.toByteArray(), 0, 33);   // the signature and the header with the size
            out.write(new byte[]{0, 0, 0, 0, 'I', 'D', 'A', 'T', 0x35, (byte) 0xaf, 0x06, 0x1e, 0, 0, 0, 0, 'I', 'E', 'N', 'D', (byte) 0xae, 0x42, 0x60, (byte) 0x82});
        }
        // The crop screen is opened directly with the damaged file as its "Path" extra.
        ImageActivity crop = (ImageActivity) AppRunner.launch(new Intent(app, ImageActivity.class).putExtra("Path", picture.getPath()));
        AppRunner.idle(1500);
        // No loading dialog may remain under its tag once decoding has failed.
        assertNull(crop.getSupportFragmentManager().findFragmentByTag(LoadDialog.Companion.getTAG()));
    }

    /** J18: the home badge counts unread achievements; opening the list marks them read and the badge goes. */
    @Test
    public void achievementsListMarksTheNoticeRead() throws Exception {
        start();
        Activity home = AppRunner.signIn("chloe@example.com", "chloe123");
        AppRunner.idle(1000);
        // Chloe has finished 15 matches, won 8 and played a flawless one: achievements she has not seen
        int before = unread(home);
        assertTrue(before >= 4);
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_achievement).getVisibility());
        // The badge number equals the server's unread count exactly.
        assertEquals(String.valueOf(before), text(home, R.id.text_view_achievement));
        View badge = home.findViewById(R.id.achievement);
        // Scrolls the home screen so the whole badge is visible for the screenshot.
        badge.requestRectangleOnScreen(new android.graphics.Rect(0, 0, badge.getWidth(), badge.getHeight()), true);
        AppRunner.pass(300);
        AppRunner.screenshot(home, "profile-home-badge");

        home.findViewById(R.id.achievement).performClick();
        AchievementActivity list = AppRunner.nextOf(AchievementActivity.class, 3000);
        AppRunner.pass(1500);
        AppRunner.screenshot(list, "profile-achievements");
        assertEquals("[Achievements, First Match, You won!, Ten Matches, You won!, Winner, You won!, Flawless, You won!, Point Collector]",
                shown(list, "Achievements", "First Match", "Ten Matches", "Winner", "Flawless", "Point Collector", "You won!").toString());
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        assertEquals(1 + 5 + 1 + 2, rows.getAdapter().getItemCount());   // the title, done, the "coming soon" header, coming soon
        // Opening the list has marked every notice read on the server.
        assertEquals(0, unread(list));
        // Position 8 is the last of the 9 items, so the "coming soon" entries come onto the
        // screen.
        rows.scrollToPosition(8);
        AppRunner.pass(500);
        AppRunner.screenshot(list, "profile-achievements-coming");
        assertEquals("[Globetrotter, Marathon]", shown(list, "Globetrotter", "Marathon").toString());

        list.finish();
        // Returns to home, which must refresh the notice count when resumed; the badge layout is
        // then removed from the layout.
        AppRunner.returnTo(home);
        AppRunner.idle(1000);
        assertEquals(View.GONE, home.findViewById(R.id.layout_achievement).getVisibility());
    }

    /** J18 without the server: the achievement list's loading ends instead of spinning on. */
    @Test
    public void achievementsListStopsLoadingWhenTheRequestFails() throws Exception {
        start();
        // Starting and stopping the server at once leaves nothing answering, so the list's request
        // fails.
        GameServer.start().stop();
        try {
            Activity list = AppRunner.launch(AchievementActivity.class);
            AppRunner.pass(2000);
            assertFalse(((SwipeRefreshLayout) list.findViewById(R.id.layout_refresh)).isRefreshing());
        } finally {
            // The server is started again even when the assertion fails, so later tests find it
            // running.
            GameServer.start();
        }
    }

    // ---------------------------------------------------------------- helpers


    private static Application start() {
        // AppRunner.prepare sets up the application; the permission grant must come after it, on
        // the application it returns.
        Application app = AppRunner.prepare();
        // The player allowed the camera and storage when Android asked
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return app;
    }

    /** The media store's answer for a picked image: its file. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before the provider is queried; static because Robolectric creates the
         * provider instance itself.
         */
        static String path;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A one-column, one-row cursor holding the file path under
            // MediaStore.Images.Media.DATA, whatever URI, projection or selection is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Writes are not used by the tests: insert returns null, while delete and update report 0
         * rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A line of a ranking as the server stand-in holds it. */
    private static final class Ranked {
        /**
         * Only name, country and id are kept from each entry of the server's ranking list.
         */
        String name, country;
        long id;
    }

    /** The server's ranking of the current season (places 1 to limit), asked with the player's token. */
    private static List<Ranked> ranking(Activity activity, String query, int limit) throws Exception {
        List<Ranked> out = new ArrayList<>();
        // The URL-encoded query asks for query[position][$gte]=1 and query[position][$lte]=limit,
        // then appends the page's own filter, such as a topic or region, which must begin with
        // "&".
        for (JsonElement e : api(activity, "rankings?limit=" + limit + "&query%5Bposition%5D%5B%24gte%5D=1&query%5Bposition%5D%5B%24lte%5D=" + limit + query).getAsJsonArray("list")) {
            JsonObject player = e.getAsJsonObject().getAsJsonObject("player");
            Ranked r = new Ranked();
            r.name = player.get("name").getAsString();
            r.country = player.get("country").getAsString();
            r.id = player.get("id").getAsLong();
            out.add(r);
        }
        return out;
    }

    private static int place(List<Ranked> ranking, String name) {
        // Places are one-based: the first entry is place 1. A name missing from the list fails the
        // test at once.
        for (int i = 0; i < ranking.size(); i++) if (ranking.get(i).name.equals(name)) return i + 1;
        throw new AssertionError(name + " is not ranked");
    }

    /** The page's rows on screen are the first of the server's ranking, in its order, with their places. */
    private static void assertShowsTop(Activity board, List<Ranked> ranking) {
        List<String> names = new ArrayList<>();
        for (Ranked r : ranking) names.add(r.name);
        List<String> rows = shown(board, names.toArray(new String[0]));
        // At least min(3, n) rows must be visible: all of them when the server ranks only 2, at
        // least 3 otherwise.
        assertTrue(rows + " of " + names, rows.size() >= Math.min(3, names.size()));
        // The visible rows must be exactly the top of the server list, in the same order, with no
        // gaps.
        assertEquals(names.subList(0, rows.size()), rows);
        for (int i = 0; i < rows.size(); i++) assertEquals(ordinal(i + 1), text(row(board, rows.get(i)), R.id.txtUserOrdinalPosition));
    }

    private static String ordinal(int n) {
        // The 11 to 13 check runs first so that 11, 12, 13, 111 and 112 get "th"; otherwise the
        // last digit decides: 21 gives "21st", 22 "22nd", 23 "23rd", 24 "24th".
        String suffix = n % 100 >= 11 && n % 100 <= 13 ? "th" : n % 10 == 1 ? "st" : n % 10 == 2 ? "nd" : n % 10 == 3 ? "rd" : "th";
        return n + suffix;
    }

    private static JsonObject api(Activity activity, String path) throws Exception {
        // The path is appended to the app's own API base string, so these requests go to the same
        // server the app uses.
        HttpURLConnection c = (HttpURLConnection) new URL(activity.getString(R.string.api) + path).openConnection();
        // The token is read from the app's preferences under "Hash"; with none saved the header
        // ends in an empty token.
        c.setRequestProperty("Authorization", "Bearer " + new PrefManager(activity).getString("Hash", ""));
        // HttpURLConnection throws an IOException from getInputStream on an error status, so a
        // failed request fails the test.
        try (InputStream in = c.getInputStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject();
        }
    }

    private static String text(View root, int id) {
        // Throws a ClassCastException if the id does not belong to a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The given texts met while scrolling the list down to its end, each once, in order. */
    private static List<String> scrolledThrough(Activity activity, RecyclerView list, String... wanted) {
        List<String> met = new ArrayList<>();
        // At most 30 half-screen steps; it stops early once the list cannot scroll further down.
        for (int i = 0; i < 30; i++) {
            // Keeps each text at its first sighting, so rows that stay visible across several
            // steps are counted only once.
            for (String t : shown(activity, wanted)) if (!met.contains(t)) met.add(t);
            if (!list.canScrollVertically(1)) break;
            list.scrollBy(0, list.getHeight() / 2);
            settle(activity, 200);
        }
        return met;
    }

    /** Lets time pass while the screen is drawn frame by frame, as a display does (the pager's slide moves on in draw). */
    private static void settle(Activity activity, long millis) {
        View decor = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Advances 100 ms at a time and draws one frame after each step, so a duration that is not
        // a multiple of 100 is rounded up: 250 gives three steps, 300 ms.
        for (long passed = 0; passed < millis; passed += 100) {
            AppRunner.pass(100);
            decor.draw(new Canvas(frame));
        }
    }

    private static void closePhotoMenu() {
        Dialog menu = ShadowDialog.getLatestDialog();
        // Cancels only a dialog that is still showing; with no dialog nothing happens.
        if (menu != null && menu.isShowing()) menu.cancel();
        AppRunner.idle(100);
    }

    private static MyProfileStoreView myProfile(Activity activity) {
        // Takes the store from the activity's RoboGuice injector, so it is the same instance the
        // screens update.
        return new MyProfileStoreView(RoboGuice.getInjector(activity).getInstance(MyProfileStore.class));
    }

    /**
     * A snapshot of the avatar fields at construction; it does not follow later changes, so
     * callers build a new one after each upload.
     */
    private static final class MyProfileStoreView {
        final String avatar;
        final boolean hasDefaultAvatar;

        MyProfileStoreView(MyProfileStore store) {
            avatar = store.getProfile().avatar;
            hasDefaultAvatar = store.getProfile().hasDefaultAvatar;
        }
    }

    /** The image as the server stand-in serves it under api_image. */
    private static Bitmap serverImage(Activity activity, String name) throws Exception {
        // No token is sent for images, and the "200x200/" size segment comes before the avatar
        // name.
        URL url = new URL(activity.getString(R.string.api_image) + "200x200/" + name);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        try (InputStream in = c.getInputStream()) {
            // BitmapFactory.decodeStream returns null if the body is not an image.
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Unread achievement notices on the server, asked with the player's token. */
    private static int unread(Activity activity) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(activity.getString(R.string.api) + "news").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + new PrefManager(activity).getString("Hash", ""));
        try (InputStream in = c.getInputStream()) {
            String body = new String(in.readAllBytes(), "UTF-8");
            // Every non-digit character is removed and the remaining digits are parsed as one
            // number; a body of {"count":4} yields 4.
            return Integer.parseInt(body.replaceAll("[^0-9]", ""));
        }
    }

    private static void waitFinished(Activity activity) {
        // The limit is wall-clock time, while AppRunner.idle advances the app 100 ms per loop.
        long deadline = System.currentTimeMillis() + 8000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) AppRunner.idle(100);
        assertTrue(activity.getClass().getSimpleName() + " did not finish", activity.isFinishing());
        // Beyond finishing, the activity must have set RESULT_OK, which the returnResult calls
        // then pass on.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private static void waitForImage(Activity activity, int id) {
        long deadline = System.currentTimeMillis() + 5000;
        while (!(((ImageView) activity.findViewById(id)).getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < deadline) AppRunner.pass(100);
        AppRunner.pass(400);
    }

    private static int centre(View view) {
        Drawable d = ((ImageView) view).getDrawable();
        assertNotNull(d);
        // Draws the whole view, so any scaling or clipping the view applies is included; for a 200
        // by 100 view the pixel at (100, 50) is read.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private static void assertColour(int expected, int actual) {
        // Each channel must differ by less than 12 and alpha is ignored: rgb(30,160,60) against
        // rgb(38,152,60) passes, against rgb(42,160,60) it fails.
        boolean close = Math.abs(Color.red(expected) - Color.red(actual)) < 12 && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
        assertTrue(String.format("colour #%06x, expected #%06x", actual & 0xffffff, expected & 0xffffff), close);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The given texts as shown on screen, in screen order (top to bottom, left to right), each once per view. */
    private static List<String> shown(Activity activity, String... wanted) {
        return shown(activity.getWindow().getDecorView(), wanted);
    }

    private static List<String> shown(View root, String... wanted) {
        List<TextView> views = new ArrayList<>();
        collect(root, TextView.class, views);
        List<int[]> places = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        for (TextView v : views) {
            // Skips views that are hidden or whose left edge lies outside the window, such as
            // those on neighbouring pager pages.
            if (!v.isShown() || !onScreen(v)) continue;
            String t = v.getText().toString();
            for (String w : wanted) {
                if (t.equals(w)) {
                    int[] at = new int[2];
                    v.getLocationOnScreen(at);
                    places.add(at);
                    texts.add(t);
                }
            }
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < texts.size(); i++) order.add(i);
        // Sorts the indexes by screen y, then by x, so texts on one line read left to right.
        order.sort((a, b) -> places.get(a)[1] != places.get(b)[1] ? Integer.compare(places.get(a)[1], places.get(b)[1]) : Integer.compare(places.get(a)[0], places.get(b)[0]));
        List<String> out = new ArrayList<>();
        for (int i : order) out.add(texts.get(i));
        return out;
    }

    /** The shown view with that id (pages of other topics hold one too). */
    private static View visible(Activity activity, int id) {
        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), View.class, views);
        // Returns the first match in depth-first order among views that are shown and inside the
        // window.
        for (View v : views) if (v.getId() == id && v.isShown() && onScreen(v)) return v;
        throw new AssertionError("no shown view " + activity.getResources().getResourceEntryName(id));
    }

    /** The shown leaderboard row of a player. */
    private static View row(Activity activity, String name) {
        List<TextView> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), TextView.class, views);
        for (TextView v : views) {
            if (!v.isShown() || !onScreen(v) || !v.getText().toString().equals(name)) continue;
            View row = v;
            while (row.findViewById(R.id.imgProfileRight) == null) row = (View) row.getParent();
            return row;
        }
        throw new AssertionError("no row of " + name);
    }

    private static boolean onScreen(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // Only the horizontal position is checked: the left edge must lie inside the root view's
        // width, which leaves out pager pages to either side.
        return at[0] >= 0 && at[0] < v.getRootView().getWidth();
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        // Pre-order walk: the root itself is included, then each child subtree in child order.
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), type, out);
        }
    }

    private static ScrollView scrollView(Activity activity) {
        List<ScrollView> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), ScrollView.class, found);
        // The first ScrollView in the walk is used; with none, get(0) throws
        // IndexOutOfBoundsException.
        return found.get(0);
    }

    private static void scrollDown(Activity activity) {
        // ScrollView clamps scrollTo to its content, so the large value scrolls to the very
        // bottom.
        scrollView(activity).scrollTo(0, 100000);
        AppRunner.idle(300);
    }

    private static void shot(View view, String name) throws Exception {
        // Width and height are at least 1 because Bitmap.createBitmap throws for a zero size, as
        // for a dialog not yet laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory; mkdirs creates target/screens on the
        // first call.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
