/*
 * Shows the leaderboard as two tabs, global and region, and hands both tab fragments the same
 * Bundle holding the stored profile and the topic list. onCreate reads the start page, the
 * selected topic and the topic list from the intent, sets up the tab host, and then builds the
 * tabs through loadView. After that it records the page in the static currentPage, which the
 * selected topic's index replaces when a topic was passed. The tab-change listener logs each
 * switch and moves the bold label and the underline bar to the selected tab button.
 */
package br.com.pelnotia.quiz.view.leaderboard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.helper.CountryHelper;
import br.com.pelnotia.quiz.manager.AnalyticsHandler;
import br.com.pelnotia.quiz.store.MyProfileStore;
import br.com.pelnotia.quiz.view.base.BaseActivity;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

import pelnotia.model.topic.Topic;

import butterknife.BindView;

import com.google.inject.Inject;

import java.util.ArrayList;

import org.parceler.Parcels;

public class LeaderBoardActivity extends BaseActivity {
    private static final int BOLD = 0;
    private static final int NORMAL = 5;
    /**
     * Static, so its value is shared by every instance, outlives this activity and can be set from
     * anywhere through setPageTo. pageNumber only keeps the value read from the intent.
     */
    public static int currentPage = 0;
    public int pageNumber = 0;
    @BindView(android.R.id.tabhost)
    protected FragmentTabHost mTabHost;
    @Inject
    MyProfileStore store;
    private Topic topic;
    private ArrayList<Topic> topics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leaderboard_tabhost);

        Intent i = getIntent();
        // Falls back to page 0 when the intent carries no "currentPage" extra.
        pageNumber = i.getIntExtra("currentPage", 0);
        topic = Parcels.unwrap(i.getParcelableExtra("topic"));
        topics = Parcels.unwrap(i.getParcelableExtra("topics"));

        // Must run before loadView, because addTab needs the fragment manager and the
        // realtabcontent container set up here.
        mTabHost.setup(getApplication(), getSupportFragmentManager(), R.id.realtabcontent);

        currentPage = pageNumber;

        loadView();

        // A passed topic wins over the page extra. For example, a topic found at index 2 of topics
        // sets currentPage to 2 whatever "currentPage" held.
        if (topic != null) {
            currentPage = getIndex(topic);
        }
    }

    /**
     * Scans topics in order and returns the index of the first topic with the same id. When no
     * topic matches it returns 0, so an unknown topic lands on the first page.
     */
    private int getIndex(Topic t) {
        for (int index = 0; index < topics.size(); index++) {
            // ids are boxed, so compare by value
            if (topics.get(index).getId() == t.getId()
                    || (topics.get(index).getId() != null && topics.get(index).getId().equals(t.getId()))) {
                return index;
            }
        }
        return 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        new AnalyticsHandler().logScreenView("screen_leader-board");
    }

    @Override
    protected void onResume() {
        super.onResume();
        soundController.playBackgroundMenuSound();
    }

    public void loadView() {

        TabHost.TabSpec tabGlobal = mTabHost.newTabSpec("global_tab");
        tabGlobal.setIndicator(getLayoutInflater().inflate(R.layout.bottom_toolbar_button_global, null));
        TabHost.TabSpec tabCountry = mTabHost.newTabSpec("region_tab");
        tabCountry.setIndicator(getLayoutInflater().inflate(R.layout.bottom_toolbar_button_country, null));

        // One Bundle is shared by both tabs, so the global and region fragments receive identical
        // Parcels-wrapped profile and topics extras.
        Bundle b = new Bundle();
        b.putParcelable("profile", Parcels.wrap(store.getProfile()));
        b.putParcelable("topics", Parcels.wrap(topics));

        mTabHost.addTab(tabGlobal, LeaderBoardFragmentTabGlobal.class, b);
        mTabHost.addTab(tabCountry, LeaderBoardFragmentTabRegion.class, b);

        // Converts 50 dp to pixels; at a density of 2.0 each tab button becomes 100 px tall. Child
        // 0 is the global tab and child 1 the region tab, which follows the addTab order above.
        mTabHost.getTabWidget().getChildAt(0).getLayoutParams().height = (int) (getResources().getDisplayMetrics().density * 50.0F);
        mTabHost.getTabWidget().getChildAt(1).getLayoutParams().height = (int) (getResources().getDisplayMetrics().density * 50.0F);

        final View tabButtonCountry =
                mTabHost.getTabWidget().getChildTabViewAt(1);

        // The region label shows the country name only when a profile is stored; otherwise it
        // keeps the text from its layout.
        if (store.getProfile() != null) {
            TypefaceTextView lblCountry = (TypefaceTextView) tabButtonCountry.findViewById(R.id.txtLabel);
            lblCountry.setText(CountryHelper.getCountryName(store.getProfile().country));
        }

        findViewById(R.id.view).setVisibility(View.VISIBLE);

        // Runs on each tab switch. The selected tab's label gets BOLD and its bar is shown, while
        // the other tab gets NORMAL and its bar is hidden.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                TabWidget tabs = mTabHost.getTabWidget();

                View tabButtonGlobal = tabs.getChildTabViewAt(0);
                TypefaceTextView lblGlobal = (TypefaceTextView) tabButtonGlobal.findViewById(R.id.txtLabel);

                View tabButtonCountry = mTabHost.getTabWidget().getChildTabViewAt(1);
                TypefaceTextView lblCountry = (TypefaceTextView) tabButtonCountry.findViewById(R.id.txtLabel);

                View viewBarGlobal = tabButtonGlobal.findViewById(R.id.view_bar);
                View viewBarCountry = tabButtonCountry.findViewById(R.id.view_bar);

                String screenName;
                // Any tab id other than "global_tab" is treated as the region tab, both for
                // analytics and for styling.
                if(tabId.equals("global_tab")){
                    screenName = "action_leader-board_global";
                }else{
                    screenName = "action_leader-board_region";
                }

                AnalyticsHandler simpleAnalytics = new AnalyticsHandler();
                simpleAnalytics.logNavPath(screenName);

                //ALTERA TEXTO
                lblGlobal.updateTypeFace(tabId.equals("global_tab") ? BOLD : NORMAL);
                lblCountry.updateTypeFace(tabId.equals("global_tab") ? NORMAL : BOLD);

                //ALTERA BARRA
                viewBarGlobal.setVisibility(tabId.equals("global_tab") ? View.VISIBLE : View.INVISIBLE);
                viewBarCountry.setVisibility(tabId.equals("global_tab") ? View.INVISIBLE : View.VISIBLE);
            }
        });
        // The screen always opens on the global tab, whatever currentPage holds.
        mTabHost.setCurrentTab(0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides out to the right, the reverse of the slide-in-right transition the leaderboard
        // fragments use when they open other screens.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Static, so callers can change currentPage without a reference to the activity.
     */
    public static void setPageTo(int index) {
        currentPage = index;
    }

}
