/*
 * Sends analytics events through the Flurry agent and attaches a shared set of parameters to each
 * one. The load method fills these from private preferences, and the setters keep memory and
 * preferences in step. A caller runs load once with a context, may set or clear the user id, and
 * then logs events by name, optionally with its own parameter map. getParamMap merges that map
 * over the shared one and turns every value into a string. The nested classes hold the string
 * constants for event names, parameter keys and values.
 */
package br.com.pelnotia.quiz.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public abstract class Analytics {
    /**
     * Simple name of this class, used as the name of the private preferences file that holds the
     * registration method and country.
     */
    private static final String TAG = Analytics.class.getSimpleName();

    /**
     * Parameters sent with every event logged through log; it stays empty until load runs, so
     * events logged earlier carry only the caller's own parameters.
     */
    private final Map<String, Object> PARAM_MAP = new HashMap<String, Object>();

    /**
     * Fills the shared parameters from preferences; a key never saved is put with a null value,
     * which getParamMap later sends as the text null. Platform is not read from preferences and is
     * always set to the Android value.
     */
    public void load(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);

        PARAM_MAP.put(Param.REGISTRATION, preferences.getString(Param.REGISTRATION, null));
        PARAM_MAP.put(Param.COUNTRY, preferences.getString(Param.COUNTRY, null));
        PARAM_MAP.put(Param.PLATFORM, Value.ANDROID);
    }

    /**
     * Passes the account id to Flurry as its decimal string, so 1024L becomes 1024.
     */
    public void setUser(long accountId) {
        FlurryAgent.setUserId(String.valueOf(accountId));
    }

    public void removeUser() {
        FlurryAgent.setUserId(null);
    }

    /**
     * Updates the in-memory value first, so the next logged event already carries it, then saves
     * it for later load calls; apply writes to disk in the background and reports no failure.
     */
    public void setRegistration(Context context, String value) {
        PARAM_MAP.put(Param.REGISTRATION, value);

        SharedPreferences.Editor editor = context.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit();
        // Uses the same preferences file and key that load reads, so a value saved here comes back
        // on the next load.
        editor.putString(Param.REGISTRATION, value).apply();
    }

    /**
     * Same two steps as setRegistration, for the country parameter.
     */
    public void setCountry(Context context, String value) {
        PARAM_MAP.put(Param.COUNTRY, value);

        SharedPreferences.Editor editor = context.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit();
        editor.putString(Param.COUNTRY, value).apply();
    }

    /**
     * Logs only the screen name, without the shared parameters that log attaches.
     */
    public void logScreenView(String screenName) {
        FlurryAgent.logEvent(screenName);
    }

    /**
     * Logs the path as an event name with only the shared parameters, exactly as log does.
     */
    public void logNavPath(String path) {
        log(path);
    }

    /**
     * Passes an empty map, so the event carries just the shared parameters.
     */
    public void log(String name) {
        log(name, new HashMap<String, Object>());
    }

    /**
     * The caller's map is only read; the event gets a new string map built by getParamMap.
     */
    public void log(String name, Map<String, Object> paramMap) {
        FlurryAgent.logEvent(name, getParamMap(paramMap));
    }

    /**
     * Builds a new map of strings from the shared parameters and then the caller's. For example,
     * passing af_platform mapped to web sends web instead of android. String.valueOf turns any
     * value into text, so a null becomes null and an Integer 3 becomes 3.
     */
    private Map<String, String> getParamMap(Map<String, Object> map) {
        final Map<String, String> params = new HashMap<String, String>();

        for (Map.Entry<String, Object> parent : PARAM_MAP.entrySet()) {
            params.put(parent.getKey(), String.valueOf(parent.getValue()));
        }

        // Copying the caller's entries second is what lets a caller key replace a shared key with
        // the same name.
        for (Map.Entry<String, Object> child : map.entrySet()) {
            params.put(child.getKey(), String.valueOf(child.getValue()));
        }

        return params;
    }

    /**
     * Event names for screen views, each prefixed screen_ with hyphens between words.
     */
    public static class Screen {

        public static final String SPLASH = "screen_splash";
        public static final String LOGIN = "screen_login";
        public static final String HOME = "screen_home";
        public static final String PROFILE = "screen_profile-my";
        public static final String LEADER_BOARD = "screen_leader-board";
        public static final String ACHIEVEMENT = "screen_achievement";
        public static final String CHALLENGE = "screen_challenge";
        public static final String TOPIC = "screen_topic";
        public static final String GAME_RESULT = "screen_game-result";
        public static final String CHALLENGE_RESULT = "screen_challenge-result";
        public static final String SETTINGS = "screen_settings";
        public static final String GAME = "screen_game";
        public static final String PROFILE_PLAYER = "screen_profile-player";
        public static final String COUNTRY = "screen_country";
        public static final String WELCOME_1 = "screen_welcome-1";
        public static final String WELCOME_2 = "screen_welcome-2";
        public static final String WELCOME_3 = "screen_welcome-3";
        public static final String WELCOME_4 = "screen_welcome-4";
        public static final String MATCH_MAKING = "screen_match-making";
        public static final String MATCH_STATS = "screen_match-stats";
        public static final String CHALLENGE_SOMEONE = "screen_challenge-someone";
    }

    /**
     * Keys for event parameters; REGISTRATION, COUNTRY and PLATFORM are the keys of the shared map
     * that load fills.
     */
    public static class Param {

        public static final String CONTENT = "af_content_id";
        public static final String CONTENT_TITLE = "af_content_title";
        public static final String CONTENT_TYPE = "af_content_type";
        public static final String REGISTRATION = "af_registration_method";
        public static final String PLATFORM = "af_platform";
        public static final String LEVEL = "af_level";
        public static final String COUNTRY = "af_country";
        public static final String PRICE = "af_price";
        public static final String CURRENCY = "af_currency";
        public static final String GAME_RESULT = "af_game_result";
        public static final String SCREEN = "af_screen";
        public static final String INVITE = "af_invite_method";
        public static final String SCORE = "af_score";
        public static final String REVENUE = "af_revenue";
        public static final String FROM_PUSH = "af_push_notification_key";

    }

    /**
     * Parameter values; ANDROID is the platform value that load puts in the shared map.
     */
    public static class Value {

        public static final String ANDROID = "android";
        public static final String GOOGLE = "google";
        public static final String FACEBOOK = "facebook";
        public static final String RESULT = "results";
        public static final String CHALLENGE = "challenge";
        public static final String TOPIC = "topic";
        public static final String LEADER_BOARD = "leaderboard";

    }

    /**
     * Event-name constants for the log methods, separate from the screen and action names.
     */
    public static class Event {

        public static final String LOGIN_INTENT = "af_login_intent";
        public static final String PURCHASE_INTENT = "af_purchase_intent";
        public static final String INVITE_INTENT = "invite_intent";
        public static final String LEVEL_COMPLETE = "af_level_achieved";
        public static final String PURCHASE = "af_purchase";
        public static final String INVITE = "invite";
        public static final String REGISTRATION = "af_complete_registration";
        public static final String GAME_START = "af_game_started";
        public static final String GAME_FINISH = "af_game_finished";
        public static final String OPEN_FROM_PUSH = "af_opened_from_push_notification";

    }

    /**
     * Action names, most made of action_, a screen part and a control part joined by underscores,
     * such as action_game-result_home.
     */
    public static class EventPath {

        public static final String WELCOME_PLAY = "action_welcome_play";
        public static final String COUNTRY_NEXT = "action_country_next";
        public static final String LOGIN_FACEBOOK = "action_login_facebook";
        public static final String LOGIN_GOOGLE = "action_login_google";
        public static final String LOGIN_HELP = "action_login_help";
        public static final String HOME_TOPIC_PLAY = "action_home_topic-play";
        public static final String HOME_TOPIC_ALL = "action_home_topic-all";
        public static final String HOME_PLAY = "action_home_play";
        public static final String HOME_LEADER_BOARD_PLAYER = "action_home_leader-board-player";
        public static final String HOME_LEADER_BOARD = "action_home_leader-board";
        public static final String HOME_INVITE_FRIEND = "action_home_invite-friend";
        public static final String HOME_CHALLENGE_RESULT = "action_home_challenge-result";
        public static final String HOME_CHALLENGE_RECEIVE = "action_home_challenge-receive";
        public static final String HOME_CHALLENGE_ACHIEVEMENT = "action_home_challenge-achievement";
        public static final String HOME_CHALLENGE_PLAYER = "action_home_challenge-player";
        public static final String HOME_SETTINGS = "action_home_settings";
        public static final String HOME_PROFILE = "action_home_profile";
        public static final String CHALLENGE_PLAYER_INVITE = "action_challenge-player_invite";
        public static final String CHALLENGE_PLAYER_PROFILE = "action_challenge-player_profile";
        public static final String CHALLENGE_PLAYER_CHALLENGE = "action_challenge-player_challenge";
        public static final String CHALLENGE_PLAYER_FRIENDS = "action_challenge-player_friends";
        public static final String CHALLENGE_PLAYER_ALL_PLAYERS = "action_challenge-player_all-players";
        public static final String CHALLENGE_PLAYER_SEARCH = "action_challenge-player_search";
        public static final String LEADER_BOARD_PLAY = "action_leader-board_play";
        public static final String LEADER_BOARD_REGION = "action_leader-board_region";
        public static final String LEADER_BOARD_GLOBAL = "action_leader-board_global";
        public static final String LEADER_BOARD_NEXT = "action_leader-board_next";
        public static final String LEADER_BOARD_PREVIOUS = "action_leader-board_previous";
        public static final String LEADER_BOARD_PROFILE = "action_leader-board_profile";
        public static final String LEADER_BOARD_CHALLENGE_PLAYER = "action_leader-board_challenge-player";
        public static final String LEADER_BOARD_CHALLENGE = "action_leader-board_challenge";
        public static final String MATCH_MAKING_START = "action_match-making_start";
        public static final String MATCH_MAKING_CANCEL = "action_match-making_cancel";
        public static final String GAME_RESULT_HOME = "action_game-result_home";
        public static final String GAME_RESULT_MATCH_STATS = "action_game-result_match-stats";
        public static final String GAME_RESULT_LEADER_BOARD = "action_game-result_leader-board";
        public static final String GAME_RESULT_NEW_GAME = "action_game-result_new_game";
        public static final String GAME_RESULT_REMATCH = "action_game-result_rematch";
        public static final String GAME_POWER_FIFTY_CHANCE = "action_game_power-fifty-chance";
        public static final String GAME_POWER_DOUBLE_POINTS = "action_game_power-double-points";
        public static final String GAME_POWER_EXTRA_TIME = "action_game_power-extra-time";
        public static final String GAME_POWER_CORRECT_ANSWER = "action_game_power-correct-answer";
        public static final String GAME_SURRENDER = "action_game_surrender";
        public static final String MATCH_STATS_REMATCH = "action_match-stats_rematch";
        public static final String CHALLENGE_RECEIVE_DECLINE = "action_challenge-receive_decline";
        public static final String CHALLENGE_RECEIVE_ACCEPT = "action_challenge-receive_accept";
        public static final String CHALLENGE_RECEIVE_PROFILE = "action_challenge-receive_profile";
        public static final String CHALLENGE_RESULT_RESULT = "action_challenge-result_result";
        public static final String CHALLENGE_RESULT_PROFILE = "action_challenge-result_profile";
        public static final String SETTINGS_MUSIC = "action_settings_music";
        public static final String SETTINGS_SFX = "action_settings_sfx";
        public static final String SETTINGS_NOTIFICATION = "action_settings_notification";
        public static final String SETTINGS_TOPIC_SUGGEST = "action_settings_topic-suggest";
        public static final String SETTINGS_FEEDBACK = "action_settings_feedback";
        public static final String SETTINGS_LOG_OUT = "action_settings_log-out";
        public static final String TOPIC_TOPIC_PLAY = "action_topic_topic-play";
        public static final String PROFILE_GAME_RESULT = "action_profile_game-result";
        public static final String PROFILE_TOPIC_SUGGEST = "action_profile_topic-suggest";

    }

}
