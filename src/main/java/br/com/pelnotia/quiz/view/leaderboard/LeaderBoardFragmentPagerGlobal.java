/*
 * Loads a paged leaderboard for one topic, or the overall ranking when the topic id is null or 0,
 * and passes the rows to the inherited setupRankings. loadData picks the user's rank,
 * verifyPosition turns it into the hideYourPosition and searchAfterSeeMore flags, and
 * getRankByGlobal sends the request to the overall or per-topic endpoint. If the first page
 * arrives and the user ranks beyond it, a second request fetches a block ending at MY_POSITION and
 * hands it to setupRankingsAfterSeeMore. seeMore moves the FROM_POSITION/UNTIL_POSITION window
 * forward by ten and repeats the request.
 */
package br.com.pelnotia.quiz.view.leaderboard;

import android.util.Log;

import br.com.pelnotia.quiz.network.resource.ProfileResource;
import br.com.pelnotia.quiz.network.resource.RankResourceList;

import pelnotia.model.topic.Topic;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.roboguice.shaded.goole.common.primitives.Ints;

public class LeaderBoardFragmentPagerGlobal extends LeaderBoardFragmentPager {

  private static final String TAG = LeaderBoardFragmentPagerGlobal.class.getSimpleName();

  /**
   * Fields are set directly on the new instance rather than through a Bundle, so a fragment that
   * the system recreates starts with them unset.
   */
  public static LeaderBoardFragmentPagerGlobal createFragment(Topic topic, ArrayList<Topic> topics, ProfileResource profile, LeaderBoardAdapter.LeaderboardListener listener) {

    LeaderBoardFragmentPagerGlobal fragment = new LeaderBoardFragmentPagerGlobal();
    fragment.topic = topic;
    fragment.topics = topics;
    fragment.profile = profile;
    fragment.listener = listener;

    return fragment;
  }

  @Override
  public void loadData() {

    // The overall ranking uses the profile's rank, narrowed to int by checkedCast, which throws if
    // the rank is outside int range, and a missing profile gives 0. A topic ranking takes the
    // position the topic carries and also records the profile's regionId.
    if (topic.getId() == null || topic.getId() == 0) {
      MY_POSITION = Ints.checkedCast(profile == null ? 0 : profile.rank);
    } else {
      regionId = profile == null ? 0 : profile.regionId.intValue();
      MY_POSITION = topic.getPosition() != null ? topic.getPosition() : 0;
    }

    // The fetch runs only while no list is held, so a later call on a fragment that already has
    // rows neither resets the flags nor sends another request.
    if (rankingResourceList == null) {
      verifyPosition();
      getRankByGlobal();
    }
  }

  /**
   * A rank from 1 to UNTIL_POSITION is already inside the first window, so no extra block is
   * needed; a larger rank turns on the follow-up fetch. A rank of 0 or less means no rank and is
   * handled like the first case. Example: with UNTIL_POSITION 10 and rank 25, hideYourPosition
   * becomes false and searchAfterSeeMore becomes true.
   */
  private void verifyPosition() {
    if (MY_POSITION > 0) {
      if (MY_POSITION <= UNTIL_POSITION) {
        hideYourPosition = true;
        searchAfterSeeMore = false;
      } else {
        hideYourPosition = false;
        searchAfterSeeMore = true;
      }
    } else {
      hideYourPosition = true;
      searchAfterSeeMore = false;
    }
  }

  public void getRankByGlobal() {
    // Id 0 or null selects the overall ranking. Any other id is sent to the per-topic endpoint.
    if (topic.getId() == null || topic.getId() == 0) {
      getOverallRanking();
    } else {

      getRankingPerTopic();
    }
  }

  public void getOverallRanking() {
    if (showLoading) {
      showLoading();
      showLoading = false;
    }
    // The request asks for one entry past the window: positions FROM_POSITION through
    // UNTIL_POSITION + 1.
    authenticatedService.getService()
        .listOveralRankings(seasonId, FROM_POSITION, UNTIL_POSITION + 1)
        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RankResourceList>() {
      @Override
      public void onSubscribe(@NonNull Disposable d) {
        disposables.add(d);
      }

      @Override
      public void onNext(RankResourceList rankingResourceList) {

          setupRankings(rankingResourceList.getList());

          // Also fetch the block of positions that ends at the user's own rank
          if(!rankingResourceList.getList().isEmpty() && searchAfterSeeMore) {

              // The block ends at MY_POSITION. It starts at 11 when the gap past the top ten is at
              // most MAX_AFTER_SEE_MORE. Otherwise it starts at MY_POSITION -
              // MAX_AFTER_SEE_MORE_WITHOUTME if that start stays above 10, or else it covers the
              // ten positions up to MY_POSITION (rank 40 gives 31 to 40).
              if (MY_POSITION > 10) {

                  if ((MY_POSITION - 10) > MAX_AFTER_SEE_MORE) {

                      if ((MY_POSITION - MAX_AFTER_SEE_MORE_WITHOUTME) > 10) {
                          getOverallRankingAfterSeeMore(MY_POSITION - MAX_AFTER_SEE_MORE_WITHOUTME, MY_POSITION);
                      } else {
                          getOverallRankingAfterSeeMore((MY_POSITION - 10) + 1, MY_POSITION);
                      }

                  } else {
                      getOverallRankingAfterSeeMore(11, MY_POSITION);
                  }

              } else if (MY_POSITION <= 10){
                  searchAfterSeeMore = false;
              }
          }

      }

      @Override
      public void onError(Throwable e) {

          // The cast needs the fragment to be attached to a LeaderBoardActivity when the error
          // arrives.
          dismissLoading();
        ((LeaderBoardActivity) getActivity()).checkException(e, null);

        Log.d(TAG, "Exception - " + e.getMessage());
      }

      @Override
      public void onComplete() {

          dismissLoading();
      }
    });
  }

  /**
   * The request covers exactly from..until, with no extra entry, and neither shows nor dismisses
   * the loading state.
   */
  public void getOverallRankingAfterSeeMore(final int from, final int until) {
    authenticatedService.getService()
        .listOveralRankings(seasonId, from, until)
        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RankResourceList>() {
      @Override
      public void onSubscribe(@NonNull Disposable d) {
        disposables.add(d);
      }

      @Override
      public void onNext(RankResourceList rankingResourceList) {

        setupRankingsAfterSeeMore(rankingResourceList.getList());
      }

      @Override
      public void onError(Throwable e) {
        ((LeaderBoardActivity) getActivity()).checkException(e, null);

        Log.d(TAG, "Exception - " + e.getMessage());
      }

      @Override
      public void onComplete() {

      }
    });
  }

  /**
   * The flow matches getOverallRanking but uses the per-topic endpoint keyed by topic id.
   * synchronized guards only entry to this method, not the callbacks that run later.
   */
  public synchronized void getRankingPerTopic() {

    if (showLoading) {
      showLoading();
      showLoading = false;
    }

    authenticatedService.getService()
        .listPerTopic(seasonId, topic.getId(), FROM_POSITION, UNTIL_POSITION + 1)
        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RankResourceList>() {
      @Override
      public void onSubscribe(@NonNull Disposable d) {
        disposables.add(d);
      }

      @Override
      public void onNext(RankResourceList rankingResourceList) {

          setupRankings(rankingResourceList.getList());

          // Also fetch the block of positions that ends at the user's own rank
          if(!rankingResourceList.getList().isEmpty() && searchAfterSeeMore) {


              if (MY_POSITION > 10) {

                  if ((MY_POSITION - 10) > MAX_AFTER_SEE_MORE) {

                      if ((MY_POSITION - MAX_AFTER_SEE_MORE_WITHOUTME) > 10) {
                          getRankingPerTopicSeeMore(MY_POSITION - MAX_AFTER_SEE_MORE_WITHOUTME,MY_POSITION);
                      } else {
                          getRankingPerTopicSeeMore((MY_POSITION - 10) + 1, MY_POSITION);
                      }

                  } else {
                      getRankingPerTopicSeeMore(11, MY_POSITION);
                  }
              } else if (MY_POSITION <= 10){
                  searchAfterSeeMore = false;
              }
          }

      }

      @Override
      public void onError(Throwable e) {

          dismissLoading();
          ((LeaderBoardActivity) getActivity()).checkException(e, null);

          Log.d(TAG, "Exception - " + e.getMessage());
      }

      @Override
      public void onComplete() {

          dismissLoading();
      }
    });
  }

  public void getRankingPerTopicSeeMore(final int from, final int until) {

    authenticatedService.getService()
        .listPerTopic(seasonId, topic.getId(), from, until)
        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RankResourceList>() {
      @Override
      public void onSubscribe(@NonNull Disposable d) {
        disposables.add(d);
      }

      @Override
      public void onNext(RankResourceList rankingResourceList) {

        setupRankingsAfterSeeMore(rankingResourceList.getList());
      }

      @Override
      public void onError(Throwable e) {
        ((LeaderBoardActivity) getActivity()).checkException(e, null);

        Log.d(TAG, "Exception - " + e.getMessage());
      }

      @Override
      public void onComplete() {

      }
    });
  }

  @Override
  public void seeMore() {

    // The next window starts right after the current one and always grows by ten. Once its end
    // reaches MY_POSITION, the user's rank falls inside the list and hideYourPosition is set.
    // Example: UNTIL 10 and rank 25 give 11..20 first, then 21..30, which sets the flag.
    FROM_POSITION = UNTIL_POSITION + 1;
    if ((UNTIL_POSITION + 10) < MY_POSITION) {
      UNTIL_POSITION += 10;
    } else {
      UNTIL_POSITION += 10;
      hideYourPosition = true;
    }
    // Paging requests skip the loading indicator.
    showLoading = false;
    getRankByGlobal();
  }
}
