/*
 * Shows a fixed list of achievements in a RecyclerView. Each row inflates achievement_player_item,
 * and binding a position hands that achievement to the row holder, which writes the name and loads
 * the image. The list is read as given and is never changed here.
 */
package br.com.pelnotia.quiz.view.achievement

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import br.com.pelnotia.quiz.R
import br.com.pelnotia.quiz.view.bind.bindView

import pelnotia.helper.ImageType
import pelnotia.helper.setPath
import pelnotia.model.achievement.Achievement

class PlayerAchievementAdapter(val list: List<Achievement>) : RecyclerView.Adapter<PlayerAchievementAdapter.ItemView>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): PlayerAchievementAdapter.ItemView {
        return ItemView(LayoutInflater.from(viewGroup.context).inflate(R.layout.achievement_player_item, viewGroup, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: PlayerAchievementAdapter.ItemView, position: Int) {
        holder.bind(list[position])
    }

    inner class ItemView(view: View) : RecyclerView.ViewHolder(view) {

        private val textViewName: TextView by bindView(R.id.name)
        private val imageView: ImageView by bindView(R.id.image)

        fun bind(achievement: Achievement) {
            textViewName.text = achievement.name
            // The image load is posted to the view's message queue, so it runs after the current
            // bind returns. It is skipped when the achievement has no image, leaving the ImageView
            // as it was.
            imageView.post {
                achievement.image?.run {
                    imageView.setPath(this, ImageType.ACHIEVEMENT)
                }
            }
        }
    }
}
