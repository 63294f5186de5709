/*
 * A custom RelativeLayout that shows one quiz topic as a row with name, group, level, rank, price,
 * an optional sponsor image and a section that can expand. On construction it reads styled
 * attributes, inflates the layout resource into itself, binds the child views and fills level and
 * rank from the attributes. Subclasses can replace the styleable, the layout and the binding
 * steps. Callers then push data through the setters and must call setTopic before the play button
 * or price area is tapped, because those handlers read the lateinit topic.
 */
package br.com.pelnotia.quiz.view.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout

import br.com.pelnotia.quiz.R
import br.com.pelnotia.quiz.extension.setMarginStart
import br.com.pelnotia.quiz.view.topic.TopicListener

import pelnotia.helper.ImageLoader
import pelnotia.helper.ImageType
import pelnotia.model.topic.Topic

open class TopicButton(
    context: Context,
    attributeSet: AttributeSet
) : RelativeLayout(context, attributeSet), View.OnClickListener {

    /**
     * Set only by setTopic; reading it earlier throws UninitializedPropertyAccessException, which
     * the play and price click handlers would do.
     */
    private lateinit var topic: Topic

    protected var textContent: TypefaceTextView? = null

    protected var topicName: TypefaceTextView? = null

    protected var topicGroup: TypefaceTextView? = null

    protected var topicLevel: TypefaceTextView? = null

    protected var topicRank: TypefaceTextView? = null

    protected var topicCurrency: TypefaceTextView? = null

    protected var topicValue: TypefaceTextView? = null

    protected var imageSponsor: ImageView? = null

    protected var arrow: ImageView? = null

    private var listener: TopicListener? = null

    private var position: Int? = null

    /**
     * Stays false until setContent gets non-empty text; while false, onClick ignores taps.
     */
    private var expand: Boolean = false

    private var state: State = State.CLOSE

    /**
     * Written by setLock and read by onClick, which, when true, also shows or hides the play
     * button and swaps the lock image on each toggle.
     */
    protected var locked: Boolean = false

    /**
     * Resolved on first access, which happens in setupView after inflation has added the child
     * views.
     */
    protected val layout by lazy { findViewById<View>(R.id.layout) }

    protected var txtTopicName: String? = null

    protected var txtTopicGroup: String? = null

    protected var txtTopicLevel: String? = null

    protected var txtTopicRank: String? = null

    protected var txtTopicCurrency: String? = null

    protected var txtTopicValue: String? = null

    protected var buttonPlay: ImageButton? = null

    protected var layoutLock: RelativeLayout? = null

    protected val viewContent by lazy { findViewById<View>(R.id.layout_content) }

    protected var imageLock: ImageView? = null

    companion object {
        /**
         * Passed to setMarginStart to make room for the sponsor image; its unit is whatever that
         * extension applies.
         */
        private const val MARGIN_START = 26
    }

    enum class State {
        OPEN, CLOSE
    }

    init {
        // Runs during superclass construction, so overrides of getStyleable and setupLayout must
        // not rely on a subclass's own property initializers, which have not run yet.
        val array = context.obtainStyledAttributes(attributeSet, getStyleable(), 0, 0)
        setupLayout(array)
    }

    protected open fun getStyleable(): IntArray = R.styleable.TopicButton

    protected open fun getLayoutResource(): Int {
        return R.layout.topic_item
    }

    /**
     * Order matters: attributes are copied out before inflation, populate needs the views bound by
     * setupView, and the TypedArray is recycled last because it must not be read after recycle.
     */
    protected open fun setupLayout(typedArray: TypedArray) {
        prepareContent(typedArray)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(getLayoutResource(), this)
        setupView(view)
        populate()
        typedArray.recycle()
    }

    protected open fun prepareContent(typedArray: TypedArray) {
        // Indices into the TopicButton styleable
        txtTopicName = typedArray.getString(R.styleable.TopicButton_topicName)
        txtTopicLevel = typedArray.getString(R.styleable.TopicButton_topicLevel)
        txtTopicRank = typedArray.getString(R.styleable.TopicButton_topicRank)
    }

    protected open fun setupView(view: View) {
        topicGroup = view.findViewById(R.id.txtTopicGroup)
        topicName = view.findViewById(R.id.txtTopicName)
        topicLevel = view.findViewById(R.id.txtTopicLevel)
        topicRank = view.findViewById(R.id.txtTopicRank)
        topicCurrency = view.findViewById(R.id.text_view_currency)
        topicValue = view.findViewById(R.id.text_view_value)
        imageSponsor = view.findViewById(R.id.image_view_sponsor)
        layoutLock = view.findViewById(R.id.layout_price)
        textContent = view.findViewById(R.id.text_view_content)
        imageLock = view.findViewById(R.id.image_lock)
        buttonPlay = view.findViewById(R.id.button_play)
        arrow = view.findViewById(R.id.arrow)
        // Row taps go to onClick for expand and collapse; the play button and price area both
        // bypass that and report onPlay with the bound topic.
        layout.setOnClickListener(this)
        buttonPlay?.setOnClickListener { listener?.onPlay(topic) }
        layoutLock?.setOnClickListener { listener?.onPlay(topic) }
    }

    /**
     * Example: after setContent("x"), state is CLOSE, so the first tap sets OPEN, points the arrow
     * up and shows the content; the second tap reverses every step.
     */
    override fun onClick(view: View?) {
        if (expand) {
            if (state == State.OPEN) {
                state = State.CLOSE
                arrow?.setImageResource(R.drawable.icon_arrow_down)
                if (locked) {
                    buttonPlay?.visibility = View.INVISIBLE
                    imageLock?.setImageResource(R.drawable.image_band_lock)
                }
                viewContent.visibility = View.GONE
                // Posting delays the listener call until after the visibility change has been
                // queued, so the listener runs on a later pass of the message loop.
                handler.run { post({ listener?.onCollapse(position, this@TopicButton) }) }
            } else {
                state = State.OPEN
                arrow?.setImageResource(R.drawable.icon_arrow_up)
                if (locked) {
                    buttonPlay?.visibility = View.VISIBLE
                    imageLock?.setImageResource(R.drawable.image_band)
                }
                viewContent.visibility = View.VISIBLE
                handler.run { post({ listener?.onExpand(position, this@TopicButton) }) }
            }
        }
    }

    protected open fun populate() {
        topicLevel?.text = txtTopicLevel
        topicRank?.text = txtTopicRank
    }

    fun setPosition(position: Int) {
        this.position = position
    }

    fun setTopic(topic: Topic) {
        this.topic = topic
    }

    fun setTopicName(name: String?) {
        this.txtTopicName = name
        topicName?.text = name
    }

    fun setTopicGroup(group: String?) {
        this.txtTopicGroup = group
        topicGroup?.text = group
        // Only ever makes the group visible; a null or empty group leaves the view's earlier
        // visibility as it was.
        if (!group.isNullOrEmpty()) {
            topicGroup?.visibility = View.VISIBLE
        }
    }

    fun setTopicLevel(level: String) {
        this.txtTopicLevel = level
        topicLevel?.text = level
    }

    /**
     * A null path changes nothing; otherwise imageSponsor must already be bound, or the !! throws.
     */
    fun setTopicSponsor(path: String?) {
        path?.let {
            textContent?.setMarginStart(MARGIN_START)
            ImageLoader.load(path, ImageType.TOPIC, imageSponsor!!)
            imageSponsor?.visibility = View.VISIBLE
        }
    }

    fun setTopicRank(rank: String) {
        this.txtTopicRank = rank
        topicRank?.text = rank
    }

    fun setTopicCurrency(currency: String?) {
        this.txtTopicCurrency = currency
        // Null is stored in the field but leaves the shown text unchanged.
        if (currency != null) {
            topicCurrency?.text = currency
        }
    }

    fun setTopicValue(value: String?) {
        if (value != null) {
            txtTopicValue = value
            topicValue?.text = txtTopicValue
        }
    }

    fun setContent(content: String?) {
        // Null or empty content does not clear expand once an earlier call has set it.
        if (!content.isNullOrEmpty()) {
            expand = true
            arrow?.visibility = View.VISIBLE
            textContent?.text = content
        }
    }

    open fun setLock(lock: Boolean) {
        // Locked rows hide the play button and show the price area instead, and both still call
        // onPlay when tapped.
        if (lock) {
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
        this.locked = lock
    }

    fun setListener(listener: TopicListener) {
        this.listener = listener
    }
}
