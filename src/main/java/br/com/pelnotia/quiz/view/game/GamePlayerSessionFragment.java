/*
 * Runs the top bar of a two-player quiz round: each player's avatar, flag, name, score meter and
 * answer progress, plus the shared question timer. The host activity must implement TimerManager;
 * onAttach stores it, and the fragment reports time-outs, stops and timer clicks back through it.
 * startTimer starts two java.util.Timer tasks that post to the UI thread: one advances the
 * CircularTimer by a second, the other sweeps its angle. Both tasks skip a tick while paused, when
 * no time is left, once both players have answered, or when the activity is finished. saveTimer
 * and restoreTimer carry the countdown across an interruption using wall-clock time, and onAnswer
 * stops the round once both answers are in.
 */
package br.com.pelnotia.quiz.view.game;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.anim.YoYoSetUtil;
import br.com.pelnotia.quiz.anim.gametop.ProgressbarChallengedAnimation;
import br.com.pelnotia.quiz.anim.gametop.ProgressbarChallengerAnimation;
import br.com.pelnotia.quiz.helper.CountryHelper;
import br.com.pelnotia.quiz.network.resource.EventResponse;
import br.com.pelnotia.quiz.network.resource.PowerUpResource;
import br.com.pelnotia.quiz.view.base.ActivityStateListener;
import br.com.pelnotia.quiz.view.base.BaseFragment;
import br.com.pelnotia.quiz.view.widget.CircleImageView;
import br.com.pelnotia.quiz.view.widget.CircularTimer;
import br.com.pelnotia.quiz.view.widget.PowerUpButton;
import br.com.pelnotia.quiz.view.widget.ProgressBar;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;
import br.com.pelnotia.quiz.view.widget.flipdigit.Flipmeter;

import pelnotia.helper.ImageLoader;
import pelnotia.helper.ImageType;

import butterknife.BindView;

import com.daimajia.androidanimations.library.Techniques;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class GamePlayerSessionFragment extends BaseFragment
		implements ActivityStateListener.Listener {

	public static final int FIVE_SECONDS = 5000;
	public static final int POWERUP_DURATION = 2000;
	/**
	 * Period in ms of the angle timer, so the sweep moves about 20 times a second while the
	 * seconds timer ticks once a second.
	 */
	public static final int PROGRESS_RUNNABLE_DELAY = 50;

	@BindView(R.id.mainLayout)
	protected RelativeLayout mainLayout;

	@BindView(R.id.imageProfileLeft)
	protected CircleImageView imgProfileLeft;
	@BindView(R.id.imageFlagLeft)
	protected CircleImageView imgFlagLeft;
	@BindView(R.id.imageProfileLeftBorderAnimation)
	protected CircleImageView imgProfileLeftBorderAnimation;
	@BindView(R.id.txt_player_one)
	protected TypefaceTextView txt_player_one;

	@BindView(R.id.currentPlayerFlipMeter)
	protected Flipmeter currentPlayerFlipMeter;
	@BindView(R.id.relativeLayoutProgressbarPlayer)
	protected RelativeLayout relativeLayoutProgressbarPlayer;
	@BindView(R.id.progressBarPlayer)
	protected ProgressBar progressBarPlayer;

	@BindView(R.id.imageProfileRight)
	protected CircleImageView imgProfileRight;
	@BindView(R.id.imageFlagRight)
	protected CircleImageView imgFlagRight;
	@BindView(R.id.imageProfileRightBorderAnimation)
	protected CircleImageView imgProfileRightBorderAnimation;

	@BindView(R.id.txt_player_two)
	protected TypefaceTextView txt_player_two;

	@BindView(R.id.powerUpButton)
	protected PowerUpButton powerUpButton;

	@BindView(R.id.opponentFlipMeter)
	protected Flipmeter opponentFlipMeter;
	@BindView(R.id.relativeLayoutProgressbarOpponent)
	protected RelativeLayout relativeLayoutProgressbarOpponent;
	@BindView(R.id.progressBarOpponent)
	protected ProgressBar progressBarOpponent;
	@BindView(R.id.txtWaiting)
	protected TypefaceTextView txtWaiting;

	/**
	 * Found with findViewById in onViewCreated rather than bound with the other views.
	 */
	private CircularTimer circularTimer;

	private EventResponse.PlayerInfo challenger;
	private EventResponse.PlayerInfo challenged;

	/**
	 * Set by pauseFor and cleared when its countdown finishes; both timer tasks read it on the UI
	 * thread and skip their tick while it is true.
	 */
	private boolean paused = false;

	public boolean started = false;
	public boolean stopped = false;

	public int currentTimeLeft = 0;
	public int currentAngle = 0;

	/**
	 * Wall-clock time of the last saveTimer call; restoreTimer reads it, so saveTimer must run
	 * first.
	 */
	private Date stoppedDate;
	private Timer mTimer;
	private Timer mTimerProgress;
	private TimerManager timerManager;

	protected boolean playSound = true;

	private ProgressbarChallengedAnimation progressbarChallengedAnimation;
	private ProgressbarChallengerAnimation progressbarChallengerAnimation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Registers for foreground and background callbacks, used here to silence the timer sounds
		// when the app goes to the background.
		ActivityStateListener.get(getActivity()).addListener(this);
		return inflater.inflate(R.layout.fragment_game_top, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		progressbarChallengerAnimation = new ProgressbarChallengerAnimation(currentPlayerFlipMeter, imgProfileLeftBorderAnimation, relativeLayoutProgressbarPlayer, progressBarPlayer);
		progressbarChallengedAnimation = new ProgressbarChallengedAnimation(opponentFlipMeter, imgProfileRightBorderAnimation, relativeLayoutProgressbarOpponent, progressBarOpponent);

		powerUpButton.setVisibility(View.GONE);
		powerUpButton.setPowerUp(new PowerUpResource());
		powerUpButton.hidePowerUpLabel();
		powerUpButton.hidePowerUpCost();

		circularTimer = (CircularTimer)view.findViewById(R.id.timer);
		circularTimer.addReachedLimitListener(new CircularTimer.ReachedLimitListener() {
			@Override
			public void done() {
				stopTimer();
				timerManager.timeIsUp();
			}

			@Override
			public void leftThreeSeconds() {
				soundController.playSfx(R.raw.last_3_seconds, true);
			}
		});
		circularTimer.setOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timerManager.onTimerClick();
			}
		});

		progressBarPlayer.setVisibility(View.GONE);
		progressBarOpponent.setVisibility(View.GONE);

		currentPlayerFlipMeter.setValue(0, false);
		// reset marks a player answered and zeroes its meter; after the second call both players
		// count as answered, so onAnswer calls stopTimer and reaches the TimerManager that
		// onAttach stored earlier.
		reset(true);
		progressBarPlayer.setVisibility(View.GONE);
		opponentFlipMeter.setValue(0, false);
		reset(false);
		progressBarOpponent.setVisibility(View.GONE);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement TimerManager; if the cast fails the field stays null
		// and every path that calls timerManager throws.
		try {
			this.timerManager = (TimerManager)activity;
		} catch (ClassCastException e) {
		}
	}

	public void setVisibility(int visibility) {
		this.mainLayout.setVisibility(visibility);
	}

	/**
	 * Snapshot for an interruption: the time, the seconds left and the sweep angle, and the
	 * final-seconds sound is silenced if it may be playing.
	 */
	public void saveTimer() {
		stoppedDate = new Date();
		currentTimeLeft = getTimeLeft();
		currentAngle = circularTimer.getAngle();
		if (currentTimeLeft <= 3) {
			soundController.stopSound(R.raw.last_3_seconds);
		}
	}

	public void restoreTimer() {
		// Resume the timer, subtracting the seconds that passed since saveTimer()
		long timeDifference = (new Date().getTime() - stoppedDate.getTime()) / 1000;
		// Rebuilds the sweep rate from the snapshot: with currentAngle 120 and 7 seconds left, 120
		// / (11 - 7) gives 30 degrees per second; if 2 seconds passed, 5 remain, startingTime is
		// 10 - 5 = 5 and startingAngle is 150. Elapsed time is truncated to whole seconds, so 2.9
		// s counts as 2.
		double degreesPerSecond = currentAngle / (double)(11 - currentTimeLeft);

		currentTimeLeft -= timeDifference;

		// Time ran out while away, so the dial is cleared and the time-out reported instead of
		// restarting.
		if (currentTimeLeft <= 0) {
			circularTimer.reset();
			timerManager.timeIsUp();
		} else {
			if (currentTimeLeft <= 3) {
				soundController.playSfx(R.raw.last_3_seconds, true);
			}

			int startingTime = 10 - currentTimeLeft;
			int startingAngle = (int)(degreesPerSecond * startingTime);

			// startTimer zeroes the dial and the saved fields, so the restored time and angle must
			// be applied after it.
			startTimer();
			circularTimer.setTime(startingTime);
			circularTimer.setAngle(startingAngle);
		}
	}

	public void startTimer() {
		// Cancels timers from a previous start so repeated calls don't leave two sets of tasks
		// ticking.
		onDispose();

		if (!isAdded()) return;

		currentTimeLeft = 10;
		currentAngle = 0;

		started = true;
		stopped = false;
		playSound = true;

		// Clears both answered flags; otherwise bothPlayersHaveAnswered would still hold from the
		// last question and every tick would be skipped.
		circularTimer.setChallengerAnswered(false, 10);
		circularTimer.setChallengedAnswered(false);

		circularTimer.setTime(0);
		circularTimer.setAngle(0);

		if (!isAdded()) return;
		// Seconds timer: first tick after one second, then once a second, posted to the UI thread
		// because Timer runs its tasks on its own background thread.
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The fragment may be detached by the time the task fires, so the tick is dropped
				// without an activity.
				if (getActivity() == null) return;
				getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run(){
						GameActivity gameActivity = (GameActivity) getActivity();
						if (gameActivity != null && gameActivity.isFinished()) return;
						if (paused) return;
						if (circularTimer.getTimeLeft() < 0) return;
						if (circularTimer.bothPlayersHaveAnswered()) return;
						circularTimer.increaseTime();
					}
				});
			}
		}, 1000, 1000);

		// Angle timer: starts at once and repeats every PROGRESS_RUNNABLE_DELAY ms under the same
		// skip conditions.
		mTimerProgress = new Timer();
		mTimerProgress.schedule(new TimerTask() {
			@Override
			public void run() {
				if (getActivity() == null) return;
				getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run(){
						GameActivity gameActivity = (GameActivity) getActivity();
						if (gameActivity != null && gameActivity.isFinished()) return;
						if (paused) return;
						if (circularTimer.getTimeLeft() < 0) return;
						if (circularTimer.bothPlayersHaveAnswered()) return;
						circularTimer.increaseAngle();
					}
				});
			}
		}, 0, PROGRESS_RUNNABLE_DELAY);

	}

	public void stopSounds() {
		soundController.stopSound(R.raw.extra_time);
		soundController.stopSound(R.raw.last_3_seconds);
	}

	public void resetTimer() {
		// Does nothing unless startTimer has run since the last reset.
		if (!started) return;
		onDispose();
		started = false;
		circularTimer.reset();
		circularTimer.setup();
		circularTimer.invalidate();
	}

	public void pauseFor(int ms) {

		// Ticks once a second for ms milliseconds and pulses the dial on each tick; pauseFor(5000)
		// gives about five pulses after the one made before start.
		CountDownTimer timer = new CountDownTimer(ms, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				circularTimer.pulse();
			}

			@Override
			public void onFinish() {
				// Resumes ticking, and restarts the final-seconds sound if three or fewer seconds
				// remain and dontPlaySound was not called since the last start.
				paused = false;
				if (circularTimer.getTimeLeft() <= 3 && playSound) {
					soundController.playSfx(R.raw.last_3_seconds, true);
				}
				soundController.stopSound(R.raw.extra_time);
			}
		};

		// Blocks both timer tasks for the pause and swaps the final-seconds sound for the
		// extra-time sound.
		paused = true;
		circularTimer.pulse();
		timer.start();
		soundController.stopSound(R.raw.last_3_seconds);
		soundController.playSfx(R.raw.extra_time, true);

	}

	public void dontPlaySound() {
		this.playSound = false;
	}

	public void stopTimer() {
		stopped = true;
		// Marks the round stopped for isTimerRunning and hands the stop to the host; within this
		// class only onDispose cancels the Timer tasks.
		this.timerManager.stopTimer();
	}

	public int getTimeLeft() {
		return circularTimer.getTimeLeft();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancels the timers when the fragment pauses; ticking resumes only through startTimer or
		// restoreTimer.
		onDispose();
	}

	public interface TimerManager {
		void timeIsUp();
		void stopTimer();
		void startTimer();
		void onTimerClick();
	}

	public void setChallengerAndUpdateImages(EventResponse.PlayerInfo challenger) {
		this.challenger = challenger;
		// A null challenger is stored but leaves the left-side views as they were.
		if (this.challenger == null) return;

		ImageLoader.INSTANCE.load(challenger.avatar, ImageType.PROFILE, imgProfileLeft);
		ImageLoader.INSTANCE.load(challenger.avatar, ImageType.PROFILE, imgProfileLeftBorderAnimation);

		imgFlagLeft.setImageResource(CountryHelper.getImage(getActivity(), challenger.country));

		txt_player_one.setText(challenger.name);
	}

	public void setChallengedAndUpdateImages(EventResponse.PlayerInfo challenged) {
		this.challenged = challenged;
		// No opponent yet, so the mystery placeholder and the default flag are shown.
		if (this.challenged == null) {

			imgProfileRight.setImageResource(R.drawable.dr_mystery);
			imgProfileRightBorderAnimation.setImageResource(R.drawable.dr_mystery);

			txt_player_two.setText(getResources().getString(R.string.mystery_player));
			imgFlagRight.setImageResource(CountryHelper.getImage(getActivity()));
		} else {
			ImageLoader.INSTANCE.load(challenged.avatar, ImageType.PROFILE, imgProfileRight);
			ImageLoader.INSTANCE.load(challenged.avatar, ImageType.PROFILE, imgProfileRightBorderAnimation);

			imgFlagRight.setImageResource(CountryHelper.getImage(getActivity(), challenged.country));

			txt_player_two.setText(challenged.name);
		}
	}

	public void showChallengedFlipMeter() {
		// Returns early once visible, so repeat calls don't touch the waiting text or the border
		// colour again.
		if (this.opponentFlipMeter == null || opponentFlipMeter.getVisibility() == View.VISIBLE) return;

		txtWaiting.setVisibility(View.GONE);
		opponentFlipMeter.setVisibility(View.VISIBLE);
		this.imgProfileRightBorderAnimation.setBorderColorResource(R.color.cl_white);
	}

	public void animateChallengedProfilePicture() {
		YoYoSetUtil builder = new YoYoSetUtil();
		// Chains three fade cycles into one sequence: fade in over 500 ms, wait 300 ms, fade out
		// over 800 ms, with a 500 ms gap before each cycle after the first.
		for (int i = 0; i < 3; i++) {
			if (i > 0) {
				builder = builder.next().delay(500);
			}
			builder
					.duration(500)
					.with(Techniques.FadeIn)
					.target(imgProfileRightBorderAnimation)
					.next()
					.delay(300)
					.duration(800)
					.with(Techniques.FadeOut)
					.target(imgProfileRightBorderAnimation);
		}
		builder.play();
	}

	private void reset(boolean isChallenger) {
		onAnswer(isChallenger, true);

		if (isChallenger) {
			currentPlayerFlipMeter.setValue(0, true);
			progressBarPlayer.setVisibility(View.GONE);
		} else {
			opponentFlipMeter.setValue(0, true);
			progressBarOpponent.setVisibility(View.GONE);
		}
	}

	public void onGameQuestionAnswered(boolean isChallenger, boolean isCorrect, Long points) {
		// Records the answer before animating, so the second player's answer stops the timer
		// before its score animation starts.
		onAnswer(isChallenger, true);
		if (isChallenger) {
			progressbarChallengerAnimation.animate(isCorrect, points);
		} else {
			progressbarChallengedAnimation.animate(isCorrect, points);
		}
	}

	public void animateChallengedPowered(String powerUpType) {
		this.powerUpButton.setIconByType(powerUpType, true);
		this.powerUpButton.updateButtonLayout(true, false);
		// Fades the icon in over 800 ms, holds it POWERUP_DURATION ms, then fades it out over 800
		// ms.
		new YoYoSetUtil()
				.duration(800)
				.with(Techniques.FadeIn)
				.target(powerUpButton)
				.next()
				.delay(POWERUP_DURATION)
				.duration(800)
				.with(Techniques.FadeOut)
				.target(powerUpButton)
				.play();
	}

	public void onAnswer(boolean isChallenger, boolean hasAnswered) {
		if (isChallenger) {
			// The challenger's answer is stored with the seconds left at that moment; the
			// challenged player's is stored without a time.
			circularTimer.setChallengerAnswered(hasAnswered, getTimeLeft());
		} else {
			circularTimer.setChallengedAnswered(hasAnswered);
		}
		// Whichever answer arrives second triggers stopTimer.
		if (bothPlayersHaveAnswered())
			stopTimer();
	}

	public boolean bothPlayersHaveAnswered() {
		// False before onViewCreated has found the timer view.
		return circularTimer != null && circularTimer.bothPlayersHaveAnswered();
	}

	public boolean isTimerRunning() {
		return started && !stopped;
	}

	public void onDispose() {
		// Both timers are created together in startTimer, so a null one means nothing has started
		// yet; cancelled timers are kept until the next start replaces them.
		if (mTimer == null || mTimerProgress == null) return;

		mTimer.cancel();
		mTimerProgress.cancel();
	}

	@Override
	public void onBecameBackground() {
		// Only sounds stop here; the timers are cancelled separately in onPause.
		stopSounds();
	}

	@Override
	public void onBecameForeground() {}
}
