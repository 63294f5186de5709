/*
 * Shows topic lists in a swipeable pager, with a tab bar only when private topics exist, and
 * starts matchmaking for a chosen topic. onCreate picks the first page from the TopicLock extra
 * and calls load. load subscribes to CategoryViewModel, filtered by opponent when one was passed,
 * and rebuilds the pager adapter on each emission. play forwards the topic and any opponent id to
 * MatchMakingActivity.
 */
package br.com.pelnotia.quiz.view.topic

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View

import br.com.pelnotia.quiz.R
import br.com.pelnotia.quiz.view.base.BaseActivity
import br.com.pelnotia.quiz.view.bind.bindView
import br.com.pelnotia.quiz.view.game.MatchMakingActivity
import br.com.pelnotia.quiz.view.model.CategoryViewModel

import pelnotia.helper.LogError
import pelnotia.model.topic.Topic

import org.parceler.Parcels

class TopicActivity : BaseActivity() {

    private val tabLayout: TabLayout by bindView(R.id.tab_layout)
    private val viewPager: ViewPager by bindView(R.id.view_pager)
    /**
     * Null when the launching intent has no opponentId extra; that null picks the unfiltered view
     * model call and keeps the extra off the matchmaking intent.
     */
    private val adversary : Long? by lazy {
        if (!intent.hasExtra("opponentId")) null else intent.getLongExtra("opponentId", Long.MAX_VALUE)
    }

    private val viewModel by lazy {
        ViewModelProviders.of(this).get(CategoryViewModel::class.java)
    }

    companion object {
        /**
         * Page indices that follow TopicType order, so TOPIC_LOCK opens the UNLOCK tab.
         */
        private const val TOPIC_ALL = 0
        private const val TOPIC_LOCK = 1
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.topic)

        load(if (intent.getBooleanExtra("TopicLock", false)) TOPIC_LOCK else TOPIC_ALL)
    }

    /**
     * A null position keeps whatever page is showing when the data arrives.
     */
    fun load(position: Int? = null) {
        val observer = if (adversary == null) viewModel.get(this) else viewModel.get(this, adversary!!)

        observer.subscribe({ data ->
            val unlockTopics = data.private.isNotEmpty()
            // Read before the new adapter is set, so a reload without a position stays on the
            // user's page.
            val tabPosition = position ?: viewPager.currentItem

            viewPager.adapter = TopicPagerAdapter(supportFragmentManager, this,
                    TopicType.values(),
                    if (unlockTopics) listOf(data.public, data.private) else listOf(data.public))

            // With only the public page, a requested index of 1 is clamped by ViewPager to page 0.
            viewPager.currentItem = tabPosition

            tabLayout.visibility = if (unlockTopics) View.VISIBLE else View.GONE

            if (unlockTopics) {
                tabLayout.setupWithViewPager(viewPager)
            }
        }, {
            LogError.log(javaClass.name, it)
            super.checkException(it, null)
        })
    }

    fun play(topic: Topic) {
        val intent = Intent(this, MatchMakingActivity::class.java)
        intent.putExtra("topic", Parcels.wrap(topic))
        val opponentId = adversary
        if(opponentId != null){
            intent.putExtra("opponentId", opponentId)
        }
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }
}
