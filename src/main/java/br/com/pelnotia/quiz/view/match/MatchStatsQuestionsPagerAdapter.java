/*
 * Hands a ViewPager its question fragments by index. FragmentStatePagerAdapter saves and destroys
 * the fragments of pages that scroll away, and getItem rebuilds them from this list on return.
 */
package br.com.pelnotia.quiz.view.match;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import br.com.pelnotia.quiz.view.game.GameQuestionsAnswersFragment;

import java.util.List;

/**
 * One page per question of the match, in the game's question order.
 */
public class MatchStatsQuestionsPagerAdapter extends FragmentStatePagerAdapter {

    private final List<GameQuestionsAnswersFragment> fragments;

    public MatchStatsQuestionsPagerAdapter(FragmentManager fragmentManager, List<GameQuestionsAnswersFragment> fragments) {
        super(fragmentManager);
        // The list is kept, not copied, so changes to it must be followed by notifyDataSetChanged.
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
