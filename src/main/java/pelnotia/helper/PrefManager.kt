/*
 * Wraps the app's default SharedPreferences behind IPref, with typed reads and writes plus JSON
 * storage of arbitrary objects through a Jackson ObjectMapper. The mapper and the preferences are
 * created lazily on first use, so construction does no I/O. Every write except save() uses
 * apply(), which returns at once and persists in the background. save() uses commit() instead, so
 * the caller blocks until the write finishes and learns whether it succeeded.
 */
package pelnotia.helper

import android.annotation.SuppressLint
import android.content.Context
import android.preference.PreferenceManager
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper

@Suppress("UNCHECKED_CAST")
@SuppressLint("ApplySharedPref")
class PrefManager(private val context: Context) : IPref {

    private val mapper by lazy { ObjectMapper() }
    private val manager by lazy { PreferenceManager.getDefaultSharedPreferences(context) }

    override fun contain(key: String): Boolean = manager.contains(key)

    override fun getBoolean(key: String, value: Boolean): Boolean = manager.getBoolean(key, value)

    override fun getInt(key: String, value: Int): Int = manager.getInt(key, value)

    override fun getLong(key: String, value: Long): Long = manager.getLong(key, value)

    override fun getFloat(key: String, value: Float): Float = manager.getFloat(key, value)

    /**
     * Nullable because the platform API can return null when the stored default is null.
     */
    override fun getString(key: String, value: String): String? = manager.getString(key, value)

    override fun getSet(key: String, value: Set<String>): Set<String>? = manager.getStringSet(key, value)

    /**
     * Reads the stored JSON string and maps it to the class; a missing key or malformed JSON
     * throws inside Jackson and is turned into null.
     */
    override fun <T> getAny(key: String, value: Class<T>): T? =
        try { mapper.readValue(manager.getString(key, null), value) } catch (e: Exception) { null }

    /**
     * Same as above, but a TypeReference keeps generic arguments such as List<Foo> that a plain
     * Class would lose.
     */
    override fun <T> getAny(key: String, value: TypeReference<T>): T? =
        try { mapper.readValue(manager.getString(key, null), value) } catch (e: Exception) { null }

    override fun putBoolean(key: String, value: Boolean) {
        manager.edit().putBoolean(key, value).apply()
    }

    override fun putInt(key: String, value: Int) {
        manager.edit().putInt(key, value).apply()
    }

    override fun putLong(key: String, value: Long) {
        manager.edit().putLong(key, value).apply()
    }

    override fun putFloat(key: String, value: Float) {
        manager.edit().putFloat(key, value).apply()
    }

    override fun putString(key: String, value: String) {
        manager.edit().putString(key, value).apply()
    }

    override fun putSet(key: String, value: Set<String>) {
        manager.edit().putStringSet(key, value).apply()
    }

    /**
     * Serialization failures propagate to the caller; nothing is written in that case.
     */
    @Throws(JsonProcessingException::class)
    override fun putAny(key: String, value: Any) {
        manager.edit().putString(key, mapper.writeValueAsString(value)).apply()
    }

    /**
     * Synchronous variant of putAny: commit() blocks the calling thread and returns false if the
     * write to disk fails.
     */
    fun save(key: String, value: Any) : Boolean = manager
        .edit()
        .putString(key, mapper.writeValueAsString(value))
        .commit()

    override fun remove(key: String) {
        manager.edit().remove(key).apply()
    }

    /**
     * Wipes every key in the default preferences file, not only those this class wrote.
     */
    override fun clear() {
        manager.edit().clear().apply()
    }
}
