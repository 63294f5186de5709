package br.com.pelnotia.quiz.view.leaderboard;

import pelnotia.model.topic.Topic;

import java.util.HashMap;

/**
 * Keeps one pager per topic id, so setupFragments can be called again without adding a second
 * fragment for a topic already shown.
 */
public class LeaderBoardFragmentTabRegion extends LeaderBoardFragmentTab {
    private HashMap<Integer, LeaderBoardFragmentPagerRegion> mapFragments = new HashMap<>();

    @Override
    public void setupFragments() {
        for (int i = 0; i < topics.size(); i++) {
            Topic topic = topics.get(i);
            if (mapFragments.get(topic.getId()) == null) {
                LeaderBoardFragmentPagerRegion controller = LeaderBoardFragmentPagerRegion.createFragment(topic, topics, profile, this);
                // The last flag is set when the fragment is created, and again below for the
                // last page made.
                controller.setLast(i == topics.size() - 1);
                fragments.add(controller);
                mapFragments.put(topic.getId(), controller);
            }
        }

        // The last page made is the last one, also when the final topics repeat earlier ids.
        if (!fragments.isEmpty()) {
            ((LeaderBoardFragmentPager) fragments.get(fragments.size() - 1)).setLast(true);
        }
    }
}
