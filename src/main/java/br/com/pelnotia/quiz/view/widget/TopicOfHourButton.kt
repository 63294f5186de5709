/*
 * Extends TopicButton with its own styleable, its own layout and one extra remain text. The text
 * is read from XML attributes in prepareContent, bound to a view in setupView, and formatted
 * through R.string.topic_of_the_hour in populate and in setTopicOfTheHourRemain. setLock switches
 * between the locked and unlocked look and records the state in locked.
 */
package br.com.pelnotia.quiz.view.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import br.com.pelnotia.quiz.R

class TopicOfHourButton(context: Context, attributeSet: AttributeSet) : TopicButton(context, attributeSet) {

    private var topicOfTheHourRemain: TypefaceTextView? = null
    private var txtTopicOfTheHourRemain: String? = null

    override fun getStyleable(): IntArray = R.styleable.TopicOfHourButton

    override fun getLayoutResource(): Int = R.layout.topic_of_hour_item

    override fun prepareContent(typedArray: TypedArray) {
        txtTopicName = typedArray.getString(R.styleable.TopicOfHourButton_topicName)
        txtTopicLevel = typedArray.getString(R.styleable.TopicOfHourButton_topicLevel)
        txtTopicRank = typedArray.getString(R.styleable.TopicOfHourButton_topicRank)
        // getString yields null when the attribute is unset, so the field can stay null until
        // setTopicOfTheHourRemain is called.
        txtTopicOfTheHourRemain = typedArray.getString(R.styleable.TopicOfHourButton_topicRemain)
    }

    override fun setupView(view: View) {
        super.setupView(view)
        // The base views are bound first. If the layout lacks this id, the field stays null and
        // later text updates are skipped by the safe calls.
        topicOfTheHourRemain = view.findViewById(R.id.txtTopicOfTheHourRemain)
    }

    override fun populate() {
        super.populate()
        topicOfTheHourRemain?.text = context.getString(R.string.topic_of_the_hour, txtTopicOfTheHourRemain)
    }

    override fun setLock(lock: Boolean) {
        if (lock) {
            // Locking uses INVISIBLE, which keeps the play button's space, while unlocking hides
            // the lock layout with GONE.
            buttonPlay?.visibility = View.INVISIBLE
            layoutLock?.visibility = View.VISIBLE
            buttonPlay?.setImageResource(R.drawable.icon_lock)
            layout.setBackgroundResource(R.drawable.bg_topic_button_lock)
        } else {
            buttonPlay?.visibility = View.VISIBLE
            layoutLock?.visibility = View.GONE
            buttonPlay?.setImageResource(R.drawable.icon_play)
            layout.setBackgroundResource(R.drawable.bg_topic_button)
        }

        locked = lock
    }

    fun setTopicOfTheHourRemain(txtTopicOfTheHourRemain: String) {
        // The value is stored so that a later populate reuses it when this runs before the view is
        // bound.
        this.txtTopicOfTheHourRemain = txtTopicOfTheHourRemain
        topicOfTheHourRemain?.text = context.getString(R.string.topic_of_the_hour, txtTopicOfTheHourRemain)
    }
}
