/*
 * Shows the user's achievements in a recycler view under a pull-to-refresh layout. onCreate adds a
 * header with a back button, then calls load. load shows the refresh spinner and observes the view
 * model's achievement list. Each delivered list replaces the adapter and hides the spinner.
 * Opening the screen also marks the "achievements" notice as read, and leaving it plays a slide
 * transition.
 */
package br.com.pelnotia.quiz.view.achievement

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import br.com.pelnotia.quiz.R
import br.com.pelnotia.quiz.manager.AnalyticsHandler
import br.com.pelnotia.quiz.view.achievement.model.AchievementViewModel
import br.com.pelnotia.quiz.view.base.BaseActivity
import br.com.pelnotia.quiz.view.bind.bindView
import br.com.pelnotia.quiz.view.model.NoticeViewModel

import pelnotia.model.achievement.Achievement

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView

class AchievementActivity : BaseActivity() {

    private val layoutRefresh by bindView<SwipeRefreshLayout>(R.id.layout_refresh)
    private val recyclerView by bindView<FamiliarRecyclerView>(R.id.recycler_view)

    /**
     * Created on first use. It is scoped to this activity, so the same instance is returned across
     * calls and survives configuration changes.
     */
    private val viewModel : AchievementViewModel by lazy {
        ViewModelProviders.of(this).get(AchievementViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.achievement)

        layoutRefresh.setOnRefreshListener { load() }

        recyclerView.isNestedScrollingEnabled = false

        val header = LayoutInflater
                .from(this)
                .inflate(R.layout.achievement_header,recyclerView, false)
        // Replaces the layout params that inflate derived from recyclerView with full-width,
        // wrap-content ones before the header is added.
        header.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val back = header.findViewById<View>(R.id.back_button)
        // The safe call skips wiring when the header layout has no back button.
        back?.setOnClickListener { onBackPressed() }

        recyclerView.addHeaderView(header)

        // Runs after the refresh listener and header are in place, so the first load uses the same
        // path as a pull-to-refresh.
        load()

        ViewModelProviders.of(this).get(NoticeViewModel::class.java).read("achievements")
    }

    private fun load() {
        // Posted to the view's queue so the spinner change is applied after the current layout
        // pass rather than immediately during onCreate.
        layoutRefresh.post { layoutRefresh.isRefreshing = true }
        // Each emission builds a new adapter from the whole list. A null list keeps the previous
        // adapter but still hides the spinner.
        viewModel.get().observe(this, Observer<List<Achievement>> { achievements ->

            if(achievements != null)
                recyclerView.adapter = AchievementAdapter(achievements)

            layoutRefresh.post { layoutRefresh.isRefreshing = false }
        })
    }

    override fun onStart() {
        super.onStart()
        AnalyticsHandler().logScreenView("screen_achievement")
    }

    override fun onBackPressed() {
        // After the default back handling, the activity is finished explicitly so the slide-out
        // animation below applies to this exit.
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }
}
