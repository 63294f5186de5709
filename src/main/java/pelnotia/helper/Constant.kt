package pelnotia.helper

/**
 * Holds string keys in nested non-instantiable holders: bundle keys, a receiver key, and the
 * preference key Helper.Game uses for its game counter.
 */
class Constant private constructor() {

    class Bundle private constructor() {
        companion object {
            const val MESSAGE = "Message"
            const val PATH = "Path"
            const val CODE = "Code" } }
    class Receiver private constructor() {
        companion object {
            const val ERROR = "Error" } }
    class Pref private constructor() {
        companion object {
            const val GAME_AMOUNT = "GameAmount" } } }
