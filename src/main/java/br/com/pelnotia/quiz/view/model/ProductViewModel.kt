/*
 * Passes a named purchase and its token to a new ProductManager and returns its Maybe unchanged.
 */
package br.com.pelnotia.quiz.view.model

import android.content.Context
import br.com.pelnotia.quiz.view.base.BaseViewModel
import pelnotia.manager.ProductManager
import io.reactivex.Maybe
import kotlin.Unit

class ProductViewModel : BaseViewModel() {

    fun purchase(context: Context, name: String, token: String): Maybe<Unit> =
        ProductManager(context).purchase(name, token)
}
