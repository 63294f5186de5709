/*
 * Immutable answer choice for a question: text, optional image, correctness, position and owning
 * question id. Builder collects the values, rejects a null option text both in its setter and
 * again in build, and passes them to the private constructor; NULL is the placeholder Question
 * returns when a lookup finds nothing.
 */
package br.com.pelnotia.quiz.model;

public class Option {

    /**
     * Built with the no-arg constructor, so its id, question id and pos are 0, correct is false,
     * and option and image are null.
     */
    public static final Option NULL = new Option();

    private long id;

    private String option;

    private String image;

    private boolean correct;

    private int pos;

    private long question_id;

    public static class Builder {
        private long id;

        private String option;

        private String image;

        private boolean correct;

        private int pos;

        private long question_id;

        public Builder id(long id) {
            this.id = id;
            return this;
        }

        public Builder option(String option) {
            if (option == null) {
                throw new NullPointerException("Option may not be null.");
            }

            this.option = option;
            return this;
        }

        /**
         * Unlike option, image accepts null.
         */
        public Builder image(String value) {
            this.image = value;
            return this;
        }

        /**
         * correct(), incorrect() and correct(boolean) all write the same flag; the last call
         * before build wins, and it defaults to false.
         */
        public Builder correct() {
            this.correct = true;
            return this;
        }

        public Builder incorrect() {
            this.correct = false;
            return this;
        }

        public Builder correct(boolean correct) {
            this.correct = correct;
            return this;
        }

        public Builder pos(int pos) {
            this.pos = pos;
            return this;
        }

        public Builder questionId(long question_id) {
            this.question_id = question_id;
            return this;
        }

        public Option build() {
            ensureSaneDefaults();

            return new Option(
                    id,
                    option,
                    image,
                    correct,
                    pos,
                    question_id
            );
        }

        /**
         * Catches a builder on which option was never called, since the setter alone cannot
         * enforce that.
         */
        private void ensureSaneDefaults() {
            if (option == null) {
                throw new IllegalArgumentException("Option may not be null.");
            }
        }
    }

    private Option(long id, String option, String image, boolean correct, int pos, long question_id) {
        this.id = id;
        this.option = option;
        this.image = image;
        this.correct = correct;
        this.pos = pos;
        this.question_id = question_id;
    }

    private Option(){}

    public long getId() {
        return id;
    }

    public String getOption() {
        return option;
    }

    public String getImage() {
        return image;
    }

    public boolean isCorrect() {
        return correct;
    }

    public int getPos() {
        return pos;
    }

    public long getQuestionId() {
        return question_id;
    }
}
