/*
 * Fades a view from 0.2 to full opacity while shrinking it from 130% to normal size on both axes,
 * so it seems to drop onto the screen.
 */
package br.com.pelnotia.quiz.anim;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class FadeinDropinAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 0.2f, 0.5f, 1f),
                ObjectAnimator.ofFloat(target, "scaleX", 1.3f, 1.0f),
                ObjectAnimator.ofFloat(target, "scaleY", 1.3f, 1.0f));
    }
}
