/*
 * Two fade-in animators that raise alpha from 0 to 1 while shrinking the view from 130% through
 * 90% back to full size. The outer one gives its alpha animator its own 100 ms duration.
 */
package br.com.pelnotia.quiz.anim;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class FadeinScaleDownAnimator extends BaseViewAnimator {
  @Override public void prepare(View target) {


    getAnimatorAgent().playTogether(
        ObjectAnimator.ofFloat(target, "alpha", 0, 0.5f, 1).setDuration(100),
        ObjectAnimator.ofFloat(target, "scaleX", 1.3f, 0.9f,1),
        ObjectAnimator.ofFloat(target, "scaleY", 1.3f, 0.9f,1)

    );
  }
  /**
   * Same keyframes as the outer class, but the alpha animator is not given its own duration.
   */
  public static class OptionDropAnimator2 extends BaseViewAnimator {
    @Override public void prepare(View target) {
      getAnimatorAgent().playTogether(
              ObjectAnimator.ofFloat(target, "alpha", 0, 0.5f, 1),
              ObjectAnimator.ofFloat(target, "scaleX", 1.3f, 0.9f,1),
              ObjectAnimator.ofFloat(target, "scaleY", 1.3f, 0.9f,1)

      );
    }
  }
}
