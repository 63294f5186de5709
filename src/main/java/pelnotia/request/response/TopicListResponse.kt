/*
 * Holds a topic list that starts empty and is never reassigned.
 */
package pelnotia.request.response

import pelnotia.model.topic.Topic

class TopicListResponse{
    val list = ArrayList<Topic>()
}
