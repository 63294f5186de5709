/*
 * Looks up the pager, the four frames and the four play buttons by id in the source view and
 * assigns them to the fragment's fields. Each lookup fails at once if its view is missing or has
 * another type, and the error message carries the quoted field text. unbind clears the target and
 * all nine fields; because of @CallSuper, a subclass that overrides it must call this version.
 */
package br.com.pelnotia.quiz.view.welcome;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.view.widget.QuizButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class OnboardFragment_ViewBinding implements Unbinder {
  private OnboardFragment target;

  @UiThread
  public OnboardFragment_ViewBinding(OnboardFragment target, View source) {
    this.target = target;

    // Each lookup checks both that the id exists under source and that the view is of the given
    // class.
    target.mPager = Utils.findRequiredViewAsType(source, R.id.tutorialPager, "field 'mPager'", ViewPager.class);
    target.onBoardFrame1 = Utils.findRequiredViewAsType(source, R.id.tutorial1, "field 'onBoardFrame1'", FrameLayout.class);
    target.onBoardFrame2 = Utils.findRequiredViewAsType(source, R.id.tutorial2, "field 'onBoardFrame2'", FrameLayout.class);
    target.onBoardFrame3 = Utils.findRequiredViewAsType(source, R.id.tutorial3, "field 'onBoardFrame3'", FrameLayout.class);
    target.onBoardFrame4 = Utils.findRequiredViewAsType(source, R.id.tutorial4, "field 'onBoardFrame4'", FrameLayout.class);
    target.btLetsPlay1 = Utils.findRequiredViewAsType(source, R.id.btLetsPlay1, "field 'btLetsPlay1'", QuizButton.class);
    target.btLetsPlay2 = Utils.findRequiredViewAsType(source, R.id.btLetsPlay2, "field 'btLetsPlay2'", QuizButton.class);
    target.btLetsPlay3 = Utils.findRequiredViewAsType(source, R.id.btLetsPlay3, "field 'btLetsPlay3'", QuizButton.class);
    target.btLetsPlay4 = Utils.findRequiredViewAsType(source, R.id.btLetsPlay4, "field 'btLetsPlay4'", QuizButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy keeps access to the fragment after this.target is cleared, so its fields can
    // still be set to null.
    OnboardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to views of a layout that may be
    // destroyed.
    target.mPager = null;
    target.onBoardFrame1 = null;
    target.onBoardFrame2 = null;
    target.onBoardFrame3 = null;
    target.onBoardFrame4 = null;
    target.btLetsPlay1 = null;
    target.btLetsPlay2 = null;
    target.btLetsPlay3 = null;
    target.btLetsPlay4 = null;
  }
}
