/*
 * Consumes every owned in-app product purchase. It starts a BillingManager connection, and once
 * that is ready it fetches PRODUCT purchases on the io scheduler, then on the main thread issues
 * one consume call per purchase token. Errors, connection loss and consume results are all
 * ignored.
 */
package pelnotia.billing

import android.content.Context
import solvilia.billing.BillingManager
import solvilia.billing.StateListener
import solvilia.billing.Type
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ConsumeHandler(context: Context) {
    /**
     * Created on the first consume() call.
     */
    private val billing by lazy { BillingManager(context) }

    fun consume() {
        with(billing) {
            start(object : StateListener {
                override fun onReady() {
                    getPurchase(Type.PRODUCT).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                        it.forEach { purchase ->
                            consume(purchase.token).subscribe(Consumer {}, Consumer {}) } }, Consumer {}) }
                override fun onError(error: Exception) {}
                override fun onLost() {} })
        }
    }
}
