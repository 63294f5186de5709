/*
 * A list row that reports the FOOTER view type for every position. Its holder only runs
 * ButterKnife binding, and onBind sets nothing, so the row shows its layout as inflated.
 */
package br.com.pelnotia.quiz.model.listItem

import android.support.v7.widget.RecyclerView
import android.view.View
import br.com.pelnotia.quiz.model.ProfileStatisticsListItemType
import br.com.pelnotia.quiz.view.profile.ItemView
import butterknife.ButterKnife

class ProfileStatisticGameStatsItem() : ItemView {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        init {
            ButterKnife.bind(this, view)
        }
    }

    override fun getViewType(position: Int) = ProfileStatisticsListItemType.FOOTER.ordinal

    /**
     * Nothing is written here, so a recycled footer holder keeps whatever its views already show.
     */
    override fun onBind(holder: RecyclerView.ViewHolder, position: Int) {

    }

}
