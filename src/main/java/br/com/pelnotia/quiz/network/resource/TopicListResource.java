/*
 * Carries a list of topics as a single wrapper object.
 */
package br.com.pelnotia.quiz.network.resource;

import pelnotia.model.topic.Topic;

import java.util.ArrayList;

public class TopicListResource {

    public ArrayList<Topic> list;

}
