/*
 * Shows finished challenge games in two sections, new games and already-seen games, each fetched
 * by its own action whose store notifies this activity. Every store callback goes through
 * checkPendingCalls, and only after both have reported does the list get built, the spinner stop
 * and the new games get marked as seen. Loading runs in onStart on a fresh start and on
 * pull-to-refresh, which is only enabled while the list is scrolled to the very top. Row taps come
 * back through PlayerListener to open match stats or a player profile.
 */
package br.com.pelnotia.quiz.view.challenge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.action.MarkGameAsSeenAction;
import br.com.pelnotia.quiz.action.ResultAlreadySeenListAction;
import br.com.pelnotia.quiz.action.ResultListAction;
import br.com.pelnotia.quiz.guice.GlobalObserves;
import br.com.pelnotia.quiz.manager.AnalyticsHandler;
import br.com.pelnotia.quiz.model.listItem.ChallengeResultItem;
import br.com.pelnotia.quiz.model.listItem.ChallengeResultSubHeader;
import br.com.pelnotia.quiz.model.listItem.ListItem;
import br.com.pelnotia.quiz.model.listItem.MatchStat;
import br.com.pelnotia.quiz.network.manager.AuthenticatedManager;
import br.com.pelnotia.quiz.network.resource.EventResponse;
import br.com.pelnotia.quiz.network.resource.GameListResource;
import br.com.pelnotia.quiz.network.resource.ProfileResource;
import br.com.pelnotia.quiz.store.MyProfileStore;
import br.com.pelnotia.quiz.store.ResultAlreadySeenListStore;
import br.com.pelnotia.quiz.store.ResultListStore;
import br.com.pelnotia.quiz.view.base.BaseActivity;
import br.com.pelnotia.quiz.view.home.HomeActivity;
import br.com.pelnotia.quiz.view.match.MatchStatsActivity;
import br.com.pelnotia.quiz.view.profile.PlayerProfileActivity;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

import butterknife.BindView;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.parceler.Parcels;

public class ChallengeResultsActivity extends BaseActivity implements ChallengeResultsAdapter.PlayerListener {

  /**
   * One callback per list action issued by lazyLoadData must arrive before populateList runs.
   */
  private static final int TOTAL_CALL = 2;
  @BindView(R.id.refresh_layout) protected SwipeRefreshLayout swipeRefreshLayout;
  @Inject AuthenticatedManager manager;
  @Inject ResultListStore resultListStore;
  @Inject ResultAlreadySeenListStore resultAlreadySeenListStore;
  @Inject MyProfileStore myProfileStore;
  @Inject ResultListAction resultListAction;
  @Inject ResultAlreadySeenListAction resultAlreadySeenListAction;
  @Inject MarkGameAsSeenAction markGameAsSeenAction;
  @BindView(R.id.listChallengesResults) protected ListView listChallengesResults;
  public TypefaceTextView txtBack;
  private ChallengeResultsAdapter challengeResultsAdapter;
  /**
   * Cleared by onRestart, so returning to an existing instance skips the automatic reload in
   * onStart.
   */
  private boolean fetchResults = true;
  /**
   * True while a load is awaited; set to false after populating, so later OK notifications, such
   * as one following the re-list in populateList, are not counted toward pendingCalls.
   */
  private boolean shouldUpdate = true;
  private int pendingCalls = 0;
  private boolean isComingFromNotification;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_challenges_results);
    // Decides in onBackPressed whether to return to the home screen instead of the previous
    // activity.
    isComingFromNotification = getIntent().getBooleanExtra("isComingFromNotification", false);

    View header = getLayoutInflater().inflate(R.layout.list_item_challenge_result_header, null);
    // The header becomes list position 0, which the scroll listener checks to allow
    // pull-to-refresh.
    listChallengesResults.addHeaderView(header);
    listChallengesResults.setDividerHeight(0);

    txtBack = ((TypefaceTextView) header.findViewById(R.id.txtBack));
    txtBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    challengeResultsAdapter = new ChallengeResultsAdapter(this, new ArrayList<ListItem>());
    listChallengesResults.setAdapter(challengeResultsAdapter);
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

      @Override public void onRefresh() {
        preventAlert = false;
        // Lets the OK callbacks from this reload count toward pendingCalls again.
        shouldUpdate = true;
        lazyLoadData();
      }
    });
    setupListViewScroller();
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // onRestart runs before onStart, so onStart sees false here when the activity comes back from
    // the stop state.
    fetchResults = false;
  }

  @Override
  protected void onStart() {
    super.onStart();
    new AnalyticsHandler().logScreenView("screen_challenge-result");
    if (!manager.isStarted()) {
      manager.start(this);
    }
    if (fetchResults) {
      // Posted to the view's message queue, so the spinner is switched on later on the UI thread
      // rather than inside onStart.
      swipeRefreshLayout.post(new Runnable() {

        @Override public void run() {
          swipeRefreshLayout.setRefreshing(true);
        }
      });
      lazyLoadData();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    soundController.playBackgroundMenuSound();
  }

  private void lazyLoadData() {
    // Both requests go out together; each store reports once, matching TOTAL_CALL.
    resultListAction.list();
    resultAlreadySeenListAction.list();
  }

  public void onResultListChanged(@GlobalObserves ResultListStore store) {
    switch (store.getStatus()) {
      case OK:
        // OK counts only while a load is awaited, whereas FAILED below always counts.
        if (shouldUpdate) {
          checkPendingCalls();
        }
        break;
      case FAILED:
        // A failure still counts, so the list is built from whatever the other store holds; for
        // example, new games OK then seen games FAILED gives pendingCalls 1 then 2, which triggers
        // populateList.
        checkPendingCalls();
        super.checkException(store.getException(), null);
        break;
    }
  }

  public void onResultAlreadySeenListChanged(@GlobalObserves ResultAlreadySeenListStore store) {
    switch (store.getStatus()) {
      case OK:
        if (shouldUpdate) {
          checkPendingCalls();
        }
        break;
      case FAILED:
        checkPendingCalls();
        super.checkException(store.getException(), null);
        break;
    }
  }

  public void populateList() {
    LinkedList<ListItem> list = new LinkedList<>();
    // New games come first under their subheader; after being shown they are marked as seen, and
    // the new-games list is requested again.
    if (!resultListStore.getResults().isEmpty()) {
      populateListWithStoreResult(list, resultListStore.getResults(), getResources().getString(R.string.new_games));
      markGameAsSeenAction.mark(resultListStore.getResults());
      resultListAction.list();
    }

    if (resultAlreadySeenListStore.getResults().size() > 0) {
      populateListWithStoreResult(list, resultAlreadySeenListStore.getResults(), getResources().getString(R.string.latest_games));
    }

    challengeResultsAdapter.refreshItems(list);
  }

  /**
   * Appends a subheader followed by one row per game, with rows built from the player's own
   * profile as read from the store.
   */
  private void populateListWithStoreResult(LinkedList<ListItem> list, List<GameListResource.GameDetail> results, String title) {
    ProfileResource profileResource = myProfileStore.getProfile();
    list.add(new ChallengeResultSubHeader(title));

    for (GameListResource.GameDetail gameDetail : results) {
      list.add(new ChallengeResultItem(this, gameDetail, profileResource, false, this));
    }

    // Both callers pass non-empty results only, so the last element is the final result row, whose
    // divider is hidden.
    ChallengeResultItem resultItem = (ChallengeResultItem) list.getLast();
    resultItem.setHideDivider();
  }

  @Override
  public void goToMatchStats(String matchResult, GameListResource.GameDetail gameDetail) {
    new AnalyticsHandler().logNavPath("action_challenge-result_result");
    long pointsMe = 0;
    long coinsMe = 0;
    EventResponse.PlayerInfo playerInfoMe = null;
    EventResponse.PlayerInfo playerInfoOponnent = null;
    EventResponse.PlayerInfo[] players = new EventResponse.PlayerInfo[2];

    for (ProfileResource player : gameDetail.players) {
      EventResponse.PlayerInfo playerInfo = new EventResponse.PlayerInfo();
      playerInfo.id = player.id;
      playerInfo.name = player.name;
      playerInfo.title = player.countryName;
      playerInfo.avatar = player.avatar;
      playerInfo.country = player.country;
      playerInfo.setPrivacity(player.isPrivate());

      if (player.id == myProfileStore.getProfile().id) {
        playerInfoMe = playerInfo;
        pointsMe = player.scoreInGame.points;
        coinsMe = player.scoreInGame.coins;
      } else {
        playerInfoOponnent = playerInfo;
      }
    }
    players[0] = playerInfoMe;
    players[1] = playerInfoOponnent;

    MatchStat matchStat = new MatchStat();
    matchStat.loadDataFromBackend = true;
    matchStat.gameId = gameDetail.id;
    matchStat.topic = gameDetail.topic;
    matchStat.resultName = matchResult;
    matchStat.players = players;
    matchStat.pointsInGame = pointsMe;
    matchStat.coinsInGame = coinsMe;
    Intent i = new Intent(this, MatchStatsActivity.class);
    i.putExtra("matchStat", Parcels.wrap(matchStat));
    startActivity(i);
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Empties the new-games store whenever the screen leaves the foreground.
    resultListStore.clear();
  }

  @Override
  public void onStop() {
    super.onStop();
    // Stops the manager only if it is running, which pairs with the conditional start in onStart.
    if (manager.isStarted()) {
      manager.shouldStop();
    }
  }

  // Populates the list once both result lists have answered.
  public void checkPendingCalls() {
    // Example: the first callback gives 1 and waits; the second gives 2, which resets the count
    // and builds the list.
    pendingCalls++;
    if (pendingCalls == TOTAL_CALL) {
      swipeRefreshLayout.setRefreshing(false);
      pendingCalls = 0;
      shouldUpdate = false;
      populateList();
    }
  }

  private void setupListViewScroller() {
    listChallengesResults.setOnScrollListener(new AbsListView.OnScrollListener() {

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {
        boolean enable = false;
        // The child check keeps getChildAt(0) from being read on an empty list. Refresh is enabled
        // only when position 0 is first and its top edge sits at 0, so the swipe gesture does not
        // fight an upward scroll.
        if (listChallengesResults != null && listChallengesResults.getChildCount() > 0) {
          boolean firstItemVisible = listChallengesResults.getFirstVisiblePosition() == 0;
          boolean topOfFirstItemVisible = listChallengesResults.getChildAt(0).getTop() == 0;
          enable = firstItemVisible && topOfFirstItemVisible;
        }
        swipeRefreshLayout.setEnabled(enable);
      }
    });
  }

  @Override public void goToProfile(ProfileResource profile) {
    new AnalyticsHandler().logNavPath("action_challenge-result_profile");
    Intent intent = new Intent(this, PlayerProfileActivity.class).putExtra("profile", Parcels.wrap(profile));
    startActivity(intent);
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
  }

  @Override public void onBackPressed() {
    // Opened from a notification, so the previous screen may not be this app's; the home activity
    // is started instead.
    if (isComingFromNotification) {
      startActivity(new Intent(this, HomeActivity.class));
    } else {
      super.onBackPressed();
    }
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    // finish runs on both paths, so this screen leaves the back stack after the home screen is
    // started.
    finish();
  }
}
