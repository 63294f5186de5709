/*
 * Sets up process-wide services when the app process starts: activity state tracking, Flurry,
 * Fabric with Answers and Crashlytics, Realm, the API requester and image loader, push
 * notifications, and error routing. Errors reach the rest of the app as local broadcasts with the
 * ErrorHandler.ERROR action. These are sent for Rx errors caused by HTTP failures and for uncaught
 * exceptions. The default uncaught handler is replaced last, so ErrorHandler wraps whichever
 * handler was installed by then.
 */
package br.com.pelnotia.quiz.manager

import android.content.Context
import android.content.Intent
import android.support.multidex.MultiDex
import android.support.v4.content.LocalBroadcastManager

import br.com.pelnotia.quiz.R
import br.com.pelnotia.quiz.guice.ImageProfileLoader
import br.com.pelnotia.quiz.push.PushHandler
import br.com.pelnotia.quiz.view.base.ActivityStateListener

import pelnotia.helper.ImageLoader
import pelnotia.helper.LogError
import pelnotia.request.base.Requester

import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.fasterxml.jackson.databind.ObjectMapper
import com.flurry.android.FlurryAgent
import com.onesignal.OneSignal

import io.fabric.sdk.android.Fabric
import io.reactivex.plugins.RxJavaPlugins
import io.realm.Realm

import java.io.IOException
import java.util.Locale

import retrofit2.HttpException

import roboguice.RoboGuice

class Application : android.app.Application() {

    override fun onCreate() {
        super.onCreate()

        ActivityStateListener.init(this)

        FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(false)
                .build(this, getString(R.string.key_flurry))

        // AnalyticsHandler calls Answers.getInstance, which depends on this kit being registered
        // here first.
        Fabric.with(this, Answers(), Crashlytics())

        // Realm has to be initialized before any Realm instance is opened.
        Realm.init(this)
        AnalyticsHandler().load(this)
        Requester.with(Requester.Builder(this).setPath(R.string.api).build())
        ImageLoader.with(this, getString(R.string.api_image))
        // The instance is requested but not kept, so only its creation by the injector matters
        // here.
        RoboGuice.getInjector(this).getInstance(ImageProfileLoader::class.java)
        load()
        loadPush()
        // This is set after Fabric, so the handler captured at construction is the one in place at
        // this point, and crashes are passed on to it.
        Thread.setDefaultUncaughtExceptionHandler(ErrorHandler(this))
    }

    override fun attachBaseContext(context: Context) {
        super.attachBaseContext(context)
        // MultiDex is installed before onCreate, so classes from secondary dex files can load
        // during startup.
        MultiDex.install(this)
    }

    private fun load() {
        RxJavaPlugins.setErrorHandler { t ->
            LogError.log(javaClass.name, t)
            // Every Rx error is logged, but only those whose cause is an HttpException are
            // broadcast. The status goes under "Code" and the JSON error body, if it is JSON,
            // under "Message".
            if (t.cause is HttpException) {
                val exception = t.cause as HttpException
                val mapper = ObjectMapper()
                // If reading or parsing the body throws an IOException (Jackson parse errors are
                // IOExceptions), node is null and no Message extra is added.
                val node = try { mapper.readTree(exception.response().errorBody()?.string()) } catch (e: IOException) { null }
                val intent = Intent(ErrorHandler.ERROR)
                intent.putExtra("Code", exception.code())
                node?.let {
                    intent.putExtra("Message", node.toString())
                }

                // A local broadcast reaches only receivers inside this app's process.
                LocalBroadcastManager.getInstance(this@Application).sendBroadcast(intent)
            }
        }
    }

    private fun loadPush() {
        // When the app is in the foreground, a notification is still shown as a system
        // notification. Opening one is handled by PushHandler.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .setNotificationOpenedHandler(PushHandler(this))
                .init()
        // Tags the device with its default locale, for example "pt_BR".
        OneSignal.sendTag("language", Locale.getDefault().toString())
    }

    companion object {

        init {
            RoboGuice.setUseAnnotationDatabases(false)
        }

    }

}
