package br.com.pelnotia.quiz.view.leaderboard;

import android.util.SparseArray;

import pelnotia.model.topic.Topic;

public class LeaderBoardFragmentTabGlobal extends LeaderBoardFragmentTab {

  private SparseArray<LeaderBoardFragmentPagerGlobal> mapFragments = new SparseArray<>();

  @Override
  public void setupFragments() {

    for (int i = 0; i < topics.size(); i++) {

      Topic topic = topics.get(i);

      // Fragments are keyed by topic id, so a repeated id keeps only its first fragment. setLast
      // follows the index in topics, not in fragments.
      if (mapFragments.get(topic.getId()) == null) {

        LeaderBoardFragmentPagerGlobal fragment = LeaderBoardFragmentPagerGlobal.createFragment(topic, topics, profile, this);

        fragment.setLast(i == topics.size() - 1);

        fragments.add(fragment);
        mapFragments.append(topic.getId(), fragment);

      }
    }
  }
}
