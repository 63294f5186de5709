/*
 * Uncaught-exception handler that records the throwable in Crashlytics and broadcasts ERROR
 * locally with no extras. It then hands the exception to the handler that was the default when
 * this one was built.
 */
package br.com.pelnotia.quiz.manager

import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager

import com.crashlytics.android.Crashlytics

class ErrorHandler(context: Context) : Thread.UncaughtExceptionHandler {

    private val context: Context
    private val handler: Thread.UncaughtExceptionHandler

    init {
        // Keeps the application context, so no Activity is held for the life of the process.
        this.context = context.applicationContext
        this.handler = Thread.getDefaultUncaughtExceptionHandler()
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        logError(e)
        val intent = Intent(ERROR)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        handler.uncaughtException(t, e)
    }

    private fun logError(e: Throwable) {
        Crashlytics.logException(e)
    }

    companion object {
        const val ERROR = "Error"
    }

}
