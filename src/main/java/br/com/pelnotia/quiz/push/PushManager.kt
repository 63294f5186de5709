/*
 * Wraps OneSignal settings for in-focus display, subscription and user tags as static helpers.
 */
package br.com.pelnotia.quiz.push

import com.onesignal.OneSignal

internal class PushManager
{
    companion object
    {
        fun setDisplay(display: Boolean)
        {
            OneSignal.setInFocusDisplaying(if (display) OneSignal.OSInFocusDisplayOption.Notification else OneSignal.OSInFocusDisplayOption.None)
        }

        fun setEnable(enable: Boolean)
        {
            OneSignal.setSubscription(enable)
        }

        // A null country sends no tag.
        fun onCountry(country: String?) { country?.let { OneSignal.sendTag("country", it) } }

        fun onLogin(id: Long)
        {
            OneSignal.sendTag("userId", id.toString())
            // Tag values are strings, so the flag is sent as "true".
            OneSignal.sendTag("isLogged", true.toString())
        }

        // The isLogged tag is sent before the subscription is turned off.
        fun onLogout()
        {
            OneSignal.sendTag("isLogged", false.toString())
            setEnable(false)
        }
    }
}
