/*
 * Keeps a flat collection of Topic records in Realm, mapping each one to and from TopicEntity
 * field by field; reads are wrapped in a Maybe, while writes and deletes each run in their own
 * transaction.
 */
package pelnotia.repository

import pelnotia.model.topic.Topic
import pelnotia.repository.base.BaseRepository
import pelnotia.repository.entity.TopicEntity
import io.reactivex.Maybe

@Suppress("unused")
class TopicRepository : BaseRepository() {

    companion object {
        private const val ID: String = "id"
    }

    /**
     * True when at least one stored TopicEntity has this value in its "id" field.
     */
    fun any(id: Int): Boolean {
        return realm.where(TopicEntity::class.java)
                .equalTo(ID, id)
                .findAll()
                .isNotEmpty()
    }

    fun get(): Maybe<List<Topic>> {
        return Maybe.create {
            val result = realm.where(TopicEntity::class.java).findAll()
            // Always emits success, with an empty list when nothing is stored, so subscribers
            // never see an empty completion.
            it.onSuccess(result.map { toResult(it) })
        }
    }

    fun save(list: List<Topic>) {
        val entities = list.map { toEntity(it) }
        realm.beginTransaction()
        realm.insert(entities)
        realm.commitTransaction()
    }

    fun delete() {
        realm.beginTransaction()
        realm.delete(TopicEntity::class.java)
        realm.commitTransaction()
    }

    private fun toResult(t: TopicEntity): Topic =
            Topic(t.id, t.name, t.content, t.image, t.hour, t.time, t.position, t.level, t.product, t.value, t.currency, t.enable, t.category, t.getType())

    private fun toEntity(t: Topic): TopicEntity =
            TopicEntity(t.id, t.name, t.content, t.image, t.hour, t.time, t.position, t.level, t.product, t.price, t.currency, t.enable, t.category, t.type)

}
