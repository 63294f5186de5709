/*
 * Lists game outcomes, each carrying a string code that equal matches exactly, case included.
 */
package br.com.pelnotia.quiz.model

public enum class GameState(val state:String){

    LOSE("lose"),
    WON("won"),
    DRAW("draw"),
    DECLINED("declined"),
    THEIR_TURN("theirTurn"),
    NO_RESULT("noResult");

    fun equal(state: String):Boolean{
        return this.state.equals(state)
    }

}
