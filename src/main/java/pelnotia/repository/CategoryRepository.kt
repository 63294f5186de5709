/*
 * Stores and loads a single CategoryList through Realm, converting between the model types and the
 * Realm entity types in both directions. get reads the first CategoryListEntity only when its
 * Maybe is subscribed. save inserts a fresh entity tree inside a write transaction, and delete
 * clears every CategoryListEntity. The public and private groups go through identical nested
 * loops, so each CategoryTopic and each of its topics maps field by field onto its entity.
 */
package pelnotia.repository

import pelnotia.model.topic.CategoryList
import pelnotia.model.topic.CategoryTopic
import pelnotia.model.topic.Topic
import pelnotia.repository.base.BaseRepository
import pelnotia.repository.entity.CategoryListEntity
import pelnotia.repository.entity.CategoryTopicEntity
import pelnotia.repository.entity.TopicCategoryEntity
import io.reactivex.Maybe
import io.realm.RealmList

@Suppress("unused")
class CategoryRepository : BaseRepository() {
    fun get(): Maybe<CategoryList> {
        // The query runs only when the Maybe is subscribed, on the subscriber's thread; with no
        // stored list it completes empty instead of emitting an error.
        return Maybe.create {
            val entity = realm.where(CategoryListEntity::class.java).findFirst()
            if (entity == null) {
                it.onComplete()
            } else {
                it.onSuccess(toResult(entity))
            }
        }
    }

    fun save(category: CategoryList) {
        // insert needs an open write transaction, and the whole entity tree, including every
        // nested topic list, is written within this single transaction.
        realm.beginTransaction()
        realm.insert(toEntity(category))
        realm.commitTransaction()
    }

    fun delete() {
        realm.beginTransaction()
        // Removes every stored CategoryListEntity, not only the first one that get returns.
        realm.delete(CategoryListEntity::class.java)
        realm.commitTransaction()
    }

    private fun toResult(entity: CategoryListEntity): CategoryList {
        val `public` = entity.public.mapTo(ArrayList()) {
            CategoryTopic(it.id, it.category, it.list.map {
                Topic(it.id, it.name, it.content, it.image, it.hour, it.time, it.position, it.level, it.product, it.value, it.currency, it.enable, it.category, it.getType())
            })
        }
        val private = entity.private.mapTo(ArrayList()) {
            CategoryTopic(it.id, it.category, it.list.map {
                Topic(it.id, it.name, it.content, it.image, it.hour, it.time, it.position, it.level, it.product, it.value, it.currency, it.enable, it.category, it.getType())
            })
        }
        return entity.let {
            CategoryList().apply {
                id = it.id
                this.public = `public`
                this.private = private
            }
        }
    }

    private fun toEntity(category: CategoryList): CategoryListEntity {
        val `public` = RealmList<CategoryTopicEntity>()
        category.public.forEach {
            val list = RealmList<TopicCategoryEntity>()
            // A null topic list leaves this RealmList empty, so every CategoryTopicEntity is still
            // built with a non-null list.
            it.list?.forEach {
                val entity = TopicCategoryEntity(it.id, it.name, it.content, it.image, it.hour, it.time, it.position, it.level, it.product, it.price, it.currency, it.enable, it.category, it.type)
                list.add(entity)
            }
            `public`.add(CategoryTopicEntity(it.id, it.category, list))
        }
        val private = RealmList<CategoryTopicEntity>()
        category.private.forEach {
            val list = RealmList<TopicCategoryEntity>()
            it.list?.forEach {
                val entity = TopicCategoryEntity(it.id, it.name, it.content, it.image, it.hour, it.time, it.position, it.level, it.product, it.price, it.currency, it.enable, it.category, it.type)
                list.add(entity)
            }
            private.add(CategoryTopicEntity(it.id, it.category, list))
        }
        return category.let {
            CategoryListEntity().apply {
                id = it.id
                this.public = `public`
                this.private = private
            }
        }
    }
}
