/*
 * Fades a view in while it drops from one view-height above its place, overshoots 30 px below,
 * rebounds to 10 px above and settles; alpha stays under 0.05 until the last keyframe.
 */
package br.com.pelnotia.quiz.anim;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class FadeInVerticalBounceAnimator extends BaseViewAnimator {
  @Override protected void prepare(View target) {
    getAnimatorAgent().playTogether(
        ObjectAnimator.ofFloat(target, "alpha", 0, .02f, 0.05f, 1),
        ObjectAnimator.ofFloat(target, "translationY", -target.getHeight(), 30,-10,0)
    );
  }
}
