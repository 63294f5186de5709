/*
 * Shows one season ranking as an ITEM row with a topic name, a regional place and a global place.
 * onBind hands the ranking to the ViewHolder, which finds its views lazily by id and gets a
 * FormatUtils from RoboGuice when it is created. The topic text is fitted to a share of the screen
 * width, and each place is shown as an ordinal string.
 */
package br.com.pelnotia.quiz.model.listItem

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import br.com.pelnotia.quiz.R
import br.com.pelnotia.quiz.helper.FormatUtils
import br.com.pelnotia.quiz.model.ProfileStatisticsListItemType
import br.com.pelnotia.quiz.network.resource.SeasonResourceList
import br.com.pelnotia.quiz.view.bind.bindView
import br.com.pelnotia.quiz.view.profile.ItemView
import br.com.pelnotia.quiz.view.widget.TypefaceTextView
import com.google.inject.Inject
import roboguice.RoboGuice

class ProfileStatisticItem(private val ranking: SeasonResourceList.Ranking) : ItemView {

    override fun getViewType(position: Int) = ProfileStatisticsListItemType.ITEM.ordinal

    override fun onBind(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is ViewHolder) {
            holder.bind(ranking)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val textViewTopic by bindView<TextView>(R.id.txtTopicName)
        private val textViewPositionRegion by bindView<TextView>(R.id.txtRegionPosition)
        private val textViewPositionGlobal by bindView<TextView>(R.id.txtGlobalPosition)

        @Inject
        lateinit var format: FormatUtils

        init {
            // Injection runs in the constructor, so format is already set before any bind call
            // reads it.
            RoboGuice.getInjector(view.context).injectMembers(this)
        }

        // Fits the text into 35% of the screen width
        private fun setTextFit(text: String?, textView: TypefaceTextView){
            // On a screen 1080 pixels wide this is 1080 × 0.35 = 378 pixels, with toInt dropping
            // any fraction.
            textView.autoFitText((textView.context.resources.displayMetrics.widthPixels * 0.35).toInt(), text)
        }

        fun bind(ranking: SeasonResourceList.Ranking) {

            // txtTopicName must be a TypefaceTextView in the layout, or this cast throws.
            setTextFit(ranking.topicName, textViewTopic as TypefaceTextView)

            // A null ranking shows no place, so a recycled holder keeps none of the previous one.
            textViewPositionRegion.text = ranking.regionRanking?.let { format.asOrdinal(it) }

            // The global place follows the same null rule as the regional place above.
            textViewPositionGlobal.text = ranking.globalRanking?.let { format.asOrdinal(it) }
        }
    }
}
