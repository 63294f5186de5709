/*
 * Base fragment for one leaderboard tab: it builds a header with the topic name, the season text,
 * topic arrows and play and challenge buttons, and then asks the subclass to fetch rankings
 * through loadData. Subclasses pass ranking pages to setupRankings. That method merges them into
 * rankingResourceList, shows the first three as featured rows and the rest as common rows, then
 * adds a See More row and any footer entries. Entries loaded after See More go through
 * setupRankingsAfterSeeMore into footer, and they are shown again at the end after later rebuilds.
 * Row taps come back through PlayerListener to open a challenge or a profile.
 */
package br.com.pelnotia.quiz.view.leaderboard;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.helper.AutofitHelper;
import br.com.pelnotia.quiz.helper.FormatUtils;
import br.com.pelnotia.quiz.manager.AnalyticsHandler;
import br.com.pelnotia.quiz.model.listItem.LeaderboardCommon;
import br.com.pelnotia.quiz.model.listItem.LeaderboardFeatured;
import br.com.pelnotia.quiz.model.listItem.LeaderboardNoRanked;
import br.com.pelnotia.quiz.model.listItem.LeaderboardSeeMore;
import br.com.pelnotia.quiz.model.listItem.LeaderboardSmall;
import br.com.pelnotia.quiz.network.resource.ProfileResource;
import br.com.pelnotia.quiz.network.resource.RankingResource;
import br.com.pelnotia.quiz.network.resource.SeasonResource;
import br.com.pelnotia.quiz.network.services.rx.AuthenticatedService;
import br.com.pelnotia.quiz.store.SeasonStore;
import br.com.pelnotia.quiz.view.base.BaseFragment;
import br.com.pelnotia.quiz.view.challenge.ChallengeSomeoneActivity;
import br.com.pelnotia.quiz.view.game.MatchMakingActivity;
import br.com.pelnotia.quiz.view.profile.MyProfileActivity;
import br.com.pelnotia.quiz.view.profile.PlayerProfileActivity;
import br.com.pelnotia.quiz.view.topic.TopicActivity;
import br.com.pelnotia.quiz.view.widget.NextButton;
import br.com.pelnotia.quiz.view.widget.PreviousButton;
import br.com.pelnotia.quiz.view.widget.SpringButton;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

import pelnotia.model.topic.Topic;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;

import com.google.inject.Inject;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.parceler.Parcels;

public abstract class LeaderBoardFragmentPager extends BaseFragment implements LeaderboardSeeMore.LeaderboardSeeMoreListener, LeaderBoardAdapter.PlayerListener {
    /**
     * A ranking page with more entries than this signals that more exist; setupRankings removes
     * the extra entry and offers See More.
     */
    final protected int MAX_POSITION = 10;
    protected LeaderBoardAdapter.LeaderboardListener listener;
    protected Topic topic;
    protected ArrayList<Topic> topics;
    /**
     * Cleared by setupRankingsAfterSeeMore once a See More page has been added.
     */
    protected boolean searchAfterSeeMore = true;
    protected ImageView spinner;
    protected FamiliarRecyclerView lstLeaderBoard;
    @Inject
    protected Context context;
    @Inject
    FormatUtils formatUtils;
    @Inject
    SeasonStore seasonStore;
    protected long seasonId;
    @Inject
    AuthenticatedService authenticatedService;
    protected ProfileResource profile;
    private FlexibleAdapter<AbstractFlexibleItem> leaderBoardAdapter;
    private View view;
    /**
     * Read only while the view is first built, so setLast must be called before the first
     * onCreateView to hide the next arrow.
     */
    private boolean isLast = false;
    protected boolean showLoading = true;
    protected int FROM_POSITION = 0, UNTIL_POSITION = 10, MY_POSITION = 0;
    protected int regionId = 0;
    protected int MAX_AFTER_SEE_MORE = 5;
    /**
     * Computed once when the object is built; changing MAX_AFTER_SEE_MORE later doesn't change
     * this value (4 with the default 5).
     */
    protected int MAX_AFTER_SEE_MORE_WITHOUTME = MAX_AFTER_SEE_MORE - 1;
    protected boolean hideYourPosition = false;
    /**
     * Rankings added after See More, shown as small rows under the main list and kept across
     * rebuilds until a new page covers them.
     */
    protected LinkedList<RankingResource> footer = new LinkedList<>();
    /**
     * The ranked entries accumulated so far, in ranking order. Null means no page has arrived yet,
     * which lets setupRankings tell a first page from a later one and show the no-ranked row only
     * then.
     */
    protected List<RankingResource> rankingResourceList = null;
    /**
     * The requests of this page, disposed with it so no answer reaches a page that is gone.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated, wired and loaded only once per fragment instance. Later calls,
        // such as when the tab host recreates the tab view, reuse the same view and adapter
        // instead of fetching the data again.
        if (this.view == null) {

            this.view = inflater.inflate(R.layout.fragment_leaderboard, container, false);

            lstLeaderBoard = (FamiliarRecyclerView) view.findViewById(R.id.lstLeaderBoard);
            spinner = (ImageView) view.findViewById(R.id.spinner);

            View header = View.inflate(getActivity(), R.layout.list_item_leaderboard_header, null);
            lstLeaderBoard.addHeaderView(header);

            final TypefaceTextView txtSelect = (TypefaceTextView) header.findViewById(R.id.txtSelect);
            final NextButton btn_next = (NextButton) header.findViewById(R.id.txtNextTopic);
            final PreviousButton btn_previous = (PreviousButton) header.findViewById(R.id.txtPreviousTopic);
            final TypefaceTextView txtDaysLeft = (TypefaceTextView) header.findViewById(R.id.txtDaysLeft);
            final Space space = (Space) header.findViewById(R.id.space);
            final TextView txtPreviousDate = (TextView) header.findViewById(R.id.txtPreviousDate);
            final TextView txtNextDate = (TextView) header.findViewById(R.id.txtNextDate);
            final SpringButton btPlayOnTopic = (SpringButton) header.findViewById(R.id.btPlayOnTopic);
            final SpringButton btChallengeOnTopic = (SpringButton) header.findViewById(R.id.btChallengeOnTopic);

            // Caso não exista nenhum tópico
            if (topic == null)
                return view;

            //Coloca o texto para selecionar na tela
            txtSelect.setText(topic.getName());

            // Configura componentes da tela
            AutofitHelper.create(txtSelect); //Descobre tamanho da fonte para não cortar o texto

            // When a next season exists, the header combines the current season's name with the
            // time left until the next one starts; otherwise it shows only the name.
            SeasonResource season = seasonStore.getSeason();

            if (season.hasNextSeason()) {
                txtDaysLeft.setText(formatSeasonAndTimeLeftText(season.current.name, formatUtils.asTimeLeft(season.next.startAt)));
            } else {
                txtDaysLeft.setText(season.current.name);
            }

            header.findViewById(R.id.txtBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dropping the accumulated list before leaving makes a later setupRankings on
                    // this instance start again from the first page.
                    rankingResourceList = null;
                    getActivity().onBackPressed();
                }
            });

            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHandler simpleAnalytics = new AnalyticsHandler();
                    simpleAnalytics.logNavPath("action_leader-board_next");

                    listener.nextTopic();
                }
            });

            btn_previous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHandler simpleAnalytics = new AnalyticsHandler();
                    simpleAnalytics.logNavPath("action_leader-board_previous");

                    listener.previousTopic();
                }
            });

            // Topic id 0 (or null, the overall ranking too) has no play, challenge or previous
            // action. challenge() also handles it by sending the user to pick a topic.
            if (topic.getId() == null || topic.getId() == 0) {
                space.setVisibility(View.GONE);
                btPlayOnTopic.setVisibility(View.GONE);
                btChallengeOnTopic.setVisibility(View.GONE);
                btn_previous.setVisibility(View.INVISIBLE);
            }

            if (isLast) {
                btn_next.setVisibility(View.INVISIBLE);
            }

            txtNextDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "nextDate", Toast.LENGTH_SHORT).show();
                }
            });

            txtPreviousDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "previousDate", Toast.LENGTH_SHORT).show();
                }
            });

            btPlayOnTopic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHandler simpleAnalytics = new AnalyticsHandler();
                    simpleAnalytics.logNavPath("action_leader-board_play");

                    Intent intent = new Intent(getActivity(), MatchMakingActivity.class);
                    intent.putExtra("topic", Parcels.wrap(topic));
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });

            btChallengeOnTopic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHandler simpleAnalytics = new AnalyticsHandler();
                    simpleAnalytics.logNavPath("action_leader-board_challenge");

                    Intent intent = new Intent(getActivity(), ChallengeSomeoneActivity.class);
                    intent.putExtra("topic", Parcels.wrap(topic));
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });

            // The adapter and seasonId must exist before loadData, because subclasses load
            // rankings for that season and fill this adapter through setupRankings.
            leaderBoardAdapter = new FlexibleAdapter<>(new ArrayList<AbstractFlexibleItem>());

            seasonId = seasonStore.getSeason().current.id;

            loadData();
        }

        lstLeaderBoard.setAdapter(leaderBoardAdapter);

        return this.view;
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    public Spanned formatSeasonAndTimeLeftText(String seasonName, String seasonTimeLeft) {
        // API 24 and later take the legacy-mode flag; older versions only have the one-argument
        // fromHtml. Both parse the season_time_left string filled with the season name and time
        // left.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(getString(R.string.season_time_left, seasonName, seasonTimeLeft), Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(getString(R.string.season_time_left, seasonName, seasonTimeLeft));
        }
    }

    /**
     * Expects one page of rankings sorted by position and may change the list passed in. For
     * example, 11 entries with MAX_POSITION 10 lose the 11th, set showSeeMore, and leave 10 rows,
     * so See More goes at index 10.
     */
    protected void setupRankings(final LinkedList<RankingResource> rankings) { // SETUP FEED LEADERBOARD
        ArrayList<AbstractFlexibleItem> list = new ArrayList<>();

        if (rankings.size() > 0) { // SE AINDA HÁ ALGUM RESULTADO
            boolean showSeeMore = false;

            if (rankings.size() > MAX_POSITION) { // SE PODE TER SEE MORE
                showSeeMore = true;
                // The extra entry only signals that more exist and is never shown.
                rankings.remove(rankings.size() - 1); // .get(MAX) || REMOVE ÚLTIMA
            }

            // REMOVE VISUALIZAÇÕES SE TIVER RANKINGS DUPLICADOS
            removeRankingIfNecessary(rankings);

            if (rankingResourceList == null) {
                rankingResourceList = new ArrayList<>();
                rankingResourceList.addAll(rankings);
            } else {
                // Positions are 1-based, so a page starting at position 11 is inserted at index
                // 10, right after the first ten entries already held.
                rankingResourceList.addAll((int) (rankings.getFirst().position - 1), rankings);
            }

            for (int i = 0; i < rankingResourceList.size(); i++) {
                RankingResource rankingResource = rankingResourceList.get(i);
                boolean meInRanking = rankingResource.player.id == profile.id; // VERIFICA SE É O JOGADOR

                // The first three entries of the merged list always become featured rows,
                // whichever page they came from.
                if (i < 3) { // 3 FEATURED RESOURCES
                    list.add(new LeaderboardFeatured(rankingResource, meInRanking, context, this));
                } else if (i >= 3 && i < rankingResourceList.size()) { // LEADERBOARD
                    list.add(new LeaderboardCommon(rankingResource, context, LeaderBoardFragmentPager.this, meInRanking));
                }
            }

            // See More is offered only when the list holds exactly UNTIL_POSITION rows. After a
            // second page is merged the list is longer, so the row is not added again.
            if (showSeeMore && list.size() == UNTIL_POSITION) {
                list.add(UNTIL_POSITION, new LeaderboardSeeMore(LeaderBoardFragmentPager.this, hideYourPosition));
            }

            // Footer entries always follow the ranked rows, so See More results stay at the bottom
            // after a rebuild.
            for (RankingResource rankingResource : footer) {
                boolean showMe = rankingResource.player.id == profile.id;
                list.add(new LeaderboardSmall(rankingResource, context, this, showMe));
            }

            leaderBoardAdapter.updateDataSet(list);
        } else if (rankingResourceList == null) {
            list.add(new LeaderboardNoRanked());
            leaderBoardAdapter.updateDataSet(list);
        }
    }

    /**
     * Runs only when a new page reaches past the first footer position, meaning the page may
     * include entries already shown in the footer. Footer entries that the page contains, as
     * judged by contains, are removed so they aren't shown twice. For example, a footer entry at
     * position 14 is dropped once a page covering positions 11 to 20 arrives.
     */
    private void removeRankingIfNecessary(final LinkedList<RankingResource> rankings) {
        if (!footer.isEmpty() && rankings.getLast().position > footer.getFirst().position) {
            for (int i = 0; i < footer.size(); i++) {
                if (rankings.contains(footer.get(i))) {
                    footer.remove(i);
                    // Steps back after a removal because the next entry has moved into index i.
                    i--;
                }
            }
        }
    }

    public void setupRankingsAfterSeeMore(LinkedList<RankingResource> rankings) { // SETUP FEED LEADERBOARD
        // Keeping these in footer lets setupRankings show them again below the ranked rows when
        // the list is rebuilt.
        footer.addAll(rankings);
        searchAfterSeeMore = false;
        for (RankingResource rankingResource : rankings) {
            boolean meInRanking = rankingResource.player.id == profile.id; // VERIFICA SE É O JOGADOR
            // Appends each entry at the current end of the adapter, after the See More row and any
            // earlier footer rows.
            leaderBoardAdapter.addItem(leaderBoardAdapter.getItemCount(), new LeaderboardSmall(rankingResource, context, this, meInRanking));
        }
    }

    @Override
    public void challenge(RankingResource rankingResource) {
        AnalyticsHandler simpleAnalytics = new AnalyticsHandler();
        simpleAnalytics.logNavPath("action_leader-board_challenge-player");

        // With a concrete topic, matchmaking starts at once against this player on that topic.
        if (topic.getId() == null || topic.getId() == 0) {
            Intent intent = new Intent(getActivity(), TopicActivity.class);
            intent.putExtra("opponentId", rankingResource.player.id);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), MatchMakingActivity.class);
            intent.putExtra("topic", Parcels.wrap(topic));
            intent.putExtra("opponentId", rankingResource.player.id);
            startActivity(intent);
        }
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void goToProfile(ProfileResource profileResource) {
        AnalyticsHandler simpleAnalytics = new AnalyticsHandler();
        simpleAnalytics.logNavPath("action_leader-board_profile");

        Intent intent;
        // Opening your own row goes to your own profile screen; any other player's row goes to the
        // player profile screen.
        if (profile.id == profileResource.id) {
            intent = new Intent(getActivity(), MyProfileActivity.class);
        } else {
            intent = new Intent(getActivity(), PlayerProfileActivity.class);
        }
        intent.putExtra("profile", Parcels.wrap(profileResource));
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Called once from onCreateView after the adapter and seasonId are set. The subclass fetches
     * rankings and passes them to setupRankings or setupRankingsAfterSeeMore.
     */
    public abstract void loadData();

    @Override
    public abstract void seeMore();

    protected void showLoading() {
        spinner.setVisibility(View.VISIBLE);
        // Spins the spinner around its own center, one full turn every 1200 ms, repeating until
        // dismissLoading clears it.
        Animation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(1200);
        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                spinner.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        spinner.startAnimation(rotate);
    }

    protected void dismissLoading() {
        // Clearing the animation before hiding leaves the spinner still and gone until the next
        // showLoading.
        spinner.clearAnimation();
        spinner.setVisibility(View.GONE);
    }

    public void setLast(boolean isLast) {
        this.isLast = isLast;
    }
}
