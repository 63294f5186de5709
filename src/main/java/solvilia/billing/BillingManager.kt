/*
 * Wraps the Play billing client behind listener callbacks and RxJava streams. start opens the
 * connection and reports readiness to a StateListener, and release closes it. launch starts a
 * purchase flow whose outcome arrives later in onPurchasesUpdated, which forwards it to the
 * PurchaseListener given to setPurchaseListener. The query and consume methods each turn one
 * asynchronous library callback into a one-item Flowable, while getPurchase wraps the synchronous
 * purchase query in a Single. Non-OK response codes pass through error() to become the package's
 * exception types.
 */
package solvilia.billing

import android.app.Activity
import android.content.Context

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams

import solvilia.billing.error.BadRequest
import solvilia.billing.error.Cancel
import solvilia.billing.error.Disconnect
import solvilia.billing.error.ItemAlreadyTaken
import solvilia.billing.error.ItemNotAvailable
import solvilia.billing.error.ItemNotTaken
import solvilia.billing.error.NoInternet
import solvilia.billing.error.NoSupport
import solvilia.billing.error.NotAvailable
import solvilia.billing.model.Detail
import solvilia.billing.model.Purchase

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Single

class BillingManager(context: Context) : PurchasesUpdatedListener {

    /**
     * Built on first access from the application context, so no Activity is held; passing this as
     * listener routes purchase results to onPurchasesUpdated.
     */
    internal val billingClient: BillingClient by lazy {
        BillingClient.newBuilder(context.applicationContext).setListener(this@BillingManager).build()
    }

    /**
     * Null until setPurchaseListener is called, so purchase updates that arrive before then reach
     * no one.
     */
    private var listener: PurchaseListener? = null

    fun start(listener: StateListener? = null) {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                listener?.onLost()
            }

            // A non-OK setup code is turned into an exception by error(); onLost is a separate
            // signal for a connection that drops later.
            override fun onBillingSetupFinished(result: Int) {
                if (result != BillingClient.BillingResponse.OK) listener?.onError(error(result))
                else listener?.onReady()
            }
        })
    }

    fun release() = billingClient.endConnection()

    val isReady get() = billingClient.isReady

    fun hasSupport(type: Feature) = billingClient.isFeatureSupported(type.type) == BillingClient.BillingResponse.OK

    fun launch(product: String, type: Type = Type.PRODUCT, activity: Activity, listener: LaunchListener? = null) {
        val params = BillingFlowParams.newBuilder().setSku(product).setType(type.type)
        val result = billingClient.launchBillingFlow(activity, params.build())
        // This code only tells whether the flow could start; the purchase result itself comes
        // later through onPurchasesUpdated.
        if (result != BillingClient.BillingResponse.OK) listener?.onError(error(result))
        else listener?.onLaunch()
    }

    /**
     * Asks for details of a single id and emits a Detail built from the first SKU returned.
     */
    fun getDetail(id: String, type: Type = Type.PRODUCT) = Flowable.create<Detail>({
        val params = SkuDetailsParams.newBuilder().setSkusList(listOf(id)).setType(type.type)
        billingClient.querySkuDetailsAsync(params.build()) { result, skus ->
            if (result != BillingClient.BillingResponse.OK) it.onError(error(result))
            else it.onNext(Detail(skus.first()))
            // After onError the emitter has already terminated, so this onComplete is ignored; on
            // success it ends the one-item stream.
            it.onComplete()
        }
    }, BackpressureStrategy.BUFFER)

    /**
     * Same query for many ids, emitting every result as one list in the library's order.
     */
    fun getDetail(list: List<String>, type: Type = Type.PRODUCT) = Flowable.create<List<Detail>>({
        val params = SkuDetailsParams.newBuilder().setSkusList(list).setType(type.type)
        billingClient.querySkuDetailsAsync(params.build()) { result, skus ->
            if (result != BillingClient.BillingResponse.OK) it.onError(error(result))
            else it.onNext(skus.map { sku -> Detail(sku) })
            it.onComplete()
        }
    }, BackpressureStrategy.BUFFER)

    /**
     * On success, emits the token string that the library hands back.
     */
    fun consume(token: String) = Flowable.create<String>({
        billingClient.consumeAsync(token) { result, s ->
            if (result != BillingClient.BillingResponse.OK) it.onError(error(result))
            else it.onNext(s)
            it.onComplete()
        }
    }, BackpressureStrategy.BUFFER)

    /**
     * defer runs the synchronous queryPurchases on each subscription rather than when getPurchase
     * is called, so each subscriber gets a fresh result.
     */
    fun getPurchase(type: Type): Single<List<Purchase>> = Single.defer<List<Purchase>> {
        val result = billingClient.queryPurchases(type.type)
        if (result.responseCode != BillingClient.BillingResponse.OK) Single.error(error(result.responseCode))
        else Single.just(result.purchasesList.map { Purchase(it) })
    }

    fun getPurchaseHistory(type: Type) = Flowable.create<List<Purchase>>({
        billingClient.queryPurchaseHistoryAsync(type.type) { result, list ->
            if (result != BillingClient.BillingResponse.OK) it.onError(error(result))
            else it.onNext(list.map { purchase -> Purchase(purchase) })
            it.onComplete()
        }
    }, BackpressureStrategy.BUFFER)

    fun setPurchaseListener(listener: PurchaseListener) {
        this.listener = listener
    }

    /**
     * An OK code with a null list is passed on as an empty list.
     */
    override fun onPurchasesUpdated(result: Int, list: List<com.android.billingclient.api.Purchase>?) {
        if (result != BillingClient.BillingResponse.OK) listener?.onError(error(result))
        else listener?.onPurchase(list?.map { Purchase(it) }?.toList() ?: emptyList())
    }

    /**
     * Callers only pass non-OK codes; any code not listed here, including unknown ones, becomes
     * the generic Error.
     */
    internal fun error(result: Int): Exception = when (result) {
        BillingClient.BillingResponse.BILLING_UNAVAILABLE -> NotAvailable()
        BillingClient.BillingResponse.USER_CANCELED -> Cancel()
        BillingClient.BillingResponse.FEATURE_NOT_SUPPORTED -> NoSupport()
        BillingClient.BillingResponse.SERVICE_DISCONNECTED -> Disconnect()
        BillingClient.BillingResponse.SERVICE_UNAVAILABLE -> NoInternet()
        BillingClient.BillingResponse.DEVELOPER_ERROR -> BadRequest()
        BillingClient.BillingResponse.ITEM_ALREADY_OWNED -> ItemAlreadyTaken()
        BillingClient.BillingResponse.ITEM_NOT_OWNED -> ItemNotTaken()
        BillingClient.BillingResponse.ITEM_UNAVAILABLE -> ItemNotAvailable()
        else -> solvilia.billing.error.Error()
    }

}
