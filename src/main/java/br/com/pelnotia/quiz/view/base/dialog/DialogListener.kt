/*
 * Callback contract for receiving positive, negative or neutral dialog results, each with an
 * optional request code.
 */
package br.com.pelnotia.quiz.view.base.dialog

interface DialogListener {

    /**
     * R keeps the caller's concrete dialog subtype, and requestCode is null when the caller omits
     * it.
     */
    fun <R: BaseDialogFragment> onPositive(dialog: R, requestCode: Int? = null)
    fun <R: BaseDialogFragment> onNegative(dialog: R, requestCode: Int? = null)
    fun <R: BaseDialogFragment> onNeutral(dialog: R, requestCode: Int? = null)

}
