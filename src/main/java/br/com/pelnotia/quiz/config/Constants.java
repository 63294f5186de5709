/*
 * Groups the app's fixed string keys and numeric settings into nested holders by area, so each key
 * is written once and referenced by name. None of the holders has state; every member is a static
 * final constant set from a literal.
 */
package br.com.pelnotia.quiz.config;

public class Constants {

    /**
     * The field names and string values are separate, so renaming a field leaves the key
     * unchanged, while editing a value changes the key itself.
     */
    public static class Pref {
        public static final String TOKEN = "Token";
        public static final String HASH = "Hash";
    }

    public static class Json {
        public static final String LINK = "_links";
        public static final String PREV = "previous";
        public static final String RANKING = "ranking";
    }

    public static class OneSignal {
        public static final String LANGUAGE = "language";
        public static final String COUNTRY = "country";
        public static final String USER = "userId";
        public static final String IS_LOGGED = "isLogged";
    }


    /**
     * Tension and friction are kept together as one pair of spring values.
     */
    public static class Spring {
        public static final double TENSION = 100d;
        public static final double FRICTION = 3d;
    }


    /**
     * Fields of an interface are implicitly public, static and final, so Game and Repository hold
     * constants just as the classes around them do.
     */
    public interface Game {
        String POWER_UPS_MODAL = "br.com.pelnotia.quiz.game.power_ups_modal";
    }

    public interface Repository {
        /**
         * Each table is identified by its full string, so two entries must never share a value;
         * SEASON ends in lower case, unlike the others.
         */
        interface Tables {
            String SFX = "br.com.pelnotia.quiz.repository.tables.SFX";
            String MUSIC = "br.com.pelnotia.quiz.repository.tables.MUSIC";
            String NOTIFICATION = "br.com.pelnotia.quiz.repository.tables.NOTIFICATION";
            String PRIVACY_MODE = "br.com.pelnotia.quiz.repository.tables.PRIVACY_MODE";
            String SEASON = "br.com.pelnotia.quiz.repository.tables.season";
        }
    }

    /**
     * Keys grouped by the comments below into game, question and result sections. Several names
     * differ from their values, such as ADVERSARY_ID being "opponentId" and CHALLENGE_PLAYER_1
     * being "gameChallenger", so search by value when tracing a key.
     */
    public static class Bundle {
        public static final String SCREEN = "Screen";
        public static final String LOAD_ADVERT = "LoadAdvert";
        public static final String IS_FROM_NOTIFICATION = "isComingFromNotification";
        public static final String NOTIFICATION = "notification";

        //GAME
        public static final String GAME_ID = "gameId";
        public static final String ADVERSARY_ID = "opponentId";
        public static final String CHALLENGE_PLAYER_1 = "gameChallenger";
        public static final String CHALLENGE_RESULT_PLAYER_1 = "challengerResult";
        public static final String CHALLENGE_PLAYER_2 = "gameChallenged";
        public static final String CHALLENGE_RESULT_PLAYER_2 = "challengedResult";
        public static final String CHALLENGE_DECLINE = "challengedHasDeclined";
        public static final String REMATCH = "newGameOrRematch";
        public static final String CATEGORY_TOPIC = "CategoryTopic";

        //QUESTION
        public static final String QUESTION_CURRENT = "currentQuestion";
        public static final String QUESTION = "questionWrapper";

        //RESULT
        public static final String MATCH_STATS = "matchStat";
        public static final String RESULT_NAME = "resultName";
        public static final String TOPIC = "topic";

        public static final String PROFILE = "profile";

        public static final String TOPIC_LOCK = "TopicLock";
        public static final String TOPIC_LIST = "topics";
        public static final String CURRENT_PAGE = "currentPage";
    }
}
