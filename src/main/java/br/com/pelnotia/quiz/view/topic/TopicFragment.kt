/*
 * Shows quiz topics grouped by category and lets the player either play a topic or buy it first.
 * The category list from the fragment arguments is flattened into header and topic items for one
 * adapter, and the topic of the hour gets its own item plus a delayed reload when its time runs
 * out. While the fragment is resumed, a time-tick broadcast drives that item's countdown. Buying
 * goes through the billing manager, which calls this fragment back on purchase. The purchase then
 * enables the stored topic, records it through the view model and reloads topics and categories on
 * completion.
 */
package br.com.pelnotia.quiz.view.topic

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.pelnotia.quiz.R
import br.com.pelnotia.quiz.helper.animation.ScaleInAnimationAdapter
import br.com.pelnotia.quiz.manager.AnalyticsHandler
import br.com.pelnotia.quiz.manager.SoundController
import br.com.pelnotia.quiz.model.listItem.TopicGroupItem
import br.com.pelnotia.quiz.model.listItem.TopicItem
import br.com.pelnotia.quiz.model.listItem.TopicOfHourItem
import br.com.pelnotia.quiz.view.base.BaseFragment
import br.com.pelnotia.quiz.view.bind.bindView
import br.com.pelnotia.quiz.view.model.CategoryViewModel
import br.com.pelnotia.quiz.view.model.TopicViewModel
import br.com.pelnotia.quiz.view.widget.TopicButton

import pelnotia.helper.LogError
import pelnotia.model.topic.CategoryTopic
import pelnotia.model.topic.Topic

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView

import com.google.inject.Inject

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import solvilia.billing.BillingManager
import solvilia.billing.LaunchListener
import solvilia.billing.PurchaseListener
import solvilia.billing.StateListener
import solvilia.billing.Type
import solvilia.billing.model.Detail
import solvilia.billing.model.Purchase

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.util.ArrayList
import java.util.Calendar

import org.parceler.Parcels

class TopicFragment : BaseFragment(), RefreshableTopicOfHour, PurchaseListener {

    @Inject
    var soundManager: SoundController? = null

    private var hourItem: TopicOfHourItem? = null

    private var topic: Topic? = null

    internal val recyclerView by bindView<FamiliarRecyclerView>(this, R.id.recycler_view)

    /**
     * Starts empty. onViewCreated replaces its whole data set with the flattened category list.
     */
    private val adapter: FlexibleAdapter<AbstractFlexibleItem<*>> by lazy { FlexibleAdapter<AbstractFlexibleItem<*>>(ArrayList()) }

    private val receiver by lazy { RefreshTopicOfHourChangeReceiver(this) }

    private val billing by lazy { BillingManager(activity!!) }

    private val listener by lazy { TopicHandler() }
    /**
     * Shared by list and onDestroyView, so the pending reload `run` can be cancelled when the view
     * goes away.
     */
    private val handler = Handler()
    private val viewModel by lazy { ViewModelProviders.of(this).get(TopicViewModel::class.java) }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View =
            inflater.inflate(R.layout.topic_fragment, viewGroup, false)

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val headerView = View.inflate(activity, R.layout.list_topic_header_item, null)
        headerView.findViewById<View>(R.id.txtBack).setOnClickListener {
            activity?.onBackPressed()
        }
        recyclerView.addHeaderView(headerView)
        // Wraps the adapter only when none is set, so a second pass doesn't stack another
        // animation adapter on top.
        if (recyclerView.adapter == null){
            recyclerView.adapter = ScaleInAnimationAdapter(adapter, 1.0F)
        }
        adapter.updateDataSet(list(Parcels.unwrap(arguments?.getParcelable("CategoryTopic"))))
    }

    /**
     * Each category becomes a group item followed by its topics. For example, category A with t1
     * (hour) and t2 yields [group A, hour item t1, topic item t2]. A null topic list adds only the
     * header. If several topics are flagged as the hour's topic, hourItem and the reload delay end
     * up set by the last one.
     */
    private fun list(list: List<CategoryTopic>): List<AbstractFlexibleItem<*>> {
        val items = ArrayList<AbstractFlexibleItem<*>>()
        list.forEach {
            items.add(TopicGroupItem(it.category))
            val topics = it.list
            topics?.forEach { topic ->
                when (topic.hour) {
                    true -> {
                        hourItem = TopicOfHourItem(activity!!, listener, topic)
                        items.add(hourItem!!)

                        // Clears any earlier pending reload before posting, so at most one reload
                        // is queued, delayed by the topic's time in milliseconds.
                        handler.removeCallbacks(run)
                        handler.postDelayed(run, topic.time!!.toLong())
                    }
                    else -> items.add(TopicItem(activity!!, listener, topic))
                }
            }
        }
        return items
    }

    override fun onStart() {
        super.onStart()
        AnalyticsHandler().logScreenView("screen_topic")
    }

    override fun onResume() {
        super.onResume()
        soundManager?.playBackgroundMenuSound()
        // ACTION_TIME_TICK arrives once a minute while registered. The receiver must be
        // unregistered in onPause to keep registrations paired.
        activity?.registerReceiver(receiver, IntentFilter(Intent.ACTION_TIME_TICK))
    }

    override fun onPause() {
        super.onPause()
        activity?.unregisterReceiver(receiver)
    }

    override fun onStop() {
        super.onStop()

        if (billing.isReady) {
            billing.release()
        }
    }

    override fun onDestroyView() {
        // onViewCreated posts the reload again with the list.
        handler.removeCallbacks(run)
        super.onDestroyView()
    }

    /**
     * The purchase flow needs the connection first. The listener is set, and only in onReady is
     * the intent logged and the purchase screen launched. doPlay stores `topic` before calling
     * this, so onReady and onPurchase both see it.
     */
    private fun launch(product: String, type: Type) {
        billing.setPurchaseListener(this)
        billing.start(object : StateListener {
            override fun onError(exception: Exception) {
                LogError.log(javaClass.name, exception)
            }

            override fun onReady() {
                topic?.apply {
                    // Inside apply, `this` is the stored topic, so the detail is looked up by that
                    // topic's product id.
                    log(this.product!!, Consumer { detail ->
                        AnalyticsHandler().logPurchaseIntentEvent(this, detail)
                    })
                }
                billing.launch(product!!, type, activity!!, object : LaunchListener {
                    override fun onError(exception: Exception) {
                        LogError.log(javaClass.name, exception)
                    }

                    override fun onLaunch() {
                    }
                })
            }

            override fun onLost() {

            }
        })
    }

    /**
     * Does nothing when the current list has no hour topic, since hourItem stays null.
     */
    override fun tickTimeTopicOfHour(calendar: Calendar) {
        hourItem?.tickTimeTopicOfHour(calendar)
    }

    /**
     * Sends play taps to doPlay and scrolls an expanded row into view. Collapse and join keep the
     * interface's behaviour.
     */
    inner class TopicHandler : TopicListener {
        override fun onCollapse(position: Int?, button: TopicButton) {
            super.onCollapse(position, button)
        }

        override fun onJoinGroup() {
            super.onJoinGroup()
        }

        override fun onPlay(topic: Topic) {
            doPlay(topic)
        }

        override fun onExpand(position: Int?, button: TopicButton) {
            position?.apply {
                // Posting lets the scroll run after the expansion's layout pass. Inside apply,
                // `this` is the row position.
                recyclerView.post(Runnable {
                    val manager = recyclerView.layoutManager
                    manager?.smoothScrollToPosition(recyclerView, null, this)
                })
            }
        }
    }


    fun doPlay(topic: Topic) {
        AnalyticsHandler().logNavPath("action_topic_topic-play")

        // A topic that must be bought goes to billing. Any other topic is handed to the host,
        // which must be a TopicActivity or the cast throws.
        when (topic.isToBuy) {
            true -> {
                this.topic = topic
                launch(topic.product!!, Type.PRODUCT)
            }
            else -> {
                with(activity as TopicActivity) { play(topic) }
            }
        }
    }

    override fun onError(exception: Exception) {
        LogError.log(javaClass.name, exception)
    }

    /**
     * Only the first purchase is used, and an empty list makes first() throw. The stored topic is
     * enabled and the list redrawn at once. The view model then records the purchase, and load()
     * runs when that completes.
     */
    override fun onPurchase(purchases: List<Purchase>) {
        topic?.enable = true

        recyclerView?.adapter?.notifyDataSetChanged()

        val purchase = purchases.first()
        viewModel.purchase(activity!!, purchase.name, purchase.token)
                .subscribe({ }, {
                    LogError.log(javaClass.name, it)
                }, { load() })

        log(purchase.name!!, Consumer { detail ->
            AnalyticsHandler().logPurchaseEvent(topic!!, detail)
        })
    }

    /**
     * Product details are observed on the main thread before reaching the consumer. Errors are
     * only logged.
     */
    private fun log(id: String, consumer: Consumer<Detail>) {
        billing.getDetail(id, Type.PRODUCT)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, Consumer { LogError.log(javaClass.name, it) })
    }

    // Reloads the topics once the topic of the hour runs out
    private val run = Runnable {
        (activity as? TopicActivity)?.load()
    }

    /**
     * Both view models are asked to fetch again with the flag set to true. Emitted values are
     * ignored and only errors are logged.
     */
    private fun load() {
        ViewModelProviders.of(this).get(TopicViewModel::class.java).get(activity!!, true)
                .subscribe({

                }, {
                    LogError.log(javaClass.name, it)
                })

        ViewModelProviders.of(this).get(CategoryViewModel::class.java).get(activity!!, true)
                .subscribe({

                }, {
                    LogError.log(javaClass.name, it)
                })
    }
}
