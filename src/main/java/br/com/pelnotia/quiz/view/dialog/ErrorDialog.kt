/*
 * Error dialog on the base dialog fragment: it supplies the error layout and turns off
 * cancellation when created, so back presses and outside touches do not close it.
 */
package br.com.pelnotia.quiz.view.dialog

import android.os.Bundle

import br.com.pelnotia.quiz.R
import br.com.pelnotia.quiz.view.base.dialog.BaseDialogFragment

class ErrorDialog : BaseDialogFragment() {

    companion object {
        private val STATE = 0
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        isCancelable = false
    }

    override fun getLayout(): Int {
        return R.layout.dialog_error
    }
}
