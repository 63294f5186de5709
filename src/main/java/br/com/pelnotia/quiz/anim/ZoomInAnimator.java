/*
 * Scales a view from half size up to full size on both axes, with both pivots animated toward the
 * view's centre, all played together through the base animator's set.
 */
package br.com.pelnotia.quiz.anim;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class ZoomInAnimator extends BaseViewAnimator {
  @Override protected void prepare(View target) {
    getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "scaleX", 0.5f, 1),
        ObjectAnimator.ofFloat(target, "scaleY", 0.5f, 1),
        ObjectAnimator.ofFloat(target, "pivotX", target.getWidth() / 2),
        ObjectAnimator.ofFloat(target, "pivotY", target.getHeight() / 2));
  }
}
