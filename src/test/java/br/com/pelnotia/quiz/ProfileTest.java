package br.com.pelnotia.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import br.com.pelnotia.quiz.store.MyProfileStore;
import br.com.pelnotia.quiz.view.achievement.AchievementActivity;
import br.com.pelnotia.quiz.view.camera.CameraActivity;
import br.com.pelnotia.quiz.view.camera.ImageActivity;
import br.com.pelnotia.quiz.view.challenge.ChallengeResultsActivity;
import br.com.pelnotia.quiz.view.challenge.ChallengeSomeoneActivity;
import br.com.pelnotia.quiz.view.game.MatchMakingActivity;
import br.com.pelnotia.quiz.view.leaderboard.LeaderBoardActivity;
import br.com.pelnotia.quiz.view.profile.MyProfileActivity;
import br.com.pelnotia.quiz.view.profile.PlayerProfileActivity;
import br.com.pelnotia.quiz.view.setting.SettingsActivity;
import br.com.pelnotia.quiz.view.topic.TopicActivity;
import pelnotia.helper.PrefManager;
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
        Application app = start();
        Activity home = AppRunner.signIn("ana@example.com", "ana12345");
        AppRunner.idle(1000);
        home.findViewById(R.id.btFullLeaderboard).performClick();
        LeaderBoardActivity board = AppRunner.nextOf(LeaderBoardActivity.class, 3000);
        AppRunner.pass(1500);
        AppRunner.screenshot(board, "profile-leaderboard-global");
        // Season 2, overall: Ben 820, Ana 800, Chloe 500, Diego 350, Emma 150
        assertEquals("[Overall, Season 2]", shown(board, "Overall", "Season 2").toString());
        assertEquals("[Ben Carter, Ana Souza, Chloe Miller, Diego Lima, Emma Wilson]", shown(board, PLAYERS).toString());
        assertEquals("[1st, 2nd, 3rd, 4th, 5th]", shown(board, PLACES).toString());
        assertEquals("[820, 800, 500, 350, 150]", shown(board, "820", "800", "500", "350", "150").toString());

        // The region tab ranks the players of Ana's country only
        TabHost tabs = board.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        AppRunner.pass(1500);
        AppRunner.screenshot(board, "profile-leaderboard-region");
        assertEquals("[Ana Souza, Diego Lima]", shown(board, PLAYERS).toString());
        assertEquals("[1st, 2nd]", shown(board, PLACES).toString());

        // Next topic: Geography, where Ana is 2nd after Ben; play and challenge act on that topic
        tabs.getTabWidget().getChildTabViewAt(0).performClick();
        AppRunner.idle(500);
        visible(board, R.id.txtNextTopic).performClick();
        settle(board, 1500);
        AppRunner.screenshot(board, "profile-leaderboard-geography");
        assertEquals("[Geography]", shown(board, "Geography", "Overall").toString());
        assertEquals("[Ben Carter, Ana Souza, Chloe Miller]", shown(board, PLAYERS).toString());
        assertEquals("[520, 380, 90]", shown(board, "520", "380", "90").toString());
        visible(board, R.id.btPlayOnTopic).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(MatchMakingActivity.class.getName(), play.getComponent().getClassName());
        row(board, "Ben Carter").findViewById(R.id.btChallenge).performClick();
        Intent challenge = shadowOf(app).getNextStartedActivity();
        assertEquals(MatchMakingActivity.class.getName(), challenge.getComponent().getClassName());
        assertEquals(2L, challenge.getLongExtra("opponentId", 0));
        visible(board, R.id.btChallengeOnTopic).performClick();
        assertEquals(ChallengeSomeoneActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A row's photo opens that player's profile: GET players/2, its ranking and achievements
        row(board, "Ben Carter").findViewById(R.id.imgProfileRight).performClick();
        PlayerProfileActivity ben = AppRunner.nextOf(PlayerProfileActivity.class, 3000);
        AppRunner.pass(1500);
        AppRunner.screenshot(ben, "profile-player");
        assertEquals("[Ben Carter, 2,300, Overall, Geography, Music]", shown(ben, "Ben Carter", "2,300", "Overall", "Geography", "Music", "Science").toString());
        assertEquals("United kingdom", text(ben, R.id.txtLocation));
        assertEquals("7 wins (77.8%)", text(ben, R.id.txtWin));
        assertEquals(5, ((RecyclerView) ben.findViewById(R.id.recycler_view_achievement)).getAdapter().getItemCount());

        // The overall page's challenge picks the topic first
        ben.finish();
        visible(board, R.id.txtPreviousTopic).performClick();
        settle(board, 1000);
        row(board, "Chloe Miller").findViewById(R.id.btChallenge).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(3L, pick.getLongExtra("opponentId", 0));
    }

    /**
     * J19 rule: a player past the tenth place sees the first ten, "see more" and the window that
     * ends at their own place; "see more" then fills the places in between, each player once.
     */
    @Test
    public void leaderboardShowsTheWindowAroundAPlayerPastTheTenth() throws Exception {
        start();
        Activity home = AppRunner.signIn("nico@example.com", "nico1234");
        AppRunner.idle(1000);
        home.findViewById(R.id.btFullLeaderboard).performClick();
        LeaderBoardActivity board = AppRunner.nextOf(LeaderBoardActivity.class, 3000);
        settle(board, 1500);
        RecyclerView list = (RecyclerView) visible(board, R.id.lstLeaderBoard);
        // the header, places 1 to 10, "see more", then places 11 and 12 (Nico's own)
        assertEquals(1 + 10 + 1 + 2, list.getAdapter().getItemCount());
        assertEquals(WINDOW_PLAYERS.length, scrolledThrough(board, list, WINDOW_PLAYERS).size());
        AppRunner.screenshot(board, "profile-leaderboard-window");
        assertEquals("[See more players, Your position, Marta Gil, 11, Nico Ruiz, 12]",
                shown(board, "See more players", "Your position", "11", "12", "Marta Gil", "Nico Ruiz").toString());

        visible(board, R.id.btSeeMorePlayers).performClick();
        settle(board, 1500);
        assertEquals(1 + 12, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        settle(board, 300);
        assertEquals(WINDOW_PLAYERS.length, scrolledThrough(board, list, WINDOW_PLAYERS).size());
        AppRunner.screenshot(board, "profile-leaderboard-see-more");
        assertEquals("[Marta Gil, 11th, Nico Ruiz, 12th]", shown(board, "11th", "12th", "Marta Gil", "Nico Ruiz").toString());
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
        closePhotoMenu();
        AppRunner.screenshot(mine, "profile-mine");
        assertEquals("[Ana Souza, 1,450, 180, Overall, Geography, Science, History]",
                shown(mine, "Ana Souza", "1,450", "180", "Overall", "Geography", "Science", "History", "Music").toString());
        assertTrue(text(mine, R.id.text_view_season).startsWith("Season 2 | "));
        assertEquals("6 wins (54.5%)", text(mine, R.id.txtWin));
        assertEquals("4 losses (36.4%)", text(mine, R.id.txtLose));
        assertEquals("1 draws (9.1%)", text(mine, R.id.txtDraw));
        assertEquals(View.GONE, mine.findViewById(R.id.rlWaiting).getVisibility());
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.button_next).getVisibility());
        RecyclerView badges = mine.findViewById(R.id.recycler_view_achievement);
        assertEquals(3, badges.getAdapter().getItemCount());
        scrollDown(mine);
        AppRunner.screenshot(mine, "profile-mine-bottom");

        // Last season: Ana was 2nd overall (after Chloe) and 1st in Geography; no chart for it
        mine.findViewById(R.id.button_prev).performClick();
        AppRunner.pass(1500);
        scrollView(mine).scrollTo(0, 0);
        AppRunner.screenshot(mine, "profile-mine-season1");
        assertEquals("Season 1", text(mine, R.id.text_view_season));
        assertEquals("[Overall, 1st, 2nd, Geography, 1st, 1st]", shown(mine, "Overall", "Geography", "Science", "1st", "2nd").toString());
        assertEquals(View.GONE, mine.findViewById(R.id.chart).getVisibility());
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.button_prev).getVisibility());
        mine.findViewById(R.id.button_next).performClick();
        AppRunner.pass(1500);
        assertTrue(text(mine, R.id.text_view_season).startsWith("Season 2 | "));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.chart).getVisibility());

        shadowOf(app).clearNextStartedActivities();
        mine.findViewById(R.id.btSettings).performClick();
        AppRunner.idle(100);
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        mine.findViewById(R.id.btGamesResults).performClick();
        AppRunner.idle(100);
        assertEquals(ChallengeResultsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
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
        menu.getRecyclerView().getChildAt(0).performClick();

        CameraActivity camera = AppRunner.nextOf(CameraActivity.class, 3000);
        AppRunner.idle(500);
        AppRunner.screenshot(camera, "profile-camera");
        camera.findViewById(R.id.button_photo).performClick();
        ImageActivity crop = AppRunner.nextOf(ImageActivity.class, 3000);
        AppRunner.idle(500);
        AppRunner.screenshot(crop, "profile-crop");
        shadowOf(crop).clickMenuItem(R.id.done);
        waitFinished(crop);
        AppRunner.returnResult(crop, camera);
        AppRunner.returnResult(camera, mine);
        AppRunner.pass(1500);

        String avatar = myProfile(mine).avatar;
        assertFalse(myProfile(mine).hasDefaultAvatar);
        Bitmap uploaded = serverImage(mine, avatar);
        assertEquals(500, uploaded.getWidth());
        assertEquals(500, uploaded.getHeight());
        int cameraColour = uploaded.getPixel(250, 250);
        waitForImage(mine, R.id.imgProfile);
        AppRunner.screenshot(mine, "profile-mine-photo");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.image_photo).getVisibility());
        assertColour(cameraColour, centre(mine.findViewById(R.id.imgProfile)));

        // Gallery: the picked picture's file comes from the media store, then the same crop and upload
        File picture = new File(app.getCacheDir(), "gallery.png");
        Bitmap green = Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.rgb(30, 160, 60));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = picture.getPath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        mine.findViewById(R.id.image_photo).performClick();
        AppRunner.idle(300);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView().getChildAt(1).performClick();
        Intent pick = shadowOf(mine).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(mine).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ImageActivity galleryCrop = AppRunner.nextOf(ImageActivity.class, 3000);
        assertEquals(picture.getPath(), galleryCrop.getIntent().getStringExtra("Path"));
        shadowOf(galleryCrop).clickMenuItem(R.id.done);
        waitFinished(galleryCrop);
        AppRunner.returnResult(galleryCrop, mine);
        AppRunner.pass(1500);
        String second = myProfile(mine).avatar;
        assertFalse(second.equals(avatar));
        assertColour(Color.rgb(30, 160, 60), serverImage(mine, second).getPixel(250, 250));
        waitForImage(mine, R.id.imgProfile);
        assertColour(Color.rgb(30, 160, 60), centre(mine.findViewById(R.id.imgProfile)));
    }

    /** J18: the home badge counts unread achievements; opening the list marks them read and the badge goes. */
    @Test
    public void achievementsListMarksTheNoticeRead() throws Exception {
        start();
        Activity home = AppRunner.signIn("chloe@example.com", "chloe123");
        AppRunner.idle(1000);
        // Chloe has finished 15 matches, won 8 and played a flawless one: four achievements, none seen
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_achievement).getVisibility());
        assertEquals("4", text(home, R.id.text_view_achievement));
        scrollView(home).scrollTo(0, home.findViewById(R.id.achievement).getTop());
        AppRunner.pass(300);
        AppRunner.screenshot(home, "profile-home-badge");

        home.findViewById(R.id.achievement).performClick();
        AchievementActivity list = AppRunner.nextOf(AchievementActivity.class, 3000);
        AppRunner.pass(1500);
        AppRunner.screenshot(list, "profile-achievements");
        assertEquals("[Achievements, First Match, You won!, Ten Matches, You won!, Winner, You won!, Flawless, You won!, Point Collector, 49%]",
                shown(list, "Achievements", "First Match", "Ten Matches", "Winner", "Flawless", "Point Collector", "You won!", "49%").toString());
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        assertEquals(1 + 5 + 1 + 2, rows.getAdapter().getItemCount());   // the title, done, the "coming soon" header, coming soon
        assertEquals(0, unread(list));
        rows.scrollToPosition(8);
        AppRunner.pass(500);
        AppRunner.screenshot(list, "profile-achievements-coming");
        assertEquals("[Globetrotter, Marathon]", shown(list, "Globetrotter", "Marathon").toString());

        list.finish();
        AppRunner.returnTo(home);
        AppRunner.idle(1000);
        assertEquals(View.GONE, home.findViewById(R.id.layout_achievement).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    private static final String[] PLAYERS = {"Ben Carter", "Ana Souza", "Chloe Miller", "Diego Lima", "Emma Wilson"};
    private static final String[] WINDOW_PLAYERS = {"Ben Carter", "Ana Souza", "Chloe Miller", "Diego Lima", "Emma Wilson",
            "Hugo Alves", "Ines Rocha", "Joao Pinto", "Karla Diaz", "Luis Mora", "Marta Gil", "Nico Ruiz"};
    private static final String[] PLACES = {"1st", "2nd", "3rd", "4th", "5th"};

    private static Application start() {
        Application app = AppRunner.prepare();
        // The player allowed the camera and storage when Android asked
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return app;
    }

    /** The media store's answer for a picked image: its file. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The given texts met while scrolling the list down to its end, each once, in order. */
    private static List<String> scrolledThrough(Activity activity, RecyclerView list, String... wanted) {
        List<String> met = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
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
        for (long passed = 0; passed < millis; passed += 100) {
            AppRunner.pass(100);
            decor.draw(new Canvas(frame));
        }
    }

    private static void closePhotoMenu() {
        Dialog menu = ShadowDialog.getLatestDialog();
        if (menu != null && menu.isShowing()) menu.cancel();
        AppRunner.idle(100);
    }

    private static MyProfileStoreView myProfile(Activity activity) {
        return new MyProfileStoreView(RoboGuice.getInjector(activity).getInstance(MyProfileStore.class));
    }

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
        URL url = new URL(activity.getString(R.string.api_image) + "200x200/" + name);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        try (InputStream in = c.getInputStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Unread achievement notices on the server, asked with the player's token. */
    private static int unread(Activity activity) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(activity.getString(R.string.api) + "news").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + new PrefManager(activity).getString("Hash", ""));
        try (InputStream in = c.getInputStream()) {
            String body = new String(in.readAllBytes(), "UTF-8");
            return Integer.parseInt(body.replaceAll("[^0-9]", ""));
        }
    }

    private static void waitFinished(Activity activity) {
        long deadline = System.currentTimeMillis() + 8000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) AppRunner.idle(100);
        assertTrue(activity.getClass().getSimpleName() + " did not finish", activity.isFinishing());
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
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private static void assertColour(int expected, int actual) {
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
        order.sort((a, b) -> places.get(a)[1] != places.get(b)[1] ? Integer.compare(places.get(a)[1], places.get(b)[1]) : Integer.compare(places.get(a)[0], places.get(b)[0]));
        List<String> out = new ArrayList<>();
        for (int i : order) out.add(texts.get(i));
        return out;
    }

    /** The shown view with that id (pages of other topics hold one too). */
    private static View visible(Activity activity, int id) {
        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), View.class, views);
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
        return at[0] >= 0 && at[0] < v.getRootView().getWidth();
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), type, out);
        }
    }

    private static ScrollView scrollView(Activity activity) {
        List<ScrollView> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), ScrollView.class, found);
        return found.get(0);
    }

    private static void scrollDown(Activity activity) {
        scrollView(activity).scrollTo(0, 100000);
        AppRunner.idle(300);
    }

    private static void shot(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
