/*
 * Slides a view in from the left at full opacity. The constructor's interpolator doubles progress,
 * so the slide finishes halfway through the duration and then holds.
 */
package br.com.pelnotia.quiz.anim;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class SwingLeftInAnimator extends BaseViewAnimator {
  public SwingLeftInAnimator() {
    setInterpolator(new Interpolator() {
      @Override public float getInterpolation(float v) {
        return Math.min(1, v*2);
      }
    });
  }

  @Override public void prepare(View target) {
    // For example, with parent width 1080 and left 40 the distance is 1040, so the view's left
    // edge starts at -1000. The parent must be a laid-out ViewGroup.
    int distance = ((ViewGroup)target.getParent()).getWidth() - target.getLeft();

    getAnimatorAgent().playTogether(
        ObjectAnimator.ofFloat(target, "alpha", 1, 1f),
        ObjectAnimator.ofFloat(target, "translationX", -distance, 0)
    );
  }
}
