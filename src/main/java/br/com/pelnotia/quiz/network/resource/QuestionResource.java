/*
 * One quiz question with its options, parcelable through Parceler and also Java-serializable.
 */
package br.com.pelnotia.quiz.network.resource;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class QuestionResource implements Serializable {

    public String image;
    public String question;
    public long id;
    public OptionResource[] options;
    public int type;

    /**
     * Returns the index of the first option marked correct, or -1 when none is or the array is
     * empty; options must not be null.
     */
    public int getCorrectOptionIndex() {
        for (int i = 0; i < options.length; i++) {
            if (options[i].correct)
                return i;
        }
        //Fail return
        return -1;
    }

}
