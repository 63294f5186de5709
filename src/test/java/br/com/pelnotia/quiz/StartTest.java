/*
 * Drives the app under Robolectric through its start, push, error, settings and purchase journeys,
 * checking both what the screens show and what the game server records. Each test starts from
 * AppRunner.prepare() and an unpaid billing account, then launches activities, clicks views and
 * follows the intents the app records through shadowOf(app).getNextStartedActivity(). Server state
 * is read back over plain HttpURLConnection: server() logs in for a fresh token before each
 * request, and http() parses the JSON answer or throws on a status of 400 or more. Work finished
 * off the main thread is awaited by await(), which idles in 100 ms steps until a check holds or 10
 * s pass. Screenshots are written as PNG files under target/screens/.
 */
package br.com.pelnotia.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.PaidBilling;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.onesignal.OneSignal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import br.com.pelnotia.quiz.game.GameEngine;
import br.com.pelnotia.quiz.manager.SoundController;
import br.com.pelnotia.quiz.store.MyProfileStore;
import br.com.pelnotia.quiz.view.SplashActivity;
import br.com.pelnotia.quiz.view.account.LoginSocialActivity;
import br.com.pelnotia.quiz.view.country.CountryListActivity;
import br.com.pelnotia.quiz.view.home.HomeActivity;
import br.com.pelnotia.quiz.view.setting.SettingsActivity;
import br.com.pelnotia.quiz.view.topic.JoinGroupActivity;
import br.com.pelnotia.quiz.view.topic.TopicActivity;
import br.com.pelnotia.quiz.view.welcome.OnboardActivity;
import br.com.pelnotia.quiz.view.welcome.OnboardFragment;
import gameserver.GameServer;
import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;
import roboguice.RoboGuice;

import com.octo.android.robospice.persistence.exception.SpiceException;

/**
 * Starting the app (splash, update check, onboarding, a push notification opened, errors shown),
 * the event bus, settings with logout, and purchases (issues 3, 4 and 10).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartTest {

    /**
     * Preference key under which the music switch is kept; the settings test reads it with a
     * default of true, so a key that was never written fails the check just as a true one does.
     */
    private static final String MUSIC = "br.com.pelnotia.quiz.repository.tables.MUSIC";

    /**
     * Reassigned before every test from AppRunner.prepare(); its shadow records each activity the
     * app starts, and tests take those intents out one by one with getNextStartedActivity.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppRunner.prepare();
        // Reset before the test as well as after, so a test that calls pay() cannot let a later
        // test see purchases succeed, even when it failed midway.
        PaidBilling.reset();
    }

    @After
    public void tearDown() {
        // The billing stand-in's account is one per JVM: leave it unpaid and owning nothing.
        PaidBilling.reset();
    }

    // ------------------------------------------------------------------ J1, J2, J23, issue 3

    /** J1 without a token, and J2: splash, the update check, the onboarding pages, each "let's play". */
    @Test
    public void withoutTokenSplashOpensOnboardingWhosePagesLeadToLogin() throws Exception {
        Activity splash = AppRunner.launch(SplashActivity.class);
        AppRunner.screenshot(splash, "start-splash");
        // The splash is given up to 5000 ms to hand over; it must also be finishing, so going back
        // cannot return to it.
        OnboardActivity onboard = AppRunner.nextOf(OnboardActivity.class, 5000);
        assertTrue(splash.isFinishing());

        ViewPager pager = onboard.findViewById(R.id.tutorialPager);
        // Four pages, and the buttons array below is indexed by page, so both must change
        // together.
        assertEquals(4, pager.getAdapter().getCount());
        int[] buttons = {R.id.btLetsPlay1, R.id.btLetsPlay2, R.id.btLetsPlay3, R.id.btLetsPlay4};
        for (int page = 0; page < 4; page++) {
            // Passing false for smoothScroll jumps straight to the page, so a short idle is enough
            // for it to be laid out and clickable.
            pager.setCurrentItem(page, false);
            AppRunner.idle(400);
            AppRunner.screenshot(onboard, "start-onboard-" + (page + 1));
            onboard.findViewById(buttons[page]).performClick();
            // Each click must record one login intent; taking it here keeps the next page's check
            // from seeing it, and a missing intent makes login null and fails the test.
            Intent login = shadowOf(app).getNextStartedActivity();
            assertEquals(LoginSocialActivity.class.getName(), login.getComponent().getClassName());
        }
        // The intents above were only recorded, so the login screen is launched on its own to be
        // captured.
        AppRunner.screenshot(AppRunner.launch(LoginSocialActivity.class), "start-login-social");
    }

    /** J2 recreated, as by a rotation: one onboarding pager, whose pages still show their own titles. */
    @Test
    public void onboardingRecreatedKeepsOnePagerAndItsPages() throws Exception {
        // setup() followed by recreate() destroys and rebuilds the activity as a rotation does;
        // the fragment manager restores the old fragments, so adding a new OnboardFragment on
        // recreation would make the count below 2.
        OnboardActivity onboard = Robolectric.buildActivity(OnboardActivity.class).setup().recreate().get();
        AppRunner.idle(400);
        int pagers = 0;
        for (Fragment f : onboard.getSupportFragmentManager().getFragments()) {
            if (f instanceof OnboardFragment) pagers++;
        }
        assertEquals(1, pagers);
        ViewPager pager = onboard.findViewById(R.id.tutorialPager);
        int[] titles = {R.string.welcome_title_1, R.string.welcome_title_2, R.string.welcome_title_3, R.string.welcome_title_4};
        for (int page = 0; page < 4; page++) {
            pager.setCurrentItem(page, false);
            AppRunner.idle(400);
            List<String> shown = new ArrayList<>();
            // A ViewPager keeps neighbouring pages as children too, so the check is only that the
            // current page's title is among the children's titles; the list goes into the failure
            // message to show what was found.
            for (int i = 0; i < pager.getChildCount(); i++) shown.add(text(pager.getChildAt(i), R.id.text_view_title));
            assertTrue(shown.toString(), shown.contains(app.getString(titles[page])));
        }
        AppRunner.screenshot(onboard, "start-onboard-recreated");
    }

    /** J1 with a stored token, and J23: a notification opened goes through splash to its screen. */
    @Test
    public void withTokenSplashOpensHomeOrThePushedScreen() throws Exception {
        // Logging in leaves a token behind, so the splash launched next must lead to home rather
        // than onboarding.
        signIn("ana@example.com", "ana12345");

        AppRunner.launch(SplashActivity.class);
        AppRunner.nextOf(HomeActivity.class, 5000);

        // OneSignal hands the opened notification to the app's PushHandler.
        JSONObject notification = new JSONObject()
                .put("alert", "Your settings")
                .put("custom", new JSONObject().put("i", "push-1").put("a", new JSONObject().put("screen", "SETTINGS")).toString());
        // The payload's "custom" value is a JSON string, not an object, holding the id "i" and the
        // data "a" whose "screen" key picks the target; the id passed here matches "i".
        OneSignal.handleNotificationOpen(app, new JSONArray().put(notification), false, "push-1");
        Intent opened = awaitStarted();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        // The payload says SETTINGS while the extra holds settings, so the screen name arrives
        // lowercased.
        assertEquals("settings", opened.getStringExtra("Screen"));
        assertTrue(opened.getBooleanExtra("notification", false));

        // PushNav stacks the screen on home.
        AppRunner.launch(opened);
        // Both intents come from launching the splash once; declarators run left to right, so
        // awaitStarted waits for the first before the second is taken without waiting.
        Intent top = awaitStarted(), below = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), top.getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), below.getComponent().getClassName());
        // Launching the recorded settings intent is only for the screenshot.
        AppRunner.screenshot(AppRunner.launch(top), "start-push-settings");
    }

    /** A notification with no screen opens splash with none; one with a link opens the link. */
    @Test
    public void aPushWithoutAScreenOrWithALinkOpensSplashOrTheLink() throws Exception {
        // The data carries a topic but no screen key, and the extra is then an empty string rather
        // than null.
        JSONObject plain = new JSONObject().put("alert", "Hello")
                .put("custom", new JSONObject().put("i", "push-2").put("a", new JSONObject().put("topic", "Music")).toString());
        OneSignal.handleNotificationOpen(app, new JSONArray().put(plain), false, "push-2");
        Intent opened = awaitStarted();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("", opened.getStringExtra("Screen"));

        JSONObject link = new JSONObject().put("alert", "News")
                .put("custom", new JSONObject().put("i", "push-3").put("u", "https://example.com/news").toString());
        OneSignal.handleNotificationOpen(app, new JSONArray().put(link), false, "push-3");
        Intent view = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());
    }

    /** The update check: a required update keeps the user on splash, an optional one is announced first. */
    @Test
    public void updateCheckStopsOrAnnouncesBeforeMovingOn() throws Exception {
        // The returned record is the one the server answers from, so edits here change the next
        // update check; the originals are kept for the finally block, which runs even when an
        // assertion fails, so other tests see the usual answer.
        JsonObject version = serverVersion();
        String minimum = version.get("minimum").getAsString(), latest = version.get("latest").getAsString();
        try {
            // With both latest and minimum at 9.0.0 the update is required; lowering only minimum
            // to 1.0.0 below makes it optional.
            version.addProperty("latest", "9.0.0");
            version.addProperty("minimum", "9.0.0");
            Activity splash = AppRunner.launch(SplashActivity.class);
            AlertDialog required = awaitAlert();
            assertEquals(app.getString(R.string.update_required_message), message(required));
            screenshot(splash, required, "start-update-required");
            // The positive button opens the store URL from the record, and then nothing else is
            // started and the splash is not finishing, so the user stays on it.
            required.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppRunner.idle(100);
            Intent store = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(version.get("url").getAsString(), store.getDataString());
            assertNull(shadowOf(app).getNextStartedActivity());
            assertFalse(splash.isFinishing());

            version.addProperty("minimum", "1.0.0");
            splash = AppRunner.launch(SplashActivity.class);
            AlertDialog optional = awaitAlert();
            assertEquals(app.getString(R.string.update_available_message), message(optional));
            // Nothing has been started while the optional alert is open: the flow waits for the
            // answer.
            assertNull(shadowOf(app).getNextStartedActivity());
            screenshot(splash, optional, "start-update-optional");
            optional.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Answering it moves on, and with no token the next screen is onboarding.
            AppRunner.nextOf(OnboardActivity.class, 2000);
        } finally {
            // addProperty replaces the existing value, putting the record back as it was.
            version.addProperty("latest", latest);
            version.addProperty("minimum", minimum);
        }
    }

    /** The "Error" broadcast of unhandled Rx HTTP errors reaches the screen: an alert, or the end of the session. */
    @Test
    public void unhandledHttpErrorsShowAnAlertOrEndTheSession() throws Exception {
        Activity onboard = AppRunner.launch(OnboardActivity.class);
        // subscribe() with no error consumer sends the error to RxJava's global error path, the
        // unhandled case this test covers.
        Observable.error(httpError(500, "{\"message\":\"The server is resting\"}")).subscribe();
        AlertDialog alert = awaitAlert();
        // The alert shows the "message" field of the JSON error body.
        assertEquals("The server is resting", message(alert));
        screenshot(onboard, alert, "start-error-alert");

        // An unauthorized answer ends the session.
        signIn("ana@example.com", "ana12345");
        // The sign-in above gives the 401 a session to end: the app returns to onboarding and the
        // token store no longer has a token.
        Observable.error(httpError(401, "{\"message\":\"expired\"}")).subscribe();
        AppRunner.nextOf(OnboardActivity.class, 2000);
        assertFalse(RoboGuice.getInjector(app).getInstance(br.com.pelnotia.quiz.store.TokenInfoStore.class).hasToken());
    }

    /** An error page that is not JSON (a gateway's) is shown with its status, as a JSON one is. */
    @Test
    public void anUnhandledErrorPageShowsItsStatus() throws Exception {
        AppRunner.launch(OnboardActivity.class);
        // The body is HTML, not JSON, so there is no message field and the alert falls back to the
        // text HTTP followed by the status code.
        Observable.error(new HttpException(Response.error(502, ResponseBody.create(MediaType.parse("text/html"), "<html><body>Bad Gateway</body></html>")))).subscribe();
        assertEquals("HTTP 502", message(awaitAlert()));
    }

    /** Issue 3: a store's change reaches the @GlobalObserves method of GameEngine, a singleton no one registers by hand. */
    @Test
    public void storeChangeReachesGameEngineThroughTheEventBus() {
        final List<Throwable> errors = new ArrayList<>();
        // Taken from the injector rather than constructed, so it is the same singleton the event
        // bus delivers to.
        GameEngine engine = RoboGuice.getInjector(app).getInstance(GameEngine.class);
        // The proxy answers every Listener call with null and records only the argument of
        // onGameException; null is a valid answer only for methods returning void or an object.
        engine.start((GameEngine.Listener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{GameEngine.Listener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onGameException")) errors.add((Throwable) args[0]);
                    return null;
                }));
        SpiceException failure = new SpiceException("profile unavailable");
        // Calling onFail directly stands for a failed profile request; exactly one delivery is
        // expected, so an engine registered twice would make the size 2.
        RoboGuice.getInjector(app).getInstance(MyProfileStore.class).onFail(failure);
        // A short idle lets the bus deliver on the main thread before the count is read.
        AppRunner.idle(50);
        assertEquals(1, errors.size());
        assertEquals(failure, errors.get(0));
    }

    // ------------------------------------------------------------------ J21 settings, logout

    /** J21: each switch is stored, sent to the server, and the music follows; the other settings rows. */
    @Test
    public void settingsSwitchesReachTheServerAndTheMusic() throws Exception {
        // A fresh player starts with all three switches on, whatever earlier tests did to other
        // accounts.
        String[] player = newPlayer("Sam");
        Activity home = signIn(player[0], player[1]);
        SettingsActivity settings = openSettings(home);
        AppRunner.screenshot(settings, "settings");
        assertEquals("1.8.0 - 59", text(settings, R.id.txtAppVersion));

        // The map is keyed by raw resource id, so the menu track's player is looked up by
        // R.raw.background_menus.
        MediaPlayer music = players().get(R.raw.background_menus);
        assertTrue(music.isPlaying());

        String[] fields = {"soundEnabled", "sfxEnabled", "notificationsEnabled"};
        // Rows 0 to 2 match the fields array in order, so a change in the list's row order fails
        // here.
        for (int row = 0; row < 3; row++) {
            toggle(settings, row).performClick();
            String field = fields[row];
            // The app sends the change in the background, so the server is polled until the field
            // is off.
            await(field + " off on the server", () -> !server(player, "GET", "players/me", null).get(field).getAsBoolean());
            JsonObject me = server(player, "GET", "players/me", null);
            for (int i = 0; i < 3; i++) {
                // After row r is switched off, fields up to r are off and later ones still on: at
                // row 1 soundEnabled and sfxEnabled are false and notificationsEnabled is true.
                assertEquals(fields[i], i > row, me.get(fields[i]).getAsBoolean());
            }
            // Only the first switch stops the music.
            if (row == 0) assertFalse(music.isPlaying());
        }
        AppRunner.idle(400);
        AppRunner.screenshot(settings, "settings-off");
        assertFalse(prefs().getBoolean(MUSIC, true));

        toggle(settings, 0).performClick();
        await("music on on the server", () -> server(player, "GET", "players/me", null).get("soundEnabled").getAsBoolean());
        // The map is read again rather than reusing music, so a player replaced when the music
        // restarts is the one checked.
        assertTrue(players().get(R.raw.background_menus).isPlaying());

        settings.findViewById(R.id.button_unlock).performClick();
        // Each of these rows opens its own screen, which must appear within 2 s.
        AppRunner.screenshot(AppRunner.nextOf(JoinGroupActivity.class, 2000), "settings-join-group");
        settings.findViewById(R.id.button_country).performClick();
        AppRunner.screenshot(AppRunner.nextOf(CountryListActivity.class, 2000), "settings-countries");
        settings.findViewById(R.id.btSuggestTopic).performClick();
        assertMail(app.getString(R.string.suggest_a_topic_or_question_subject));
        // assertMail takes one recorded intent each time, so each button's chooser is checked
        // against its own subject.
        AppRunner.idle(100);
        settings.findViewById(R.id.btSendFeedback).performClick();
        assertMail(app.getString(R.string.feedback_subject));
    }

    /** J21 logout: onboarding opens, and a new start shows onboarding, not home. */
    @Test
    public void logoutLandsOnOnboardingAndStaysThere() throws Exception {
        Activity home = signIn("ana@example.com", "ana12345");
        SettingsActivity settings = openSettings(home);
        settings.findViewById(R.id.btLogout).performClick();
        Intent onboard = shadowOf(app).getNextStartedActivity();
        assertEquals(OnboardActivity.class.getName(), onboard.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK drops home and settings from the task, so back cannot return to
        // a signed-out home.
        assertTrue((onboard.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        AppRunner.screenshot(AppRunner.launch(onboard), "settings-logout");

        // After logout there is no token, so a new start goes to onboarding again.
        AppRunner.launch(SplashActivity.class);
        AppRunner.nextOf(OnboardActivity.class, 5000);
    }

    // ------------------------------------------------------------------ J17 purchases

    /** J17 in a run: the paid topic shows the billing price, and buying it or removing ads is refused. */
    @Test
    public void purchasesAreRefusedAsUnpaid() throws Exception {
        String[] player = newPlayer("Una");
        Activity home = signIn(player[0], player[1]);
        TopicActivity topics = openTopics(home);
        View art = topicButton(topics, "Art");
        // The price comes from billing and is split into a value view and a currency view.
        assertEquals("0.99", text(art, R.id.text_view_value));
        assertEquals("$", text(art, R.id.text_view_currency));
        AppRunner.screenshot(topics, "purchase-topics");

        art.findViewById(R.id.layout_price).performClick();
        AppRunner.idle(800);
        // With an unpaid account no activity is started, the server grants no access and the price
        // row stays visible.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(hasAccess(player, "topic_art"));
        assertEquals(View.VISIBLE, topicButton(topics, "Art").findViewById(R.id.layout_price).getVisibility());

        SettingsActivity settings = openSettings(home);
        View removeAds = settings.findViewById(R.id.button_advert);
        assertEquals(View.VISIBLE, removeAds.getVisibility());
        removeAds.performClick();
        AppRunner.idle(800);
        assertEquals(View.VISIBLE, removeAds.getVisibility());
        // The remove-ads button stays visible and the server's flag stays false.
        assertFalse(removeAds(player));
        AppRunner.screenshot(settings, "purchase-refused");
    }

    /** J17 paid (set from test code): the topic unlocks and ads go after POST iap/google; restore at login; consume. */
    @Test
    public void paidPurchasesUnlockAndAreRestoredAtLogin() throws Exception {
        // Paying first makes every purchase in this test succeed.
        PaidBilling.pay();
        String[] buyer = newPlayer("Pia");
        Activity home = signIn(buyer[0], buyer[1]);
        TopicActivity topics = openTopics(home);
        topicButton(topics, "Art").findViewById(R.id.layout_price).performClick();
        // The unlock is checked on the server, since it happens only after the purchase is sent
        // there.
        await("Art bought", () -> hasAccess(buyer, "topic_art"));
        AppRunner.screenshot(topics, "purchase-paid-topics");

        SettingsActivity settings = openSettings(home);
        settings.findViewById(R.id.button_advert).performClick();
        await("ads removed", () -> removeAds(buyer));
        await("remove-ads button hidden", () -> settings.findViewById(R.id.button_advert).getVisibility() == View.GONE);
        // The account now owns two products: the topic and the ad removal.
        assertEquals(2, PaidBilling.owned());

        // The store account owns the topic: the next login on this device restores it.
        String[] next = newPlayer("Rui");
        // The new player does not have the topic on the server before logging in on the same
        // device, whose billing account still owns it.
        assertFalse(hasAccess(next, "topic_art"));
        signIn(next[0], next[1]);
        await("Art restored", () -> hasAccess(next, "topic_art"));
        // Only products of the topic list are restored.
        assertFalse(removeAds(next));

        // The consume button empties the billing account, which the poll checks through owned().
        settings.findViewById(R.id.button_consume).performClick();
        await("purchases consumed", () -> PaidBilling.owned() == 0);
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in by mail (AppRunner.signIn) and waits for home; logins are slow on a busy machine. */
    private static Activity signIn(String login, String password) {
        Activity screen = AppRunner.signIn(login, password);
        // AppRunner.signIn may already return home; otherwise home is given up to 30 s.
        return screen instanceof HomeActivity ? screen : AppRunner.nextOf(HomeActivity.class, 30000);
    }

    private SettingsActivity openSettings(Activity home) {
        home.findViewById(R.id.btSettings).performClick();
        return AppRunner.nextOf(SettingsActivity.class, 3000);
    }

    private TopicActivity openTopics(Activity home) {
        home.findViewById(R.id.btPlay).performClick();
        TopicActivity topics = AppRunner.nextOf(TopicActivity.class, 3000);
        // The idle gives the topic list time to load before its buttons are searched.
        AppRunner.idle(1500);
        return topics;
    }

    /** The topic button of the named topic in the visible topic list. */
    private static View topicButton(Activity topics, String name) {
        View found = find(topics.getWindow().getDecorView(), name);
        assertNotNull("no topic " + name, found);
        return found;
    }

    private static View find(View view, String name) {
        // Depth-first search over the view tree: only a shown TopicButton whose txtTopicName text
        // equals the name matches, the first match wins, and null comes back when none does;
        // contentEquals compares against the CharSequence as shown.
        if (view instanceof br.com.pelnotia.quiz.view.widget.TopicButton && view.isShown()) {
            TextView label = view.findViewById(R.id.txtTopicName);
            if (label != null && name.contentEquals(label.getText())) return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static SwitchCompat toggle(Activity settings, int row) {
        ListView list = settings.findViewById(R.id.listSettings);
        // getChildAt counts visible rows, not adapter positions, so this works only while the
        // first three rows are on screen.
        return list.getChildAt(row).findViewById(R.id.toggle);
    }

    private void assertMail(String subject) {
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual mail intent as EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + app.getString(R.string.support_mail), mail.getDataString());
        assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The alert the app shows next. */
    private static AlertDialog awaitAlert() throws Exception {
        // The dialog must also be showing, so an earlier alert already dismissed is not taken for
        // the next one.
        await("an alert", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The next activity the app starts (not launched). */
    private Intent awaitStarted() throws Exception {
        Intent[] started = new Intent[1];
        // The array holds the intent taken inside the lambda; assigning it in the condition keeps
        // the intent that ended the wait instead of losing it.
        await("an activity started", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The screen with the dialog drawn over it, into target/screens/NAME.png. */
    private static void screenshot(Activity activity, Dialog dialog, String name) throws IOException {
        View screen = activity.getWindow().getDecorView(), top = dialog.getWindow().getDecorView();
        // The bitmap has the screen's size; a decor view not yet laid out has width 0, and
        // createBitmap then throws.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        canvas.drawColor(0x99000000);
        // Centres the dialog: at 360dp by 640dp on hdpi the screen is 540 by 960 px, so a 480 px
        // wide dialog is shifted right by (540 - 480) / 2 = 30 px.
        canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
        top.draw(canvas);
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static String message(AlertDialog alert) {
        // android.R.id.message is the framework view holding an AlertDialog's message.
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    private static HttpException httpError(int code, String json) {
        // Builds the same HttpException Retrofit raises for an error status, here with a JSON
        // body.
        return new HttpException(Response.error(code, ResponseBody.create(MediaType.parse("application/json"), json)));
    }

    private android.content.SharedPreferences prefs() {
        // The SharedPreferences bound in the injector, the same instance the app writes the music
        // switch to.
        return RoboGuice.getInjector(app).getInstance(android.content.SharedPreferences.class);
    }

    /** SoundController's players of the background tracks, by sound. */
    @SuppressWarnings("unchecked")
    private Map<Integer, MediaPlayer> players() throws Exception {
        SoundController sound = RoboGuice.getInjector(app).getInstance(SoundController.class);
        // The field is found by name, so renaming mediaPlayers makes this throw
        // NoSuchFieldException.
        Field field = SoundController.class.getDeclaredField("mediaPlayers");
        field.setAccessible(true);
        return (Map<Integer, MediaPlayer>) field.get(sound);
    }

    /** The stand-in's version record (latest, minimum, url), changed in place by the update test. */
    private static JsonObject serverVersion() throws Exception {
        Field worldField = GameServer.class.getDeclaredField("world");
        worldField.setAccessible(true);
        // Reads the private world of the server GameServer.start() returns, then its version
        // field; both names are found by reflection.
        Object world = worldField.get(GameServer.start());
        Field version = world.getClass().getDeclaredField("version");
        version.setAccessible(true);
        return (JsonObject) version.get(world);
    }

    // ---- the server stand-in, asked as a client would

    /** Signs up a new player with a country (so login goes home); returns {mail, password}. */
    private String[] newPlayer(String name) throws IOException {
        // The nanoTime suffix makes the username and mail unique for each call, so signups in one
        // JVM do not collide.
        String user = name.toLowerCase() + System.nanoTime();
        String[] player = {user + "@example.com", "pw123456"};
        JsonObject signUp = new JsonObject();
        signUp.addProperty("name", name + " Test");
        signUp.addProperty("username", user);
        signUp.addProperty("email", player[0]);
        signUp.addProperty("password", player[1]);
        // The app's key_auth string goes with signup and every login.
        signUp.addProperty("key", app.getString(R.string.key_auth));
        http("POST", "auth/signup", null, signUp);
        JsonObject country = new JsonObject();
        country.addProperty("countryCode", "PT");
        // Goes through server(), so the country is set with the new player's own token.
        server(player, "PUT", "players/me", country);
        return player;
    }

    private JsonObject server(String[] player, String method, String path, JsonObject body) throws IOException {
        JsonObject login = new JsonObject();
        login.addProperty("username", player[0]);
        login.addProperty("password", player[1]);
        login.addProperty("key", app.getString(R.string.key_auth));
        // Every server() call logs in again, so each request costs two round trips but never uses
        // a token from an earlier call.
        String token = http("POST", "auth/token", null, login).getAsJsonObject().get("access_token").getAsString();
        return http(method, path, token, body).getAsJsonObject();
    }

    private boolean removeAds(String[] player) throws IOException {
        // Reads adsSettings.removeAds from the player's own record.
        return server(player, "GET", "players/me", null).getAsJsonObject("adsSettings").get("removeAds").getAsBoolean();
    }

    private interface Check {
        /**
         * May throw checked exceptions, which the server reads inside checks need.
         */
        boolean holds() throws Exception;
    }

    /** Runs the main looper until the check holds (answers come from other threads); fails after 10 s. */
    private static void await(String what, Check check) throws Exception {
        // The check runs before the deadline is tested, so a check that already holds never idles
        // and a failing one is reported only once 10 s have passed.
        long deadline = System.currentTimeMillis() + 10000;
        while (!check.holds()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("not in time: " + what);
            AppRunner.idle(100);
        }
    }

    /** Whether the player may play the topic of the product (v2/topics' userHasAccess). */
    private boolean hasAccess(String[] player, String productId) throws IOException {
        // Only the public categories are searched, and the first topic with that productId
        // answers.
        for (JsonElement category : server(player, "GET", "v2/topics", null).getAsJsonArray("public")) {
            for (JsonElement topic : category.getAsJsonObject().getAsJsonArray("topics")) {
                JsonObject t = topic.getAsJsonObject();
                if (t.has("productId") && productId.equals(t.get("productId").getAsString())) {
                    return t.get("userHasAccess").getAsBoolean();
                }
            }
        }
        // A product no topic sells fails instead of returning false, so a wrong id cannot pass for
        // missing access.
        throw new AssertionError("no topic sells " + productId);
    }

    private static JsonElement http(String method, String path, String token, JsonObject body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(GameServer.start().baseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        // Signup and the logins pass a null token and go out without an Authorization header.
        if (token != null) connection.setRequestProperty("Authorization", "Bearer " + token);
        // Only requests with a body write one; GETs pass null.
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // getResponseCode sends the request; a status of 400 or more is read from the error
        // stream.
        int code = connection.getResponseCode();
        try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            // Error bodies are parsed as JSON too, so the IOException carries method, path, status
            // and body, as in GET players/me: 401 followed by the body.
            JsonElement answer = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
            if (code >= 400) throw new IOException(method + " " + path + ": " + code + " " + answer);
            return answer;
        }
    }
}
