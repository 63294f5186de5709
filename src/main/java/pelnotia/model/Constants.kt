/*
 * Groups string constants in two namespaces: Json holds JSON property names used as field keys by
 * the model classes, and Entity holds an entity name; private constructors keep either class from
 * being instantiated.
 */
package pelnotia.model

class Constants private constructor() {

    class Json private constructor() {

        companion object {
            const val NAME = "title"
            const val COIN = "coins"
            const val ACHIEVEMENT = "achievements"
            const val CONTENT = "description"
            const val ENABLE = "userHasAccess"
            const val TOPIC_LIST = "topics"
            const val TOPIC_HOUR = "topicOfTheHour"
            const val TIME_LEFT = "timeLeftAsTopicOfTheHour"
            const val POSITION = "rankingPosition"
            const val PRODUCT = "productId"
        }
    }

    class Entity private constructor() {

        companion object {
            const val TOPIC = "Topic"
        }
    }
}
