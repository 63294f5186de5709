/*
 * Loads the topic category list over the network and keeps the latest copy in a cache shared by
 * all instances, with the time it was fetched. Each fetch also replaces the stored copy in
 * CategoryRepository. isPublish() checks topics against that cached list. restore() forces a fresh
 * list and re-sends each restored purchase whose name matches a listed product.
 */
package pelnotia.manager

import android.content.Context
import android.util.LruCache
import pelnotia.billing.RestoreHandler
import pelnotia.model.topic.CategoryList
import pelnotia.model.topic.Topic
import pelnotia.repository.CategoryRepository
import pelnotia.request.ProductRequester
import pelnotia.request.TopicRequester
import solvilia.billing.model.Purchase
import io.reactivex.Maybe
import io.reactivex.Single
import java.util.Date

class CategoryManager(context: Context) : BaseManager(context) {

    companion object {
        /**
         * Holds one entry under the key "get"; it lives in the companion, so every CategoryManager
         * sees the same list and timestamp.
         */
        val cache = LruCache<String, CategoryList>(1)
        var cacheDate = Date()
    }

    private val requester by lazy { TopicRequester() }

    /**
     * The stored copy of the last list loaded, which PushNav's leaderboard route reads.
     */
    private val repository by lazy { CategoryRepository() }

    /**
     * With request=false and a cached list, the cache is emitted at once; otherwise the caller
     * waits for the network.
     */
    fun get(request: Boolean): Single<CategoryList> = Single.create { e ->
        val list = cache["get"]
        if (!request && list != null) {
            e.onSuccess(list)
            // serve the cached copy and refresh it in the background once it is stale
            val start = cacheDate.time
            val end = Date().time
            // Whole minutes by integer division: 119 s gives 1 (no refresh), 120 s gives 2
            // (refresh).
            val dif = (end - start) / 1000 / 60
            if (dif > 1) {
                TopicRequester().getCategory()
                    .subscribe({ value ->
                        cache.put("get", value)
                        cacheDate = Date()
                        // Delete first so the repository holds only the newest list.
                        repository.delete()
                        repository.save(value)
                    }, { error -> e.tryOnError(error) })
            }
        } else {
            requester.getCategory()
                .subscribe({ value ->
                    cache.put("get", value)
                    cacheDate = Date()
                    repository.delete()
                    repository.save(value)
                    e.onSuccess(value)
                }) { error -> e.tryOnError(error) }
        }

    }

    /**
     * Uncached lookup; when hasInternet() is false it fails at once with a plain Exception.
     */
    fun get(id: Long): Single<CategoryList> = Single.create { e ->
        if (hasInternet()) {
            requester.getCategory(id)
                .subscribe({ value -> e.onSuccess(value) })
                { error -> e.tryOnError(error) }
        } else {
            e.tryOnError(Exception())
        }
    }

    /**
     * Returns true when nothing is cached. Otherwise it returns true only if a cached item has the
     * topic's id.
     */
    fun isPublish(t: Topic): Boolean = cache["get"]
        ?.list()
        ?.any { it.id == t.id } ?: true

    fun purchase(name: String, token: String): Maybe<Unit> = Maybe.create { e ->
        ProductRequester()
            .purchase(name, token)
            .subscribe({ e.onComplete() }) { error -> e.tryOnError(error) }
    }

    /**
     * Emits every restored purchase without waiting for the re-sent purchase calls.
     */
    fun restore(): Single<List<Purchase>> = Single.create { e ->
        get(true)
            .subscribe({ list ->
                RestoreHandler(context).get().subscribe({
                    it.forEach { purchase ->
                        list.list().firstOrNull { item ->
                            item.product  == purchase.name } ?: return@forEach
                        // Results of the re-send are discarded, including errors.
                        purchase(purchase.name, purchase.token).subscribe({},{})
                    }
                    e.onSuccess(it)
                }) { error -> e.tryOnError(error) }
            }) { error -> e.tryOnError(error) }
    }

}
