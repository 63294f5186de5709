/*
 * Holds one process-wide Realm, opened with the default configuration on first access.
 */
package pelnotia.repository.base

import io.realm.Realm

object Repository {
    val realm: Realm by lazy { Realm.getDefaultInstance() }
}
