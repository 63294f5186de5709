/*
 * Wraps the category and topic managers in Rx sources for the view layer, building new managers
 * from the given context on each call. Fetching categories passes the manager's list through the
 * billing handler before it is emitted. Restore asks the manager for purchases, then reloads
 * topics and categories together, enables the purchased products and writes both lists into the
 * managers' static caches.
 */
package br.com.pelnotia.quiz.view.model

import android.content.Context

import br.com.pelnotia.quiz.view.base.BaseViewModel

import pelnotia.billing.BillingHandler
import pelnotia.manager.CategoryManager
import pelnotia.manager.TopicManager
import pelnotia.model.topic.CategoryList
import pelnotia.model.topic.Topic

import solvilia.billing.model.Purchase

import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.functions.BiFunction

import java.util.Date

class CategoryViewModel : BaseViewModel() {

    /**
     * Emits only the billing handler's result for the fetched list; an error from either step goes
     * to tryOnError.
     */
    fun get(context: Context, request: Boolean = false): Single<CategoryList> {
        return Single.create({ e ->
            CategoryManager(context)
                    .get(request)
                    .subscribe({ category ->
                        val billingHandler = BillingHandler(context)
                        billingHandler
                                .get(category)
                                .subscribe({
                                    e.onSuccess(it)
                                }, {
                                    e.tryOnError(it)
                                })
                    }, {
                        e.tryOnError(it)
                    })
        })
    }

    fun get(context: Context, id: Long): Single<CategoryList> {
        return CategoryManager(context).get(id)
    }

    fun isPublish(context: Context, t: Topic): Boolean {
        return CategoryManager(context).isPublish(t)
    }

    /**
     * Completes whether or not the purchase restore succeeds: on failure both lists are still
     * reloaded, just with nothing enabled.
     */
    fun restore(context: Context): Maybe<Unit> {
        return Maybe.create({ e ->
            CategoryManager(context)
                    .restore()
                    .subscribe({
                        load(context, it)
                                .subscribe({
                                    e.onComplete()
                                }, { e.tryOnError(it) })
                    }, {
                        load(context)
                                .subscribe({
                                    e.onComplete()
                                }, { e.tryOnError(it) })
                    })
        })
    }

    // Enables the purchased topics and stores the updated lists in the caches.
    private fun load(context: Context, l: List<Purchase>? = null): Single<Unit> {
        // zip fails as soon as either fetch errors, so the caches change only when both topics and
        // categories load.
        return Single.zip(TopicManager(context).get(true),
                CategoryManager(context).get(true),
                BiFunction { t, c ->

                    l?.forEach {
                        t.find { t -> t.product == it.name }?.enable = true
                        c.list().find { t -> t.product == it.name }?.enable = true
                    }

                    TopicManager.cache.put("get", t)
                    TopicManager.cacheDate = Date()

                    CategoryManager.cache.put("get", c)
                    CategoryManager.cacheDate = Date()
                })
    }
}
