/*
 * Reports non-fatal exceptions to Crashlytics, first attaching custom keys: either the class name
 * under "Class", or each entry of a map.
 */
package pelnotia.helper

import com.crashlytics.android.Crashlytics

object LogError {
    const val TOKEN = "Token"
    const val CLASS = "Class"

    fun log(name: String, e: Throwable) {
        Crashlytics.setString(CLASS, name)
        Crashlytics.logException(e) }
    fun log(map: Map<String, String>, e: Throwable) {
        map.entries.forEach { Crashlytics.setString(it.key, it.value) }
        Crashlytics.logException(e) } }
