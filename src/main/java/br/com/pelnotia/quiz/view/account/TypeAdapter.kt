/*
 * Feeds IType items to an ArrayAdapter-backed selection widget and shows each item's getValue text
 * in a TextView. The closed view and the drop-down rows both go through loadView. The two paths
 * differ only in the layout they inflate. Rows are recycled by keeping a ViewHolder in each
 * inflated view's tag, so findViewById runs only once per new view.
 */
package br.com.pelnotia.quiz.view.account

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import br.com.pelnotia.quiz.R

class TypeAdapter(context: Context,
                  private val typeList: List<IType>) : ArrayAdapter<IType>(context, 0, typeList) {
    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
        return loadView(position, R.layout.type_view, convertView, viewGroup)
    }

    override fun getDropDownView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
        return loadView(position, R.layout.type_item, convertView, viewGroup)
    }
    private fun loadView(position: Int,
                         layout: Int,
                         convertView: View?,
                         viewGroup: ViewGroup): View {
        val view: View
        val holder: ViewHolder
        // A fresh view is inflated without attaching it to the parent, and the holder caches its
        // name TextView for later reuse.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(layout, viewGroup, false)
            holder = ViewHolder()
            holder.textViewName = view.findViewById(R.id.name)
            view.setTag(holder)
        } else {
            view = convertView
            // The cast relies on the recycled view having been inflated here, because only
            // loadView sets a ViewHolder tag.
            holder = convertView.getTag() as ViewHolder
        }
        // If the layout has no R.id.name view, the holder field stays null and the row is returned
        // without text.
        holder.textViewName?.setText(typeList[position].getValue())
        return view
    }

    private class ViewHolder {
        var textViewName: TextView? = null
    }
}
