/*
 * A NO_RANKED list row that shows one non-null message. onBind passes the text to its ViewHolder,
 * where ButterKnife binds txtNoRanked and writes the string into it. Rows of any other holder
 * class are left unchanged.
 */
package br.com.pelnotia.quiz.model.listItem

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import br.com.pelnotia.quiz.R
import br.com.pelnotia.quiz.model.ProfileStatisticsListItemType
import br.com.pelnotia.quiz.view.profile.ItemView
import butterknife.BindView
import butterknife.ButterKnife

class ProfileStatisticNoRankedItem(private val text: String) : ItemView {

    override fun getViewType(position: Int) = ProfileStatisticsListItemType.NO_RANKED.ordinal

    override fun onBind(holder: RecyclerView.ViewHolder, position: Int) {

        // The type check keeps a holder of the wrong class from being bound with this text.
        if (holder is ViewHolder) {
            holder.bind(text)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        @BindView(R.id.txtNoRanked)
        lateinit var textViewName: TextView

        init {
            // The bind must finish before bind(text) runs, because textViewName is lateinit.
            ButterKnife.bind(this, view)
        }

        fun bind(text: String) {
            textViewName.text = text
        }
    }
}
