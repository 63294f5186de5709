/*
 * Base class for the managers; it holds a Context and reports through ConnectivityManager whether
 * a network is connected.
 */
package pelnotia.manager

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager

@SuppressLint("StaticFieldLeak")
open class BaseManager(protected val context: Context) {

    fun hasInternet(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // When there is no active network this returns false.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
