/*
 * Starts the bar with a negative left margin equal to its width, past the wrapper's left edge, and
 * moves it right by the point-based length, so the bar fills from the left; a wrong answer shakes
 * it toward the far right and back.
 */
package br.com.pelnotia.quiz.anim.gametop;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import br.com.pelnotia.quiz.view.widget.CircleImageView;
import br.com.pelnotia.quiz.view.widget.ProgressBar;
import br.com.pelnotia.quiz.view.widget.flipdigit.Flipmeter;

public class ProgressbarChallengerAnimation extends ProgressbarAnimation {

    public ProgressbarChallengerAnimation(Flipmeter flipmeter, CircleImageView playerPictureBorder,
                                          RelativeLayout rlProgressbarWrapper, ProgressBar progressBar) {
        super(flipmeter, playerPictureBorder, rlProgressbarWrapper, progressBar);
    }

    @Override
    public void moveProgressbarToInitialPosition() {
        int right = 0, top = 0, bottom = 0;
        ((ViewGroup.MarginLayoutParams) progressBar.getLayoutParams())
                .setMargins(-progressbarMaxWidth, top, right, bottom);
        progressBarMargin = -progressbarMaxWidth;
    }

    @Override
    public void animateProgresbarCorrectly(int progressLength) {
        // Positive translation moves the bar right; the stored value is where the next
        // wrong-answer shake starts.
        progressBarMargin = progressLength;
        moveProgressbarTo(progressBarMargin);
    }

    @Override
    public void animateProgressbarIncorrectly() {
        moveProgressbarFromTo(progressBarMargin, progressbarMaxWidth);
    }

}
