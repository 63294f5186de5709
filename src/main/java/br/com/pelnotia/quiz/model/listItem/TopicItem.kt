/*
 * Shows one Topic as a row in a FlexibleAdapter list, drawn by a TopicButton. The adapter asks for
 * the button_topic layout and builds a ViewHolder from it. On each bind, the holder copies the
 * topic's fields into the button, formatted through an injected FormatUtils, and adds the row
 * position and the listener. Two items count as equal when their topics share an id.
 */
package br.com.pelnotia.quiz.model.listItem

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import br.com.pelnotia.quiz.R
import br.com.pelnotia.quiz.helper.FormatUtils
import br.com.pelnotia.quiz.view.topic.TopicListener
import br.com.pelnotia.quiz.view.widget.TopicButton
import pelnotia.model.topic.Topic
import com.google.inject.Inject
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import roboguice.RoboGuice

/**
 * The context is used only to inject fields during construction and is not kept.
 */
class TopicItem(context: Context, private val listener: TopicListener, private val topic: Topic) : AbstractFlexibleItem<TopicItem.ViewHolder>() {

    /**
     * RoboGuice fills this in init, before any holder can exist, so the inner ViewHolder can read
     * it whenever it binds.
     */
    @Inject
    private lateinit var format: FormatUtils

    init {
        RoboGuice.getInjector(context).injectMembers(this)
    }

    /**
     * Equality goes by topic id alone, so items whose other topic fields differ still compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? TopicItem)?.topic?.id == topic.id
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): TopicItem.ViewHolder = ViewHolder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, holder: TopicItem.ViewHolder, position: Int, list: List<Any>) {
        holder.bind(position, topic)
    }

    override fun getLayoutRes(): Int = R.layout.button_topic

    inner class ViewHolder(view: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(view, adapter) {

        /**
         * The cast requires the root of button_topic to be a TopicButton; any other root throws
         * ClassCastException when the holder is built.
         */
        private val button: TopicButton = itemView as TopicButton

        fun bind(position: Int, topic: Topic) {
            button.setLock(topic.isToBuy)
            button.setTopicRank(format.asOrdinal(topic.position))
            button.setTopicName(topic.name)
            button.setContent(topic.content)
            button.setTopicCurrency(topic.currency)
            button.setTopicValue(topic.price)
            button.setTopicSponsor(topic.image)
            // The level is optional; when it is null, setTopicLevel is not called at all.
            topic.level?.let { button.setTopicLevel(format.asLevel(it.toLong())) }
            button.setTopic(topic)
            button.setPosition(position)
            button.setListener(listener)
        }

    }
}
