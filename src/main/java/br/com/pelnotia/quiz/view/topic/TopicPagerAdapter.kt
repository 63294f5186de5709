/*
 * Supplies one TopicFragment page per topic list and titles each page with the TopicType at the
 * same index. getItem wraps the list with Parceler under the CategoryTopic key. The page count
 * follows the list size, so typeArray must have at least as many entries as the list.
 */
package br.com.pelnotia.quiz.view.topic

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import pelnotia.model.topic.CategoryTopic

import org.parceler.Parcels

class TopicPagerAdapter(fragmentManager: FragmentManager, private val context: Context,
                        private val typeArray: Array<TopicType>,
                        private val list: List<List<CategoryTopic>>) : FragmentStatePagerAdapter(fragmentManager) {

    override fun getCount(): Int {
        return list.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return context.getString(typeArray[position].text)
    }

    override fun getItem(position: Int): Fragment {
        val bundle = Bundle()
        bundle.putParcelable("CategoryTopic", Parcels.wrap(list[position]))
        return Fragment.instantiate(context, TopicFragment::class.java.name, bundle)
    }
}
