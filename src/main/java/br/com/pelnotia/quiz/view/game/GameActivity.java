/*
 * Runs one quiz match screen. On creation it reads the current question from the intent, starts
 * the game engine with itself as listener, and sets up the header, power-up and question
 * fragments. Engine callbacks (opponent joined, new question, answer, breather, surrender, finish,
 * exception) drive the fragments, sounds and a progress dialog. Fragment callbacks (timer, option
 * click, power-up click) send answers and power-ups back to the engine. A delayed runnable shows
 * the waiting dialog only when both players have answered, the timer is stopped and the breather
 * panel is hidden. The three exits (results, home, onboarding) each call clear() before starting
 * the next screen.
 */
package br.com.pelnotia.quiz.view.game;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.action.MarkGameAsSeenAction;
import br.com.pelnotia.quiz.anim.YoYoSetUtil;
import br.com.pelnotia.quiz.game.GameEngine;
import br.com.pelnotia.quiz.game.PowerUpBar;
import br.com.pelnotia.quiz.manager.AnalyticsHandler;
import br.com.pelnotia.quiz.model.QuestionWrapper;
import br.com.pelnotia.quiz.network.resource.EventResponse;
import br.com.pelnotia.quiz.network.resource.OptionResource;
import br.com.pelnotia.quiz.network.resource.PowerUpResource;
import br.com.pelnotia.quiz.network.resource.ProfileResource;
import br.com.pelnotia.quiz.network.resource.QuestionResource;
import br.com.pelnotia.quiz.push.PushManager;
import br.com.pelnotia.quiz.store.MyProfileStore;
import br.com.pelnotia.quiz.view.base.BaseActivity;
import br.com.pelnotia.quiz.view.base.LoginSocialManager;
import br.com.pelnotia.quiz.view.home.HomeActivity;
import br.com.pelnotia.quiz.view.welcome.OnboardActivity;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

import pelnotia.helper.Helper;

import butterknife.BindView;

import com.daimajia.androidanimations.library.Techniques;
import com.google.inject.Inject;

import org.parceler.Parcels;

import roboguice.inject.InjectFragment;

public class GameActivity extends BaseActivity implements GameEngine.Listener, GamePlayerSessionFragment.TimerManager, GameQuestionsAnswersFragment.GameQuestionsAnswersFragmentListener, GamePowerUpsFragment.GamePowerUpFragment {

    /**
     * Delay in milliseconds (2 * 1000 = 2000) before fireLoaderAfterAnswer decides whether to show
     * the waiting dialog.
     */
    private static final long WAIT_FOR_PLAYER_EVENTS   = 2 * 1000;

    /**
     * Created in initiateFragmentsForANewGame and placed in frameQuestions; it stays null when the
     * intent carried no current question.
     */
    private GameQuestionsAnswersFragment gameQuestionFragment;

    @InjectFragment(R.id.gameTopFragment)
    private GamePlayerSessionFragment gameTopFragment;

    @InjectFragment(R.id.gamePowerUpsFragment)
    private GamePowerUpsFragment      gamePowerUpsFragment;

    @Inject
    private Handler                   handler;

    @Inject
    private GameEngine                gameEngine;

    @Inject
    private MarkGameAsSeenAction      markGameAsSeenAction;

    @Inject
    private MyProfileStore            profileStore;

    private ProgressDialog            progressDialog;

    /**
     * Starts as the question passed in the intent and is replaced by each onGameQuestioned call.
     */
    private QuestionResource          currentQuestion;

    @BindView(R.id.questionBreatherInfo)
    protected LinearLayout            questionBreatherInfo;

    @BindView(R.id.txtQuestionNumber)
    protected TypefaceTextView        txtQuestionNumber;

    @BindView(R.id.doublePointsLayout)
    protected RelativeLayout          doublePointsLayout;

    /**
     * Shared OK handler for exception alerts; acknowledging one logs the user out through onError.
     */
    private OnOkClick onExceptionClick = new OnOkClick() {
        @Override
        public void ok () {
            onError();
        }
    };

    /**
     * Tells the first onStart apart from later ones, so the timer saved in onStop is restored only
     * on a return; clear() sets it back to false.
     */
    public boolean gameStarted         = false;

    @Override
    protected void onCreate (final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // Read before initiateFragmentsForANewGame, which builds the question fragment from this
        // value.
        currentQuestion = Parcels.unwrap(getIntent().getParcelableExtra("currentQuestion"));

        // initiateFragmentsForANewGame below reads the players and power-ups from the engine, so
        // the engine is started first.
        gameEngine.start(this);

        questionBreatherInfo.setVisibility(View.INVISIBLE);

        progressDialog = new ProgressDialog(this);

        initiateFragmentsForANewGame();

        soundController.pauseBackgroundMenuSound();
    }

    @Override
    protected void onStart () {
        super.onStart();

        new AnalyticsHandler().logScreenView("screen_game");

        // A repeat start means the activity was stopped, and saveTimer ran in onStop, so the
        // countdown is resumed from the saved state.
        if (this.gameStarted) {
            gameTopFragment.restoreTimer();
        } else {
            gameStarted = true;
        }
    }

    @Override
    protected void onResume () {
        super.onResume();
        // Turned off while this screen is in the foreground and turned back on in onPause.
        PushManager.Companion.setDisplay(false);

        soundController.playBackgroundGameSound();
    }

    @Override
    protected void onPause () {
        super.onPause();
        PushManager.Companion.setDisplay(true);
    }

    @Override
    protected void onStop () {
        super.onStop();
        gameTopFragment.saveTimer();
    }

    @Override
    public void onBackPressed () {
        // Back does not leave directly; it opens the same surrender confirmation as tapping the
        // timer.
        onTimerClick();
    }

    @Override
    protected void onDestroy () {
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onGameChallengedJoined (final EventResponse.PlayerInfo p) {
        Toast.makeText(GameActivity.this, getString(R.string.mystery_revealed), Toast.LENGTH_SHORT).show();
        gameTopFragment.setChallengedAndUpdateImages(p);
        soundController.playSfx(R.raw.pops_up_revilng_mystery_player);
    }

    @Override
    public void onGameChallengedHasStartedTheGame (boolean temAnimacao) {
        gameTopFragment.showChallengedFlipMeter();
        if (temAnimacao) {
            gameTopFragment.animateChallengedProfilePicture();
        }
    }

    @Override
    public void onGameQuestioned (final QuestionResource q, final int questionIndex) {
        // Hiding the dialog and dropping the pending loader check keeps the waiting dialog from
        // reappearing over the new question.
        progressDialog.hide();
        handler.removeCallbacks(fireLoaderAfterAnswer);

        currentQuestion = q;

        // A null question from the engine is treated as an error, and the alert's OK leads to
        // onError.
        if (currentQuestion == null) {
            checkException(new IllegalStateException(), onExceptionClick);
        } else {
            gameQuestionFragment.setQuestion(q);
            gameQuestionFragment.animate();
        }
    }

    @Override
    public void onGameQuestionAnswered (boolean isMine, boolean isCorrect, long points) {
        gameTopFragment.onGameQuestionAnswered(isMine, isCorrect, points);

        progressDialog.hide();
        // Removing before posting restarts the 2000 ms delay, so only the latest answer's check
        // stays pending.
        handler.removeCallbacks(fireLoaderAfterAnswer);
        handler.postDelayed(fireLoaderAfterAnswer, WAIT_FOR_PLAYER_EVENTS);
    }

    @Override
    public void onGameChallengedPowered (String powerUp) {
        gameTopFragment.animateChallengedPowered(powerUp);
    }

    @Override
    public void onWaitingForChallengedEvents () {
        // alertShowing comes from BaseActivity; the spinner is not stacked over an alert that is
        // still on screen.
        if (alertShowing == null || !alertShowing.isShowing()) {
            progressDialog.show();
            // The background and content view are set after show(); setCancelable(false) keeps the
            // user from dismissing it while waiting.
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setCancelable(false);
            progressDialog.setContentView(R.layout.progress_dialog);
        }
    }

    @Override
    public void onGameQuestionResult (long rightAnswerId) {
        gameQuestionFragment.displayCorrectAnswerWhenChallengerAnswersWrong(rightAnswerId);
    }

    @Override
    public void onGameQuestionBreather (int nextQuestionIndex) {
        progressDialog.hide();
        handler.removeCallbacks(fireLoaderAfterAnswer);

        // The fifth question (index 4) is the bonus question with double points
        if (nextQuestionIndex == 4) {
            txtQuestionNumber.setText(getString(R.string.bonus_question));
            soundController.playSfx(R.raw.power_up_activated);
        } else {
            // The index is zero-based, so nextQuestionIndex 2 shows the label followed by "3".
            txtQuestionNumber.setText(getString(R.string.question) + " " + (nextQuestionIndex + 1));
        }

        // The double-points banner shows only for the bonus question at index 4.
        doublePointsLayout.setVisibility(nextQuestionIndex == 4 ? View.VISIBLE : View.INVISIBLE);

        // Chained animation: the question view fades out while the breather panel fades in; when
        // the fade-out ends the question is hidden and the timer reset. After a 1000 ms delay the
        // question fades back in while the panel fades out.
        new YoYoSetUtil().duration(500).with(Techniques.FadeOut).target(gameQuestionFragment.getView())
         .start(new YoYoSetUtil.OnStart() {
             @Override
             public void onStart () {
                 gamePowerUpsFragment.animateForQuestionBreather(true);
             }
         })
         .end(new YoYoSetUtil.OnEnd() {
             @Override
             public void onEnd () {
                 gameQuestionFragment.makeInvisible();
                 gameTopFragment.resetTimer();
             }
         })
         .togetherWith().duration(500).with(Techniques.FadeIn).target(questionBreatherInfo).next().delay(1000)
         .duration(500).with(Techniques.FadeIn).target(gameQuestionFragment.getView()).togetherWith()
         .duration(500).with(Techniques.FadeOut).target(questionBreatherInfo)
         .end(new YoYoSetUtil.OnEnd() {
             @Override
             public void onEnd () {
                 // Setting INVISIBLE at the end lets fireLoaderAfterAnswer's visibility check pass
                 // again.
                 questionBreatherInfo.setVisibility(View.INVISIBLE);
             }
         }).play();
    }

    @Override
    public void onGameChallengedSurrendered (final String eventName, final EventResponse.PlayerResult challengerResult) {
        // Marks the opponent's answer slot before announcing the surrender.
        gameTopFragment.onAnswer(false, true);

        showAlert(null, getString(R.string.exception_message_challenged_surrendered), new OnOkClick() {
            @Override
            public void ok () {
                // OK goes on to the normal results flow with the event name and challenger result.
                onGameFinished(eventName, challengerResult);
            }
        });
    }

    @Override
    public void onGameChallengerSurrendered () {
        progressDialog.hide();
        handler.removeCallbacks(fireLoaderAfterAnswer);

        // Both answer slots are marked before the alert.
        gameTopFragment.onAnswer(true, true);
        gameTopFragment.onAnswer(false, true);

        showAlert(null, getString(R.string.exception_message_challenger_surrendered), new OnOkClick() {
            @Override
            public void ok () {
                soundController.pauseBackgroundGameSound();

                clearAndExit();
            }
        });
    }

    @Override
    public void onGameFinished (final String eventMessage, final EventResponse.PlayerResult playerResult) {
        progressDialog.hide();
        handler.removeCallbacks(fireLoaderAfterAnswer);

        soundController.pauseBackgroundGameSound();

        gameTopFragment.onDispose();

        Helper.Game.Companion.addGameAmount(this);

        // The results screen gets the event name, players, questions and results; challengedResult
        // and gameChallenged are added only when the engine has them.
        final Intent i = new Intent(this, GameResultsActivity.class);
        i.putExtra("resultName", eventMessage);
        i.putExtra("challengerResult", Parcels.wrap(playerResult));
        i.putExtra("gameId", gameEngine.getGame().id);
        i.putExtra("questionWrapper", Parcels.wrap(new QuestionWrapper(gameEngine.getGame().questions)));
        if (gameEngine.getChallengedResult() != null) {
            i.putExtra("challengedResult", Parcels.wrap(gameEngine.getChallengedResult()));
        }
        i.putExtra("topic", Parcels.wrap(gameEngine.getTopic()));
        i.putExtra("gameChallenger", Parcels.wrap(gameEngine.getChallenger()));
        if (gameEngine.getChallenged() != null) {
            i.putExtra("gameChallenged", Parcels.wrap(gameEngine.getChallenged()));
        }
        i.putExtra("challengedHasDeclined", gameEngine.isChallengedHasDeclined());

        // LoadAdvert is added only when a profile is stored; the helper gets the negated advert
        // setting, the stored amount and the event message.
        ProfileResource profileResource = profileStore.getProfile();
        if (profileResource != null) {
            i.putExtra("LoadAdvert",
                       Helper.Game.Companion.isLoadAdvert(this,
                                                          !profileResource.setting.advert,
                                                          profileResource.setting.amount,
                                                          eventMessage));
        }

        startActivity(i);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        // clear() stops the engine and drops pending callbacks before finish, so no late event
        // reaches the closing screen.
        clear();

        finish();
    }

    @Override
    public void onGameException (Throwable e) {
        super.checkException(e, onExceptionClick);
    }

    @Override
    public void onTimerClick () {
        new AnalyticsHandler().logNavPath("action_game_surrender");
        // The dialog can be cancelled, and the "no" button has no listener, so either way the game
        // goes on.
        new AlertDialog.Builder(this).setTitle(getString(R.string.surrender))
         .setCancelable(true)
         .setMessage(getString(R.string.game_surrender_dialog_message))
         .setPositiveButton(getString(R.string.surrender), new DialogInterface.OnClickListener() {
             @Override
             public void onClick (DialogInterface dialog, int which) {
                 soundController.pauseBackgroundGameSound();

                 gameTopFragment.stopSounds();
                 // The engine is told of the surrender before clearAndExit stops it.
                 gameEngine.gameSurrender();
                 clearAndExit();
             }
         })
         .setNegativeButton(getString(R.string.no), null).show();
    }

    @Override
    public void startTimer () {
        gameTopFragment.startTimer();
        gameEngine.startTimer();
        // Same bonus index as the breather; the doublePoints button is refreshed with this flag.
        boolean turnOnDoublePoints = gameEngine.getCurrentQuestionIndex() == 4;

        gamePowerUpsFragment.blockButtons(false);
        gamePowerUpsFragment.refreshPowerUpButtons(turnOnDoublePoints, "doublePoints");
        gamePowerUpsFragment.animateForQuestionBreather(false);
    }

    @Override
    public void stopTimer () {
    }

    @Override
    public void timeIsUp () {
        gameQuestionFragment.blockButtons(true);
        gamePowerUpsFragment.blockButtons(true);
        gamePowerUpsFragment.disableDoublePointsPowerUpIfActivated();
        gameTopFragment.stopSounds();

        // Running out of time sends an answer with option id 0 and time 0, then tells the engine
        // time is up.
        gameEngine.gameAnswer(0, 0);
        gameEngine.timeIsUp();
    }

    @Override
    public void OnOptionClick (OptionResource opc) {
        gameQuestionFragment.displayAnswer(opc.correct, true);
        gameTopFragment.stopSounds();

        // Only a wrong answer is reported to the header here, with 0 points.
        if (opc.correct == true) {
            soundController.playSfx(R.raw.answering_right);
        } else {
            gameTopFragment.onGameQuestionAnswered(true, opc.correct, 0L);
            soundController.playSfx(R.raw.answering_wrong);
        }

        // while waiting to receive a challenger event, lets turn off the timer sound, for instance
        gameTopFragment.dontPlaySound();

        // Marca a opção do usuário e do adversário
        gameTopFragment.onAnswer(true, true);
        // When playing alone the opponent slot is marked too, so bothPlayersHaveAnswered can
        // become true for the loader check.
        if (gameEngine.isChallengerPlayingAlone()) {
            gameTopFragment.onAnswer(false, true);
        }

        gamePowerUpsFragment.blockButtons(true);
        gamePowerUpsFragment.disableDoublePointsPowerUpIfActivated();

        // The time left on the header timer is sent with the chosen option id.
        gameEngine.gameAnswer(opc.id, gameTopFragment.getTimeLeft());

        // Schedules the waiting-dialog check 2000 ms after the answer.
        handler.postDelayed(fireLoaderAfterAnswer, WAIT_FOR_PLAYER_EVENTS);

    }

    @Override
    public void onPowerUpButtonClick (final String powerUpName) {
        // Only extraTime changes the timer here; every power-up is then sent to the engine with
        // the time left and applied by the question fragment.
        if ("extraTime".equals(powerUpName)) {
            gameTopFragment.pauseFor(GamePlayerSessionFragment.FIVE_SECONDS);
        }

        gameEngine.gamePowerUp(powerUpName, gameTopFragment.getTimeLeft());
        gameQuestionFragment.onPowerUpButtonClick(powerUpName);
    }

    /**
     * Shows the waiting dialog only when all three checks pass: both answered, timer stopped,
     * breather panel not visible.
     */
    private Runnable fireLoaderAfterAnswer = new Runnable() {
        @Override
        public void run () {
            if (!gameTopFragment.bothPlayersHaveAnswered()) {
                return;
            }
            if (gameTopFragment.isTimerRunning()) {
                return;
            }
            if (questionBreatherInfo.getVisibility() == View.VISIBLE) {
                return;
            }
            onWaitingForChallengedEvents();
        }
    };

    // Criação e alterações dos fragments

    private void initiateFragmentsForANewGame () {
        // The challenged player is set even when null; the flip meter shows at once if the
        // opponent has already started.
        gameTopFragment.setChallengerAndUpdateImages(gameEngine.getChallenger());
        gameTopFragment.setChallengedAndUpdateImages(gameEngine.getChallenged());
        if (gameEngine.isChallengedHasStartedTheGame()) {
            gameTopFragment.showChallengedFlipMeter();
        }

        if (currentQuestion == null) {
            checkException(new IllegalStateException(), onExceptionClick);
        } else {
            gameQuestionFragment = GameQuestionsAnswersFragment.createInstance(currentQuestion);

            // The power-up bar's budget is the challenger's coins, or 0 without a challenger; the
            // bar is set only when the engine has power-ups.
            long currentPoints = gameEngine.getChallenger() == null ? 0 : gameEngine.getChallenger().coins;

            PowerUpResource[] powerUps = gameEngine.getPowerUps();
            if (powerUps != null) {
                gamePowerUpsFragment.setPowerUpBar(new PowerUpBar(currentPoints, powerUps));
            }

            getSupportFragmentManager().beginTransaction()
                                       .replace(R.id.frameQuestions, gameQuestionFragment, "gameQuestionFragment")
                                       .commit();
        }
    }

    // encerramento da partida

    private void clear () {
        progressDialog.dismiss();
        handler.removeCallbacks(fireLoaderAfterAnswer);
        // The null token removes every pending callback and message on this handler, not just the
        // loader check.
        handler.removeCallbacksAndMessages(null);

        gameStarted = false;

        // clear() runs on every exit, so it also sets gameStarted back to false and stops the
        // engine here.
        gameEngine.stop();

        // eventManager comes from BaseActivity; unregistering stops further events reaching this
        // activity.
        eventManager.unregisterAll(this);
    }

    public void clearAndExit () {
        clear();

        final Intent i = new Intent(this, HomeActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        finish();
    }

    private void onError () {
        clear();

        // The error path drops the stored token and social login, so the user has to sign in
        // again.
        tokenInfoStore.clear();
        LoginSocialManager.Companion.remove(this);

        // NEW_TASK with CLEAR_TASK removes the whole back stack, so back cannot return to the game
        // or home.
        final Intent i = new Intent(this, OnboardActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                                          | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    /**
     * Reports the engine's finished state.
     */
    public boolean isFinished () {
        return gameEngine.isFinished();
    }
}
