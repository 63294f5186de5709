package br.com.pelnotia.quiz.view.bind

import android.app.Activity
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Property delegates that look a view up on first read and keep it. A missing view throws
 * IllegalStateException naming the property.
 */
fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> =
        Lazy<Activity, V> { activity, property ->
            activity.findViewById<V>(id) ?: viewNotFound(id, property)
        }

fun <V : View> RecyclerView.ViewHolder.bindView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> =
        Lazy<RecyclerView.ViewHolder, V> { holder, property ->
            holder.itemView.findViewById<V>(id) ?: viewNotFound(id, property)
        }

/**
 * Looks in the fragment's view first, so it already works in onViewCreated, before the dialog
 * holds the content.
 */
fun <V : View> DialogFragment.bindView(id: Int): ReadOnlyProperty<DialogFragment, V> =
        Lazy<DialogFragment, V> { fragment, property ->
            fragment.view?.findViewById<V>(id)
                    ?: fragment.dialog?.findViewById<V>(id)
                    ?: viewNotFound(id, property)
        }

/**
 * Reads the fragment's view, so the property must not be read before onCreateView returns.
 */
fun <V : View> bindView(fragment: Fragment, id: Int): ReadOnlyProperty<Fragment, V> =
        Lazy<Fragment, V> { _, property ->
            fragment.view?.findViewById<V>(id) ?: viewNotFound(id, property)
        }

private fun viewNotFound(id: Int, property: KProperty<*>): Nothing =
        throw IllegalStateException("View ID $id for '${property.name}' not found.")
