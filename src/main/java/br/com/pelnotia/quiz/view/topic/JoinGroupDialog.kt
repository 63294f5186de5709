/*
 * Shows the joined group's name in a dialog with close, play and challenge buttons. The caller
 * configures it through the chained setName and setListener calls before showing it. Both values
 * are held in plain fields, not fragment arguments, and are applied when the view is created.
 * Close dismisses the dialog, while play and challenge only forward to the listener.
 */
package br.com.pelnotia.quiz.view.topic

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import br.com.pelnotia.quiz.R
import br.com.pelnotia.quiz.view.bind.bindView
import br.com.pelnotia.quiz.view.model.CategoryViewModel

class JoinGroupDialog : DialogFragment() {

    companion object {
        /**
         * Computed once from the class's simple name and used as the fragment tag when the
         * activity shows the dialog.
         */
        val TAG by lazy { JoinGroupDialog::class.java.simpleName }
    }

    private val textViewName by bindView<TextView>(R.id.text_view_name)
    private val viewModel by lazy { ViewModelProviders.of(this).get(CategoryViewModel::class.java) }

    private var name: String? = null
    private var listener: JoinGroupListener? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Dialog)
    }

    public override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.dialog_join_group, viewGroup, false)

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Writes the name given to setName; if setName was not called, the name is null.
        textViewName.text = name

        view.findViewById<View>(R.id.image_close).setOnClickListener { dismiss() }
        // Neither action button dismisses the dialog itself, so the listener must do so, as the
        // activity's listener does.
        view.findViewById<View>(R.id.button_play).setOnClickListener { listener?.onPlay(this) }
        view.findViewById<View>(R.id.button_challenge).setOnClickListener { listener?.onChallenge(this) }
    }

    /**
     * Returns this so the call can be chained with setListener and show.
     */
    fun setName(name: String): JoinGroupDialog {
        this@JoinGroupDialog.name = name

        return this@JoinGroupDialog
    }

    fun setListener(listener: JoinGroupListener): JoinGroupDialog {
        this@JoinGroupDialog.listener = listener

        return this@JoinGroupDialog
    }
}
