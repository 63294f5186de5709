/*
 * Loading dialog that sets its own load theme and cannot be cancelled by the user. Both show
 * overloads check whether the fragment is already added, so a second show call while it is
 * attached does nothing.
 */
package br.com.pelnotia.quiz.view.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction

import br.com.pelnotia.quiz.R
import br.com.pelnotia.quiz.view.base.dialog.BaseDialogFragment

class LoadDialog : BaseDialogFragment() {

    companion object {
        val TAG: String by lazy { LoadDialog::class.java.simpleName }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Dialog_Load)

        isCancelable = false
    }

    override fun show(manager: FragmentManager, tag: String) {
        if (!isAdded) {
            super.show(manager, tag)
        }
    }

    override fun show(transaction: FragmentTransaction, tag: String): Int {
        if (!isAdded) {
            return super.show(transaction, tag)
        }

        // No transaction is committed when the dialog is already added, and 0 is returned in place
        // of the commit result.
        return 0
    }

    override fun getLayout(): Int {
        return R.layout.dialog_load
    }
}
