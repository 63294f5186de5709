/*
 * Collapses a view inside a LinearLayout by animating its layout weight from 1 to 0. A wrapper
 * object's setter reapplies the layout params on each step, and the doubled interpolator brings
 * the weight to 0 halfway through.
 */
package br.com.pelnotia.quiz.anim;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class WeightDownAnimator extends BaseViewAnimator {
    public WeightDownAnimator() {
        setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                return Math.min(1.0f, 2.0f * input);
            }
        });
    }

    @Override
    public void prepare(final View target) {
        // The target must sit in a LinearLayout, or this cast throws ClassCastException.
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) target.getLayoutParams();

        // Exposes a "weight" property so the layout weight of the target can be animated
        class WeightWrapper {
            public void setWeight(float w) {
                params.weight = w;
                target.setLayoutParams(params);
            }
        }
        final WeightWrapper weightWrapper = new WeightWrapper();

        // ObjectAnimator finds setWeight from the property name "weight". With the doubled
        // interpolator, input 0.25 gives weight 0.5. The start is always 1, not the view's current
        // weight.
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1.0f, 1f),
                ObjectAnimator.ofFloat(weightWrapper, "weight", 1.0f, 0.0f)
        );
    }
}
