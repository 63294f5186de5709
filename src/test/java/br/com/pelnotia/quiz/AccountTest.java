/*
 * Drives the app's account screens end to end under Robolectric with native graphics, against the
 * API that the app's api string points to, and checks both what the screens show and what the
 * server then holds. Each test starts from AppRunner.prepare, directly or through fromStart, then
 * types into fields by id, clicks, and waits through AppRunner.nextOf or the polling helpers for
 * the next activity, an alert or a text. Social sign-ins are finished by handing a built provider
 * result to the screen through its shadow, since the provider's activity is never run. Screenshots
 * are written along the way, with dialogs drawn over their screen. A second path (server, post,
 * get, read) asks the API over plain HttpURLConnection to confirm what was stored.
 */
package br.com.pelnotia.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcelable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Scanner;

import br.com.pelnotia.quiz.helper.CountryHelper;
import br.com.pelnotia.quiz.store.MyProfileStore;
import br.com.pelnotia.quiz.store.TokenInfoStore;
import br.com.pelnotia.quiz.view.SplashActivity;
import br.com.pelnotia.quiz.view.account.AccountActivity;
import br.com.pelnotia.quiz.view.account.LoginActivity;
import br.com.pelnotia.quiz.view.account.LoginMailActivity;
import br.com.pelnotia.quiz.view.account.LoginSocialActivity;
import br.com.pelnotia.quiz.view.base.LoginSocialListener;
import br.com.pelnotia.quiz.view.base.SocialType;
import br.com.pelnotia.quiz.view.country.ProfileCreateActivity;
import br.com.pelnotia.quiz.view.home.HomeActivity;
import br.com.pelnotia.quiz.view.welcome.OnboardActivity;
import pelnotia.helper.PrefManager;
import pelnotia.model.TokenInfo;
import retrofit.RetrofitError;
import retrofit.client.Response;
import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

/**
 * Accounts: sign up, log in by mail, social log-in, password recovery, the post-login data load,
 * profile creation, and the token's refresh and end. The served Facebook and Google SDKs run, but
 * their sign-in activities need the provider (Facebook's web log-in, Google Play services): the
 * provider's answer is handed to onActivityResult as it comes back on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AccountTest {

    /** J3 + J7: a new account, signed up from the start path, gets a country and reaches home. */
    @Test
    public void signUpCreatesTheProfileAndReachesHome() throws Exception {
        // fromStart prepares the app and walks splash and onboarding, so this test also covers the
        // way a new user reaches the login screen.
        LoginSocialActivity social = fromStart();
        social.findViewById(R.id.button_account).performClick();
        AccountActivity account = AppRunner.nextOf(AccountActivity.class, 2000);
        // The millisecond clock modulo 100000 gives a suffix of at most five digits, so repeated
        // runs against the same server rarely ask for a taken name; runs exactly 100000 ms apart
        // would collide and meet the refusal instead.
        String user = "frank" + System.currentTimeMillis() % 100000;
        type(account, R.id.edit_text_user, user);
        type(account, R.id.edit_text_name, "Frank Green");
        type(account, R.id.edit_text_mail, user + "@example.com");
        type(account, R.id.edit_text_password, "frank123");
        AppRunner.screenshot(account, "account-1-sign-up");
        account.findViewById(R.id.button_account).performClick();

        // The longer wait covers the sign-up request and the data load that follow the click
        // before profile creation opens.
        ProfileCreateActivity create = AppRunner.nextOf(ProfileCreateActivity.class, 10000);
        // The greeting keeps only the first word of the typed name.
        assertEquals("Hello, Frank!", text(create, R.id.text_view_name));
        Spinner countries = create.findViewById(R.id.spinner_country);
        // indexOf throws AssertionError when no item has the acronym, so a missing country fails
        // here instead of selecting position -1.
        countries.setSelection(indexOf(countries, "CA"));
        // settle lets the selection's callbacks and any image loads finish before the screenshot
        // is taken.
        settle();
        AppRunner.screenshot(create, "account-2-profile-create");
        create.findViewById(R.id.button_next).performClick();

        HomeActivity home = AppRunner.nextOf(HomeActivity.class, 10000);
        settle();
        AppRunner.screenshot(home, "account-3-home");
        assertEquals("Frank Green", text(home, R.id.txtUserName));
        // The title shows the country's display name, so the expected value comes from
        // CountryHelper rather than a literal.
        assertEquals(CountryHelper.getCountryName("CA"), text(home, R.id.txtUserTitle));
        // Logs in as the new user and reads players/me from the server, proving the country was
        // saved there and not only shown.
        assertEquals("CA", server(user, "frank123", "players/me").get("country").getAsString());
    }

    /** J3's refusals: empty and malformed fields stay on the screen; a taken name gets the server's answer. */
    @Test
    public void signUpRefusesEmptyMalformedAndTakenFields() throws Exception {
        AppRunner.prepare();
        AccountActivity account = (AccountActivity) AppRunner.launch(AccountActivity.class);
        account.findViewById(R.id.button_account).performClick();
        // Running the looper for 200 ms lets the click's validation set the field errors before
        // they are read.
        AppRunner.idle(200);
        AppRunner.screenshot(account, "account-4-empty");
        assertEquals("This field is required", error(account, R.id.layout_user));
        assertEquals("This field is required", error(account, R.id.layout_name));
        // With every field empty, the mail field reports the invalid-address message, not the
        // required one.
        assertEquals("Please enter a valid email address", error(account, R.id.layout_mail));
        assertEquals("This field is required", error(account, R.id.layout_password));

        type(account, R.id.edit_text_user, "ana");
        type(account, R.id.edit_text_name, "Another Ana");
        // A domain with no dot must fail the screen's own mail check even though the other fields
        // are now valid.
        type(account, R.id.edit_text_mail, "ana2@example");
        type(account, R.id.edit_text_password, "secret12");
        account.findViewById(R.id.button_account).performClick();
        AppRunner.idle(200);
        assertEquals("Please enter a valid email address", error(account, R.id.layout_mail));
        // Once the user field is filled its earlier error is cleared, so getError gives null.
        assertEquals(null, error(account, R.id.layout_user));
        // No dialog at all means the local refusal stopped the request before it reached the
        // server.
        assertEquals(null, ShadowDialog.getLatestDialog());

        type(account, R.id.edit_text_mail, "ana2@example.com");
        // clickForDialog passes over the loading dialog and returns the first new, showing alert,
        // here the server's refusal.
        Dialog refusal = clickForDialog(account.findViewById(R.id.button_account), 5000);
        screenshot(account, refusal, "account-5-taken");
        assertTrue(dialogText(refusal), dialogText(refusal).contains("The user name ana is already taken."));
        assertFalse(account.isFinishing());
        // A null from AppRunner.next(1) means no further screen came up after the refusal.
        assertEquals(null, AppRunner.next(1));
    }

    /** J4 + J5 (Retrofit 2 path): log in by mail from the start path; the data load opens home. */
    @Test
    public void mailLoginLoadsTheDataAndOpensHome() throws Exception {
        LoginSocialActivity social = fromStart();
        // On this build's social login screen the login button leads to the mail login.
        social.findViewById(R.id.button_login).performClick();
        LoginMailActivity login = AppRunner.nextOf(LoginMailActivity.class, 2000);
        type(login, R.id.edit_text_login, "ana@example.com");
        type(login, R.id.edit_text_password, "ana12345");
        AppRunner.screenshot(login, "account-6-login-mail");
        login.findViewById(R.id.button_login).performClick();

        // The data load runs between the login and home, so nextOf is given ten seconds.
        HomeActivity home = AppRunner.nextOf(HomeActivity.class, 10000);
        settle();
        AppRunner.screenshot(home, "account-7-home-ana");
        assertEquals("Ana Souza", text(home, R.id.txtUserName));
        // Both counts come from the data load; the expected ones match what the server holds for
        // this account.
        assertEquals("1", text(home, R.id.txtChallenges));
        assertEquals("1", text(home, R.id.txtResults));
    }

    /** J4 + J5: leaving the mail login and coming back while the data loads keeps the session; home opens. */
    @Test
    public void mailLoginSurvivesLeavingAndReturningWhileLoading() throws Exception {
        AppRunner.prepare();
        // Built through a controller instead of AppRunner.launch so the test can drive the
        // lifecycle by hand.
        ActivityController<LoginMailActivity> controller =
                Robolectric.buildActivity(LoginMailActivity.class).setup();
        LoginMailActivity login = controller.get();
        type(login, R.id.edit_text_login, "ana@example.com");
        type(login, R.id.edit_text_password, "ana12345");
        login.findViewById(R.id.button_login).performClick();
        // The stores come from the activity's injector, so they are the instances the login fills.
        RoboInjector injector = RoboGuice.getInjector(login);
        TokenInfoStore token = injector.getInstance(TokenInfoStore.class);
        MyProfileStore profile = injector.getInstance(MyProfileStore.class);
        // One deadline bounds both waits, ten seconds in all; on timeout the test carries on and
        // fails later, at nextOf or the name check.
        long deadline = System.currentTimeMillis() + 10000;
        while (!token.hasToken() && System.currentTimeMillis() < deadline) AppRunner.idle(20);
        // The data requests run on other threads: the user leaves once the profile is in, before the screen moves on
        while (profile.getProfile() == null && System.currentTimeMillis() < deadline) Thread.sleep(20);
        // Leaves and comes back through pause, stop, restart and resume while the data may still
        // be loading; the session must survive and home must still open.
        controller.pause().stop().restart().resume();

        HomeActivity home = AppRunner.nextOf(HomeActivity.class, 10000);
        assertEquals("Ana Souza", text(home, R.id.txtUserName));
    }

    /** J4's refusals on the mail login: empty field, wrong password, unknown mail; and the help mail. */
    @Test
    public void mailLoginShowsItsRefusalsAndOffersHelp() throws Exception {
        AppRunner.prepare();
        LoginMailActivity login = (LoginMailActivity) AppRunner.launch(LoginMailActivity.class);
        type(login, R.id.edit_text_login, "ana@example.com");
        // Only the password is empty, so only its layout shows an error while the filled login
        // field shows none.
        login.findViewById(R.id.button_login).performClick();
        AppRunner.idle(200);
        assertEquals("This field is required", error(login, R.id.layout_password));
        assertEquals(null, error(login, R.id.layout_login));

        type(login, R.id.edit_text_password, "wrong-password");
        login.findViewById(R.id.button_login).performClick();
        // The wrong password appears as text in the screen's view tree, not as an alert, so
        // waitForText polls for it.
        assertTrue(waitForText(login, "Wrong user name or password", 5000));
        AppRunner.screenshot(login, "account-8-wrong-password");
        assertEquals(null, AppRunner.next(1));

        // The forgot-password link opens an alert whose etEmail field belongs to the dialog's view
        // tree, so it is found through the dialog.
        AlertDialog forgot = clickForDialog(login.findViewById(R.id.text_view_forgot_password), 1000);
        ((TextView) forgot.findViewById(R.id.etEmail)).setText("nobody@example.com");
        screenshot(login, forgot, "account-9-forgot");
        // The positive button sends the recovery request; the next new alert carries the server's
        // answer for that mail.
        Dialog unknown = clickForDialog(forgot.getButton(DialogInterface.BUTTON_POSITIVE), 5000);
        screenshot(login, unknown, "account-10-unknown-mail");
        assertTrue(dialogText(unknown).contains("There is no account with this email address."));
        // Closed so it no longer covers the screen before the link is clicked again.
        unknown.dismiss();

        // The link opens a fresh dialog, so the known mail goes out as its own request.
        forgot = clickForDialog(login.findViewById(R.id.text_view_forgot_password), 1000);
        ((TextView) forgot.findViewById(R.id.etEmail)).setText("ana@example.com");
        assertTrue(dialogText(clickForDialog(forgot.getButton(DialogInterface.BUTTON_POSITIVE), 5000)).contains("Check your inbox"));

        login.findViewById(R.id.text_view_help).performClick();
        // The help link starts a chooser; the mail intent itself travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@quiz.local", mail.getDataString());
        assertEquals("I need help signing in", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** J4 on LoginActivity (the login screen of builds with LOGIN_TYPE DEFAULT): wrong password, then Google. */
    @Test
    public void loginScreenRefusesAWrongPasswordAndTakesGoogle() throws Exception {
        AppRunner.prepare();
        LoginActivity login = (LoginActivity) AppRunner.launch(LoginActivity.class);
        // The password belongs to another account, so the server refuses this pair.
        type(login, R.id.edit_text_login, "ben");
        type(login, R.id.edit_text_password, "ana12345");
        login.findViewById(R.id.button_login).performClick();
        assertTrue(waitForText(login, "Wrong user name or password", 5000));
        AppRunner.screenshot(login, "account-11-login-wrong-password");

        // The nanoTime suffix makes each run a new Google account, which has no country yet and so
        // goes to profile creation.
        signInWithGoogle(login, "google-id-token-" + System.nanoTime());
        ProfileCreateActivity create = AppRunner.nextOf(ProfileCreateActivity.class, 10000);
        // Only the greeting's start is checked, since the name comes from the server's record of
        // the new account.
        assertTrue(text(create, R.id.text_view_name).startsWith("Hello, "));
    }

    /** J6 + J5 (RoboSpice path): Facebook on the social login screen; Chloe has a country, so home. */
    @Test
    public void facebookLoginLoadsTheDataAndOpensHome() throws Exception {
        LoginSocialActivity social = fromStart();
        // The Facebook result carries the token fb-1001; per the test's own description its
        // account already has a country, so home follows without profile creation.
        signInWithFacebook(social, "fb-1001");
        HomeActivity home = AppRunner.nextOf(HomeActivity.class, 10000);
        settle();
        AppRunner.screenshot(home, "account-12-home-facebook");
        assertEquals("Chloe Miller", text(home, R.id.txtUserName));
    }

    /** J6 on the sign-up screen: a new Google account has no country, so profile creation comes first. */
    @Test
    public void googleSignUpGoesToProfileCreation() throws Exception {
        AppRunner.prepare();
        AccountActivity account = (AccountActivity) AppRunner.launch(AccountActivity.class);
        AppRunner.screenshot(account, "account-13-sign-up-social");
        String token = "google-id-token-" + System.nanoTime();
        signInWithGoogle(account, token);
        ProfileCreateActivity create = AppRunner.nextOf(ProfileCreateActivity.class, 10000);
        settle();
        AppRunner.screenshot(create, "account-14-profile-create-google");
        // Logs in with the same Google token to read the account the sign-in created on the
        // server.
        JsonObject me = serverSocial("google", token, "players/me");
        // The expected greeting takes the first word of the server's stored name, as the screen
        // does.
        assertEquals("Hello, " + me.get("name").getAsString().split(" ")[0] + "!", text(create, R.id.text_view_name));
        assertFalse(me.has("country"));
    }

    /** J6: a social sign-in error may come without an exception; each login screen shows the error alert. */
    @Test
    public void socialErrorWithoutExceptionShowsTheAlert() throws Exception {
        AppRunner.prepare();
        // The three screens take social sign-in errors through LoginSocialListener; each is
        // launched in turn within one prepared app.
        for (Class<? extends Activity> type : Arrays.<Class<? extends Activity>>asList(AccountActivity.class, LoginActivity.class, LoginSocialActivity.class)) {
            Activity screen = AppRunner.launch(type);
            // The latest dialog is remembered first so an alert left by the previous screen cannot
            // pass the check.
            Dialog before = ShadowDialog.getLatestDialog();
            ((LoginSocialListener) screen).onError(null, SocialType.GOOGLE);
            AppRunner.idle(100);
            Dialog alert = ShadowDialog.getLatestDialog();
            // The screen's class name is the failure message, so a failing run names the screen.
            assertTrue(type.getSimpleName(), alert instanceof AlertDialog && alert != before && alert.isShowing());
            assertTrue(dialogText(alert).startsWith("Error"));
        }
    }

    /** An expired token is refreshed before the requests home makes, and the new one is kept. */
    @Test
    public void anExpiredTokenIsRefreshedBeforeARequest() throws Exception {
        AppRunner.prepare();
        // signIn must end at home, which leaves the session's token stored under the Token key in
        // the preferences.
        assertTrue(AppRunner.signIn("diego@example.com", "diego123") instanceof HomeActivity);
        PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());
        TokenInfo old = prefs.getAny("Token", TokenInfo.class);
        // Only the expiry moves, one second into the past; the access token stays, so a changed
        // token can only come from a refresh.
        old.setTimeToExpire(System.currentTimeMillis() - 1000);
        prefs.putAny("Token", old);

        // Opening home makes it send its requests, which must refresh the expired token first.
        HomeActivity home = (HomeActivity) AppRunner.launch(HomeActivity.class);
        TokenInfo now = old;
        // Polls every 100 ms for up to five seconds until the stored access token differs from the
        // old one; now starts as old so the loop body runs at least once.
        for (long deadline = System.currentTimeMillis() + 5000; System.currentTimeMillis() < deadline && now.getAccessToken().equals(old.getAccessToken()); ) {
            AppRunner.idle(100);
            now = prefs.getAny("Token", TokenInfo.class);
        }
        assertNotEquals(old.getAccessToken(), now.getAccessToken());
        // The refreshed token's expiry must lie in the future.
        assertTrue(now.getTimeToExpire() > System.currentTimeMillis());
        assertEquals("Diego Lima", text(home, R.id.txtUserName));
        assertEquals(null, AppRunner.next(1));
    }

    /** A token the server refuses, and cannot refresh, ends in the logged-out path: onboarding. */
    @Test
    public void anUnauthorizedAnswerLogsOut() throws Exception {
        AppRunner.prepare();
        // A token the server never issued, with a refresh token it also refuses; its past expiry
        // makes the app try a refresh before any request.
        TokenInfo unknown = new TokenInfo();
        unknown.setAccessToken("revoked");
        unknown.setRefreshToken("revoked-too");
        unknown.setExpiresIn(3600);
        unknown.setTimeToExpire(System.currentTimeMillis() - 1000);
        PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());
        prefs.putAny("Token", unknown);

        // When the refresh fails the app must leave home for onboarding.
        AppRunner.launch(HomeActivity.class);
        assertNotNull(AppRunner.nextOf(OnboardActivity.class, 10000));
        // The stored token is removed on the way out, so a later start is logged out.
        assertFalse(prefs.contain("Token"));
    }

    /** A 401 on a request marks the stored token expired, so the next request refreshes it first. */
    @Test
    public void anUnauthorizedAnswerExpiresTheStoredToken() throws Exception {
        AppRunner.prepare();
        assertTrue(AppRunner.signIn("diego@example.com", "diego123") instanceof HomeActivity);
        // The store comes from the application's injector, the same one the sign-in filled.
        TokenInfoStore store = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(TokenInfoStore.class);
        assertTrue(store.isValid());
        String url = RuntimeEnvironment.getApplication().getString(R.string.api) + "players/me";
        // Builds a 401 RetrofitError for players/me by hand and passes it straight to
        // refreshTokenFailed, so no request is sent.
        store.refreshTokenFailed(RetrofitError.httpError(url, new Response(url, 401, "Unauthorized", Collections.emptyList(), null), null, null));
        assertFalse(store.isValid());
    }

    // ------------------------------------------------------------------------------- helpers

    /** Splash, onboarding, "let's play": the login screen of this build. */
    private static LoginSocialActivity fromStart() {
        AppRunner.prepare();
        AppRunner.launch(SplashActivity.class);
        // Splash gets up to ten seconds before onboarding appears.
        OnboardActivity onboard = AppRunner.nextOf(OnboardActivity.class, 10000);
        onboard.findViewById(R.id.btLetsPlay1).performClick();
        return AppRunner.nextOf(LoginSocialActivity.class, 2000);
    }

    /**
     * Facebook's login activity answers with its LoginClient.Result (package-private in the SDK),
     * made here from the request the SDK sent it and an access token for the account.
     */
    private static void signInWithFacebook(Activity screen, String token) throws Exception {
        screen.findViewById(R.id.button_facebook).performClick();
        // The click starts Facebook's login activity for a result; startedForResult takes that
        // record without running the activity.
        ShadowActivity.IntentForResult started = startedForResult(screen);
        // The result must be built from the very request the SDK sent, taken from the started
        // intent's bundle.
        Parcelable request = started.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The token is issued for the app's own facebook_app_id, with a user id derived from the
        // token and the public_profile permission.
        AccessToken accessToken = new AccessToken(token, RuntimeEnvironment.getApplication().getString(R.string.facebook_app_id),
                "user-" + token, Collections.singleton("public_profile"), null, AccessTokenSource.WEB_VIEW, null, null, null);
        // The factory is looked up by the request's runtime class and AccessToken; setAccessible
        // lets the test call it from outside its package.
        Method result = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        result.setAccessible(true);
        // The result goes back under the extra key the SDK's fragment reads.
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) result.invoke(null, request, accessToken));
        // receiveResult delivers the answer to the screen's onActivityResult as the reply to the
        // started intent.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    /** Google's sign-in activity answers with the signed-in account, which carries the id token. */
    private static void signInWithGoogle(Activity screen, String idToken) throws Exception {
        screen.findViewById(R.id.button_google).performClick();
        ShadowActivity.IntentForResult started = startedForResult(screen);
        // The id is "1" followed by the token's hashCode, so one token always maps to one id; a
        // negative hash gives "1-" and digits. The expiry is one hour from now in seconds.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"1" + idToken.hashCode() + "\",\"tokenId\":\"" + idToken
                + "\",\"email\":\"gina@example.com\",\"displayName\":\"Gina\",\"expirationTime\":"
                + (System.currentTimeMillis() / 1000 + 3600) + ",\"obfuscatedIdentifier\":\"gina\",\"grantedScopes\":[\"email\",\"profile\"]}");
        // Handed back with RESULT_OK, as the sign-in activity answers on success.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
    }

    /** The provider's activity the screen started for a result; it is not launched here. */
    private static ShadowActivity.IntentForResult startedForResult(Activity screen) {
        // Running the looper lets the click's handler start the activity.
        AppRunner.idle(100);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(started);
        // The application records the same component as started; this call also takes that entry
        // off its queue.
        assertEquals(started.intent.getComponent(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
        return started;
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String error(Activity screen, int layoutId) {
        // Null when the layout shows no error.
        CharSequence error = ((TextInputLayout) screen.findViewById(layoutId)).getError();
        return error == null ? null : error.toString();
    }

    private static int indexOf(Spinner spinner, String acronym) {
        // Linear search over the adapter; every item must be a CountryHelper.Country or the cast
        // throws.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (acronym.equals(((CountryHelper.Country) spinner.getItemAtPosition(i)).getAcronym())) return i;
        }
        throw new AssertionError("no country " + acronym);
    }

    /**
     * Lets the app's clock move on as time passes on a device (AppRunner.idle runs the main
     * looper without moving it): Picasso hands decoded images over with a short delay.
     */
    private static void settle() {
        // The idles around idleFor run work posted before and after the clock moves.
        AppRunner.idle(300);
        // Moves the main looper's clock on by 500 ms, running every task that falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppRunner.idle(100);
    }

    /** The screen with the dialog over it, as target/screens/NAME.png. */
    private static void screenshot(Activity screen, Dialog dialog, String name) throws Exception {
        File file = AppRunner.screenshot(screen, name);
        // The decoded bitmap is copied as mutable ARGB_8888 because a Canvas can only draw into a
        // mutable bitmap.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath()).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        // Black at alpha 0x99 (153 of 255, about 60 percent) dims the whole screen under the
        // dialog.
        canvas.drawColor(0x99000000);
        View window = dialog.getWindow().getDecorView();
        // Centres the dialog window: with a bitmap 540 px wide (360dp at hdpi) and a window 480 px
        // wide, the shift is 30 px.
        canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
        window.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Overwrites the plain screenshot; PNG is lossless, so the quality value has no
            // effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Clicks, and waits for the alert the click opens (not the loading dialog). */
    private static AlertDialog clickForDialog(View view, long millis) {
        // Taken before the click so an alert that was already showing is not returned.
        Dialog before = ShadowDialog.getLatestDialog();
        view.performClick();
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline) {
            AppRunner.idle(50);
            Dialog latest = ShadowDialog.getLatestDialog();
            // Only a new, showing dialog of the support AlertDialog class counts; any other dialog
            // class is passed over.
            if (latest instanceof AlertDialog && latest != before && latest.isShowing()) return (AlertDialog) latest;
        }
        // Reached only when the deadline passes with no such alert.
        throw new AssertionError("no alert shown");
    }

    private static String dialogText(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        // The text of every visible TextView in the dialog, buttons and fields included, one per
        // line.
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static boolean waitForText(Activity screen, String text, long millis) {
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline) {
            // Checks every 50 ms, collecting the whole visible tree afresh each pass; false on
            // timeout lets the caller's assert fail.
            AppRunner.idle(50);
            StringBuilder out = new StringBuilder();
            collect(screen.getWindow().getDecorView(), out);
            if (out.indexOf(text) >= 0) return true;
        }
        return false;
    }

    private static void collect(View view, StringBuilder out) {
        // An INVISIBLE or GONE view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** What the server stand-in holds, asked as the player would: log in, then GET the path. */
    private static JsonObject server(String login, String password, String path) throws Exception {
        JsonObject credentials = new JsonObject();
        credentials.addProperty("username", login);
        credentials.addProperty("password", password);
        // auth/token takes username, password and the app's key_auth string.
        credentials.addProperty("key", RuntimeEnvironment.getApplication().getString(R.string.key_auth));
        // The access token from the login becomes the Bearer for the GET, as the app's own
        // requests do.
        return get(post("auth/token", credentials).get("access_token").getAsString(), path);
    }

    private static JsonObject serverSocial(String type, String token, String path) throws Exception {
        JsonObject credentials = new JsonObject();
        credentials.addProperty("type", type);
        // v2/login takes only the provider's type and token.
        credentials.addProperty("token", token);
        return get(post("v2/login", credentials).get("access_token").getAsString(), path);
    }

    private static JsonObject post(String path, JsonObject body) throws Exception {
        HttpURLConnection connection = open(path);
        connection.setRequestMethod("POST");
        // setDoOutput opens the body stream; the try block closes it before the response is read.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return read(connection);
    }

    private static JsonObject get(String accessToken, String path) throws Exception {
        HttpURLConnection connection = open(path);
        // No method is set, so the connection sends a GET.
        connection.setRequestProperty("Authorization", "Bearer " + accessToken);
        return read(connection);
    }

    private static HttpURLConnection open(String path) throws Exception {
        // Paths are appended to the api string as they stand, so it must end where a path can
        // follow, such as with a slash.
        return (HttpURLConnection) new URL(RuntimeEnvironment.getApplication().getString(R.string.api) + path).openConnection();
    }

    private static JsonObject read(HttpURLConnection connection) throws Exception {
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // With the \A delimiter, next returns the whole stream as one token; the body must be
            // a JSON object, and an empty one makes next throw.
            return new JsonParser().parse(scanner.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }
}
