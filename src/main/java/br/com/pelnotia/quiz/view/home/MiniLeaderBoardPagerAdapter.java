package br.com.pelnotia.quiz.view.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's mini leaderboard, one page per topic. refreshItems swaps in new page
 * fragments; every page then counts as changed, so the pager builds them all again.
 */
public class MiniLeaderBoardPagerAdapter extends FragmentStatePagerAdapter {

    private final List<HomeLeaderBoardFragmentPager> fragments = new ArrayList<>();

    public MiniLeaderBoardPagerAdapter(FragmentManager fragmentManager, List<HomeLeaderBoardFragmentPager> fragments) {
        super(fragmentManager);
        this.fragments.addAll(fragments);
    }

    public void refreshItems(List<HomeLeaderBoardFragmentPager> fragments) {
        this.fragments.clear();
        this.fragments.addAll(fragments);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * POSITION_NONE for every page, so pages already shown are dropped and taken again from the
     * new list.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
