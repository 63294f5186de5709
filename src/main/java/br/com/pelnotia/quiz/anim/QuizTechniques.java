/*
 * Names the animators YoYoSetUtil can play. Each constant holds an animator class: ten come from
 * this package and two from the library's fade entrances and exits. getAnimator turns that class
 * into a BaseViewAnimator.
 */
package br.com.pelnotia.quiz.anim;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.fading_entrances.FadeInAnimator;
import com.daimajia.androidanimations.library.fading_exits.FadeOutAnimator;

public enum QuizTechniques {

  FADEIN_AND_DROPIN(FadeinDropinAnimator.class),
  LIGHT_FADEIN(LightFadeInAnimator.class),
  FADEIN_VERTICAL_BOUNCE(FadeInVerticalBounceAnimator.class),
  ZOOMIN(ZoomInAnimator.class),
  FADEIN_SCALE_DOWN(FadeinScaleDownAnimator.class),
  FADEIN_SCALE_DOWN_2(FadeinScaleDownAnimator.OptionDropAnimator2.class),
  SWING_LEFT_IN(SwingLeftInAnimator.class),
  SWING_RIGHT_IN(SwingRightInAnimator.class),
  WEIGHT_DOWN(WeightDownAnimator.class),
  PULSE(PulseAnimator.class),
  FADEIN(FadeInAnimator.class),
  FADEOUT(FadeOutAnimator.class)

  ;

  private Class animatorClazz;

  private QuizTechniques(Class clazz) {
    animatorClazz = clazz;
  }

  /**
   * Builds a new instance by reflection on every call, so no animator is shared between plays. The
   * class needs a public no-argument constructor, and any failure, including a failed cast,
   * becomes an Error.
   */
  public BaseViewAnimator getAnimator() {
    try {
      return (BaseViewAnimator) animatorClazz.newInstance();
    } catch (Exception e) {
      throw new Error("Can not init animatorClazz instance");
    }
  }

}
