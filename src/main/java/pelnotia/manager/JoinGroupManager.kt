/*
 * Wraps the requester's join call in a Single that emits a Join built from the response, using 0
 * for a null id and an empty string for a null name, and passes request errors through.
 */
package pelnotia.manager

import android.annotation.SuppressLint
import android.content.Context
import pelnotia.model.Join
import pelnotia.request.JoinGroupRequester
import io.reactivex.Single

@SuppressLint("StaticFieldLeak")
class JoinGroupManager(context: Context): BaseManager(context) {

    fun join(code:String): Single<Join> =
        Single.create { emitter ->
            JoinGroupRequester().join(code)
                    .subscribe ({
                        emitter.onSuccess(Join(it.id ?: 0,it.name ?: ""))
                    },{
                        emitter.tryOnError(it)
                    })
        }
}
