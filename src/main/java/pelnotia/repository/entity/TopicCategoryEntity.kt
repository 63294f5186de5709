/*
 * Realm object for one topic inside a category, with display, timing, level, product, value,
 * currency and enable fields. Its TopicType is kept as an integer id and turned back into the enum
 * on read.
 */
package pelnotia.repository.entity

import pelnotia.model.topic.TopicType
import io.realm.RealmObject

open class TopicCategoryEntity(
    var id: Int? = null,
    var name: String? = null,
    var content: String? = null,
    var image: String? = null,
    var hour: Boolean? = null,
    var time: Int? = null,
    var position: Int? = null,
    var level: Int? = null,
    var product: String? = null,
    var value: String? = null,
    var currency: String? = null,
    var enable: Boolean? = null,
    var category: String? = null,
    type: TopicType? = null
) : RealmObject() {

    // Stored as the TopicType id
    private var type: Int? = type?.id

    // Resolved by matching the stored type id against the TopicType ids
    fun getType(): TopicType = TopicType.values().first { it.id == type }

    /**
     * Overwrites only the stored id; getType throws NoSuchElementException whenever that value
     * matches no TopicType id.
     */
    fun setType(type: TopicType) {
        this.type = type.id
    }

    fun isToBuy(): Boolean {
        return true
    }

}
