/*
 * Tab kinds in page order; text is a string resource id.
 */
package br.com.pelnotia.quiz.view.topic

import br.com.pelnotia.quiz.R

enum class TopicType(val text: Int) {
    ALL(R.string.topic_tab_all_topics),
    UNLOCK(R.string.topic_tab_unlocked_topics)
}
