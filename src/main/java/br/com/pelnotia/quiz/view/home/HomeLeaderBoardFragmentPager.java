/*
 * Renders one page of the home mini leaderboard: the top three players of either the overall
 * ranking (topic id 0) or a single topic for the current season. onCreate reads the topic argument
 * and the current season id, and onStart starts the manager if needed and asks LeaderBoardAction
 * for the range 0 to 3. Results arrive through the store observer methods, which hand lists to
 * setupRankings to fill the podium, the season header and the no-ranked message. Only the overall
 * page reports loading to the OnLoadListener, using isOverall to pair its start and end. Tapping a
 * podium avatar opens either that player's profile or the user's own.
 */
package br.com.pelnotia.quiz.view.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.action.LeaderBoardAction;
import br.com.pelnotia.quiz.guice.GlobalObserves;
import br.com.pelnotia.quiz.helper.CountryHelper;
import br.com.pelnotia.quiz.helper.FormatUtils;
import br.com.pelnotia.quiz.manager.AnalyticsHandler;
import br.com.pelnotia.quiz.network.manager.AuthenticatedManager;
import br.com.pelnotia.quiz.network.resource.ProfileResource;
import br.com.pelnotia.quiz.network.resource.RankingResource;
import br.com.pelnotia.quiz.network.resource.SeasonResource;
import br.com.pelnotia.quiz.store.MyProfileStore;
import br.com.pelnotia.quiz.store.RankingOverallStore;
import br.com.pelnotia.quiz.store.RankingPerTopicStore;
import br.com.pelnotia.quiz.store.SeasonStore;
import br.com.pelnotia.quiz.view.base.BaseActivity;
import br.com.pelnotia.quiz.view.base.BaseFragment;
import br.com.pelnotia.quiz.view.profile.MyProfileActivity;
import br.com.pelnotia.quiz.view.profile.PlayerProfileActivity;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

import pelnotia.helper.ImageLoader;
import pelnotia.helper.ImageType;
import pelnotia.model.topic.Topic;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class HomeLeaderBoardFragmentPager extends BaseFragment {
    private static final int INITIAL_POSITION = 0;
    /**
     * The page shows only three podium places, whatever the request returns beyond them.
     */
    private static final int MAX_POSITION = INITIAL_POSITION + 3;

    @Inject
    private LeaderBoardAction leaderBoardAction;

    @Inject
    AuthenticatedManager manager;

    @Inject
    SeasonStore seasonStore;

    @Inject
    MyProfileStore profileStore;

    @Inject
    FormatUtils formatUtils;

    private OnLoadListener listener;
    private View view;
    private Topic topic;
    /**
     * A copy of the first non-empty list received; later lists do not replace it.
     */
    private List<RankingResource> rankingResourceList;
    /**
     * Stays 0 when no current season is known at creation; onSeasonChanged updates it for later
     * requests.
     */
    private int seasonId;
    /**
     * Set when the overall request is sent and cleared when it finishes or fails, so the listener
     * gets onLoadEnd once per request.
     */
    private boolean isOverall = false;

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The topic argument is required, and the host fragment always supplies it.
        topic = Parcels.unwrap(getArguments().getParcelable("topic"));

        // Both the season and its current entry can be absent; the id then stays 0.
        if (seasonStore.getSeason() != null && seasonStore.getSeason().current != null) {
            seasonId = seasonStore.getSeason().current.id;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreations, so a page that is scrolled out and
        // back keeps its filled podium instead of inflating again.
        if(view == null) {
            view = inflater.inflate(R.layout.inc_home_leadboard_page, container, false);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Makes sure the manager is running before the rank request is issued.
        if (!manager.isStarted()) {
            manager.start(getActivity());
        }

        // Id 0 is the overall topic built by the host fragment; only that page sets isOverall and
        // so drives the spinner.
        if (topic.getId() == 0) {
            isOverall = true;
            leaderBoardAction.listAllRank(seasonId, INITIAL_POSITION, MAX_POSITION);
        } else {
            leaderBoardAction.listRankingPerTopic(seasonId, topic.getId(), INITIAL_POSITION, MAX_POSITION);
        }
    }

    /**
     * Every page receives changes to the overall store, so each branch filters: only the overall
     * page reports loading, and only a page whose topic id is 0 shows the results.
     */
    public void getOverallRankings(@GlobalObserves RankingOverallStore store) {
        RankingOverallStore.Status status = store.getStatus();

        switch (status) {
            case LOADING:
                if (isOverall) {
                    if (listener != null) {
                        listener.onLoadStart();
                    }
                }
                break;
            case OK:
                if (topic.getId() == 0) {
                    List<RankingResource> rankingResourcesOverall = store.getRankingResourcesList();

                    setupRankings(rankingResourcesOverall);
                }
                break;
            case FAILED:
                // A failed request ends the loading the same way its results would.
                if (isOverall) {
                    isOverall = false;

                    if (listener != null) {
                        listener.onLoadEnd();
                    }
                }
                break;
        }
    }

    public void getRankingsPerTopic(@GlobalObserves RankingPerTopicStore store) {
        // All pages share the per-topic store, and this id check ignores updates meant for another
        // page. No loading start or end is reported to the listener from here.
        if (store.getTopicId() == topic.getId()) {
            RankingPerTopicStore.Status status = store.getStatus(topic.getId());

            switch (status) {
                case OK:
                    // The overall page (id 0) takes its results from the overall store instead.
                    if (topic.getId() != 0) {
                        setupRankings(store.getRankingResourcesList(topic.getId()));
                    }
                    break;
                case FAILED:
                    ((BaseActivity) getActivity()).checkException(store.getException(), null);
                    break;
            }
        }
    }

    private void setupRankings(final List<RankingResource> rankingResourceList) {
        TypefaceTextView select = (TypefaceTextView) view.findViewById(R.id.txtSelect);
        select.setText(topic.getName());

        TypefaceTextView txtDaysLeft = (TypefaceTextView) view.findViewById(R.id.txtDaysLeft);

        SeasonResource season = seasonStore.getSeason();

        // With a next season scheduled, the header adds the time left until that season starts.
        // While no season is loaded yet the header keeps its text.
        if (season != null && season.hasNextSeason()) {
            txtDaysLeft.setText(formatSeasonAndTimeLeftText(season.current.name, formatUtils.asTimeLeft(season.next.startAt)));
        } else if (season != null) {
            txtDaysLeft.setText(season.current.name);
        }

        // An empty or null list hides the podium and shows the no-ranked message instead.
        if (rankingResourceList != null && !rankingResourceList.isEmpty()) {
            view.findViewById(R.id.txtNoRanked).setVisibility(View.GONE);
            view.findViewById(R.id.llRankings).setVisibility(View.VISIBLE);

            if (this.rankingResourceList == null) {
                this.rankingResourceList = new ArrayList<>();
                this.rankingResourceList.addAll(rankingResourceList);
            }

            // Each place is filled only when the list reaches that index and the entry there is
            // non-null. A missing second or third place is removed with GONE.
            if (rankingResourceList.size() >= 1) {
                if (rankingResourceList.get(0) != null) {
                    final RankingResource first = rankingResourceList.get(0);
                    view.findViewById(R.id.rlFirstPlace).setVisibility(View.VISIBLE);
                    ((TypefaceTextView) view.findViewById(R.id.txtFirstName)).setText(first.player.name);
                    ((TypefaceTextView) view.findViewById(R.id.txtFirstTitle)).setText(CountryHelper.getCountryName(first.player.country));
                    ((TypefaceTextView) view.findViewById(R.id.txtPointsFirstPlace)).setText(String.format("%,d", first.score));
                    ImageLoader.INSTANCE.load(first.player.avatar, ImageType.PROFILE, (ImageView) view.findViewById(R.id.imgFirstPlace));
                    ((ImageView) view.findViewById(R.id.imgFlagFirstPlace)).setImageResource(CountryHelper.getImage(getActivity(), first.player.country));

                    // The listener is replaced on each setupRankings call, so a click always opens
                    // the player who is currently shown.
                    view.findViewById(R.id.imgFirstPlace).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the first-place click is logged to analytics.
                            new AnalyticsHandler().log("action_home_leader-board-player");
                            goToProfile(first.player);
                        }
                    });
                }
            } else {
                view.findViewById(R.id.rlFirstPlace).setVisibility(View.INVISIBLE);
            }

            if (rankingResourceList.size() >= 2) {
                if (rankingResourceList.get(1) != null) {
                    view.findViewById(R.id.rlSecondPlace).setVisibility(View.VISIBLE);
                    final RankingResource second = rankingResourceList.get(1);
                    ((TypefaceTextView) view.findViewById(R.id.txtSecondName)).setText(second.player.name);
                    ((TypefaceTextView) view.findViewById(R.id.txtSecondTitle)).setText(CountryHelper.getCountryName(second.player.country));
                    ((TypefaceTextView) view.findViewById(R.id.txtPointsSecondPlace)).setText(String.format("%,d", second.score));
                    ImageLoader.INSTANCE.load(second.player.avatar, ImageType.PROFILE, (ImageView) view.findViewById(R.id.imgSecondPlace));
                    ((ImageView) view.findViewById(R.id.imgFlagSecondPlace)).setImageResource(CountryHelper.getImage(getActivity(), second.player.country));

                    view.findViewById(R.id.imgSecondPlace).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToProfile(second.player);
                        }
                    });
                }
            } else {
                view.findViewById(R.id.rlSecondPlace).setVisibility(View.GONE);
            }

            if (rankingResourceList.size() >= 3) {
                if (rankingResourceList.get(2) != null) {
                    view.findViewById(R.id.rlThirdPlacePlace).setVisibility(View.VISIBLE);
                    final RankingResource third = rankingResourceList.get(2);
                    ((TypefaceTextView) view.findViewById(R.id.txtThirdName)).setText(third.player.name);
                    ((TypefaceTextView) view.findViewById(R.id.txtThirdTitle)).setText(CountryHelper.getCountryName(third.player.country));
                    ((TypefaceTextView) view.findViewById(R.id.txtPointsThirdPlace)).setText(String.format("%,d", third.score));
                    ImageLoader.INSTANCE.load(third.player.avatar, ImageType.PROFILE, (ImageView) view.findViewById(R.id.imgThirdPlace));
                    ((ImageView) view.findViewById(R.id.imgFlagThirdPlace)).setImageResource(CountryHelper.getImage(getActivity(), third.player.country));

                    view.findViewById(R.id.imgThirdPlace).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToProfile(third.player);
                        }
                    });
                }
            } else {
                view.findViewById(R.id.rlThirdPlacePlace).setVisibility(View.GONE);
            }
        } else {
            view.findViewById(R.id.llRankings).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.txtNoRanked).setVisibility(View.VISIBLE);
        }

        // Runs after every list, empty or not, so the overall page's spinner stops once its
        // results are shown.
        if (isOverall) {
            isOverall = false;

            if (listener != null) {
                listener.onLoadEnd();
            }
        }
    }

    public void goToProfile(ProfileResource profile) {
        Intent intent;

        // Compares the tapped player's id with the signed-in profile's id; tapping your own podium
        // entry opens MyProfileActivity, and any other player opens PlayerProfileActivity.
        if (profileStore.getProfile().id != profile.id) {
            intent = new Intent(getActivity(), PlayerProfileActivity.class);
        } else {
            intent = new Intent(getActivity(), MyProfileActivity.class);
        }

        intent.putExtra("profile", Parcels.wrap(profile));
        startActivity(intent);

        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void onMyProfileChanged(@GlobalObserves MyProfileStore myProfileStore) {
        if (myProfileStore.getStatus() == MyProfileStore.Status.OK && myProfileStore.getProfile() != null) {
            // The store reference is replaced only once it holds a loaded profile, which
            // goToProfile reads.
            this.profileStore = myProfileStore;
        }
    }

    public void onSeasonChanged(@GlobalObserves SeasonStore seasonStore) {
        if (seasonStore.getStatus() == SeasonStore.Status.OK && seasonStore.getSeason() != null) {
            this.seasonStore = seasonStore;
            // Only later onStart calls request the new season's ranks; a request that was already
            // sent is not repeated here.
            seasonId = this.seasonStore.getSeason().current.id;
        }
    }

    /**
     * The host sets this before adding the page; while it is null, loading events are dropped.
     */
    public void setListener(OnLoadListener listener) {
        this.listener = listener;
    }

    public Spanned formatSeasonAndTimeLeftText(String season, String timeLeft) {
        // Html.fromHtml with a mode flag exists from API 24, and older devices use the
        // single-argument form. In both cases the string resource receives the season name and the
        // time-left text as its two format arguments.
        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(getString(R.string.season_time_left, season, timeLeft), Html.FROM_HTML_MODE_LEGACY);
        } else { // noinspection deprecation
            return Html.fromHtml(getString(R.string.season_time_left, season, timeLeft));
        }
    }
}
