/*
 * Gives subclasses lazy access to the single shared Realm from Repository.
 */
package pelnotia.repository.base

import io.realm.Realm

open class BaseRepository {

    protected val realm: Realm by lazy { Repository.realm }

}
