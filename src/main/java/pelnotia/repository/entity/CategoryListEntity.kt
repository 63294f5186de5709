/*
 * Realm object holding an optional id and two lists of category topics, one public and one
 * private.
 */
package pelnotia.repository.entity

import io.realm.RealmList
import io.realm.RealmObject

open class CategoryListEntity(
    var id: Int? = null,
    `public`: RealmList<CategoryTopicEntity>? = null,
    `private`: RealmList<CategoryTopicEntity>? = null
) : RealmObject() {

    var public: RealmList<CategoryTopicEntity> = RealmList()
    var private: RealmList<CategoryTopicEntity> = RealmList()

    /**
     * Runs after the empty defaults above, so null arguments leave empty lists rather than null.
     */
    init {
        if (`public` != null) this.public = `public`
        if (`private` != null) this.private = `private`
    }
}
