/*
 * Fades a view in through alpha 0, 0.05, 0.09 and 1 at evenly spaced keyframes, so it stays faint
 * until the last third.
 */
package br.com.pelnotia.quiz.anim;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class LightFadeInAnimator extends BaseViewAnimator {
  @Override public void prepare(final View target) {


      getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "alpha", 0.0f, 0.05f, 0.09f, 1.0f)
    );
  }
}
