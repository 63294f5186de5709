/*
 * Holds one answer option of a question, with its position, an optional image and a correctness
 * flag.
 */
package br.com.pelnotia.quiz.network.resource;

import java.io.Serializable;

public class OptionResource implements Serializable {

    public long id;
    public boolean correct;
    public String option;
    public long question_id;
    public int pos;
    public String image;

    /**
     * Marks the correct option only when asked: "Paris" that is correct, with the flag on, becomes
     * "Paris*".
     */
    public String getOptionText(boolean showPossibleCorrect){

        if(showPossibleCorrect && this.correct){
            return option +"*";
        }

        return option;
    }



}
