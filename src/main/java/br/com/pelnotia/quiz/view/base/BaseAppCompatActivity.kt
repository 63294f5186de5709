/*
 * Wraps each of the three setContentView overloads so that onTheme runs before the content is set
 * and onContentView runs after it. By default onTheme does nothing and onContentView binds
 * ButterKnife views.
 */
package br.com.pelnotia.quiz.view.base

import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup

import butterknife.ButterKnife

abstract class BaseAppCompatActivity : AppCompatActivity(), ActivityListener {

    override fun onTheme() {
    }

    override fun onContentView() {
        // A subclass overriding this without calling super skips the ButterKnife binding.
        ButterKnife.bind(this)
    }

    override fun setContentView(layout: Int) {
        onTheme()
        // A theme applied in onTheme must come before super, or the views already inflated would
        // not use it.
        super.setContentView(layout)
        onContentView()
    }

    override fun setContentView(view: View) {
        onTheme()
        super.setContentView(view)
        onContentView()
    }

    override fun setContentView(view: View, layoutParam: ViewGroup.LayoutParams) {
        onTheme()
        super.setContentView(view, layoutParam)
        onContentView()
    }
}
