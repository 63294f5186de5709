/*
 * Binds a list of achievements to recycler rows. Each row's layout is chosen by the runtime class
 * of its item. Plain achievements show name, description, coin count, a circular progress bar and
 * an image. Items that are NextAchievement show only a name. Whether progress equals COMPLETE
 * switches an item between a won style and an in-progress style. The last flag on either kind
 * hides the connector line below the row.
 */
package br.com.pelnotia.quiz.view.achievement

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import at.grabner.circleprogress.CircleProgressView

import br.com.pelnotia.quiz.R
import br.com.pelnotia.quiz.view.bind.bindView

import pelnotia.helper.ImageLoader
import pelnotia.helper.ImageType
import pelnotia.model.achievement.Achievement
import pelnotia.model.achievement.NextAchievement

class AchievementAdapter(val list: List<Achievement>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * View-type ids only need to be distinct from each other. They travel from getItemViewType
         * to onCreateViewHolder.
         */
        private const val TYPE_ITEM = 6668
        private const val TYPE_ITEM_NEXT = 6669
        private const val TYPE_HEADER = 6667

        /**
         * Image opacity for achievements that are not yet won versus won.
         */
        private const val MIN_ALPHA = 0.1f
        private const val MAX_ALPHA = 1f

        /**
         * Progress value that marks an achievement as won. Only an exact match counts.
         */
        private const val COMPLETE = 100
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        val achievement = list[position]
        // NextAchievement is tested first because every list element is an Achievement. With the
        // branches swapped, NextAchievement items would also get TYPE_ITEM and the item layout.
        return when (achievement) {
            is NextAchievement -> TYPE_ITEM_NEXT
            is Achievement -> TYPE_ITEM
            else -> TYPE_HEADER
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return when (type) {
            TYPE_ITEM -> {
                val view = LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.achievement_item, viewGroup, false)
                ItemView(view)
            }
            TYPE_ITEM_NEXT -> {
                val view = LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.achievement_item_next, viewGroup, false)
                NextView(view)
            }
            else -> {
                val view = LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.achievement_item_header, viewGroup, false)
                HeaderView(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // HeaderView holders have nothing to bind.
        if (holder is ItemView)
            holder.bind(list[position])
        else if (holder is NextView)
            // The cast holds because NextView is created only for TYPE_ITEM_NEXT, which
            // getItemViewType returns only for NextAchievement items.
            holder.bind(list[position] as NextAchievement)

    }

    inner class HeaderView(view: View) : RecyclerView.ViewHolder(view)


    inner class NextView(view: View) : RecyclerView.ViewHolder(view) {

        private val textViewName by bindView<TextView>(R.id.name)

        private val viewLine by bindView<View>(R.id.view_line)

        fun bind(achievement: NextAchievement) {
            textViewName.text = achievement.name
            // INVISIBLE keeps the line's space, so the last row stays aligned with the others.
            viewLine.visibility = if (achievement.last) View.INVISIBLE else View.VISIBLE
        }
    }

    inner class ItemView(view: View) : RecyclerView.ViewHolder(view) {
        private val textViewName by bindView<TextView>(R.id.name)
        private val textViewContent by bindView<TextView>(R.id.content)
        private val textViewIcon by bindView<TextView>(R.id.icon)
        private val textViewCoin by bindView<TextView>(R.id.coin)
        private val textViewState by bindView<TextView>(R.id.state)
        private val textViewValue by bindView<TextView>(R.id.value)
        private val imageView by bindView<ImageView>(R.id.image)
        private val progressView by bindView<CircleProgressView>(R.id.progress)

        private val viewLine by bindView<View>(R.id.view_line)

        /**
         * Read once per holder and reused for colors and strings on every bind.
         */
        private val context: Context = itemView.context

        fun bind(achievement: Achievement) {
            textViewName.text = achievement.name
            textViewContent.text = achievement.content
            textViewCoin.text = achievement.coin.toString()

            // A null progress shows as 0, so a recycled view keeps no earlier value.
            progressView.value = (achievement.progress ?: 0).toFloat()

            // For example, progress 100 shows the won text, full opacity and the complete colors,
            // and hides the value label. Progress 40 or null shows the value label, fades the
            // image to 0.1 and uses the in-progress colors.
            if (achievement.progress == COMPLETE) {
                textViewValue.visibility = View.GONE
                textViewState.setText(R.string.achievement_you_won)
                textViewIcon.setTextColor(ContextCompat.getColor(context, R.color.achievement_coin_complete))
                imageView.alpha = MAX_ALPHA
                progressView.setBarColor(ContextCompat.getColor(context, R.color.achievement_progress_bar_complete))
            } else {
                // Made visible again because a recycled view may have come from a won achievement,
                // where it was hidden.
                textViewValue.visibility = View.VISIBLE
                textViewState.setText(R.string.achievement_you_win)
                textViewIcon.setTextColor(ContextCompat.getColor(context, R.color.achievement_coin))
                // The raw progress, which may be null, is passed as the format argument of the
                // achievement_value string.
                textViewValue.text = context.getString(R.string.achievement_value,achievement.progress)
                imageView.alpha = MIN_ALPHA
                progressView.setBarColor(ContextCompat.getColor(context, R.color.achievement_progress_bar_progress))
            }

            // Loads only when an image reference is present. Otherwise the ImageView is left
            // untouched.
            achievement.image?.let {
                ImageLoader.load(it, ImageType.ACHIEVEMENT, imageView)
            }

            viewLine.visibility = if (achievement.last) View.INVISIBLE else View.VISIBLE
        }
    }
}
