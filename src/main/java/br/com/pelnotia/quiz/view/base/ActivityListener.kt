/*
 * Hooks that BaseAppCompatActivity runs before and after setting its content view.
 */
package br.com.pelnotia.quiz.view.base

interface ActivityListener {
    fun onTheme()
    fun onContentView()
}
