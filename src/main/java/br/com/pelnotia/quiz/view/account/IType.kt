/*
 * Gives list items an integer id and a display string, both with defaults.
 */
package br.com.pelnotia.quiz.view.account

interface IType {
    fun getId(): Int {
        return 0
    }
    fun getValue(): String {
        return ""
    }
}
