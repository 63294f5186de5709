/*
 * Callbacks for topic list events; each has an empty default, so implementers override only what
 * they need.
 */
package br.com.pelnotia.quiz.view.topic

import br.com.pelnotia.quiz.view.widget.TopicButton

import pelnotia.model.topic.Topic

interface TopicListener {

    fun onPlay(topic: Topic) {}

    fun onExpand(position: Int?, button: TopicButton) {}

    fun onCollapse(position: Int?, button: TopicButton) {}

    fun onJoinGroup(){}
}
