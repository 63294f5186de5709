/*
 * Retrofit declaration that posts a PurchaseContent as the request body to iap/google and returns
 * the response body unparsed.
 */
package pelnotia.request.api

import pelnotia.request.Constants
import pelnotia.request.content.PurchaseContent

import io.reactivex.Maybe

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.POST

interface ProductEndPoint {

    @POST(Constants.EndPoint.PURCHASE)
    fun purchase(@Body purchase: PurchaseContent): Maybe<ResponseBody>
}
