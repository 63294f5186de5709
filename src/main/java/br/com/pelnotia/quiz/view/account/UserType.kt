/*
 * Lists three account types, each giving its number as the IType id and its text as the display
 * value.
 */
package br.com.pelnotia.quiz.view.account

enum class UserType (private val number: Int,val type:String) : IType {
    TIAA(1,"TIAA"),
    EVERBANK(2,"EVERBANK"),
    NUVEEN(3,"NUVEEN");

    /**
     * Returns the same number that getId returns.
     */
    fun getNumericValue():Int{
        return number
    }
    override fun getId(): Int {
        return number
    }

    override fun getValue(): String {
        return type
    }
}
