/*
 * Shows the result of one match between two players, built from the MatchStat object passed in the
 * intent. Names, countries, avatars and result-coloured borders come straight from that object.
 * The per-question points and the question list either come with it or are fetched from the game.
 * When they must be fetched, onCreate shows a spinning image, blocks scrolling and the rematch
 * button, and onStart asks gameAction for the game; onGameDetailsStoreChanged copies a succeeded
 * result into matchStat and calls fillGameInfo, which lifts each of those blocks. matchStat is the
 * state every method reads, and the store callback is the only place that writes it after
 * creation.
 */
package br.com.pelnotia.quiz.view.match;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.action.GameAction;
import br.com.pelnotia.quiz.guice.GlobalObserves;
import br.com.pelnotia.quiz.helper.CountryHelper;
import br.com.pelnotia.quiz.manager.AnalyticsHandler;
import br.com.pelnotia.quiz.model.listItem.MatchStat;
import br.com.pelnotia.quiz.network.manager.AuthenticatedManager;
import br.com.pelnotia.quiz.network.resource.EventResponse;
import br.com.pelnotia.quiz.store.GameDetailsStore;
import br.com.pelnotia.quiz.view.base.BaseActivity;
import br.com.pelnotia.quiz.view.game.MatchMakingActivity;
import br.com.pelnotia.quiz.view.model.CategoryViewModel;
import br.com.pelnotia.quiz.view.widget.BackButton;
import br.com.pelnotia.quiz.view.widget.CircleImageView;
import br.com.pelnotia.quiz.view.widget.QuizButton;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

import pelnotia.helper.ImageLoader;
import pelnotia.helper.ImageType;
import pelnotia.model.topic.Topic;

import butterknife.BindView;

import java.util.Arrays;

import javax.inject.Inject;

import org.parceler.Parcels;

import roboguice.inject.InjectFragment;

public class MatchStatsActivity extends BaseActivity {
    @Inject
    GameAction gameAction;
    @Inject
    GameDetailsStore gameDetailsStore;
    @BindView(R.id.mainScrollView)
    protected ScrollView mainScrollView;
    @BindView(R.id.imgProfileLeft)
    protected CircleImageView imgProfileLeft;
    @BindView(R.id.imgFlagLeft)
    protected CircleImageView imgFlagLeft;
    @BindView(R.id.imgProfileRight)
    protected CircleImageView imgProfileRight;

    @BindView(R.id.imgFlagRight)
    protected CircleImageView imgFlagRight;
    @BindView(R.id.txtLeftPlayer)
    protected TypefaceTextView txtLeftPlayer;
    @BindView(R.id.txtLeftPlayerTitle)
    protected TypefaceTextView txtLeftPlayerTitle;
    @BindView(R.id.txtRightPlayer)
    protected TypefaceTextView txtRightPlayer;
    @BindView(R.id.txtRightPlayerTitle)
    protected TypefaceTextView txtRightPlayerTitle;
    @BindView(R.id.txtBack)
    protected BackButton txtBack;
    @BindView(R.id.txtResultHeadLabel)
    protected TypefaceTextView txtResultHeadLabel;

    @BindView(R.id.txtFirstQuestionPoints_Challenger)
    protected TypefaceTextView txtFirstQuestionPoints_Challenger;
    @BindView(R.id.txtSecondQuestionPoints_Challenger)
    protected TypefaceTextView txtSecondQuestionPoints_Challenger;
    @BindView(R.id.txtThirdQuestionPoints_Challenger)
    protected TypefaceTextView txtThirdQuestionPoints_Challenger;
    @BindView(R.id.txtFourthQuestionPoints_Challenger)
    protected TypefaceTextView txtFourthQuestionPoints_Challenger;
    @BindView(R.id.txtFifthQuestionPoints_Challenger)
    protected TypefaceTextView txtFifthQuestionPoints_Challenger;
    @BindView(R.id.txtGamePoints_Challenger)
    protected TypefaceTextView txtGamePoints_Challenger;

    @BindView(R.id.txtFirstQuestionPoints_Challenged)
    protected TypefaceTextView txtFirstQuestionPoints_Challenged;
    @BindView(R.id.txtSecondQuestionPoints_Challenged)
    protected TypefaceTextView txtSecondQuestionPoints_Challenged;
    @BindView(R.id.txtThirdQuestionPoints_Challenged)
    protected TypefaceTextView txtThirdQuestionPoints_Challenged;
    @BindView(R.id.txtFourthQuestionPoints_Challenged)
    protected TypefaceTextView txtFourthQuestionPoints_Challenged;
    @BindView(R.id.txtFifthQuestionPoints_Challenged)
    protected TypefaceTextView txtFifthQuestionPoints_Challenged;
    @BindView(R.id.txtGamePoints_Challenged)
    protected TypefaceTextView txtGamePoints_Challenged;

    @BindView(R.id.txtPointsContainer)
    protected RelativeLayout txtPointsContainer;
    @BindView(R.id.txtCoinsDetailContainer)
    protected RelativeLayout txtCoinsDetailContainer;

    @BindView(R.id.txtChallengedName)
    protected TypefaceTextView txtChallengedName;
    @BindView(R.id.btRematch)
    protected QuizButton btRematch;
    @BindView(R.id.theirTurnMessageLayout)
    protected RelativeLayout theirTurnMessageLayout;

    @BindView(R.id.txtPoints)
    protected TypefaceTextView txtPoints;
    @BindView(R.id.txtCoins)
    protected TypefaceTextView txtCoins;
    @BindView(R.id.spinner)
    protected ImageView spinner;
    @BindView(R.id.matchStats)
    protected LinearLayout matchStats;
    /**
     * Injected by its fragment annotation rather than by the view binding, and fed the questions
     * and the challenger's result in fillGameInfo.
     */
    @InjectFragment(R.id.matchStatsQuestionsFragment)
    private MatchStatsQuestionsFragment matchStatsQuestionsFragment;
    /**
     * Unwrapped once in onCreate and filled in later by onGameDetailsStoreChanged; players[0] is
     * read without a null check, while players[1] and playerResults[1] may be null.
     */
    private MatchStat matchStat;

    private CategoryViewModel viewModel;

    /**
     * Started in onStart only when the game still has to be fetched, and asked to stop in onStop.
     */
    @Inject
    AuthenticatedManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_stats);

        viewModel = ViewModelProviders.of(this).get(CategoryViewModel.class);
        // Every later method dereferences matchStat, so the intent must carry a "matchStat" extra.
        matchStat = Parcels.unwrap(getIntent().getParcelableExtra("matchStat"));

        // Returning true consumes every touch, so the scroll view cannot scroll while data is
        // loading; fillGameInfo removes this listener by setting it to null.
        mainScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // INVISIBLE rather than GONE, so the stats keep their space in the layout while hidden and
        // nothing shifts when fillGameInfo shows them.
        matchStats.setVisibility(View.INVISIBLE);

        // With backend loading the spinner runs until the store callback arrives; otherwise the
        // parcel already holds the game data and it is shown at once.
        if (matchStat.loadDataFromBackend){
            animateSpinner();
        } else {
            fillGameInfo();
        }

        // Runs in both branches because it only needs the players, result name and totals already
        // in the parcel.
        fillPlayersInfo();

        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Rematch is hidden when the view model says the topic is not published, when there is no
        // second player, or when that player is private.
        if (!viewModel.isPublish(this, matchStat.topic)
                || (matchStat.players[1] == null || matchStat.players[1].isPrivate())) {

            btRematch.setVisibility(View.GONE);
        }
        btRematch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AnalyticsHandler().logNavPath("action_match-stats_rematch");

                // The spinner is hidden only by fillGameInfo, so a tap before the game data
                // arrives logs the event and does nothing else.
                if (spinner.getVisibility() == View.VISIBLE) return;

                Intent dIntent = new Intent(MatchStatsActivity.this, MatchMakingActivity.class);
                dIntent.putExtra("topic", Parcels.wrap(matchStat.topic));
                // players[1] is non-null here, because the button is GONE whenever it is null.
                dIntent.putExtra("opponentId", matchStat.players[1].id);
                MatchStatsActivity.this.startActivity(dIntent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                // Finishing removes this screen, so going back from matchmaking does not return to
                // these old stats.
                MatchStatsActivity.this.finish();
            }
        });

        // Blocked only while the game is awaited: data from the intent was already filled in above.
        btRematch.setBlocked(matchStat.loadDataFromBackend);

        // These three containers are hidden in every case; no other method here shows them again.
        txtPointsContainer.setVisibility(View.GONE);
        txtCoinsDetailContainer.setVisibility(View.GONE);
        theirTurnMessageLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        new AnalyticsHandler().logScreenView("screen_match-stats");

        // Non-null questions mean the parcel or an earlier fetch already supplied the game, so
        // nothing is requested and a return to this screen does not fetch again.
        if (matchStat.questions != null){
            return;
        }

        // The manager is started only on the path that actually fetches; onStop stops it again.
        if (!manager.isStarted()){
            manager.start(this);
        }

        // The answer arrives through onGameDetailsStoreChanged, which then fills in the game.
        gameAction.getGame(matchStat.gameId);
    }


    @Override
    protected void onResume() {
        super.onResume();
        soundController.playBackgroundMenuSound();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Guarded because onStart may have returned early without starting the manager.
        if (manager.isStarted()){
            manager.shouldStop();
        }
    }

    private void animateSpinner(){
        // Pivots at 0.5 of the view's own size turn the image about its centre; one linear turn
        // takes 1200 ms and repeats without end.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(1200);
        spinner.startAnimation(rotate);
    }

    private void stopSpinner(){
        // startAnimation replaces the running endless rotation with this zero-length,
        // non-repeating one, which ends the spin.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(0);
        spinner.startAnimation(rotate);
    }

    private void fillPlayersInfo(){
        txtResultHeadLabel.setText(EventResponse.PlayerResult.translateResultMessage(matchStat.resultName, this));

        // These defaults stay for any result name not listed below: left green and right red, the
        // same as "won".
        int firstPlayerColor = R.color.cl_match_result_green_winner;
        int secondPlayerColor = R.color.cl_match_result_red_looser;

        switch (matchStat.resultName) {
            case "won":
                firstPlayerColor = R.color.cl_match_result_green_winner;
                secondPlayerColor = R.color.cl_match_result_red_looser;
                break;
            case "lose":
                firstPlayerColor = R.color.cl_match_result_red_looser;
                secondPlayerColor = R.color.cl_match_result_green_winner;
                break;
            case "draw":
            case "theirTurn":
            case "noResult":
                firstPlayerColor = R.color.cl_match_result_white_level_border;
                secondPlayerColor = R.color.cl_match_result_white_level_border;
                break;
        }

        txtLeftPlayer.setText(matchStat.players[0].name);
        txtLeftPlayerTitle.setText(CountryHelper.getCountryName(matchStat.players[0].country));
        ImageLoader.INSTANCE.load(matchStat.players[0].avatar, ImageType.PROFILE, imgProfileLeft);
        imgFlagLeft.setImageResource(CountryHelper.getImage(this, matchStat.players[0].country));

        imgProfileLeft.setBorderColor(getResources().getColor(firstPlayerColor));
        imgFlagLeft.setBorderColor(getResources().getColor(firstPlayerColor));

        // Without a second player the right side shows a mystery placeholder, an unknown flag and
        // an empty title.
        if (matchStat.players[1]!= null) {
            txtRightPlayer.setText(matchStat.players[1].name);
            txtRightPlayerTitle.setText(CountryHelper.getCountryName(matchStat.players[1].country));
            ImageLoader.INSTANCE.load(matchStat.players[1].avatar, ImageType.PROFILE, imgProfileRight);
            imgFlagRight.setImageResource(CountryHelper.getImage(this, matchStat.players[1].country));
            // A null name is kept as null instead of calling toUpperCase on it.
            txtChallengedName.setText(matchStat.players[1].name == null ? null : (matchStat.players[1].name.toUpperCase()));
        }
        else{
            txtRightPlayer.setText(R.string.mystery_player);
            txtRightPlayerTitle.setText("");

            imgProfileRight.setImageResource(R.drawable.dr_mystery);
            imgFlagRight.setImageResource(R.drawable.flag_unknown);

            txtChallengedName.setText(getString(R.string.mystery_player));
        }

        imgProfileRight.setBorderColor(getResources().getColor(secondPlayerColor));
        imgFlagRight.setBorderColor(getResources().getColor(secondPlayerColor));

        // For example, pointsInGame 150 gives "150 " followed by the points_abbr string.
        txtPoints.setText(Long.toString(matchStat.pointsInGame) + " " + getString(R.string.points_abbr));
        txtCoins.setText(Long.toString(matchStat.coinsInGame) + " " + getString(R.string.coins_lowercase));
    }

    private void fillGameInfo(){
        // Undoes each loading step from onCreate in turn: the spin, the touch block, the rematch
        // block, then the visibility of the spinner and of the stats.
        stopSpinner();
        mainScrollView.setOnTouchListener(null);
        btRematch.setBlocked(false);
        spinner.setVisibility(View.GONE);
        matchStats.setVisibility(View.VISIBLE);

        //Challenger
        txtFirstQuestionPoints_Challenger.setText(Long.toString(matchStat.playerResults[0].getPointsAtQuestion(0)));
        // Reads question slots 0 to 4, so the challenger's result is expected to cover five
        // questions, plus its total.
        txtSecondQuestionPoints_Challenger.setText(Long.toString(matchStat.playerResults[0].getPointsAtQuestion(1)));
        txtThirdQuestionPoints_Challenger.setText(Long.toString(matchStat.playerResults[0].getPointsAtQuestion(2)));
        txtFourthQuestionPoints_Challenger.setText(Long.toString(matchStat.playerResults[0].getPointsAtQuestion(3)));
        txtFifthQuestionPoints_Challenger.setText(Long.toString(matchStat.playerResults[0].getPointsAtQuestion(4)));
        txtGamePoints_Challenger.setText(Long.toString(matchStat.playerResults[0].getTotalPoints()));

        //Challenged
        if (matchStat.playerResults[1] != null) {
            // Skipped when there is no second result, in which case these views keep the text the
            // layout gave them.
            txtFirstQuestionPoints_Challenged.setText(Long.toString(matchStat.playerResults[1].getPointsAtQuestion(0)));
            txtSecondQuestionPoints_Challenged.setText(Long.toString(matchStat.playerResults[1].getPointsAtQuestion(1)));
            txtThirdQuestionPoints_Challenged.setText(Long.toString(matchStat.playerResults[1].getPointsAtQuestion(2)));
            txtFourthQuestionPoints_Challenged.setText(Long.toString(matchStat.playerResults[1].getPointsAtQuestion(3)));
            txtFifthQuestionPoints_Challenged.setText(Long.toString(matchStat.playerResults[1].getPointsAtQuestion(4)));
            txtGamePoints_Challenged.setText(Long.toString(matchStat.playerResults[1].getTotalPoints()));
        }

        // The fragment gets only the challenger's result together with the questions.
        matchStatsQuestionsFragment.setup(matchStat.questions, matchStat.playerResults[0]);
    }

    private void onGameDetailsStoreChanged(@GlobalObserves GameDetailsStore store) {
        // Any other status is ignored, so the spinner and the blocks stay in place until a success
        // arrives.
        if (store.getStatus() != GameDetailsStore.Status.SUCCEEDED){
            return;
        }
        this.gameDetailsStore = store;
        this.matchStat.gameId = store.getGame().id;
        // The topic is rebuilt from its id alone, cast to int.
        this.matchStat.topic = new Topic((int)store.getGame().topicId);
        // The second entry is null when there is no second player, which is the case fillGameInfo
        // checks before filling the challenged row.
        this.matchStat.playerResults = new EventResponse.PlayerResult[]{
                gameDetailsStore.getPlayerResult(matchStat.players[0].id),
                matchStat.players[1] == null ? null : gameDetailsStore.getPlayerResult(matchStat.players[1].id)};
        // Arrays.asList gives a fixed-size list backed by the game's array; from now on non-null
        // questions make onStart skip fetching.
        this.matchStat.questions = Arrays.asList(store.getGame().questions);
        fillGameInfo();
    }

    /**
     * The slide-in-left and slide-out-right transition mirrors the one used when opening rematch.
     */
    @Override public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
