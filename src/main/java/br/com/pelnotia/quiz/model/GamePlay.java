/*
 * Holds one game session: its id, the server links for events and actions, the questions and the
 * power-ups. Instances come only from Builder, whose setters reject null and copy lists, and whose
 * build fills a missing id, links or questions with empty values before calling the private
 * constructor. GameLinks is a mutable pair of link strings, and newWithProperLinks derives a copy
 * whose actions string has the API prefix and suffix stripped.
 */
package br.com.pelnotia.quiz.model;

import java.util.ArrayList;
import java.util.List;

public class GamePlay {

    /**
     * Shared placeholder; unlike a built instance, its links, questions and power-ups are all
     * null.
     */
    public static final GamePlay EMPTY = new GamePlay("", null, null, null);

    private String id;

    private GameLinks links;

    private List<Question> questions;

    private List<PowerUp> powerUps;

    public static class Builder {

        private String id;

        private GameLinks links;

        private List<Question> questions;

        private List<PowerUp> powerUps;

        public Builder id(String id) {
            if (id == null) {
                throw new NullPointerException("Id may not be null.");
            }

            this.id = id;
            return this;
        }

        public Builder links(GameLinks links) {
            if (links == null) {
                throw new NullPointerException("links may not be null.");
            }

            this.links = links;
            return this;
        }

        public Builder questions(List<Question> questions) {
            if (questions == null) {
                throw new NullPointerException("questions may not be null.");
            }

            // Copies into a new list, so later changes to the caller's list do not reach the built
            // game.
            this.questions = new ArrayList<>();
            this.questions.addAll(questions);
            return this;
        }

        public Builder powerUps(List<PowerUp> powerUps) {
            if (powerUps == null) {
                throw new NullPointerException("powerUps may not be null");
            }

            this.powerUps = new ArrayList<>();
            this.powerUps.addAll(powerUps);
            return this;
        }

        public GamePlay build() {
            ensureSaneDefaults();
            return new GamePlay(id, links, questions, powerUps);
        }

        /**
         * Power-ups get no default here, so a game built without powerUps returns null from
         * getPowerUps.
         */
        private void ensureSaneDefaults() {
            if (id == null) {
                id = "";
            }

            if (links == null) {
                links = new GameLinks();
            }

            if (questions == null) {
                questions = new ArrayList<>();
            }
        }
    } // class Builder

    private GamePlay(String id, GameLinks links, List<Question> questions, List<PowerUp> powerUps) {
        this.id = id;
        this.links = links;
        this.questions = questions;
        this.powerUps = powerUps;
    }

    public String getId() {
        return id;
    }

    public GameLinks getLinks() {
        return links;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public List<PowerUp> getPowerUps() {
        return powerUps;
    }

    public static class GameLinks {
        public String events;

        public String actions;

        public GameLinks() {
            this("", "");
        }

        public GameLinks(String events, String actions) {
            this.events = events;
            this.actions = actions;
        }

        /**
         * Strips both fragments anywhere in actions, e.g. "/quiz/api/games/42/actions" becomes
         * "42"; events is copied unchanged and a null actions throws NullPointerException.
         */
        public GameLinks newWithProperLinks() {
            String newActions = actions.replace("/quiz/api/games/", "").replace("/actions", "");
            return new GameLinks(events, newActions);
        }
    }
}
