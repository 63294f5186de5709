/*
 * Animates a top bar after each answer. It updates a flip counter with the points, sizes and shows
 * a progress bar on first use, then either slides the bar or shakes it, and flashes a picture
 * border in the answer's color. Subclasses choose where the bar starts and which way it moves, and
 * they share progressBarMargin and progressbarMaxWidth with this class. Widths are read from the
 * wrapper at call time, so it must already be laid out.
 */
package br.com.pelnotia.quiz.anim.gametop;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.RelativeLayout;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.anim.YoYoSetUtil;
import br.com.pelnotia.quiz.view.widget.CircleImageView;
import br.com.pelnotia.quiz.view.widget.ProgressBar;
import br.com.pelnotia.quiz.view.widget.flipdigit.Flipmeter;

import com.daimajia.androidanimations.library.Techniques;

public abstract class ProgressbarAnimation {
    /**
     * Points that map to a full bar; a higher score gives a length beyond the usable width.
     */
    public final int MAX_POINTS = 140;

    public final int CORRECT_DELAY = 400,
            INCORRECT_DELAY = 400;

    protected final int CORRECT_COLOR = R.color.cl_game_play_correct_option,
            INCORRECT_COLOR = R.color.cl_game_play_incorrect_option;

    protected CircleImageView playerPictureBorder;
    protected RelativeLayout rlProgressbarWrapper;
    protected ProgressBar progressBar;
    protected Flipmeter pointsFlipMeter;
    /**
     * progressbarMaxWidth is set when the bar first becomes visible; progressBarMargin holds where
     * the subclass last put the bar and is where a wrong-answer shake starts.
     */
    protected int progressBarMargin, progressbarMaxWidth;

    public ProgressbarAnimation(Flipmeter flipmeter, CircleImageView playerPictureBorder,
                                RelativeLayout rlProgressbarWrapper, ProgressBar progressBar) {
        this.pointsFlipMeter = flipmeter;
        this.playerPictureBorder = playerPictureBorder;
        this.rlProgressbarWrapper = rlProgressbarWrapper;
        this.progressBar = progressBar;
    }

    /**
     * points must be non-null because it is unboxed below; zero or negative points leave the
     * counter alone but still drive the bar.
     */
    public void animate(boolean isAnswerCorrect, Long points) {
        // Handle flipmeter animation if points are possitive
        if (points > 0) {
            this.pointsFlipMeter.setValue(points.intValue(), true);
        }
        // The RelativeLayout containing it:
        int containerFullWidth = this.rlProgressbarWrapper.getWidth();

        // Wrapper width minus 20, scaled by points: a 300 px wrapper and 70 points give 280 * 70 /
        // 140 = 140 px.
        Double progressLength = Double.valueOf((containerFullWidth - 20) * points) / MAX_POINTS;

        // Setup runs only while the bar is GONE, which in practice is the first call, since the
        // bar is made visible below.
        if (this.progressBar.getVisibility() == View.GONE) {
            // Define the max size of our progress bar
            // Subtract any margin/padding:
            this.progressbarMaxWidth = this.rlProgressbarWrapper.getWidth() - 10;

            // Apply this size to the progress bar, and make it visible
            this.progressBar.setLayoutParams(
                    new RelativeLayout.LayoutParams(this.progressbarMaxWidth,
                            RelativeLayout.LayoutParams.WRAP_CONTENT)
            );
            progressBar.setVisibility(View.VISIBLE);
            // Must come after the width is stored, because subclasses use progressbarMaxWidth for
            // the starting margin.
            moveProgressbarToInitialPosition();
        }

        if (isAnswerCorrect) {
            progressBar.updateColor(CORRECT_COLOR, CORRECT_COLOR);
            animateProgresbarCorrectly(progressLength.intValue());
        } else {
            progressBar.updateColor(INCORRECT_COLOR, INCORRECT_COLOR);
            animateProgressbarIncorrectly();
        }
        // Animate picture border
        animatePictureBorder(isAnswerCorrect);
    }

    protected abstract void moveProgressbarToInitialPosition();

    /**
     * The view's property animator starts on its own; x is an absolute translation, not an offset.
     */
    protected void moveProgressbarTo(int x) {
        progressBar.animate().translationX(x).setDuration(CORRECT_DELAY);
    }

    protected abstract void animateProgresbarCorrectly(int progressLength);

    protected abstract void animateProgressbarIncorrectly();

    /**
     * Slides the bar to 'to' and back to 'from', each leg INCORRECT_DELAY long; when the return
     * ends, the bar color goes back to the correct color.
     */
    protected void moveProgressbarFromTo(int from, int to) {
        ObjectAnimator asideAnimation =
                ObjectAnimator.ofFloat(progressBar, "translationX", from, to);
        asideAnimation.setRepeatCount(0);
        asideAnimation.setDuration(INCORRECT_DELAY);
        ObjectAnimator backAnimation =
                ObjectAnimator.ofFloat(progressBar, "translationX", to, from);
        backAnimation.setRepeatCount(0);
        backAnimation.setDuration(INCORRECT_DELAY);
        backAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                progressBar.updateColor(CORRECT_COLOR, CORRECT_COLOR);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        AnimatorSet asideBackSet = new AnimatorSet();
        // before() makes the return leg wait until the outward leg finishes.
        asideBackSet.play(asideAnimation).before(backAnimation);
        asideBackSet.start();
    }

    /**
     * The border color is set before the fade in, so the flash already shows the answer's color; a
     * fade out of equal length follows.
     */
    protected void animatePictureBorder(boolean isAnswerCorrect) {
        int colorResource = R.color.cl_game_play_incorrect_option;
        if (isAnswerCorrect) {
            colorResource = R.color.cl_game_play_correct_option;
        }

        // Set the proper color first
        this.playerPictureBorder.setBorderColorResource(colorResource);

        // Do the animation
        new YoYoSetUtil()
                .duration(CORRECT_DELAY)
                .with(Techniques.FadeIn)
                .target(this.playerPictureBorder)
                .next()
                .duration(CORRECT_DELAY)
                .with(Techniques.FadeOut)
                .target(this.playerPictureBorder)
                .play();
    }
}
