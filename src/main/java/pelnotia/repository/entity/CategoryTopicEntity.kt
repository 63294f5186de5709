/*
 * Realm object naming one category and holding its topic entries; a null list argument falls back
 * to an empty list.
 */
package pelnotia.repository.entity

import io.realm.RealmList
import io.realm.RealmObject

open class CategoryTopicEntity(
    var id: Int? = null,
    var category: String? = null,
    list: RealmList<TopicCategoryEntity>? = null
) : RealmObject() {

    var list: RealmList<TopicCategoryEntity> = RealmList()

    init {
        if (list != null) this.list = list
    }

}
