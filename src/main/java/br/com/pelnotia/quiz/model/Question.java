/*
 * Question with text, a numeric type, options and an optional image, made through Builder, which
 * rejects null text and options, copies option lists and defaults missing text and options to
 * empty. The lookup methods scan options in list order: the first correct option or matching id
 * wins, and misses give Option.NULL or -1 rather than null.
 */
package br.com.pelnotia.quiz.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Question {
    private long id;

    private String question;

    private int type;

    private List<Option> options;

    /**
     * Unlike the other fields this one is public and can be changed after build, which also
     * changes hasImage.
     */
    public String image;

    public static class Builder {

        private long id;

        private String question;

        private int type;

        private List<Option> options;

        private String image;

        public Builder id(long id) {
            this.id = id;
            return this;
        }

        public Builder question(String question) {
            if (question == null) {
                throw new NullPointerException("Question may not be null.");
            }

            this.question = question;
            return this;
        }

        public Builder type(int questionType) {
            this.type = questionType;
            return this;
        }

        public Builder options(List<Option> options) {
            if (options == null) {
                throw new NullPointerException("Options may not be null.");
            }

            this.options = new ArrayList<>();
            this.options.addAll(options);
            return this;
        }

        /**
         * Varargs form of options; the array's elements are copied into a new list, so later array
         * changes are not seen.
         */
        public Builder options(Option... options) {
            if (options == null) {
                throw new NullPointerException("Options may not be null.");
            }

            this.options = new ArrayList<>();
            this.options.addAll(Arrays.asList(options));

            return this;
        }

        public Builder image(String image) {
            this.image = image;
            return this;
        }

        public Question build() {
            ensureSaneDefaults();
            return new Question(id, question, type, options, image);
        }

        /**
         * Id and type stay 0 and image stays null when not set.
         */
        private void ensureSaneDefaults() {
            if (question == null) {
                question = "";
            }

            if (options == null) {
                options = new ArrayList<>();
            }
        }
    }

    private Question(long id, String question, int type, List<Option> options, String image) {
        this.id = id;
        this.question = question;
        this.type = type;
        this.options = options;
        this.image = image;
    }

    public long getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public int getType() {
        return type;
    }

    public List<Option> getOptions() {
        return options;
    }

    public String getImage() {
        return image;
    }

    /**
     * Only null counts as no image; an empty string reports true.
     */
    public boolean hasImage() {
        return image != null;
    }

    /**
     * Compares ids with the first correct option; a null argument is simply not correct.
     */
    public boolean isCorrectOption(Option option) {
        if (option == null) {
            return false;
        }

        return getCorrectOption().getId() == option.getId();
    }

    /**
     * Linear scan; with duplicate ids the earliest option is returned.
     */
    public Option getOptionById(long id) {
        for (Option option : options) {
            if (option.getId() == id) {
                return option;
            }
        }

        return Option.NULL;
    }

    public Option getCorrectOption() {

        for (Option option : options) {
            if (option.isCorrect()) {
                return option;
            }
        }

        return Option.NULL;
    }

    /**
     * For options [wrong, right, right] this returns 1; with no correct option it returns -1.
     */
    public int getCorrectOptionIndex() {

        for (int index = 0; index < options.size(); index++) {
            if (options.get(index).isCorrect()) {
                return index;
            }
        }

        return -1;
    }
}
