/*
 * Gives every RecyclerView item the same fixed spacing as Rect offsets in pixels: 22 left and
 * right, 46 below and none above.
 */
package br.com.pelnotia.quiz.view.achievement

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class SpaceDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(rect: Rect, view: View, recyclerView: RecyclerView, state: RecyclerView.State) {
        rect.set(LEFT, TOP, RIGHT, BOTTOM)
    }
    companion object {
        private const val TOP = 0
        private const val LEFT = 22
        private const val RIGHT = 22
        private const val BOTTOM = 46
    }
}
