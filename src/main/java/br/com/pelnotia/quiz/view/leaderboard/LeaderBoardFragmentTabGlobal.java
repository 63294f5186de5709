package br.com.pelnotia.quiz.view.leaderboard;

import android.util.SparseArray;

import pelnotia.model.topic.Topic;

public class LeaderBoardFragmentTabGlobal extends LeaderBoardFragmentTab {

  private SparseArray<LeaderBoardFragmentPagerGlobal> mapFragments = new SparseArray<>();

  @Override
  public void setupFragments() {

    for (int i = 0; i < topics.size(); i++) {

      Topic topic = topics.get(i);
      // A null id stands for the overall ranking, as id 0 does.
      int id = topic.getId() == null ? 0 : topic.getId();

      // Fragments are keyed by topic id, so a repeated id keeps only its first fragment.
      if (mapFragments.get(id) == null) {

        LeaderBoardFragmentPagerGlobal fragment = LeaderBoardFragmentPagerGlobal.createFragment(topic, topics, profile, this);

        fragment.setLast(i == topics.size() - 1);

        fragments.add(fragment);
        mapFragments.append(id, fragment);

      }
    }

    // The last page made is the last one, also when the final topics repeat earlier ids.
    if (!fragments.isEmpty()) {
      ((LeaderBoardFragmentPager) fragments.get(fragments.size() - 1)).setLast(true);
    }
  }
}
