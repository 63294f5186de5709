/*
 * Receives taps on the dialog's play and challenge buttons, along with the dialog itself so it can
 * be dismissed.
 */
package br.com.pelnotia.quiz.view.topic

interface JoinGroupListener {

    fun onPlay(dialog: JoinGroupDialog)

    fun onChallenge(dialog: JoinGroupDialog)
}
