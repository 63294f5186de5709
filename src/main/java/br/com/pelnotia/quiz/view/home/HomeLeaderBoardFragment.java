/*
 * Shows a paged mini leaderboard on the home screen, with one page per enabled topic plus a
 * synthetic overall page at the front, a row of dot indicators and a rotating spinner. onStart
 * builds the spinner animation, takes the current profile from the store and requests the category
 * list. Each result replaces topics and calls populate, which builds one
 * HomeLeaderBoardFragmentPager per topic and passes the topic and profile to it as arguments.
 * Pages report loading back through OnLoadListener, which starts and stops the spinner. The
 * full-leaderboard button passes the same topic list and the current page to LeaderBoardActivity.
 */
package br.com.pelnotia.quiz.view.home;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.guice.GlobalObserves;
import br.com.pelnotia.quiz.manager.AnalyticsHandler;
import br.com.pelnotia.quiz.network.resource.ProfileResource;
import br.com.pelnotia.quiz.store.MyProfileStore;
import br.com.pelnotia.quiz.view.base.BaseFragment;
import br.com.pelnotia.quiz.view.leaderboard.LeaderBoardActivity;
import br.com.pelnotia.quiz.view.model.CategoryViewModel;
import br.com.pelnotia.quiz.view.widget.QuizButton;

import pelnotia.helper.LogError;
import pelnotia.model.topic.CategoryList;
import pelnotia.model.topic.Topic;

import com.google.inject.Inject;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class HomeLeaderBoardFragment extends BaseFragment implements OnLoadListener {
    /**
     * Filtered topics behind both the pages and the dots: index i is page i and dot i, and the
     * overall entry sits at 0.
     */
    private List<Topic> topics = new ArrayList<>();

    @Inject
    MyProfileStore myProfileStore;

    private ViewPager viewPager;
    private ImageView spinner;
    private LinearLayout pager;
    private RotateAnimation animation;
    /**
     * Last profile seen while the store was loading or OK; each page gets the value it held when
     * populate built that page.
     */
    private ProfileResource profile;
    private MiniLeaderBoardPagerAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_home_leaderboard, container, false);

        spinner = (ImageView) view.findViewById(R.id.spinner);

        QuizButton buttonFullLeaderboard = (QuizButton) view.findViewById(R.id.btFullLeaderboard);
        buttonFullLeaderboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AnalyticsHandler().log("action_home_leader-board");
                Intent intent = new Intent(getActivity(), LeaderBoardActivity.class);
                // The receiving activity gets the same ordered list, so currentPage indexes the
                // same topic there.
                intent.putExtra("topics", Parcels.wrap(topics));
                intent.putExtra("currentPage", viewPager.getCurrentItem());
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        pager = (LinearLayout) view.findViewById(R.id.leaderboardPager);

        viewPager = (ViewPager) view.findViewById(R.id.homeLeaderbordPager);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The animation must exist before any page calls onLoadStart, and pages are only created
        // after the category request below.
        loadAnimation();

        // Called directly because the store may already hold a profile before any change
        // notification arrives. It runs before the category request so that populate can pass that
        // profile to the pages.
        onMyProfileChanged(myProfileStore);

        requestCategoryList(false);
    }

    public void populate() {
        // Builds a fresh page fragment for every topic on each call. The adapter is created only
        // once; later calls hand it the new list.
        List<HomeLeaderBoardFragmentPager> fragments = new ArrayList<>();

        for (Topic topic : topics) {
            HomeLeaderBoardFragmentPager fragmentPager = new HomeLeaderBoardFragmentPager();

            Bundle extra = new Bundle();
            extra.putParcelable("topic", Parcels.wrap(topic));
            extra.putParcelable("profile", Parcels.wrap(profile));
            fragmentPager.setArguments(extra);
            // Each page reports back to this fragment, so all pages drive the one shared spinner.
            fragmentPager.setListener(this);

            fragments.add(fragmentPager);
        }

        // The first population wires the dot listener and the adapter. Later category results only
        // swap the pages and keep the current page selected.
        if (adapter == null) {
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

                @Override
                public void onPageSelected(int position) {
                    // Every dot is reset and then the selected one is highlighted, so only one dot
                    // stands out; the null check covers a position that has no dot.
                    for (int i = 0; i < pager.getChildCount(); i++) {
                        pager.getChildAt(i).setBackgroundResource(R.drawable.circle_leaderboard_pager);
                    }

                    if( pager.getChildAt(position) != null)
                        pager.getChildAt(position).setBackgroundResource(R.drawable.circle_white_no_border);
                }

                @Override
                public void onPageScrollStateChanged(int state) { }
            });

            adapter = new MiniLeaderBoardPagerAdapter(getChildFragmentManager(), fragments);

            viewPager.setAdapter(adapter);
            // Keeps up to four pages on each side of the current one alive, so loaded pages are
            // not recreated while swiping.
            viewPager.setOffscreenPageLimit(4);

            populatePager(0);
        } else {
            adapter.refreshItems(fragments);

            populatePager(viewPager.getCurrentItem());
        }
    }

    private void populatePager(int position) {
        // The dots are rebuilt from scratch so their count always matches topics.size(); for
        // example, three enabled topics plus overall give four dots.
        pager.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        for (int i = 0; i < topics.size(); i++) {
            pager.addView(inflater.inflate(R.layout.leaderboard_circle, pager, false));
        }

        // After any category result, topics holds at least the enabled overall entry, so index 0
        // exists.
        pager.getChildAt(position).setBackgroundResource(R.drawable.circle_white_no_border);
    }

    public void onMyProfileChanged(@GlobalObserves MyProfileStore myProfileStore) {
        MyProfileStore.Status status = myProfileStore.getStatus();

        // A profile is accepted even while the store is still loading, as long as one is present;
        // any other status keeps the previous value.
        if ((status == MyProfileStore.Status.LOADING || status == MyProfileStore.Status.OK) && myProfileStore.getProfile() != null) {
            this.profile = myProfileStore.getProfile();
        }
    }

    private void requestCategoryList(boolean forceUpdate) {
        // Scoped to this fragment, so repeated onStart calls reuse the same view model instance.
        CategoryViewModel viewModel = ViewModelProviders.of(this).get(CategoryViewModel.class);

        viewModel.get(getActivity(), forceUpdate).subscribe(new Consumer<CategoryList>() {
            @Override
            public void accept(CategoryList categoryList) throws Exception {
                // Each emission replaces the whole list. Disabled topics are dropped, while the
                // overall entry built in toList is always enabled and always kept.
                topics.clear();

                for (Topic topic : toList(categoryList)) {
                    if (topic.getEnable()) {
                        topics.add(topic);
                    }
                }

                populate();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                // Errors are only logged, so the existing topics, pages and dots stay as they
                // were.
                LogError.INSTANCE.log(getClass().getName(), e);
            }
        });
    }

    private List<Topic> toList(CategoryList result) {
        List<Topic> topicList = new ArrayList<>();

        // Synthetic overall topic with id 0; each page treats id 0 as the overall ranking rather
        // than a per-topic one.
        Topic overall = new Topic();
        overall.setId(0);
        overall.setName(getString(R.string.str_overall));
        overall.setPosition(1);
        overall.setLevel(20);
        overall.setEnable(true);

        topicList.add(overall);
        // Overall always comes first, so page 0 shows the overall ranking.
        topicList.addAll(result.list());

        return topicList;
    }

    @Override
    public void onLoadStart() {
        startAnimation();
    }

    @Override
    public void onLoadEnd() {
        stopAnimation();
    }

    private void loadAnimation() {
        // A full turn around the spinner's centre (half its own width and height), repeated at
        // constant speed until it is cleared.
        animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1175);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
    }

    private void startAnimation() {
        spinner.startAnimation(animation);
        spinner.setVisibility(View.VISIBLE);
    }

    private void stopAnimation() {
        spinner.clearAnimation();
        // INVISIBLE keeps the spinner's space in the layout, so nothing shifts when loading stops.
        spinner.setVisibility(View.INVISIBLE);
    }
}
