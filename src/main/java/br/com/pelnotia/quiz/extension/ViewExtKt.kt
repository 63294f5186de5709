/*
 * Margin setters for any View. Each acts only when the view's layout params are MarginLayoutParams
 * and does nothing otherwise, and all values are in pixels, as the layout params take them.
 */
package br.com.pelnotia.quiz.extension

import android.view.View
import android.view.ViewGroup

/**
 * Sets the relative start margin, which is resolved as left or right by layout direction.
 */
fun View.setMarginStart(start: Int){
    (layoutParams as? ViewGroup.MarginLayoutParams)?.setMarginStart(start)
}
fun View.setMarginTop(top: Int){
    (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = top
}
fun View.setMarginRight(right: Int){
    (layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin = right
}
fun View.setMarginBottom(bottom: Int){
    (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = bottom
}
/**
 * Uses one value for all four sides, so setMargin(8) sets left, top, right and bottom to 8.
 */
fun View.setMargin(value: Int){
    (layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(value, value, value, value)
}
fun View.setMargin(left: Int, top: Int, right: Int, bottom: Int){
    (layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(left, top, right, bottom)
}
