/*
 * Shows the outcome of a finished or pending quiz game between the challenger (left) and an
 * opponent (right), all read from intent extras, and then sends the player home, to a rematch, a
 * new game, match stats or the leaderboard. onCreate fills the static layout, builds the level
 * badges and computes a coin total. That total may queue one-time power-up modals, which
 * onGotItClick steps through. Either path ends in requestTopicList and then animate, which runs
 * one long chained animation and finally plays the points and coins counting chains built by
 * animateBonusPoints and animateBonusCoins. calculateGamePointsAndCoins adds entries to
 * challengerResult.bonus, which those chains later read. The loadAdvert flag and the screen field
 * let the first navigation tap go through an interstitial and then replay the chosen target.
 */
package br.com.pelnotia.quiz.view.game;

import android.animation.ObjectAnimator;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.action.MarkGameAsSeenAction;
import br.com.pelnotia.quiz.action.MyProfileAction;
import br.com.pelnotia.quiz.anim.QuizTechniques;
import br.com.pelnotia.quiz.anim.YoYoSetUtil;
import br.com.pelnotia.quiz.helper.CountryHelper;
import br.com.pelnotia.quiz.manager.AnalyticsHandler;
import br.com.pelnotia.quiz.model.PowerUp;
import br.com.pelnotia.quiz.model.QuestionWrapper;
import br.com.pelnotia.quiz.model.listItem.MatchStat;
import br.com.pelnotia.quiz.network.manager.AuthenticatedManager;
import br.com.pelnotia.quiz.network.resource.EventResponse;
import br.com.pelnotia.quiz.network.resource.GameListResource;
import br.com.pelnotia.quiz.network.resource.QuestionResource;
import br.com.pelnotia.quiz.view.base.BaseActivity;
import br.com.pelnotia.quiz.view.home.HomeActivity;
import br.com.pelnotia.quiz.view.leaderboard.LeaderBoardActivity;
import br.com.pelnotia.quiz.view.match.MatchStatsActivity;
import br.com.pelnotia.quiz.view.model.CategoryViewModel;
import br.com.pelnotia.quiz.view.widget.BackButton;
import br.com.pelnotia.quiz.view.widget.CircleImageView;
import br.com.pelnotia.quiz.view.widget.ProgressBar;
import br.com.pelnotia.quiz.view.widget.QuizButton;
import br.com.pelnotia.quiz.view.widget.ResizeWidthAnimation;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

import pelnotia.helper.ImageLoader;
import pelnotia.helper.ImageType;
import pelnotia.helper.LogError;
import pelnotia.model.topic.CategoryList;
import pelnotia.model.topic.Topic;

import butterknife.BindView;

import com.daimajia.androidanimations.library.Techniques;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

public class GameResultsActivity extends BaseActivity {
	/**
	 * Keys for the five navigation targets. Click handlers pass one straight to handle, or store
	 * it with setScreen so the ad listener in loadAdvert can replay the choice once the
	 * interstitial closes or fails.
	 */
	private static final String REMATCH = "Rematch";
	private static final String NEW_GAME = "NewGame";
	private static final String MATCH_STATS = "MatchStats";
	private static final String LEADER_BOARD = "LeaderBoard";
	private static final String HOME = "Home";
	@Inject
	private AuthenticatedManager manager;

	@Inject
	private MarkGameAsSeenAction markGameAsSeenAction;

	@Inject
	private MyProfileAction myProfileAction;

	@BindView(R.id.txtResultHeadLabel)
	protected TypefaceTextView txtResultHeadLabel;
	@BindView(R.id.txtLeftPlayerTitle)
	protected TypefaceTextView txtLeftPlayerTitle;
	@BindView(R.id.txtRightPlayerTitle)
	protected TypefaceTextView txtRightPlayerTitle;
	@BindView(R.id.txtPointsDetail)
	protected TypefaceTextView txtPointsDetail;
	@BindView(R.id.txtPoints)
	protected TypefaceTextView txtPoints;
	@BindView(R.id.txtCoins)
	protected TypefaceTextView txtCoins;
	@BindView(R.id.txtLeftPlayer)
	protected TypefaceTextView txtLeftPlayer;
	@BindView(R.id.txtRightPlayer)
	protected TypefaceTextView txtRightPlayer;
	@BindView(R.id.txtCoinsDetail)
	protected TypefaceTextView txtCoinsDetail;
	@BindView(R.id.theirTurnMessageLayout)
	protected RelativeLayout theirTurnMessageLayout;
	@BindView(R.id.imgProfileLeft)
	protected CircleImageView imgProfileLeft;
	@BindView(R.id.imgFlagLeft)
	protected CircleImageView imgFlagLeft;
	@BindView(R.id.imgProfileRight)
	protected CircleImageView imgProfileRight;
	@BindView(R.id.imgFlagRight)
	protected CircleImageView imgFlagRight;
	@BindView(R.id.vwProgressBar)
	protected ProgressBar progressBar;
	@BindView(R.id.txtBack)
	protected BackButton txtBack;

	@BindView(R.id.btnGotIt)
	protected QuizButton btnGotIt;
	@BindView(R.id.btRematch)
	protected QuizButton btRematch;
	@BindView(R.id.btNewgame)
	protected QuizButton btNewgame;
	@BindView(R.id.btHome)
	protected QuizButton btHome;
	@BindView(R.id.btMatchStats)
	protected QuizButton btMatchStats;
	@BindView(R.id.btLeaderboard)
	protected QuizButton btLeaderboard;

	@BindView(R.id.powerUpImageLayout)
	protected RelativeLayout powerUpImageLayout;
	@BindView(R.id.buttonLayout)
	protected RelativeLayout buttonLayout;
	@BindView(R.id.imgPopup)
	protected ImageView imgPopup;

	@BindView(R.id.gameResultLayout)
	protected LinearLayout gameResultLayout;
	@BindView(R.id.powerUpModalLayout)
	protected LinearLayout powerUpModalLayout;
	@BindView(R.id.powerUpModalMainLayout)
	protected LinearLayout powerUpModalMainLayout;

	@BindView(R.id.levelsContainers)
	protected LinearLayout levelsContainers;
	@BindView(R.id.scrollView)
	protected HorizontalScrollView levelsScrollView;

	private Topic topic;
	private String gameId;
	/**
	 * The challenger is drawn on the left and is the player whose points, coins and level progress
	 * are animated. The challenged player on the right may be null, which the layout treats as a
	 * mystery opponent and a their-turn message.
	 */
	private EventResponse.PlayerInfo gameChallenger;
	private EventResponse.PlayerInfo gameChallenged;
	private EventResponse.PlayerResult challengedResult;
	private EventResponse.PlayerResult challengerResult;
	private String resultName;
	private List<QuestionResource> questions;
	/**
	 * Set on the first onResume, so the game is marked as seen once per activity instance and not
	 * again on each return from another screen.
	 */
	private boolean alreadyMarkedAsSeen = false;
	private boolean challengedHasDeclined;
	/**
	 * Running sums of bonus coins and points. They are reset and refilled when animate builds the
	 * counting chains, so they stay 0 until then and hold the full sums afterwards; match stats
	 * receives these values.
	 */
	private long coinsInGame = 0;
	private long pointsInGame = 0;
	/**
	 * Multiplier for animateScrollView. Each level-up scrolls to 70% of the screen width times
	 * this page, then increments it.
	 */
	private int scrollViewPage = 1;
	/**
	 * Base step in milliseconds. Most fades use it, and longer waits are multiples of it, for
	 * example the 1.5x hold of 300 ms.
	 */
	private final long duration = 200;
	private final long pointsDuration = 200;
	private CategoryViewModel viewModel;
	/**
	 * Cleared before leaving the screen, so animation callbacks that are still queued stop playing
	 * the counting and level-up sounds.
	 */
	public boolean playSound = true;
	/**
	 * True when there is no opponent or the opponent is private. handle refuses a rematch while it
	 * is set.
	 */
	public boolean hideChallengeButton = false;

	private String screen;
	/**
	 * Copied from the LoadAdvert extra. The first navigation tap clears it and shows an
	 * interstitial before navigating; later taps navigate directly.
	 */
	private boolean loadAdvert;

	/**
	 * Power-up names split from the list built in checkPowerUpModalsBasedOnCoins; null when no
	 * modal is due. The position is the index of the next modal to show and stays -1 until the
	 * list is prepared.
	 */
	private String[] powerUpTypes = null;
	private int currentPowerUpTypePosition = -1;
	/**
	 * True until animate starts. While it is set, a back press acts like Got It instead of leaving
	 * the screen.
	 */
	private boolean isShowingPowerUpsModal = true;
	/**
	 * Set when a Got It tap starts closing a modal and cleared when the next modal appears, so
	 * double taps during the 250 ms fade cannot skip a modal. After the last modal it stays set,
	 * and further taps are ignored.
	 */
	private boolean powerUpModalClosing = false;

	/**
	 * Used when the questions extra is missing: confirming the error dialog returns to home and
	 * finishes this screen.
	 */
	private final BaseActivity.OnOkClick listener = new BaseActivity.OnOkClick() {
		@Override
		public void ok() {
			startActivity(new Intent(GameResultsActivity.this, HomeActivity.class));
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_results);

		Intent intent = getIntent();
		gameId = intent.getStringExtra("gameId");
		topic = Parcels.unwrap(intent.getParcelableExtra("topic"));
		resultName = intent.getStringExtra("resultName");
		challengedHasDeclined = intent.getBooleanExtra("challengedHasDeclined", false);
		gameChallenger = Parcels.unwrap(intent.getParcelableExtra("gameChallenger"));
		gameChallenged = Parcels.unwrap(intent.getParcelableExtra("gameChallenged"));
		challengerResult = Parcels.unwrap(intent.getParcelableExtra("challengerResult"));
		challengedResult = Parcels.unwrap(intent.getParcelableExtra("challengedResult"));
		loadAdvert = intent.getBooleanExtra("LoadAdvert", false);

		viewModel = ViewModelProviders.of(this).get(CategoryViewModel.class);
		new AnalyticsHandler().logGameEndEvent(topic, resultName);
		QuestionWrapper wrapper = Parcels.unwrap(intent.getParcelableExtra("questionWrapper"));
		// Without the questions, none of the setup below runs, so the views keep their inflated
		// state behind the error dialog.
		if (wrapper == null) {
			checkException(new IllegalStateException(), listener);
		} else {
			this.questions = wrapper.getQuestions();
			txtResultHeadLabel.setText(translateResultMessage(this.resultName));
			// Order matters. The badges must exist before animate looks them up by view id.
			// calculateGamePointsAndCoins must run before animate, because it prepends the answer
			// bonuses that the counting chains read.
			hideInitialElements();
			setupButtons();
			updatePlayersLayouts();
			createLevelBadgeComponents();
			long pointsAndCoins = calculateGamePointsAndCoins();
			// Both branches end in requestTopicList and then animate. With modals, that happens
			// only after the user dismisses the last one.
			boolean showedPowerUpsModal = checkPowerUpModalsBasedOnCoins(pointsAndCoins);
			if (showedPowerUpsModal) {
				showPowerUpModalLayout();
			} else {
				requestTopicList();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Stops the bar's looping animation. onResume starts it and onPause also stops it, so it
		// runs only while the screen is in front.
		progressBar.stopAnimations();
		super.onDestroy();
	}

	/**
	 * Replaces the topic with the matching entry from the fresh category list. If no entry has
	 * this id, topic becomes null. The leaderboard button gets its listener only here, so it does
	 * nothing until the list has loaded. When the list fails, the results still play with the
	 * topic as given.
	 */
	private void requestTopicList() {
		viewModel.get(this, false).subscribe(categoryList -> {
			topic = getTopic(topic.getId(), categoryList.list());
			loadLeaderBoardButton();
			animate();
		}, e -> {
			LogError.INSTANCE.log(getClass().getName(), e);
			animate();
		});
	}

	@Override
	public void onBackPressed() {
		// Before animate runs, back only dismisses a modal. If no modal is visible, onGotItClick
		// returns early and the press is ignored until the results start.
		if (isShowingPowerUpsModal) {
			onGotItClick();
			return;
		}

		onHomeClick();
	}

	/**
	 * Finishes after starting home, so the results screen does not stay on the back stack.
	 */
	private void onHomeClick() {
		playSound = false;
		Intent intentHome = new Intent(this, HomeActivity.class);
		startActivity(intentHome);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		finish();
	}

	private void onGotItClick() {
		// Ignores taps and back presses unless a modal is on screen and not already closing. This
		// also keeps powerUpTypes, which stays null when no modal was prepared, from being read.
		if (powerUpImageLayout.getVisibility() != View.VISIBLE || powerUpModalClosing) {
			return;
		}
		powerUpModalClosing = true;

		// The position was already advanced by showPowerUpModalLayout, so here it counts the
		// modals shown. With two types, the first tap sees 1 < 2 and fades to the second. The
		// second tap sees 2, goes to the results without a fade-out, and animate then fades out
		// the whole modal layout.
		if (currentPowerUpTypePosition < powerUpTypes.length) {
			new YoYoSetUtil()
					.duration(250).with(Techniques.FadeOut).target(powerUpImageLayout)
					.end(new YoYoSetUtil.OnEnd() {
						@Override
						public void onEnd() {
							showPowerUpModalLayout();
						}
					})
					.togetherWith().duration(250).with(Techniques.FadeOut).target(buttonLayout)
					.play();
		} else {
			requestTopicList();
		}
	}

	private void hideInitialElements() {
		// GONE takes the modal image, its buttons and the back button out of the layout. The views
		// below only become INVISIBLE, so they keep their space and animate can fade them in
		// place.
		for (View view : new View[]{powerUpImageLayout, buttonLayout, txtBack}) {
			view.setVisibility(View.GONE);
		}

		for (int id : new int[]{R.id.txtResultHeadLabel, R.id.txtVS, R.id.leftProfileAnimContainer,
				R.id.rightProfileAnimContainer, R.id.btRematch, R.id.btNewgame, R.id.btLeaderboard,
				R.id.btHome, R.id.btMatchStats, R.id.lineSeparator1, R.id.lineSeparator2, R.id.iconPoints,
				R.id.txtPoints, R.id.txtPointsDetail, R.id.iconCoins, R.id.txtCoins, R.id.txtCoinsDetail,
				R.id.pgBarBackground, R.id.vwProgressBar, R.id.theirTurnMessageLayout}) {
			findViewById(id).setVisibility(View.INVISIBLE);
		}
	}

	private void loadLeaderBoardButton() {
		// Uses the same one-time interstitial routing as the buttons in setupButtons.
		btLeaderboard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (loadAdvert) {
					loadAdvert = false;
					disableButton();
					setScreen(LEADER_BOARD);
					loadAdvert();
				} else {
					onLeaderBoard();
				}
			}
		});
	}

	private void onLeaderBoard() {
		new AnalyticsHandler().logNavPath("action_game-result_leader-board");
		playSound = false;
		// Checked against the current topic, which may be the refreshed entry stored by
		// requestTopicList.
		boolean published = viewModel.isPublish(this, topic);
		viewModel.get(this, false).subscribe(categoryList -> {
			List<Topic> topics = toList(categoryList);
			Intent intent = new Intent(this, LeaderBoardActivity.class);
			intent.putExtra("topics", Parcels.wrap(topics));
			// An unpublished topic opens the leaderboard on the first entry, which is the
			// synthetic overall topic added by toList. The activity is not finished, so back
			// returns here.
			intent.putExtra("topic", Parcels.wrap(published ? topic : topics.get(0)));
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}, e -> {
			LogError.INSTANCE.log(getClass().getName(), e);
		});
	}

	/**
	 * Puts a synthetic overall entry ahead of the fetched categories: id 0, position 1, level 20,
	 * enabled, with its name taken from resources.
	 */
	private List<Topic> toList(CategoryList categoryList) {
		List<Topic> list = new ArrayList<>();
		Topic topic = new Topic();
		topic.setId(0);
		topic.setName(getString(R.string.str_overall));
		topic.setPosition(1);
		topic.setLevel(20);
		topic.setEnable(true);
		list.add(topic);
		list.addAll(categoryList.list());
		return list;
	}

	private void setupButtons() {
		hideChallengeButton = false;
		// A missing or private opponent blocks the rematch button. enableButton later unblocks it,
		// so the hideChallengeButton check in handle is what still stops a rematch.
		if (null == gameChallenged || gameChallenged.isPrivate()) {
			hideChallengeButton = true;
			btRematch.setBlocked(true);
		}

		btnGotIt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onGotItClick();
			}
		});

		btHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The first tap on any of these buttons clears loadAdvert, locks all buttons,
				// remembers the target and waits for the interstitial. The ad listener then
				// unlocks the buttons and navigates.
				if (loadAdvert) {
					loadAdvert = false;
					disableButton();
					setScreen(HOME);
					loadAdvert();
				} else {
					handle(HOME);
				}
			}
		});

		btRematch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (loadAdvert) {
					loadAdvert = false;
					disableButton();
					setScreen(REMATCH);
					loadAdvert();
				} else {
					handle(REMATCH);
				}
			}
		});

		btNewgame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (loadAdvert) {
					loadAdvert = false;
					disableButton();
					setScreen(NEW_GAME);
					loadAdvert();
				} else {
					handle(NEW_GAME);
				}
			}
		});

		btMatchStats.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (loadAdvert) {
					loadAdvert = false;
					disableButton();
					setScreen(MATCH_STATS);
					loadAdvert();
				} else {
					handle(MATCH_STATS);
				}
			}
		});
	}

	/**
	 * All five buttons are blocked and disabled, so no second tap can start another navigation
	 * while the ad loads.
	 */
	private void disableButton() {
		btHome.setBlocked(true);
		btHome.setEnabled(false);
		btRematch.setBlocked(true);
		btRematch.setEnabled(false);
		btNewgame.setBlocked(true);
		btNewgame.setEnabled(false);
		btMatchStats.setBlocked(true);
		btMatchStats.setEnabled(false);
		btLeaderboard.setBlocked(true);
		btLeaderboard.setEnabled(false);
	}

	private void enableButton() {
		btHome.setEnabled(true);
		btHome.setBlocked(false);
		btRematch.setEnabled(true);
		btRematch.setBlocked(false);
		btNewgame.setEnabled(true);
		btNewgame.setBlocked(false);
		btMatchStats.setEnabled(true);
		btMatchStats.setBlocked(false);
		btLeaderboard.setEnabled(true);
		btLeaderboard.setBlocked(false);
	}

	/**
	 * Logs the chosen target and opens it. Home, rematch and new game finish this activity; match
	 * stats and leaderboard leave it underneath.
	 */
	private void handle(String screen) {
		if (HOME.equals(screen)) {
			new AnalyticsHandler().logNavPath("action_game-result_home");
			onHomeClick();
		} else if (REMATCH.equals(screen)) {
			new AnalyticsHandler().logNavPath("action_game-result_rematch");

			if (!hideChallengeButton) {
				playSound = false;
				Intent intentRematchMatch = new Intent(this, MatchMakingActivity.class);
				intentRematchMatch.putExtra("newGameOrRematch", true);
				intentRematchMatch.putExtra("topic", Parcels.wrap(topic));
				intentRematchMatch.putExtra("opponentId", gameChallenged.id);
				startActivity(intentRematchMatch);
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				finish();
			}
		} else if (NEW_GAME.equals(screen)) {
			new AnalyticsHandler().logNavPath("action_game-result_new_game");
			playSound = false;
			Intent intentNewMatch = new Intent(this, MatchMakingActivity.class);
			intentNewMatch.putExtra("newGameOrRematch", true);
			intentNewMatch.putExtra("topic", Parcels.wrap(topic));
			startActivity(intentNewMatch);
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			finish();
		} else if (MATCH_STATS.equals(screen)) {
			new AnalyticsHandler().logNavPath("action_game-result_match-stats");
			playSound = false;
			// MatchStat takes one result per player, so a missing opponent result is replaced by
			// an empty one, and the field keeps that replacement afterwards.
			if (challengedResult == null) {
				challengedResult = new EventResponse.PlayerResult();
			}
			MatchStat stat = new MatchStat();
			stat.loadDataFromBackend = false;
			stat.gameId = gameId;
			stat.topic = topic;
			stat.resultName = resultName;
			stat.questions = questions;
			stat.players = new EventResponse.PlayerInfo[]{gameChallenger, gameChallenged};
			stat.playerResults = new EventResponse.PlayerResult[]{challengerResult, challengedResult};
			// These totals were computed when animate built the counting chains.
			stat.pointsInGame = pointsInGame;
			stat.coinsInGame = coinsInGame;
			Intent matchStatsIntent = new Intent(this, MatchStatsActivity.class);
			matchStatsIntent.putExtra("matchStat", Parcels.wrap(stat));
			startActivity(matchStatsIntent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		} else if (LEADER_BOARD.equals(this.screen)) {
			onLeaderBoard();
		}
	}

	private void createLevelBadgeComponents() {
		int menuWidth = getScreenWidth();
		long currentLevel = 0;
		int viewID = 0;

		// One badge view per pair of levels; the progression index is used as its view id
		for (int i = 0; i < challengerResult.levelProgression.size(); i += 2) {
			EventResponse.Level levelResult = challengerResult.levelProgression.get(i);
			createLevelBadgeComponent(i, levelResult.level, menuWidth);
			currentLevel = levelResult.level + 2;
			viewID = i;
		}
		// One more badge follows the last, two levels higher. For example, entries at indexes 0
		// and 2 with levels 4 and 6 give badges with id 0 (4/5), id 2 (6/7) and id 4 (8/9). An
		// empty progression gives a single badge with id 2 showing levels 0 and 1.
		viewID += 2;
		createLevelBadgeComponent(viewID, currentLevel, menuWidth);
	}

	/**
	 * Inflates one badge pair showing levelNumber and levelNumber + 1 and appends it to the scroll
	 * row; each pair is as wide as the screen. The pair for the challenger's own level starts
	 * hidden, with a green current badge, so animate can reveal it. On a 1080 px screen, the two
	 * badges are inset 108 px from their sides, and every pair other than id 0 gets a 432 px left
	 * margin.
	 */
	public void createLevelBadgeComponent(int viewID, long levelNumber, final int menuWidth) {
		float gap = (float) (menuWidth * 0.1);
		float rightMargin = (float) (menuWidth * 0.4);

		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.game_result_levels, null);
		view.setId(viewID);
		RelativeLayout badgeCurrentLevel = (RelativeLayout) view.findViewById(R.id.badgeCurrentLevel);
		RelativeLayout badgeNextLevel = (RelativeLayout) view.findViewById(R.id.badgeNextLevel);

		if (levelNumber == gameChallenger.level) {
			badgeNextLevel.setVisibility(View.INVISIBLE);
			badgeCurrentLevel.setVisibility(View.INVISIBLE);
			badgeCurrentLevel.setBackgroundResource(R.drawable.circle_level_green);
		} else {
			badgeCurrentLevel.setBackgroundResource(R.drawable.circle_level_black);
		}
		badgeNextLevel.setBackgroundResource(R.drawable.circle_level_black);

		RelativeLayout.LayoutParams badgeCurrentLevelParams = (RelativeLayout.LayoutParams) badgeCurrentLevel.getLayoutParams();
		badgeCurrentLevelParams.setMargins((int) gap, 0, 0, 0);
		badgeCurrentLevel.setLayoutParams(badgeCurrentLevelParams);

		RelativeLayout.LayoutParams badgeNextLevelParams = (RelativeLayout.LayoutParams) badgeNextLevel.getLayoutParams();
		badgeNextLevelParams.setMargins(0, 0, (int) gap, 0);
		badgeNextLevel.setLayoutParams(badgeNextLevelParams);

		((TypefaceTextView) view.findViewById(R.id.txtLevel1)).setText(Long.toString(levelNumber));
		((TypefaceTextView) view.findViewById(R.id.txtLevel2)).setText(Long.toString(levelNumber + 1));
		LinearLayout.LayoutParams LLparams = new LinearLayout.LayoutParams(menuWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		if (viewID != 0) {
			LLparams.setMargins((int) rightMargin, 0, 0, 0);
		}
		levelsContainers.addView(view, levelsContainers.getChildCount(), LLparams);

	}

	/**
	 * Returns a coin total, not points: the challenger's coins plus every bonus and answer coin,
	 * minus the cost of each power-up used on an answer. For example, 15 coins, a 5-coin bonus,
	 * answers earning 3 and 4, and one 2-coin power-up give 25. Because it also changes
	 * challengerResult.bonus, it must run once and before animate.
	 */
	private long calculateGamePointsAndCoins() {
		long pointsFromAnswers = 0l;
		long coinsFromAnswers = 0l;
		long coins = gameChallenger.coins;
		for (EventResponse.BonusPoints bonus : challengerResult.bonus) {
			coins += bonus.coins;
		}

		for (EventResponse.Answer answer : challengerResult.answers) {
			pointsFromAnswers += answer.points;
			coinsFromAnswers += answer.coins;
			coins += answer.coins;
			for (PowerUp powerUp : answer.powerUps) {
				coins -= powerUp.getCoins();
			}
		}

		// Both summary entries are inserted at index 0, so when both exist the coins entry comes
		// first and the points entry second, ahead of the server bonuses. Each entry has 0 in its
		// other field, so each counting chain skips the entry that is not meant for it.
		if (pointsFromAnswers > 0) {
			challengerResult.bonus.add(0, new EventResponse.BonusPoints("gameAnswers", pointsFromAnswers, 0));
		}

		if (coinsFromAnswers > 0) {
			challengerResult.bonus.add(0, new EventResponse.BonusPoints("gameAnswers", 0, coinsFromAnswers));
		}
		return coins;
	}

	// Each power-up modal is shown only once, the first time the coins reach its threshold
	private boolean checkPowerUpModalsBasedOnCoins(long coins) {
		Gson gson = new Gson();
		String powerUpsModalJson = settingStore.getPreferenceStringValue("br.com.pelnotia.quiz.game.power_ups_modal");
		StringBuilder powerUpsToShowText = new StringBuilder();
		Map<String, Boolean> powerUpsMap = new Gson().fromJson(powerUpsModalJson, new TypeToken<Map<String, Boolean>>() {
		}.getType());

		// Nothing stored means no modal has been shown yet.
		if (powerUpsMap == null || powerUpsMap.isEmpty()) {
			powerUpsMap = new HashMap<>();
			powerUpsMap.put("extraTime", false);
			powerUpsMap.put("fiftyFifty", false);
			powerUpsMap.put("doublePoints", false);
			powerUpsMap.put("answer", false);
		}

		// The thresholds are 20, 40, 70 and 100, and one call can queue several modals. On a fresh
		// install, 45 coins queues "extraTime;fiftyFifty;", which splits into two names because
		// split drops the trailing empty string.
		if (coins >= 20 && !powerUpsMap.get("extraTime")) {
			powerUpsMap.put("extraTime", true);
			powerUpsToShowText.append("extraTime").append(";");
		}

		if (coins >= 40 && !powerUpsMap.get("fiftyFifty")) {
			powerUpsMap.put("fiftyFifty", true);
			powerUpsToShowText.append("fiftyFifty").append(";");
		}

		if (coins >= 70 && !powerUpsMap.get("doublePoints")) {
			powerUpsMap.put("doublePoints", true);
			powerUpsToShowText.append("doublePoints").append(";");
		}

		if (coins >= 100 && !powerUpsMap.get("answer")) {
			powerUpsMap.put("answer", true);
			powerUpsToShowText.append("answer");
		}

		if (powerUpsToShowText.toString().equals("")) {
			return false;
		} else {
			// The shown flags are saved before the modals appear, so leaving mid-sequence still
			// counts them as shown.
			settingStore.setPreference("br.com.pelnotia.quiz.game.power_ups_modal", gson.toJson(powerUpsMap));
			powerUpTypes = powerUpsToShowText.toString().split(";");
			currentPowerUpTypePosition = 0;
			return true;
		}
	}

	private void showPowerUpModalLayout() {
		// Past the end of the list, go straight to the results. onGotItClick checks the same bound
		// before fading out.
		if (currentPowerUpTypePosition >= powerUpTypes.length) {
			requestTopicList();

			return;
		}

		String type = powerUpTypes[currentPowerUpTypePosition];
		switch (type) {
			case "extraTime":
				powerUpModalMainLayout.setBackgroundColor(getResources().getColor(R.color.cl_power_up_extra_time_bg));
				imgPopup.setBackgroundResource(R.drawable.popup_extratime);
				break;
			case "fiftyFifty":
				powerUpModalMainLayout.setBackgroundColor(getResources().getColor(R.color.cl_power_up_fifty_chance_bg));
				imgPopup.setBackgroundResource(R.drawable.popup_50_50);
				break;
			case "doublePoints":
				powerUpModalMainLayout.setBackgroundColor(getResources().getColor(R.color.cl_power_up_double_points_bg));
				imgPopup.setBackgroundResource(R.drawable.popup_doublepoints);
				break;
			case "answer":
				powerUpModalMainLayout.setBackgroundColor(getResources().getColor(R.color.cl_power_up_correct_answer_bg));
				imgPopup.setBackgroundResource(R.drawable.popup_correct);
				break;
			default:
				break;
		}
		// The first modal fades in over 200*5+500 = 1500 ms; later ones take 200*2+100 = 500 ms.
		long durationAnimation = currentPowerUpTypePosition == 0 ? (duration * 5 + 500) : (duration * 2 + 100);
		new YoYoSetUtil()
				.duration(durationAnimation).with(Techniques.FadeIn).target(powerUpImageLayout)
				.togetherWith().duration(durationAnimation).with(Techniques.FadeIn).target(buttonLayout)
				.play();
		// Advanced after display, so onGotItClick compares the number shown with the total.
		currentPowerUpTypePosition++;
		powerUpModalClosing = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		new AnalyticsHandler().logScreenView("screen_game-result");
		// Paired with onStop. The isStarted checks mean the manager is started only when stopped
		// and stopped only when started.
		if (!manager.isStarted()) {
			manager.start(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		soundController.pauseBackgroundMenuSound();

		// The profile is refreshed on every resume, but marking as seen happens at most once. A
		// game still waiting on the opponent (theirTurn) is never marked.
		myProfileAction.get();
		if (!resultName.equals("theirTurn") && !alreadyMarkedAsSeen) {
			GameListResource.GameDetail detail = new GameListResource.GameDetail();
			detail.id = this.gameId;
			markGameAsSeenAction.mark(Arrays.asList(detail));
			alreadyMarkedAsSeen = true;
		}
		progressBar.startAnimations();
	}

	@Override
	protected void onPause() {
		super.onPause();
		progressBar.stopAnimations();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (manager.isStarted()) {
			manager.shouldStop();
		}

	}

	private int getScreenWidth() {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		return displayMetrics.widthPixels;
	}

	private void updatePlayersLayouts() {
		int challengerBorderColor = R.color.cl_match_result_green_winner;
		int challengedBorderColor = R.color.cl_match_result_red_looser;
		// The defaults are the won colours, and a result name not listed below keeps them.
		switch (resultName) {
			case "won":
				break;
			case "theirTurn":
			case "draw":
			case "noResult":
				challengerBorderColor = R.color.cl_match_result_white_level_border;
				challengedBorderColor = R.color.cl_match_result_white_level_border;
				break;
			case "lose":
				challengerBorderColor = R.color.cl_match_result_red_looser;
				challengedBorderColor = R.color.cl_match_result_green_winner;
				break;
		}

		updatePlayerInfoAndImages(true, gameChallenger, challengerBorderColor);
		updatePlayerInfoAndImages(false, gameChallenged, challengedBorderColor);
	}

	/**
	 * The player parameter is whichever side is passed. Null shows the mystery
	 * placeholders, for example when no opponent is known yet.
	 */
	private void updatePlayerInfoAndImages(boolean challenger, EventResponse.PlayerInfo player, int borderColor) {
		CircleImageView imgProfile = challenger ? imgProfileLeft : this.imgProfileRight;
		CircleImageView imgFlag = challenger ? imgFlagLeft : this.imgFlagRight;
		TypefaceTextView txtPlayer = challenger ? txtLeftPlayer : txtRightPlayer;
		TypefaceTextView txtTitle = challenger ? txtLeftPlayerTitle : txtRightPlayerTitle;
		if (player != null) {
			ImageLoader.INSTANCE.load(player.avatar, ImageType.PROFILE, imgProfile);
			imgFlag.setImageResource(CountryHelper.getImage(this, player.country));
			txtPlayer.setText(player.name);
			txtTitle.setText(CountryHelper.getCountryName(player.country));
		} else {
			imgProfile.setImageResource(R.drawable.dr_mystery);
			imgFlag.setImageResource(R.drawable.flag_unknown);
			txtPlayer.setText(getResources().getString(R.string.mystery_player));
			txtTitle.setText("");
		}

		imgProfile.setBorderColor(getResources().getColor(borderColor));
		imgFlag.setBorderColor(getResources().getColor(borderColor));
	}

	/**
	 * Finds the badge whose label equals level by visiting the views with ids 0, 2, 4 and so on
	 * below the progression size and parsing their two labels. The trailing badge from
	 * createLevelBadgeComponents has an id at or above the size, so it is not searched. Returns
	 * null when nothing matches, and callers check for that.
	 */
	private RelativeLayout getLevelBadgeToAnimate(long level) {
		for (int i = 0; i < challengerResult.levelProgression.size(); i += 2) {
			View view = findViewById(i);
			RelativeLayout currentLevelRL = (RelativeLayout) view.findViewById(R.id.badgeCurrentLevel);
			RelativeLayout nextLevelRL = (RelativeLayout) view.findViewById(R.id.badgeNextLevel);
			TypefaceTextView currentLevelTxt = (TypefaceTextView) view.findViewById(R.id.txtLevel1);
			TypefaceTextView nextLevelTxt = (TypefaceTextView) view.findViewById(R.id.txtLevel2);

			long currentLevelNumber = Long.parseLong(currentLevelTxt.getText().toString());
			long nextLevelNumber = Long.parseLong(nextLevelTxt.getText().toString());

			if (currentLevelNumber == level) {
				return currentLevelRL;
			} else if (nextLevelNumber == level) {
				return nextLevelRL;
			}
		}

		return null;
	}

	/**
	 * Builds a new interstitial on each call. A failed load and a closed ad both unlock the
	 * buttons and replay the stored target through handle, so navigation happens whether or not an
	 * ad is shown.
	 */
	private void loadAdvert() {
		InterstitialAd advert = new InterstitialAd(this);
		advert.setAdUnitId(getString(R.string.key_advert_game));
		advert.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				advert.show();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				enableButton();
				handle(screen);
			}

			@Override
			public void onAdClosed() {
				enableButton();
				handle(screen);
			}
		});

		AdRequest adRequest = new AdRequest.Builder().build();
		advert.loadAd(adRequest);
	}

	/**
	 * Maps a percent to a bar width between 10% and 90% of the screen. On a 1000 px screen, 0
	 * gives 100 px, 50 gives 500 px and 100 gives 900 px.
	 */
	private void animateProgressbar(int percent, long duration) {
		double xInitialLeft = (getScreenWidth() * 0.1);
		double widthInitialLeft = (getScreenWidth() * 0.9 - xInitialLeft);
		Double widthProgresso = widthInitialLeft * percent / 100 + xInitialLeft;

		ResizeWidthAnimation resizeWidthAnimation = new ResizeWidthAnimation(progressBar, widthProgresso.intValue());
		resizeWidthAnimation.setDuration(duration);
		progressBar.startAnimation(resizeWidthAnimation);
	}

	/**
	 * Scrolls the level row to 70% of the screen width times the current page, then advances the
	 * page. On a 1000 px screen that is 700, then 1400. It is called once per level-up.
	 */
	public void animateScrollView() {
		float percentage = (float) (getScreenWidth() * 0.7);
		int progress = (int) percentage;
		progress = progress * scrollViewPage;

		ObjectAnimator anim = ObjectAnimator.ofInt(levelsScrollView, "scrollX", progress);
		anim.setDuration(350);
		anim.start();

		scrollViewPage++;
	}

	private void animate() {
		isShowingPowerUpsModal = false;
		// Consumes every touch so the user cannot scroll the level row; only animateScrollView
		// moves it.
		levelsScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		boolean publish = viewModel.isPublish(this, topic);
		long gameLevel = challengerResult.getLevelByPoints(gameChallenger.points);
		// Built now but played only from the main chain's end callback. It fades in the points
		// icon and total, runs each points bonus, drops the points container, fades in the coins
		// icon and total, then runs each coins bonus. Building it also resets and refills
		// pointsInGame and coinsInGame.
		YoYoSetUtil pointsElements = new YoYoSetUtil()
				.duration(pointsDuration).with(Techniques.FadeIn).target(findViewById(R.id.iconPoints))
				.togetherWith()
				.duration(pointsDuration).with(Techniques.FadeIn).target(findViewById(R.id.txtPoints));
		pointsElements.next(animateBonusPoints().next()
				.duration(pointsDuration).with(QuizTechniques.WEIGHT_DOWN).target(findViewById(R.id.txtPointsContainer))
				.next(new YoYoSetUtil()
						.duration(pointsDuration).with(Techniques.FadeIn).target(findViewById(R.id.iconCoins))
						.togetherWith()
						.duration(pointsDuration).with(Techniques.FadeIn).target(findViewById(R.id.txtCoins))
						.next(animateBonusCoins())));

		// The main chain swaps the modal for the results, reveals the bar and badges, then the
		// header, the profiles and the buttons. The their-turn message fades in only when there is
		// no opponent; otherwise it fades out instantly. Rematch drops in only for a published
		// topic with a known opponent; otherwise it fades out, instantly when the topic is
		// unpublished. New game drops in only for published topics.
		new YoYoSetUtil()
				.duration(duration).with(Techniques.FadeOut).target(powerUpModalLayout)
				.togetherWith().duration(duration).with(Techniques.FadeIn).target(gameResultLayout)
				.togetherWith()
				.duration(duration).with(Techniques.FadeIn).target(findViewById(R.id.lineSeparator1))
				.togetherWith()
				.duration(duration).with(Techniques.FadeIn).target(findViewById(R.id.lineSeparator2))
				.togetherWith()
				.duration(duration).with(Techniques.FadeIn).target(findViewById(R.id.pgBarBackground))
				.start(new YoYoSetUtil.OnStart() {
					@Override
					public void onStart() {
						progressBar.setVisibility(View.VISIBLE);
						long points = gameChallenger.points;
						long level = challengerResult.getLevelByPoints(points);
						long currentLevelPoints = challengerResult.getLevelStartingPoints(level);
						// This is the share of the current level already earned. At 150 points, in
						// a level starting at 100 with the next starting at 200, that is 50 of
						// 100, so 50%.
						long nextLevelPoints = challengerResult.getLevelStartingPoints(level + 1) - currentLevelPoints;

						double pontosTotalLevel = points - currentLevelPoints;
						Double percentual = pontosTotalLevel / nextLevelPoints * 100f;
						animateProgressbar(percentual.intValue(), duration);
					}
				})
				.togetherWith()
				.duration(duration).with(Techniques.FadeIn).target(getLevelBadgeToAnimate(gameLevel))
				.start(new YoYoSetUtil.OnStart() {
					@Override
					public void onStart() {
						// The badge is looked up again when the step starts so it can be made
						// visible. The null check covers a level with no matching badge.
						RelativeLayout temp = getLevelBadgeToAnimate(gameLevel);
						if (temp != null) {
							temp.setVisibility(View.VISIBLE);
						}
					}
				})
				.togetherWith()
				.duration(duration).with(Techniques.FadeIn).target(getLevelBadgeToAnimate(gameLevel + 1))
				.start(new YoYoSetUtil.OnStart() {
					@Override
					public void onStart() {
						RelativeLayout temp = getLevelBadgeToAnimate(gameLevel + 1);
						if (temp != null) {
							temp.setVisibility(View.VISIBLE);
						}
					}
				})
				.next()
				.duration(duration).with(Techniques.ZoomIn).target(txtResultHeadLabel)
				.togetherWith()
				.duration(duration).with(Techniques.ZoomIn).target(findViewById(R.id.txtVS))
				.next()
				.duration(duration).with(Techniques.ZoomIn).target(findViewById(R.id.leftProfileAnimContainer))
				.togetherWith()
				.duration(duration).with(Techniques.ZoomIn).target(findViewById(R.id.rightProfileAnimContainer))
				.next()
				.delay(100)
				.duration(gameChallenged == null ? duration : 0).with(gameChallenged == null ? QuizTechniques.FADEIN : QuizTechniques.FADEOUT).target(theirTurnMessageLayout)
				.togetherWith()
				.duration(publish ? duration : 0).with((publish && this.gameChallenged != null) ? QuizTechniques.FADEIN_AND_DROPIN : QuizTechniques.FADEOUT).target(btRematch)
				.next()
				.duration(duration).with(QuizTechniques.FADEIN_AND_DROPIN).target(btLeaderboard)
				.togetherWith().delay(100)
				.duration(publish ? duration : 0).with((publish) ? QuizTechniques.FADEIN_AND_DROPIN : QuizTechniques.FADEOUT).target(btNewgame)
				.togetherWith().delay(100)
				.duration(duration).with(QuizTechniques.FADEIN_AND_DROPIN).target(btHome)
				.togetherWith().delay(100)
				.duration(duration).with(QuizTechniques.FADEIN_AND_DROPIN).target(btMatchStats)
				.end(new YoYoSetUtil.OnEnd() {

					@Override
					public void onEnd() {
						// A declined challenge shows an alert first, and the counting chain starts
						// only after it is confirmed.
						if (challengedHasDeclined) {
							showAlert(getString(R.string.game_results_no_result), getString(R.string.game_results_challenged_has_declined, gameChallenged.name), new OnOkClick() {
								@Override
								public void ok() {
									pointsElements.play();
								}
							});
						} else {
							pointsElements.play();
						}
					}
				})
				.play();
	}

	/**
	 * Builds, without playing, a chain that counts up coins for each bonus with nonzero coins.
	 * After an initial 600 ms delay, each step slides in "+N name" over 200 ms, sets the running
	 * total when it ends, holds 300 ms and slides it out, with 200 ms between steps.
	 */
	private YoYoSetUtil animateBonusCoins() {
		YoYoSetUtil screenAnimation = new YoYoSetUtil().delay(duration * 3);
		coinsInGame = 0;
		txtCoins.setText(Long.toString(coinsInGame) + " " + getString(R.string.coins_lowercase));
		int i = 0;
		for (EventResponse.BonusPoints coinBonus : challengerResult.bonus) {
			if (coinBonus.coins == 0) {
				continue;
			}
			coinsInGame += coinBonus.coins;
			// Captured per bonus, so each end callback shows the total up to that bonus rather
			// than the final sum.
			final long currentValue = coinsInGame;

			// The first bonus attaches to the initial delayed step; each later one opens a new
			// sequential step.
			if (i++ > 0) {
				screenAnimation = screenAnimation.next().delay(duration);
			}
			screenAnimation = screenAnimation
					.start(new YoYoSetUtil.OnStart() {
						@Override
						public void onStart() {
							txtCoinsDetail.setText("+" + coinBonus.coins + " " + translateBonusText(coinBonus.name));
						}
					})
					.end(new YoYoSetUtil.OnEnd() {
						@Override
						public void onEnd() {
							txtCoins.setText(String.valueOf(currentValue) + " " + getString(R.string.coins_lowercase));
							if (playSound) {
								soundController.playSfx(R.raw.counting_coins);
							}
						}
					}).duration(duration).with(Techniques.FadeInDown).target(findViewById(R.id.txtCoinsDetail))
					.next().delay((long) (duration * 1.5))
					.duration(duration).with(Techniques.FadeOutDown).target(findViewById(R.id.txtCoinsDetail));

		}
		// Ends with a drop of the coins container, even when no bonus had coins.
		return screenAnimation.next().duration(duration).with(QuizTechniques.WEIGHT_DOWN).target(findViewById(R.id.txtCoinsDetailContainer));
	}

	/**
	 * The points counterpart of animateBonusCoins, which also moves the level bar. Starting from
	 * the challenger's points, each nonzero points bonus raises the total and is checked against
	 * the next level's starting points. One bonus advances at most one level.
	 */
	private YoYoSetUtil animateBonusPoints() {
		YoYoSetUtil screenAnimation = new YoYoSetUtil().delay(duration * 3);
		pointsInGame = 0;
		long totalPoints = gameChallenger.points;
		txtPoints.setText(Long.toString(pointsInGame) + " " + getString(R.string.points_abbr));
		long levelGame = this.challengerResult.getLevelByPoints(totalPoints);
		int i = 0;
		for (EventResponse.BonusPoints bonus : this.challengerResult.bonus) {
			if (bonus.points == 0) {
				continue;
			}
			if (i++ > 0) {
				screenAnimation = screenAnimation.next().delay(duration);
			}
			pointsInGame += bonus.points;
			totalPoints += bonus.points;
			long fromLevel = levelGame;
			long toLevel = levelGame;


			long startedPointsONLevel = this.challengerResult.getLevelStartingPoints(fromLevel);
			long endedPointsONLevel = this.challengerResult.getLevelStartingPoints(fromLevel + 1);
			// Strictly greater: landing exactly on the next level's starting points does not count
			// as a level-up here.
			boolean levelProgress = totalPoints > endedPointsONLevel;

			if (levelProgress) {
				toLevel = fromLevel + 1;
				startedPointsONLevel = this.challengerResult.getLevelStartingPoints(fromLevel + 1);
				endedPointsONLevel = this.challengerResult.getLevelStartingPoints(fromLevel + 2);
				new AnalyticsHandler().logLevelEvent(gameChallenger.points, gameChallenger.level + 1);
			}
			final long currentLevel = toLevel;
			final long nextLevel = toLevel + 1;

			double pontosTotalLevel = totalPoints - startedPointsONLevel;
			double pontosTotalONLevel = endedPointsONLevel - startedPointsONLevel;
			// With levels starting at 100, 200 and 300, 180 points plus a 50 bonus gives 230 >
			// 200, which is a level-up, and the bar target is (230-200)/(300-200) = 30%. Without a
			// level-up, the percent is measured within the current level.
			final Double percentual = pontosTotalLevel / pontosTotalONLevel * 100f;

			final long finalTotal = pointsInGame;
			screenAnimation = screenAnimation.start(new YoYoSetUtil.OnStart() {
				@Override
				public void onStart() {
					txtPointsDetail.setText("+" + bonus.points + " " + translateBonusText(bonus.name));
				}
			})
					.end(new YoYoSetUtil.OnEnd() {
						@Override
						public void onEnd() {
							txtPoints.setText(Long.toString(finalTotal) + " " + getString(R.string.points_abbr));
							if (playSound) {
								soundController.playSfx(R.raw.counting_points);
							}
						}
					})
					.duration(pointsDuration).with(Techniques.FadeInDown).target(findViewById(R.id.txtPointsDetail))
					.togetherWith().start(new YoYoSetUtil.OnStart() {
				@Override
				public void onStart() {
					// On a level-up, the bar fills to 100%. 200 ms later, the badge of the reached
					// level turns green and the next badge appears.
					if (levelProgress) {
						if (playSound) {
							soundController.playSfx(R.raw.level_up);
						}
						animateProgressbar(100, duration);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								RelativeLayout beforeLevel = getLevelBadgeToAnimate(currentLevel);
								if (beforeLevel != null) {
									beforeLevel.setVisibility(View.VISIBLE);
									beforeLevel.setBackgroundResource(R.drawable.circle_level_green);
								}
								RelativeLayout afterLevel = getLevelBadgeToAnimate(nextLevel);
								if (afterLevel != null) {
									afterLevel.setVisibility(View.VISIBLE);
								}
							}
						}, duration);
					} else {
						animateProgressbar(percentual.intValue(), duration);
					}
				}
			}).delay(duration)
					.duration(pointsDuration).with(Techniques.FadeOut).target(findViewById(R.id.hiddenView))
					.next().start(new YoYoSetUtil.OnStart() {
				@Override
				public void onStart() {
					if (levelProgress) {
						animateScrollView();
						animateProgressbar(0, (long) (duration * 1.5));
					}
				}
			}).delay(levelProgress ? (long) (duration * 1.5) : 0).duration(levelProgress ? duration : 0).with(Techniques.FadeOut).target(findViewById(R.id.hiddenView))
					.next().start(new YoYoSetUtil.OnStart() {
				@Override
				public void onStart() {
					if (levelProgress) {
						animateProgressbar(percentual.intValue(), duration);
					}
				}
			}).delay(levelProgress ? (long) (duration * 1.5) : 0).duration(levelProgress ? duration : 0).with(Techniques.FadeOut).target(findViewById(R.id.hiddenView))
					.next().duration(pointsDuration).with(Techniques.FadeOutDown).target(findViewById(R.id.txtPointsDetail));
			// The next bonus is measured against the level just reached.
			levelGame = toLevel;
		}

		return screenAnimation;
	}

	private String getScreen() {
		return screen;
	}

	private void setScreen(String screen) {
		this.screen = screen;
	}

	/**
	 * Linear search by id. It returns null when no entry matches, and requestTopicList stores that
	 * null as the topic.
	 */
	private Topic getTopic(int id, List<Topic> list) {
		for (Topic topicX : list) {
			if (id == topicX.getId()) {
				return topicX;
			}
		}
		return null;
	}

	/**
	 * A bonus name not listed here is shown as received.
	 */
	private String translateBonusText(String originalResultText) {
		switch (originalResultText) {
			case "won":
				return getString(R.string.bonusText_won);
			case "finishedMatch":
				return getString(R.string.bonusText_finishedMatch);
			case "changeLevel":
				return getString(R.string.bonusText_changeLevel);
			case "gameAnswers":
				return getString(R.string.bonusText_gameAnswers);
			case "perfectMatch":
				return getString(R.string.bonusText_perfectMatch);
			case "doublePoints":
				return getString(R.string.bonusText_doublePoints);
		}

		return originalResultText;
	}

	/**
	 * A result name not listed here is shown as received in the header.
	 */
	private String translateResultMessage(String originalResultText) {
		switch (originalResultText) {
			case "won":
				return getString(R.string.game_results_won);
			case "lose":
				return getString(R.string.game_results_lose);
			case "draw":
				return getString(R.string.game_results_draw);
			case "theirTurn":
				return getString(R.string.game_results_their_turn);
			case "noResult":
				return getString(R.string.game_results_no_result);
		}

		return originalResultText;
	}

}
