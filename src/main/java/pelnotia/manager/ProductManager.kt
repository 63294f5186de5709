/*
 * Exposes a purchase as a Maybe that completes with no value when the requester succeeds and
 * signals the requester's error otherwise, so callers learn only whether it went through.
 */
package pelnotia.manager

import android.annotation.SuppressLint
import android.content.Context
import pelnotia.request.ProductRequester
import io.reactivex.Maybe
import kotlin.Unit

@SuppressLint("StaticFieldLeak")
/**
 * Managing product purchases.
 */
class ProductManager(context: Context): BaseManager(context) {

    /**
     * Created on the first purchase and reused by later ones on this manager.
     */
    private val requester by lazy {
        ProductRequester()
    }

    fun purchase(name:String,token:String): Maybe<Unit> =
            Maybe.create { emitter ->
                requester.purchase(name,token)
                        .subscribe({
                            emitter.onComplete()
                        },{
                            emitter.tryOnError(it)
                        })
            }
}
