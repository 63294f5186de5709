/*
 * Declares a typed key-value preference store. Getters take a key and a fallback value and may
 * return null, and putters write a value under a key. getAny reads into either a Class or a
 * Jackson TypeReference, the latter for generic types such as lists. putAny is declared to throw
 * Jackson's JsonProcessingException.
 */
package pelnotia.helper

import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.core.type.TypeReference

interface IPref {

    fun <T> getAny(key: String, value: Class<T>): T?
    fun <T> getAny(key: String, value: TypeReference<T>): T?
    @Throws(JsonProcessingException::class)
    fun putAny(key: String, value: Any)
    fun getInt(key: String, value: Int): Int?
    fun putInt(key: String, value: Int)
    fun getFloat(key: String, value: Float): Float?
    fun putFloat(key: String, value: Float)
    fun getString(key: String, value: String): String?
    fun putString(key: String, value: String)
    fun getBoolean(key: String, value: Boolean): Boolean?
    fun putBoolean(key: String, value: Boolean)
    fun getLong(key: String, value: Long): Long?
    fun putLong(key: String, value: Long)
    fun getSet(key: String, value: Set<String>): Set<String>?
    fun putSet(key: String, value: Set<String>)
    /**
     * Removal works per key, while clear() empties the whole store.
     */
    fun remove(key: String)
    fun contain(key: String): Boolean
    fun clear() }
