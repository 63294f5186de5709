/*
 * Pulses a view by scaling both axes from normal size up to 130% and back, leaving alpha
 * unchanged.
 */
package br.com.pelnotia.quiz.anim;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class PulseAnimator extends BaseViewAnimator {
    @Override
    public void prepare(final View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "scaleY", 1, 1.3f, 1),
                ObjectAnimator.ofFloat(target, "scaleX", 1, 1.3f, 1)

        );

    }
}
