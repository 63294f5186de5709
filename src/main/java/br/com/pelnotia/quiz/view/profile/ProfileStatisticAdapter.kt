/*
 * Shows profile statistic rows in a RecyclerView and lets each ItemView pick its view type and
 * bind itself. The adapter only maps type numbers to layouts and holder classes. refresh swaps in
 * a copy of a new list and redraws all rows.
 */
package br.com.pelnotia.quiz.view.profile

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import br.com.pelnotia.quiz.R
import br.com.pelnotia.quiz.model.ProfileStatisticsListItemType
import br.com.pelnotia.quiz.model.listItem.ProfileStatisticGameStatsItem
import br.com.pelnotia.quiz.model.listItem.ProfileStatisticHeaderItem
import br.com.pelnotia.quiz.model.listItem.ProfileStatisticItem
import br.com.pelnotia.quiz.model.listItem.ProfileStatisticNoRankedItem
import br.com.pelnotia.quiz.model.listItem.ProfileStatisticRankingTitle

class ProfileStatisticAdapter(private var list: List<ItemView>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = list.size

    /**
     * The value must be a ProfileStatisticsListItemType ordinal for onCreateViewHolder to pick the
     * matching layout.
     */
    override fun getItemViewType(position: Int) = list[position].getViewType(position)

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        type: Int
    ): RecyclerView.ViewHolder {
        // HEADER takes the ranking title layout and SUB_HEADER takes the header layout. Any other
        // type falls to the no-ranked layout.
        val layoutId = when {
            (type == ProfileStatisticsListItemType.HEADER.ordinal) -> R.layout.list_item_profile_statistics_ranking_title
            (type == ProfileStatisticsListItemType.SUB_HEADER.ordinal) -> R.layout.list_item_profile_statistics_header
            (type == ProfileStatisticsListItemType.ITEM.ordinal) -> R.layout.list_item_profile_statistics
            (type == ProfileStatisticsListItemType.FOOTER.ordinal) -> R.layout.list_item_profile_statistics_game_stats
            else -> R.layout.list_item_profile_statistics_no_ranked
        }

        val view = LayoutInflater.from(viewGroup.context).inflate(layoutId, viewGroup, false)

        // Must keep the same type-to-class pairing as the layout choice above, since each holder
        // expects the views of its own layout.
        val holder: RecyclerView.ViewHolder = when {
            (type == ProfileStatisticsListItemType.HEADER.ordinal) -> ProfileStatisticRankingTitle.ViewHolder(view)
            (type == ProfileStatisticsListItemType.SUB_HEADER.ordinal) -> ProfileStatisticHeaderItem.ViewHolder(view)
            (type == ProfileStatisticsListItemType.ITEM.ordinal) -> ProfileStatisticItem.ViewHolder(view)
            (type == ProfileStatisticsListItemType.FOOTER.ordinal) -> ProfileStatisticGameStatsItem.ViewHolder(view)
            else -> ProfileStatisticNoRankedItem.ViewHolder(view)
        }

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The item receives the holder built for the type it reported, so its onBind must handle
        // that holder class.
        list[position].onBind(holder, position)
    }

    fun refresh(list: List<ItemView>) {
        // Copied so that later changes to the caller's list do not reach the adapter before the
        // next refresh.
        this.list = ArrayList(list)
        notifyDataSetChanged()
    }
}
