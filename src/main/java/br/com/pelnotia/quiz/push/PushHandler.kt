/*
 * Handles a tapped OneSignal notification. When the notification carries a launch URL, that URL is
 * opened with a view intent; otherwise the app restarts at SplashActivity with the requested
 * screen name.
 */
package br.com.pelnotia.quiz.push

import android.content.Context
import android.content.Intent
import android.net.Uri

import br.com.pelnotia.quiz.extension.Empty
import br.com.pelnotia.quiz.view.SplashActivity

import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal

class PushHandler(val context: Context) : OneSignal.NotificationOpenedHandler
{
    override fun notificationOpened(result: OSNotificationOpenResult)
    {
        val launchURL = result.notification.payload.launchURL

        if (launchURL == null)
        {
            // Null additionalData or a missing screen key yields an empty screen name.
            val screen = result.notification.payload.additionalData?.optString(SCREEN).let {
                it?.toLowerCase() ?: String.Empty
            }

            // Clearing the task and starting a new one discards any existing back stack, and the
            // screen name goes in the "Screen" extra alongside a notification flag.
            context.startActivity(Intent(context, SplashActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("Screen", screen)
                    .putExtra("notification", true))
        }
        else
        {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(launchURL)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    companion object { private const val SCREEN = "screen" }
}
