/*
 * Base fragment for a leaderboard tab that shows one page per topic in a ViewPager. Subclasses
 * fill the fragments list in setupFragments, and the pages call back into nextTopic and
 * previousTopic. The selected page index is shared through LeaderBoardActivity's static
 * currentPage, which onResume reads back so the pager returns to it.
 */
package br.com.pelnotia.quiz.view.leaderboard;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.network.resource.ProfileResource;

import pelnotia.model.topic.Topic;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import roboguice.fragment.RoboFragment;

public abstract class LeaderBoardFragmentTab extends RoboFragment implements LeaderBoardAdapter.LeaderboardListener {

  protected static final String TAG = LeaderBoardFragmentTab.class.getSimpleName();

  protected ViewPager mPager;
  private View view;

  protected LeaderBoardPagerAdapter pagerAdapter;

  protected List<Fragment> fragments = new ArrayList<>();

  protected ProfileResource profile;

  protected ArrayList<Topic> topics = new ArrayList<>();

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Both values are unwrapped with Parceler from the "profile" and "topics" arguments, so those
    // arguments must be supplied before the fragment is created.
    profile = Parcels.unwrap(getArguments().getParcelable("profile"));

    topics = Parcels.unwrap(getArguments().getParcelable("topics"));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    // The inflated view is cached, so setupFragments and the adapter are set up only once even
    // when the view is requested again.
    if (view == null) {
      view = inflater.inflate(R.layout.activity_leaderboard, container, false);

      mPager = (ViewPager) view.findViewById(R.id.pager);
      // The pager keeps one page on each side of the current one alive.
      mPager.setOffscreenPageLimit(1);
      mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

          // Each page change is reported to the activity so the index survives leaving the screen.
          LeaderBoardActivity.setPageTo(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
      });

      setupFragments();

      pagerAdapter = new LeaderBoardPagerAdapter(getChildFragmentManager(),
              fragments);

      mPager.setAdapter(pagerAdapter);
    }
    return view;
  }

  @Override public void onResume() {
    super.onResume();

    // The index is read now, and setting it is posted to the main-thread queue at uptime 0, which
    // has already passed. The move therefore runs on the next pass of the queue, after the current
    // work.
    final int currentPage = LeaderBoardActivity.currentPage;

    Handler handler = new Handler();
    handler.postAtTime(new Runnable() {
      @Override public void run() {

        mPager.setCurrentItem(currentPage);
      }
    }, 0);
  }

  @Override public void nextTopic() {

    // The move happens only when a following page exists.
    if (mPager.getCurrentItem() + 1 < fragments.size()) {

      mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
      LeaderBoardActivity.currentPage = mPager.getCurrentItem();
      Log.d(TAG, "Set current page to " + LeaderBoardActivity.currentPage);
    }
  }

  @Override public void previousTopic() {

    if (mPager.getCurrentItem() > 0) {

      // The move back runs 100 ms later through the pager's own queue.
      mPager.postDelayed(new Runnable() {
        @Override public void run() {
          mPager.setCurrentItem(mPager.getCurrentItem() - 1, true);
        }
      }, 100);

      LeaderBoardActivity.currentPage = mPager.getCurrentItem();
      Log.d(TAG, "Set current page to " + LeaderBoardActivity.currentPage);
    }
  }

  public abstract void setupFragments();
}
