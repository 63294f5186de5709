/*
 * Provides a preference-backed count of games played, which decides when an advert should load,
 * and a language code taken from the default locale.
 */
package pelnotia.helper

import android.content.Context
import java.util.Locale

class Helper {

    class Game {
        companion object {
            private const val LOSE = "lose"

            private fun getGameAmount(context: Context) = PrefManager(context).getLong(Constant.Pref.GAME_AMOUNT, 0)
            fun addGameAmount(context: Context) = PrefManager(context).run { putLong(Constant.Pref.GAME_AMOUNT, getLong(Constant.Pref.GAME_AMOUNT, 0) + 1) }
            private fun removeGameAmount(context: Context) = PrefManager(context).run { remove(Constant.Pref.GAME_AMOUNT) }

            /**
             * Returns true only when adverts are on, the result isn't "lose", and at least amount
             * games are counted. It then removes the counter, so it reads 0 again and the next
             * advert waits another amount games. For example, amount 3, counter 3 and result "win"
             * give true, and the counter is removed.
             */
            fun isLoadAdvert(context: Context, advert: Boolean, amount: Int, result: String): Boolean {
                if (advert && result != LOSE) {
                    if (getGameAmount(context) >= amount) {
                        removeGameAmount(context)
                        return true } }
                return false
            }
        }
    }

    companion object {
        private const val EN = "en"
        private const val CN = "cn"

        // Devices set to country CN get English; all others get their own language.
        fun language(): String {
            Locale.getDefault().run { return if (country.equals(CN, ignoreCase = true)) EN else language } } } }
