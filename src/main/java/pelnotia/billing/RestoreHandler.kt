/*
 * Wraps a billing query in a Maybe that emits the list of owned PRODUCT purchases. It completes
 * empty when the connection reports an error, is lost, or the query fails. The connection starts
 * only when the Maybe is subscribed, since the work sits inside Maybe.create. The query runs on io
 * and delivers on the main thread.
 */
package pelnotia.billing

import android.content.Context
import solvilia.billing.BillingManager
import solvilia.billing.StateListener
import solvilia.billing.Type
import solvilia.billing.model.Purchase
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class RestoreHandler(context: Context) {
    private val billing by lazy { BillingManager(context) }

    fun get(): Maybe<List<Purchase>> {
        return Maybe.create { emitter -> with(billing) {
            start(object : StateListener {
                override fun onReady() {
                    getPurchase(Type.PRODUCT)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer {
                                // release() is called before signalling either outcome of the
                                // query.
                                release()
                                emitter.onSuccess(it)
                            }, Consumer {
                                release()
                                emitter.onComplete()
                            })
                }
                // A start failure maps to an empty Maybe, so callers cannot tell it apart from a
                // failed query.
                override fun onError(error: Exception) {
                    emitter.onComplete()
                }
                override fun onLost() {
                    emitter.onComplete()
                } }) } } }
}
