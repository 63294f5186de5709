/*
 * Wraps topic loading, topic purchases and group joins, building a new manager from the given
 * context on every call.
 */
package br.com.pelnotia.quiz.view.model

import android.content.Context
import br.com.pelnotia.quiz.view.base.BaseViewModel
import pelnotia.billing.BillingHandler
import pelnotia.manager.JoinGroupManager
import pelnotia.manager.TopicManager
import pelnotia.model.Join
import pelnotia.model.topic.Topic
import io.reactivex.Maybe
import io.reactivex.Single
import kotlin.Unit

class TopicViewModel : BaseViewModel() {

    /**
     * Loads topics, passes that list to BillingHandler and emits what it returns. An error from
     * either step ends the Single, and tryOnError drops it if the subscriber is already gone.
     * request defaults to false and goes straight to TopicManager.get.
     */
    fun get(context:Context, request: Boolean = false): Single<List<Topic>> =
        Single.create { emit ->
            TopicManager(context).get(request).subscribe({ list ->
                BillingHandler(context).get(list).subscribe({ result ->
                    emit.onSuccess(result)
                }, { error -> emit.tryOnError(error) })
            }, { error -> emit.tryOnError(error) })
        }

    fun purchase(context: Context, name: String, token: String): Maybe<Unit> =
        TopicManager(context).purchase(name, token)

    fun join(context: Context, code : String): Single<Join> = JoinGroupManager(context).join(code)
}
