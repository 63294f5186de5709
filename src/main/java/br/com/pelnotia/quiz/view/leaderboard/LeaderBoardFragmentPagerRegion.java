/*
 * Regional counterpart of the global leaderboard page. It ranks the user within the profile's
 * region, either overall or for one topic. loadData takes the regional rank, verifyPosition sets
 * the display flags and regionId, and getRankByRegion picks the per-region or per-topic-per-region
 * endpoint. When the first page is non-empty and searchAfterSeeMore is set, a second request loads
 * the block ending at MY_POSITION. seeMore widens the window by ten and requests again. Each
 * request runs on the io scheduler, delivers on the main thread, and adds its Disposable to the
 * inherited disposables set.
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
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.roboguice.shaded.goole.common.primitives.Ints;

public class LeaderBoardFragmentPagerRegion extends LeaderBoardFragmentPager {

    private static final String TAG = "Leaderboard";

    /**
     * The arguments are assigned straight to fields, not to a Bundle, so they are not restored
     * when the system recreates the fragment.
     */
    public static LeaderBoardFragmentPagerRegion createFragment(Topic topic, ArrayList<Topic> topics, ProfileResource profile, LeaderBoardAdapter.LeaderboardListener listener) {

        LeaderBoardFragmentPagerRegion fragment = new LeaderBoardFragmentPagerRegion();
        fragment.topic = topic;
        fragment.topics = topics;
        fragment.profile = profile;
        fragment.listener = listener;

        return fragment;
    }

    @Override
    public void loadData() {

        // With no topic id, the rank is the profile's regionRank, narrowed by checkedCast, which
        // throws outside int range. A topic page uses the position held by the topic, and null
        // becomes 0.
        if (topic.getId() == null || topic.getId() == 0) {
            MY_POSITION = Ints.checkedCast(profile == null ? 0 : profile.regionRank);
        } else {

            MY_POSITION = topic.getPosition() == null ? 0 : topic.getPosition();
        }

        // verifyPosition must run before the request because it is where regionId is taken from
        // the profile. Every regional endpoint sends that value.
        if (rankingResourceList == null) {
            verifyPosition();
            getRankByRegion();
        }
    }

    /**
     * Unlike the global page, a rank past UNTIL_POSITION only clears hideYourPosition and leaves
     * searchAfterSeeMore as it already was. Example: with UNTIL_POSITION 10, rank 7 hides the flag
     * and disables the follow-up, while rank 30 clears hideYourPosition. If there is no profile,
     * regionId keeps its previous value.
     */
    private void verifyPosition() {
        if (MY_POSITION > 0) {
            if (MY_POSITION <= UNTIL_POSITION) {
                hideYourPosition = true;
                searchAfterSeeMore = false;
            } else {
                hideYourPosition = false;
            }
        } else {
            hideYourPosition = true;
            searchAfterSeeMore = false;
        }

        if(profile != null) {
            regionId = profile.regionId.intValue();
        }
    }

    /**
     * A topic id of null or 0 means the region's overall ranking. Any other id asks for that topic
     * within the region.
     */
    public void getRankByRegion() {

        if (topic.getId() == null || topic.getId() == 0) {
            getRankingPerRegion();
        } else {

            getRankingPerTopicPerRegion();
        }
    }

    public void getRankingPerRegion() {
        if (showLoading) {
            showLoading();
            showLoading = false;
        }

        // The first page requests FROM_POSITION through UNTIL_POSITION + 1, one entry beyond the
        // window.
        authenticatedService.getService()
                .listPerRegion(seasonId, regionId, FROM_POSITION, UNTIL_POSITION + 1)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RankResourceList>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(RankResourceList rankingResourceList) {

                setupRankings(rankingResourceList.getList());

                // Also fetch the block of positions that ends at the user's own rank
                if (!rankingResourceList.getList().isEmpty() && searchAfterSeeMore) {

                    // The block always ends at MY_POSITION. It starts at 11 when the rank is at
                    // most MAX_AFTER_SEE_MORE past the top ten. Otherwise it starts at MY_POSITION
                    // - MAX_AFTER_SEE_MORE_WITHOUTME when that stays above 10, or else it is the
                    // last ten positions (rank 40 requests 31 to 40). Ranks of 10 or less clear
                    // searchAfterSeeMore.
                    if (MY_POSITION > 10) {

                        if ((MY_POSITION - 10) > MAX_AFTER_SEE_MORE) {

                            if ((MY_POSITION - MAX_AFTER_SEE_MORE_WITHOUTME) > 10) {
                                getRankingPerRegionAfterSeeMore(MY_POSITION - MAX_AFTER_SEE_MORE_WITHOUTME, MY_POSITION);
                            } else {
                                getRankingPerRegionAfterSeeMore((MY_POSITION - 10) + 1, MY_POSITION);
                            }

                        } else {
                            getRankingPerRegionAfterSeeMore(11, MY_POSITION);
                        }

                    } else if (MY_POSITION <= 10) {
                        searchAfterSeeMore = false;
                    }
                }

            }

            @Override
            public void onError(Throwable e) {

                // The loading state is dismissed first, then the error goes to the activity's
                // checkException. The cast requires the fragment to be attached to a
                // LeaderBoardActivity.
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
     * The request fetches exactly from..until for the block around the user's rank and passes the
     * rows to setupRankingsAfterSeeMore without touching the loading state.
     */
    public void getRankingPerRegionAfterSeeMore(final int from, final int until) {
        authenticatedService.getService()
                .listPerRegion(seasonId, regionId, from, until)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RankResourceList>() {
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
     * The flow is the same as getRankingPerRegion, with the topic id added to the request.
     */
    public void getRankingPerTopicPerRegion() {

        if (showLoading) {
            showLoading();
            showLoading = false;
        }

        authenticatedService.getService()
                .listPerTopicPerRegion(seasonId, topic.getId(), regionId, FROM_POSITION, UNTIL_POSITION + 1)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RankResourceList>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(RankResourceList rankingResourceList) {

                setupRankings(rankingResourceList.getList());

                // Also fetch the block of positions that ends at the user's own rank
                if (!rankingResourceList.getList().isEmpty() && searchAfterSeeMore) {


                    if (MY_POSITION > 10) {

                        if ((MY_POSITION - 10) > MAX_AFTER_SEE_MORE) {

                            if ((MY_POSITION - MAX_AFTER_SEE_MORE_WITHOUTME) > 10) {
                                getRankingPerTopicPerRegionAfterSeeMore(MY_POSITION - MAX_AFTER_SEE_MORE_WITHOUTME, MY_POSITION);
                            } else {
                                getRankingPerTopicPerRegionAfterSeeMore((MY_POSITION - 10) + 1, MY_POSITION);
                            }

                        } else {
                            getRankingPerTopicPerRegionAfterSeeMore(11, MY_POSITION);
                        }
                    } else if (MY_POSITION <= 10) {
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

    /**
     * Unlike the other follow-up requests, this one dismisses the loading state when it completes.
     */
    public void getRankingPerTopicPerRegionAfterSeeMore(final int from, final int until) {

        authenticatedService.getService()
                .listPerTopicPerRegion(seasonId, topic.getId(), regionId, from, until)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RankResourceList>() {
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

                dismissLoading();
            }
        });
    }

    @Override
    public void seeMore() {

        // FROM_POSITION moves just past the current window and UNTIL_POSITION always grows by ten.
        // When the new end reaches the user's rank, hideYourPosition is set. Example: UNTIL 20 and
        // rank 28 give 21..30 and set the flag. showLoading is cleared so paging shows no loading
        // indicator.
        FROM_POSITION = UNTIL_POSITION + 1;
        if ((UNTIL_POSITION + 10) < MY_POSITION) {
            UNTIL_POSITION += 10;
        } else {
            UNTIL_POSITION += 10;
            hideYourPosition = true;
        }
        showLoading = false;
        getRankByRegion();
    }
}
