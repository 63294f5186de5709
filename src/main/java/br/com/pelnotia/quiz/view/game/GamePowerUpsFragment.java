/*
 * Shows four power-up buttons and a coin total for a quiz game, and lets the player spend coins to
 * activate a power-up, which is reported to the hosting activity. setPowerUpBar binds each
 * PowerUpResource from a shared PowerUpBar to its button by type string, and updatePowerUpBar
 * redraws the coin total and each button's enabled and tip state from that bar. A click passes
 * through onClick, which drops it while the buttons are fading or blocked. onPowerUpButtonClick
 * then deducts the cost, marks the resource clicked and in animation, notifies the activity and
 * starts the button animation. Views must be inflated before setPowerUpBar runs, and clicks are
 * accepted only after animateForQuestionBreather(false) finishes its fade-in.
 */
package br.com.pelnotia.quiz.view.game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.anim.YoYoSetUtil;
import br.com.pelnotia.quiz.game.PowerUpBar;
import br.com.pelnotia.quiz.network.resource.PowerUpResource;
import br.com.pelnotia.quiz.view.base.BaseFragment;
import br.com.pelnotia.quiz.view.widget.PowerUpButton;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

import pelnotia.helper.LogError;

import com.daimajia.androidanimations.library.Techniques;

public class GamePowerUpsFragment extends BaseFragment implements View.OnClickListener {

    protected RelativeLayout mainParent;
    protected LinearLayout coinsContainer;
    protected PowerUpButton powerUpButton_ExtraTime;
    protected PowerUpButton powerUpButton_FiftyChance;
    protected PowerUpButton powerUpButton_DoublePoints;
    protected PowerUpButton powerUpButton_CorrectAnswer;
    protected TypefaceTextView powerUp_TotalCoins;
    protected TypefaceTextView textView_YourPoints;
    /**
     * Holds the host activity cast in onAttach; if that cast fails the error is logged and this
     * stays null.
     */
    GamePowerUpFragment powerUpButtonClickListener;
    private PowerUpBar powerUpBar;
    /**
     * While true, a click on any power-up button only plays the deactivated sound and activates
     * nothing.
     */
    private boolean blockButtons;

    public void blockButtons(final boolean block) {
        blockButtons = block;
    }

    /**
     * Starts true, so every click is ignored until the fade-in started by
     * animateForQuestionBreather(false) reaches its end callback.
     */
    private boolean buttonsInAnimation = true;

    public void setPowerUpBar(final PowerUpBar powerUpBar) {
        this.powerUpBar = powerUpBar;

        // Types matching none of the four cases leave no button bound; updatePowerUpBar's switch
        // ignores them the same way.
        for (final PowerUpResource powerUp : this.powerUpBar.getPowerUps()) {
            switch (powerUp.type) {
                case "doublePoints":
                    powerUpButton_DoublePoints.setPowerUp(powerUp);
                    break;
                case "fiftyFifty":
                    powerUpButton_FiftyChance.setPowerUp(powerUp);
                    break;
                case "extraTime":
                    powerUpButton_ExtraTime.setPowerUp(powerUp);
                    break;
                case "answer":
                    powerUpButton_CorrectAnswer.setPowerUp(powerUp);
                    break;
            }
        }

        // Has no effect if the fragment is not added, since updatePowerUpBar returns early then.
        updatePowerUpBar();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_game_power_ups, container, false);
        mainParent = (RelativeLayout) view.findViewById(R.id.mainParent);
        coinsContainer = (LinearLayout) view.findViewById(R.id.coinsContainer);
        powerUpButton_ExtraTime = (PowerUpButton) view.findViewById(R.id.powerUpButton_ExtraTime);
        powerUpButton_FiftyChance = (PowerUpButton) view.findViewById(R.id.powerUpButton_FifityChance);
        powerUpButton_DoublePoints = (PowerUpButton) view.findViewById(R.id.powerUpButton_DoublePoints);
        powerUpButton_CorrectAnswer = (PowerUpButton) view.findViewById(R.id.powerUpButton_CorrectAnswer);
        powerUp_TotalCoins = (TypefaceTextView) view.findViewById(R.id.powerUp_TotalCoins);
        textView_YourPoints = (TypefaceTextView) view.findViewById(R.id.textView_YourPoints);

        powerUpButton_ExtraTime.setOnClickListener(this);
        powerUpButton_FiftyChance.setOnClickListener(this);
        powerUpButton_DoublePoints.setOnClickListener(this);
        powerUpButton_CorrectAnswer.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All four buttons start invisible here, before any fade animation plays.
        powerUpButton_ExtraTime.setVisibility(View.INVISIBLE);
        powerUpButton_FiftyChance.setVisibility(View.INVISIBLE);
        powerUpButton_DoublePoints.setVisibility(View.INVISIBLE);
        powerUpButton_CorrectAnswer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            // The activity must implement GamePowerUpFragment to receive power-up activations.
            powerUpButtonClickListener = (GamePowerUpFragment) activity;
        } catch (final ClassCastException e) {
            LogError.INSTANCE.log(getClass().getName(), e);
        }
    }

    @Override
    public void onClick(final View view) {

        // Drops clicks while the buttons are hidden or fading in, before the blocked check, so no
        // sound plays either.
        if (buttonsInAnimation)
            return;

        switch (view.getId()) {
            case R.id.powerUpButton_ExtraTime:
            case R.id.powerUpButton_FifityChance:
            case R.id.powerUpButton_DoublePoints:
            case R.id.powerUpButton_CorrectAnswer:
                if (blockButtons) {
                    soundController.playSfx(R.raw.power_up_deactivated);
                    return;
                }
                onPowerUpButtonClick(view);
                break;
        }
    }

    public void setVisibility(final int visibility) {
        mainParent.setVisibility(visibility);
    }

    public void onPowerUpButtonClick(final View view) {
        final PowerUpButton powerUpButton = ((PowerUpButton) view);
        final PowerUpResource powerUp = powerUpButton.getPowerUp();

        // Example: with 3 coins and a cost of 5 the result is -2, so the click is ignored silently
        // with no sound.
        if (powerUpBar.getTotalCoins() - powerUp.coins < 0)
            return;

        // A power-up can be activated once until something resets its clicked flag.
        if (powerUp.clicked) {
            soundController.playSfx(R.raw.power_up_deactivated);
            return;
        }

        // The activity is told before the resource state changes and before the coins are
        // deducted.
        powerUpButtonClickListener.onPowerUpButtonClick(powerUp.type);
        powerUp.clicked = true;
        powerUp.inAnimation = true;
        powerUpButton.setPowerUp(powerUp);
        powerUpBar.updatePowerUp(powerUp);

        soundController.playSfx(R.raw.power_up_activated);

        // Example: 10 coins minus a cost of 4 stores 6 in the bar.
        powerUpBar.setTotalCoins(powerUpBar.getTotalCoins() - powerUp.coins);

        // Because this resource is now in animation, updatePowerUpBar leaves its button alone and
        // only recomputes the others against the reduced total.
        updatePowerUpBar();

		/*
         * Anima o PowerUp.
		 */
        animatePowerUpButton(powerUp.type);

    }

    /**
     * Metodo que executa a animação do botão
     */
    public void animatePowerUpButton(final String powerUpType) {

        // Views may not be usable when the fragment is not added, so nothing is animated then.
        if (!isAdded())
            return;

        // Each type passes its own duration value to PowerUpButton.animate: 5000, 800, 20000 and
        // 800; unknown types are ignored.
        switch (powerUpType) {
            case "extraTime":
                powerUpButton_ExtraTime.animate(5000L);
                break;

            case "fiftyFifty":
                powerUpButton_FiftyChance.animate(800L);
                break;

            case "doublePoints":
                powerUpButton_DoublePoints.animate(20000L);
                break;

            case "answer":
                powerUpButton_CorrectAnswer.animate(800L);
                break;
        }
    }

    public void disableDoublePointsPowerUpIfActivated() {
        final PowerUpResource powerUp = powerUpButton_DoublePoints.getPowerUp();

        // There is nothing to disable when double points was never bound or never activated.
        if (powerUp == null || !powerUp.clicked)
            return;
        // Waits 2000 while the button is still animating, otherwise runs on the next message loop
        // pass.
        final int delay = powerUp.inAnimation ? 2000 : 0;
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing inAnimation lets the following updatePowerUpBar redraw this button
                // instead of skipping it.
                powerUp.availableToAnimate = false;
                powerUp.inAnimation = false;

                powerUpBar.updatePowerUp(powerUp);
                powerUpButton_DoublePoints.setPowerUp(powerUp);

                updatePowerUpBar();
            }
        }, delay);
    }

    /**
     * Atualiza os botões e suas animações
     */
    private void updatePowerUpBar() {
        if (powerUpBar == null || !isAdded())
            return;

        powerUp_TotalCoins.setText(Long.toString(powerUpBar.getTotalCoins()));

        for (final PowerUpResource powerUp : powerUpBar.getPowerUps()) {

            if (powerUp.inAnimation)
                continue;

            // Reads as (enough coins and not clicked) or availableToAnimate; for example a
            // clicked, animatable power-up stays enabled, while an unclicked one the player cannot
            // afford is disabled.
            final boolean enabled = (powerUp.hasEnoughCoins(powerUpBar.getTotalCoins())) && !powerUp.clicked || powerUp.availableToAnimate;
            // The tip only shows for a power-up that was activated and can still animate.
            final boolean showTip = powerUp.clicked && powerUp.availableToAnimate;

            switch (powerUp.type) {
                case "doublePoints":
                    powerUpButton_DoublePoints.updateButtonLayout(enabled, showTip);
                    break;
                case "fiftyFifty":
                    powerUpButton_FiftyChance.updateButtonLayout(enabled, showTip);
                    break;
                case "extraTime":
                    powerUpButton_ExtraTime.updateButtonLayout(enabled, showTip);
                    break;
                case "answer":
                    powerUpButton_CorrectAnswer.updateButtonLayout(enabled, showTip);
                    break;
            }
        }
    }

    public void refreshPowerUpButtons(boolean animate, String powerUp) {
        // The bar refreshes its own state first so the recomputation below uses it.
        if (powerUpBar != null) powerUpBar.refreshPowerUpButtons();
        if (animate) {

            // The animate path always marks double points as clicked and animatable, whatever type
            // the powerUp argument names.
            final PowerUpResource powerUpDoublePoints = powerUpButton_DoublePoints.getPowerUp();

            powerUpDoublePoints.clicked = true;
            powerUpDoublePoints.availableToAnimate = true;

            powerUpButton_DoublePoints.setPowerUp(powerUpDoublePoints);
            if (powerUpBar != null) {
                powerUpBar.updatePowerUp(powerUpDoublePoints);
            }

            // The cost is hidden because the activation here does not deduct coins.
            powerUpButton_DoublePoints.hidePowerUpCost();

        }


        updatePowerUpBar();

        if (animate) {
            // Animation starts only after layouts are recomputed, so the animated button shows its
            // updated state.
            animatePowerUpButton(powerUp);
        }
    }

    public void animateForQuestionBreather(final boolean hidePowerUps) {
        // Hiding blocks clicks at the start of the fade-out, while showing re-enables them only
        // when the fade-in ends.
        if (hidePowerUps)
            buttonsInAnimation = true;

        final Techniques hideOrShow = hidePowerUps ? Techniques.FadeOut : Techniques.FadeIn;
        // Fades the four buttons and the points label together over 500 each; the end callback
        // runs once the set finishes.
        new YoYoSetUtil()
                .duration(500)
                .end(new YoYoSetUtil.OnEnd() {
                    @Override
                    public void onEnd() {
                        if (!hidePowerUps)
                            buttonsInAnimation = false;
                    }
                })
                .with(hideOrShow)
                .target(powerUpButton_ExtraTime)
                .togetherWith()
                .duration(500)
                .with(hideOrShow)
                .target(powerUpButton_FiftyChance)
                .togetherWith()
                .duration(500)
                .with(hideOrShow)
                .target(powerUpButton_DoublePoints)
                .togetherWith()
                .duration(500)
                .with(hideOrShow)
                .target(powerUpButton_CorrectAnswer)
                .togetherWith()
                .duration(500)
                .with(hideOrShow)
                .target(textView_YourPoints)
                .play();
    }

    /**
     * Callback the host activity implements to learn which power-up type was activated.
     */
    public interface GamePowerUpFragment {
        public void onPowerUpButtonClick(final String powerUpType);
    }
}
