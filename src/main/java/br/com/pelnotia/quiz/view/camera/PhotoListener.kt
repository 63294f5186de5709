/*
 * Declares one no-argument callback, onLoad, for implementers.
 */
package br.com.pelnotia.quiz.view.camera

interface PhotoListener {
    fun onLoad()
}
