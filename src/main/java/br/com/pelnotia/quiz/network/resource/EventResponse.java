/*
 * Models one game event: an id, a name, the player it concerns, and a raw JSON payload decoded on
 * demand through a shared Gson instance. The nested PlayerInfo and PlayerResult are
 * Parceler-annotated so they can be passed between Android components. PlayerResult turns a level
 * table into level numbers and point bounds, adds up answer points, and maps result keywords to
 * localized text. Level, BonusPoints and Answer are Serializable because PlayerResult's parcel
 * wrapper writes them that way.
 */
package br.com.pelnotia.quiz.network.resource;

import android.content.Context;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.model.PowerUp;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

public class EventResponse {

    private static final Gson gson = new Gson();

    public <T> T getData(Class<T> clazz){
        // Decodes the whole payload into the given type on each call; nothing is cached.
        return gson.fromJson(data, clazz);
    }

    public <T> T getData(String node,Class<T> clazz){
        // The payload must be a JSON object. When the node is absent, get yields null and Gson
        // then returns null instead of an object.
        return gson.fromJson(data.getAsJsonObject().get(node), clazz);
    }

    public long id;
    public String name;
    public long playerId;
    public int playerIndex;

    public JsonElement data;

    @Parcel
    public static class PlayerInfo {

        public String country;
        public long coins;
        public long level;
        public String name;
        public long id;
        public long position;
        public String title;
        public long points;
        public String avatar;
        public String email;


        /**
         * The JSON key "private" is a Java keyword, so the field takes another name and this
         * annotation maps the key onto it.
         */
        @SerializedName("private")
        public boolean privacity;

        public boolean isPrivate(){
            return this.privacity;
        }

        public void setPrivacity(boolean privacity){
            this.privacity = privacity;
        }


    }


    @Parcel
    public static class PlayerResult {

        public List<Level> levelProgression = new ArrayList<>();
        public long coins;
        public List<BonusPoints> bonus = new ArrayList<>();
        public List<Answer> answers = new ArrayList<>();
        public long points;

        /**
         * Walks the table from its last entry to its first and returns the level of the first
         * entry whose threshold is strictly below points. This assumes the entries are ordered by
         * ascending points. With (1,0),(2,100),(3,250), 100 points gives level 1 and 101 gives
         * level 2. Zero or fewer points, or an empty table, gives level 1.
         */
        public long getLevelByPoints(long points) {
            if (levelProgression.size() == 0) {
                return 1;
            }

            for (int i = levelProgression.size() - 1; i >= 0; i--) {
                if (points > levelProgression.get(i).points) {
                    return levelProgression.get(i).level;
                }
            }

            return 1;
        }


        /**
         * Returns the threshold of the entry for level + 1, which is the point count that ends the
         * given level. With the table above, level 2 gives 250. The top level has no next entry,
         * so level 3 falls back to the last entry's 250.
         */
        public long getLevelMaxPoints(long level) {
            if (levelProgression.size() == 0) {
                return 0;
            }

            for (Level levelItem : levelProgression) {
                if (levelItem.level == level + 1) {
                    return levelItem.points;
                }
            }

            return levelProgression.get(levelProgression.size() - 1).points;
        }


        /**
         * Returns the threshold stored for this exact level, for example 100 for level 2. An
         * unknown level falls back to the last entry's points, and an empty table gives 0.
         */
        public long getLevelStartingPoints(long level) {

            if(levelProgression.isEmpty())
                return 0;

            for (Level levelItem : levelProgression) {
                if (levelItem.level == level) {
                    return levelItem.points;
                }
            }

            return levelProgression.get(levelProgression.size() - 1).points;
        }

        public long getPointsAtQuestion(int questionIndex){

            if(answers.size() == 0)
                return 0;

            // An index past the end yields 0. The index must not be negative, because it goes
            // straight to List.get.
            if(answers.size() <= questionIndex){
                return 0;
            }

            return answers.get(questionIndex).points;

        }

        /**
         * Sums the points of every answer, so the result can differ from the separate points
         * field.
         */
        public long getTotalPoints(){

            if(answers.size() == 0)
                return 0;

            long total = 0;

            for(Answer a : answers){
                total+= a.points;
            }

            return total;

        }

        /**
         * The message must not be null, since a switch on a null String throws
         * NullPointerException. Any keyword not listed is returned unchanged.
         */
        public static String translateResultMessage(String message, Context context) {
            switch (message) {

                case "won":
                    return context.getString(R.string.game_results_won);

                case "draw":
                    return context.getString(R.string.game_results_draw);

                case "lose":
                    return context.getString(R.string.game_results_lose);

                case "theirTurn":
                    return context.getString(R.string.game_results_their_turn);

                case "noResult":
                    return context.getString(R.string.game_results_no_result);

                default:
                    return message;
            }

        }



    }


    public static class Level implements Serializable {
        public long level;
        public long points;

        public Level(long level, long points) {
            this.level = level;
            this.points = points;
        }
    }

    public static class BonusPoints implements Serializable {
        public String name;
        public long points;
        public long coins;

        public BonusPoints(String name, long points, long coins) {
            this.name = name;
            this.points = points;
            this.coins = coins;
        }
    }

    public static class Answer implements Serializable {
        public long points;
        public long questionIndex;
        public List<PowerUp> powerUps;
        public long correctOptionId;
        public long optionId;
        public long timeLeft;
        public long coins;
    }

    public static class Powered{
        public String type;
        public long timeLeft;
    }
}
