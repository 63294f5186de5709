/*
 * Serves the topic list from a one-entry cache shared by every TopicManager, and calls the
 * requester when the cache is empty or a fetch is forced. A cached list is emitted at once, and if
 * it is stale a background fetch refreshes the cache and timestamp for the next caller. Purchases
 * go to a new ProductRequester on each call.
 */
package pelnotia.manager

import android.annotation.SuppressLint
import android.content.Context
import android.util.LruCache
import pelnotia.model.topic.Topic
import pelnotia.repository.TopicRepository
import pelnotia.request.ProductRequester
import pelnotia.request.TopicRequester
import io.reactivex.Maybe
import io.reactivex.Single
import java.util.Date
import kotlin.Unit

@SuppressLint("StaticFieldLeak")
                            /**
                             * Managing topics.
                             */
class TopicManager(context: Context): BaseManager(context) {

    private val requester by lazy {
        TopicRequester()
    }

    private val repository by lazy {
        TopicRepository()
    }

    /**
     * Held in the companion so the cache and timestamp outlive any single manager; cacheDate
     * starts at class load, not at the first fetch.
     */
    companion object {
                            /**
                             * Last time data is modified from request.
                             */
        var cacheDate = Date()
                            /**
                             * Cached topic list, refreshed in the background once it is stale.
                             */
        val cache = LruCache<String,List<Topic>>(1)
    }

    fun get(request:Boolean = false): Single<List<Topic>> =
        Single.create { emitter ->
            val list: List<Topic>? = cache["get"]
            if (!request && list != null) {
                emitter.onSuccess(list)
                // Integer division drops partial minutes: 90 seconds gives 1 (no refresh), 150
                // seconds gives 2 (refresh).
                val minutes = (Date().time - cacheDate.time) / (1000 * 60)
                if (minutes > 1) {
                    requester.get()
                            .subscribe({
                                cache.put("get", it.list)
                                cacheDate = Date()
                            }, {
                                // The emitter has already succeeded, so tryOnError does not
                                // deliver this failure to the subscriber.
                                emitter.tryOnError(it)
                            })
                }
            } else {
                // A forced or cold fetch waits for the response and caches it before emitting.
                requester.get()
                        .subscribe({
                            cache.put("get", it.list)
                            cacheDate = Date()
                            emitter.onSuccess(it.list)
                        }, {
                            emitter.tryOnError(it)
                        })
            }
        }

    fun purchase(name:String,token:String): Maybe<Unit> =
        Maybe.create { emitter ->
            ProductRequester().purchase(name,token)
                    .subscribe({
                        emitter.onComplete()
                    },{
                        emitter.tryOnError(it)
                    })
        }
}
