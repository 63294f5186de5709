/*
 * Saves a user image file through the requester and reports the outcome as a Maybe that completes
 * with no value on success or signals the request's error.
 */
package pelnotia.manager

import android.annotation.SuppressLint
import android.content.Context
import pelnotia.request.UserRequester
import io.reactivex.Maybe
import java.io.File
import kotlin.Unit

@SuppressLint("StaticFieldLeak")
                            /**
                             * Managing functions that perform operations related to a user.
                             */
class UserManager(context: Context): BaseManager(context) {

    /**
     * Created lazily on the first save and reused by later saves on the same manager.
     */
    private val requester by lazy {
        UserRequester()
    }

    fun save(image:File): Maybe<Unit> =
            Maybe.create { emitter ->
                requester.save(image)
                        .subscribe({
                            emitter.onComplete()
                        },{
                            emitter.tryOnError(it)
                        })
            }
}
