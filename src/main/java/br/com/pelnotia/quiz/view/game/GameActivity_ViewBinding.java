/*
 * Binds the three layout views GameActivity uses to its protected fields, looking each up by id
 * under the window's decor view or a given root view and failing if one is missing or of the wrong
 * type. unbind nulls those fields, and calling it a second time throws.
 */
package br.com.pelnotia.quiz.view.game;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GameActivity_ViewBinding implements Unbinder {
  private GameActivity target;

  @UiThread
  public GameActivity_ViewBinding(GameActivity target) {
    // Uses the window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GameActivity_ViewBinding(GameActivity target, View source) {
    this.target = target;

    target.questionBreatherInfo = Utils.findRequiredViewAsType(source, R.id.questionBreatherInfo, "field 'questionBreatherInfo'", LinearLayout.class);
    target.txtQuestionNumber = Utils.findRequiredViewAsType(source, R.id.txtQuestionNumber, "field 'txtQuestionNumber'", TypefaceTextView.class);
    target.doublePointsLayout = Utils.findRequiredViewAsType(source, R.id.doublePointsLayout, "field 'doublePointsLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.questionBreatherInfo = null;
    target.txtQuestionNumber = null;
    target.doublePointsLayout = null;
  }
}
