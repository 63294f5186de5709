/*
 * Saves the given image file through a new UserManager and returns its Maybe.
 */
package br.com.pelnotia.quiz.view.model

import android.content.Context
import br.com.pelnotia.quiz.view.base.BaseViewModel
import pelnotia.manager.UserManager
import io.reactivex.Maybe
import java.io.File
import kotlin.Unit

class UserViewModel : BaseViewModel() {

    fun save(context:Context, image: File): Maybe<Unit> =
        UserManager(context).save(image)
}
