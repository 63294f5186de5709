/*
 * Lets the user type a group code, join that group, and then choose how to continue with the
 * matching topic. The join button starts blocked and disabled, and a text watcher unlocks it once
 * the code reaches a minimum length. Tapping join hides the keyboard, shows a loading dialog and
 * sends the code through TopicViewModel. If that succeeds, it fetches categories from
 * CategoryViewModel and passes both results to load(join, categories), which opens a
 * JoinGroupDialog for the matching topic. Every result path dismisses the loading dialog, but only
 * a failed join shows a message.
 */
package br.com.pelnotia.quiz.view.topic

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager

import br.com.pelnotia.quiz.R
import br.com.pelnotia.quiz.view.base.BaseActivity
import br.com.pelnotia.quiz.view.bind.bindView
import br.com.pelnotia.quiz.view.dialog.LoadDialog
import br.com.pelnotia.quiz.view.leaderboard.LeaderBoardActivity
import br.com.pelnotia.quiz.view.model.CategoryViewModel
import br.com.pelnotia.quiz.view.model.TopicViewModel
import br.com.pelnotia.quiz.view.widget.QuizButton
import br.com.pelnotia.quiz.view.widget.TypefaceEditView

import pelnotia.helper.LogError
import pelnotia.model.Join
import pelnotia.model.topic.Topic

import butterknife.OnClick

import org.parceler.Parcels

import java.net.ConnectException

class JoinGroupActivity : BaseActivity() {

    companion object {
        /**
         * Minimum code length that enables the join button, so "A1" (2 characters) enables it and
         * "A" does not.
         */
        private const val AMOUNT = 2
        /**
         * Button opacities set by onTextChange: fully opaque when the code is long enough, half
         * transparent otherwise.
         */
        private const val ALPHA_ENABLE = 1f
        private const val ALPHA_DISABLE = 0.5f
        /**
         * Passed as the flags argument of hideSoftInputFromWindow in close.
         */
        private const val TOKEN = 0

        private val PATTERN = Regex.fromLiteral("^[A-Za-z0-9\\-]*$")
    }

    private val editTextCode by bindView<TypefaceEditView>(R.id.edit_text_code)
    private val buttonJoin by bindView<QuizButton>(R.id.button_join)
    /**
     * Created on first access and scoped to this activity, so repeated joins reuse the same view
     * model.
     */
    private val viewModel by lazy { ViewModelProviders.of(this).get(TopicViewModel::class.java) }

    /**
     * Set back to true in every result callback of join.
     */
    internal var isScan = true
    /**
     * A single dialog instance is reused: join shows it and each result callback dismisses it.
     */
    internal val loadDialog = LoadDialog()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.join_group)

        findViewById<View>(R.id.back_button).setOnClickListener { onBackPressed() }

        // Must run after setContentView, because the bound views are looked up in the inflated
        // layout.
        load()
    }

    /**
     * Leaves the button blocked and disabled until the watcher reports enough text.
     */
    private fun load() {
        buttonJoin.setBlocked(true)
        buttonJoin.isEnabled = false

        editTextCode.addTextChangedListener(watcher)
    }

    /**
     * Property initializers run when the activity is constructed, before onCreate, so the watcher
     * already exists when load registers it.
     */
    private val watcher = object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}

            // Runs after every edit, including deletions, so shortening the code below AMOUNT
            // blocks the button again.
            override fun afterTextChanged(editable: Editable) {
                onTextChange()
            }
        }

    private fun onTextChange() {
        // Null text counts as length 0, which keeps the button disabled.
        val ok = (editTextCode.text?.length ?: 0) >= AMOUNT

        buttonJoin.setBlocked(!ok)
        buttonJoin.isEnabled = ok
        buttonJoin.alpha = if (ok) ALPHA_ENABLE else ALPHA_DISABLE
    }

    override fun onStart() = super.onStart()

    override fun onResume() = super.onResume()

    override fun onPause() = super.onPause()

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        super.onBackPressed()

        finish()
        // Sets the slide animation for the closing transition right after finish.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    @Suppress("UNUSED_PARAMETER")
    @OnClick(R.id.button_join)
    fun onJoin() {
        // Hides the keyboard first, before the code is read or sent.
        close()

        val code = editTextCode.text.toString()

        if (validate(code)) {
            join(code)
        }
    }

    /**
     * Uses the focused view's window token; when nothing has focus, a null token is passed.
     */
    private fun close() {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(currentFocus?.windowToken, TOKEN)
    }

    private fun join(code: String) {
        // The loading dialog stays visible across both chained requests.
        loadDialog.show(supportFragmentManager, LoadDialog.TAG)

        // Chains two requests: join first, then categories, fetched with the second argument true.
        // The group dialog can only appear after both succeed.
        viewModel
                .join(this, code)
                .subscribe({ join ->
                    ViewModelProviders
                            .of(this)
                            .get(CategoryViewModel::class.java)
                            .get(this, true)
                            .subscribe({ categories ->
                                isScan = true

                                loadDialog.dismiss()

                                // Hands the joined group and the category list's topics to the
                                // two-argument load.
                                load(join, categories.list())
                            }, { error ->
                                isScan = true

                                loadDialog.dismiss()

                                // A failure to fetch categories is only logged, and the user sees
                                // no message.
                                LogError.log(javaClass.name, error)
                            })
                }, { error ->
                    isScan = true

                    loadDialog.dismiss()

                    LogError.log(javaClass.name, error)

                    // A ConnectException selects the no-internet message, and any other error,
                    // such as a rejected code, selects the validation message.
                    val resource = when (error) {
                        is ConnectException -> R.string.join_group_message_no_internet
                        else -> R.string.join_group_message_validation
                    }

                    Snackbar.make(findViewById(R.id.layout), resource, Snackbar.LENGTH_SHORT).show()
                })
    }

    private fun validate(code: String): Boolean {
        return true
    }

    // Shows the dialog for the topic matching the joined group, if it is among the loaded topics
    internal fun load(join: Join, categories: List<Topic>) {
        // Matches the joined group to a topic by id; if no topic matches, no dialog is shown and
        // nothing else happens.
        categories.let { topics ->
            return topics
                    .firstOrNull { it.id == join.id }
                    .let {
                        if (it != null) {

                            JoinGroupDialog()
                                    .setName(join.name)
                                    .setListener(object : JoinGroupListener {

                                        override fun onPlay(dialog: JoinGroupDialog) {
                                            dialog.dismiss()

                                            // Play opens TopicActivity with the TopicLock extra
                                            // set to true.
                                            startActivity(Intent(this@JoinGroupActivity, TopicActivity::class.java).putExtra("TopicLock", true))
                                        }

                                        override fun onChallenge(dialog: JoinGroupDialog) {
                                            dialog.dismiss()

                                            val intent = Intent(this@JoinGroupActivity, LeaderBoardActivity::class.java)

                                            // Challenge passes the matched topic itself to
                                            // LeaderBoardActivity.
                                            intent.putExtra("topic", Parcels.wrap(it))
                                            // Keeps only topics whose enable is exactly true, so
                                            // enable values true, false and null keep only the
                                            // first.
                                            intent.putExtra("topics", Parcels.wrap(topics.filter { it.enable == true }))

                                            startActivity(intent)
                                        }
                                    }).show(supportFragmentManager, JoinGroupDialog.TAG)
                        }
                    }
        }
    }
}
