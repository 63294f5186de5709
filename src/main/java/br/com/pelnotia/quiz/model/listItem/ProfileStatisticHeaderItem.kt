/*
 * A SUB_HEADER list row that shows one optional string. onBind passes the text to its ViewHolder,
 * whose ButterKnife-bound txtRegion TextView displays it. The holder's layout must contain that id
 * for the bind in init to succeed.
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

class ProfileStatisticHeaderItem(private val text: String?) : ItemView {

    override fun getViewType(position: Int) = ProfileStatisticsListItemType.SUB_HEADER.ordinal

    override fun onBind(holder: RecyclerView.ViewHolder, position: Int) {

        // A holder of another class is skipped, so a mismatched view type leaves that row
        // unchanged.
        if (holder is ViewHolder) {
            holder.bind(text)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        @BindView(R.id.txtRegion)
        lateinit var textViewName: TextView

        init {
            ButterKnife.bind(this, view)
        }

        fun bind(text: String?) {
            // A null text is passed straight to setText, which shows an empty label.
            textViewName.text = text
        }
    }
}
