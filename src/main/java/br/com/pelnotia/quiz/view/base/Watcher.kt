/*
 * When the text changes, clears the error of the TextInputLayout two levels above the watched
 * field. The before-change and after-change hooks do nothing.
 */
package br.com.pelnotia.quiz.view.base

import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.text.Editable
import android.text.TextWatcher

class Watcher(val view: TextInputEditText) : TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The field's direct parent is an inner frame of TextInputLayout, so the grandparent is
        // the one checked.
        val viewParent = view.parent.parent
        if (viewParent is TextInputLayout) {
            viewParent.takeIf {
                it.error != null
            }?.apply {
                isErrorEnabled = false
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }
}
