/*
 * Joins a group by code, returning a Single that passes on the manager's Join result or its error
 * through tryOnError.
 */
package br.com.pelnotia.quiz.view.model

import android.content.Context

import br.com.pelnotia.quiz.view.base.BaseViewModel

import pelnotia.manager.JoinGroupManager
import pelnotia.model.Join

import io.reactivex.Single

class JoinGroupViewModel : BaseViewModel() {

    fun join(context: Context, code: String): Single<Join> {
        return Single.create({ e ->
            JoinGroupManager(context).join(code).subscribe({
                e.onSuccess(it)
            }, { e.tryOnError(it) })
        })
    }
}
