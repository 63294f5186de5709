/*
 * Contract for profile rows: report a view type, then bind the matching holder.
 */
package br.com.pelnotia.quiz.view.profile

import android.support.v7.widget.RecyclerView

interface ItemView {
    fun getViewType(position: Int): Int
    fun onBind(holder: RecyclerView.ViewHolder, position: Int)
}
