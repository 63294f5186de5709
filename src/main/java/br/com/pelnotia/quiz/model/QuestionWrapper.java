package br.com.pelnotia.quiz.model;

import br.com.pelnotia.quiz.network.resource.QuestionResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.parceler.Parcel;

/**
 * Carries a game's questions to the results screen; QuestionWrapper$$Parcelable copies the list
 * in and out of a Parcel.
 */
@Parcel
public class QuestionWrapper {

    /**
     * Package-private so QuestionWrapper$$Parcelable can read and write it.
     */
    List<QuestionResource> questions;

    public QuestionWrapper() {
    }

    /**
     * A null array gives an empty list. The elements are copied into an ArrayList, so the list
     * stays resizable.
     */
    public QuestionWrapper(QuestionResource[] questions) {
        this.questions = new ArrayList<>();
        if (questions != null) {
            this.questions.addAll(Arrays.asList(questions));
        }
    }

    public List<QuestionResource> getQuestions() {
        return questions;
    }
}
