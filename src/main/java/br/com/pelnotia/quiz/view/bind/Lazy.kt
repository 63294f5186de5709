/*
 * Property delegate that runs its initializer on first read, then returns the stored result; the
 * EMPTY marker lets a null result stay cached.
 */
package br.com.pelnotia.quiz.view.bind

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class Lazy<in T, out V>(private val initializer: (T, KProperty<*>) -> V) : ReadOnlyProperty<T, V> {

    private var value : Any? = EMPTY

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: T, property: KProperty<*>): V {

        if (value === EMPTY) {

            value = initializer(thisRef, property)
        }

        return value as V
    }

    private object EMPTY
}
