/*
 * Reports a purchase to the iap/google endpoint through the shared Retrofit instance.
 */
package pelnotia.request

import pelnotia.request.api.ProductEndPoint
import pelnotia.request.base.BaseRequester
import pelnotia.request.content.PurchaseContent

import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers

import okhttp3.ResponseBody

class ProductRequester : BaseRequester() {

    /**
     * Packs the name and token into a PurchaseContent body for the POST; the raw response body is
     * emitted on the main thread.
     */
    fun purchase(name: String, token: String): Maybe<ResponseBody> = getRequester().create(ProductEndPoint::class.java).purchase(PurchaseContent(name, token)).observeOn(AndroidSchedulers.mainThread())

}
