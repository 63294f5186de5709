package br.com.pelnotia.quiz.view.leaderboard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * One page per topic fragment, in list order. The list is used as given, so the caller's later
 * changes to it show after notifyDataSetChanged.
 */
public class LeaderBoardPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments;

    public LeaderBoardPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
