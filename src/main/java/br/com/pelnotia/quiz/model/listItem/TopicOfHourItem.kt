/*
 * Shows the topic of the hour as a list row, drawn by a TopicOfHourButton that adds a
 * remaining-time label to the usual topic fields. The binding mirrors TopicItem, but
 * createViewHolder also remembers the holder it last built. Outside code can then call
 * tickTimeTopicOfHour with a Calendar to refresh the label without rebinding the row. The label is
 * always derived only from the minute of the hour, read from the device clock when binding and
 * from the given Calendar when ticking.
 */
package br.com.pelnotia.quiz.model.listItem

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import br.com.pelnotia.quiz.R
import br.com.pelnotia.quiz.helper.FormatUtils
import br.com.pelnotia.quiz.view.topic.TopicListener
import br.com.pelnotia.quiz.view.widget.TopicOfHourButton
import pelnotia.model.topic.Topic
import com.google.inject.Inject
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import java.util.Calendar
import roboguice.RoboGuice

class TopicOfHourItem(context: Context, private val listener: TopicListener, private val topic: Topic) : AbstractFlexibleItem<TopicOfHourItem.ViewHolder>() {

    /**
     * Holds the most recently created holder and stays null until createViewHolder runs, so ticks
     * before then do nothing.
     */
    private var viewHolder: ViewHolder? = null

    @Inject
    private lateinit var format: FormatUtils

    init {
        RoboGuice.getInjector(context).injectMembers(this)
    }

    override fun equals(other: Any?): Boolean {
        return (other as? TopicOfHourItem)?.topic?.id == topic.id
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): TopicOfHourItem.ViewHolder {
        val viewHolder = ViewHolder(view, adapter)
        // Keeping this reference is what lets tickTimeTopicOfHour reach the row's view later.
        this.viewHolder = viewHolder

        return viewHolder
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, holder: TopicOfHourItem.ViewHolder, position: Int, list: List<Any>) {
        holder.bind(position, topic)
    }

    /**
     * Only the MINUTE field reaches asTimeLeft, so 14:37 and 09:37 give the same label; the safe
     * cast also skips the update when the held view is not a TopicOfHourButton.
     */
    fun tickTimeTopicOfHour(calendar: Calendar) {
        (viewHolder?.itemView as? TopicOfHourButton)?.setTopicOfTheHourRemain(format.asTimeLeft(calendar.get(Calendar.MINUTE)))
    }

    override fun getLayoutRes(): Int = R.layout.button_topic_hour

    inner class ViewHolder(view: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(view, adapter) {

        private val button: TopicOfHourButton = itemView as TopicOfHourButton

        fun bind(position: Int, topic: Topic) {
            button.setLock(topic.isToBuy)
            button.setTopicRank(format.asOrdinal(topic.position))
            // Sets the label from the clock at bind time so a freshly shown row is current before
            // any tick arrives.
            button.setTopicOfTheHourRemain(format.asTimeLeft(Calendar.getInstance().get(Calendar.MINUTE)))
            button.setTopicName(topic.name)
            button.setContent(topic.content)
            button.setTopicCurrency(topic.currency)
            button.setTopicValue(topic.price)
            button.setTopicSponsor(topic.image)
            topic.level?.let { button.setTopicLevel(format.asLevel(it.toLong())) }
            button.setPosition(position)
            button.setTopic(topic)
            button.setListener(listener)
        }

    }
}
