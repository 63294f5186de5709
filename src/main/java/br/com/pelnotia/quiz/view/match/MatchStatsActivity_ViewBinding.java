/*
 * Links each view field of MatchStatsActivity to its view in the layout by id, and clears those
 * fields again. The one-argument constructor searches from the activity window's decor view, and
 * the two-argument one looks up every view, checks its type and stores it in the matching activity
 * field. Because each lookup is required, the activity's content view must be set before either
 * constructor runs. unbind sets the same fields back to null and can succeed only once per
 * binding.
 */
package br.com.pelnotia.quiz.view.match;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import br.com.pelnotia.quiz.view.widget.BackButton;
import br.com.pelnotia.quiz.view.widget.CircleImageView;
import br.com.pelnotia.quiz.view.widget.QuizButton;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MatchStatsActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value marks this binding as already cleared.
   */
  private MatchStatsActivity target;

  @UiThread
  public MatchStatsActivity_ViewBinding(MatchStatsActivity target) {
    // The decor view is the root of the whole window, so any view in the activity's content can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MatchStatsActivity_ViewBinding(MatchStatsActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type; the quoted field name
    // is used in that error message.
    target.mainScrollView = Utils.findRequiredViewAsType(source, br.com.pelnotia.quiz.R.id.mainScrollView, "field 'mainScrollView'", ScrollView.class);
    target.imgProfileLeft = Utils.findRequiredViewAsType(source, br.com.pelnotia.quiz.R.id.imgProfileLeft, "field 'imgProfileLeft'", CircleImageView.class);
    target.imgFlagLeft = Utils.findRequiredViewAsType(source, br.com.pelnotia.quiz.R.id.imgFlagLeft, "field 'imgFlagLeft'", CircleImageView.class);
    target.imgProfileRight = Utils.findRequiredViewAsType(source, br.com.pelnotia.quiz.R.id.imgProfileRight, "field 'imgProfileRight'", CircleImageView.class);
    target.imgFlagRight = Utils.findRequiredViewAsType(source, br.com.pelnotia.quiz.R.id.imgFlagRight, "field 'imgFlagRight'", CircleImageView.class);
    target.txtLeftPlayer = Utils.findRequiredViewAsType(source, br.com.pelnotia.quiz.R.id.txtLeftPlayer, "field 'txtLeftPlayer'", TypefaceTextView.class);
    target.txtLeftPlayerTitle = Utils.findRequiredViewAsType(source, br.com.pelnotia.quiz.R.id.txtLeftPlayerTitle, "field 'txtLeftPlayerTitle'", TypefaceTextView.class);
    target.txtRightPlayer = Utils.findRequiredViewAsType(source, br.com.pelnotia.quiz.R.id.txtRightPlayer, "field 'txtRightPlayer'", TypefaceTextView.class);
    target.txtRightPlayerTitle = Utils.findRequiredViewAsType(source, br.com.pelnotia.quiz.R.id.txtRightPlayerTitle, "field 'txtRightPlayerTitle'", TypefaceTextView.class);
    target.txtBack = Utils.findRequiredViewAsType(source, br.com.pelnotia.quiz.R.id.txtBack, "field 'txtBack'", BackButton.class);
    target.txtResultHeadLabel = Utils.findRequiredViewAsType(source, br.com.pelnotia.quiz.R.id.txtResultHeadLabel, "field 'txtResultHeadLabel'", TypefaceTextView.class);
    target.txtFirstQuestionPoints_Challenger = Utils.findRequiredViewAsType(source, br.com.pelnotia.quiz.R.id.txtFirstQuestionPoints_Challenger, "field 'txtFirstQuestionPoints_Challenger'", TypefaceTextView.class);
    target.txtSecondQuestionPoints_Challenger = Utils.findRequiredViewAsType(source, br.com.pelnotia.quiz.R.id.txtSecondQuestionPoints_Challenger, "field 'txtSecondQuestionPoints_Challenger'", TypefaceTextView.class);
    target.txtThirdQuestionPoints_Challenger = Utils.findRequiredViewAsType(source, br.com.pelnotia.quiz.R.id.txtThirdQuestionPoints_Challenger, "field 'txtThirdQuestionPoints_Challenger'", TypefaceTextView.class);
    target.txtFourthQuestionPoints_Challenger = Utils.findRequiredViewAsType(source, br.com.pelnotia.quiz.R.id.txtFourthQuestionPoints_Challenger, "field 'txtFourthQuestionPoints_Challenger'", TypefaceTextView.class);
    target.txtFifthQuestionPoints_Challenger = Utils.findRequiredViewAsType(source, br.com.pelnotia.quiz.R.id.txtFifthQuestionPoints_Challenger, "field 'txtFifthQuestionPoints_Challenger'", TypefaceTextView.class);
    target.txtGamePoints_Challenger = Utils.findRequiredViewAsType(source, br.com.pelnotia.quiz.R.id.txtGamePoints_Challenger, "field 'txtGamePoints_Challenger'", TypefaceTextView.class);
    target.txtFirstQuestionPoints_Challenged = Utils.findRequiredViewAsType(source, br.com.pelnotia.quiz.R.id.txtFirstQuestionPoints_Challenged, "field 'txtFirstQuestionPoints_Challenged'", TypefaceTextView.class);
    target.txtSecondQuestionPoints_Challenged = Utils.findRequiredViewAsType(source, br.com.pelnotia.quiz.R.id.txtSecondQuestionPoints_Challenged, "field 'txtSecondQuestionPoints_Challenged'", TypefaceTextView.class);
    target.txtThirdQuestionPoints_Challenged = Utils.findRequiredViewAsType(source, br.com.pelnotia.quiz.R.id.txtThirdQuestionPoints_Challenged, "field 'txtThirdQuestionPoints_Challenged'", TypefaceTextView.class);
    target.txtFourthQuestionPoints_Challenged = Utils.findRequiredViewAsType(source, br.com.pelnotia.quiz.R.id.txtFourthQuestionPoints_Challenged, "field 'txtFourthQuestionPoints_Challenged'", TypefaceTextView.class);
    target.txtFifthQuestionPoints_Challenged = Utils.findRequiredViewAsType(source, br.com.pelnotia.quiz.R.id.txtFifthQuestionPoints_Challenged, "field 'txtFifthQuestionPoints_Challenged'", TypefaceTextView.class);
    target.txtGamePoints_Challenged = Utils.findRequiredViewAsType(source, br.com.pelnotia.quiz.R.id.txtGamePoints_Challenged, "field 'txtGamePoints_Challenged'", TypefaceTextView.class);
    target.txtPointsContainer = Utils.findRequiredViewAsType(source, br.com.pelnotia.quiz.R.id.txtPointsContainer, "field 'txtPointsContainer'", RelativeLayout.class);
    target.txtCoinsDetailContainer = Utils.findRequiredViewAsType(source, br.com.pelnotia.quiz.R.id.txtCoinsDetailContainer, "field 'txtCoinsDetailContainer'", RelativeLayout.class);
    target.txtChallengedName = Utils.findRequiredViewAsType(source, br.com.pelnotia.quiz.R.id.txtChallengedName, "field 'txtChallengedName'", TypefaceTextView.class);
    target.btRematch = Utils.findRequiredViewAsType(source, br.com.pelnotia.quiz.R.id.btRematch, "field 'btRematch'", QuizButton.class);
    target.theirTurnMessageLayout = Utils.findRequiredViewAsType(source, br.com.pelnotia.quiz.R.id.theirTurnMessageLayout, "field 'theirTurnMessageLayout'", RelativeLayout.class);
    target.txtPoints = Utils.findRequiredViewAsType(source, br.com.pelnotia.quiz.R.id.txtPoints, "field 'txtPoints'", TypefaceTextView.class);
    target.txtCoins = Utils.findRequiredViewAsType(source, br.com.pelnotia.quiz.R.id.txtCoins, "field 'txtCoins'", TypefaceTextView.class);
    target.spinner = Utils.findRequiredViewAsType(source, br.com.pelnotia.quiz.R.id.spinner, "field 'spinner'", ImageView.class);
    // The questions fragment, matchStat and the injected fields are not touched here; only these
    // view fields are bound.
    target.matchStats = Utils.findRequiredViewAsType(source, br.com.pelnotia.quiz.R.id.matchStats, "field 'matchStats'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MatchStatsActivity target = this.target;
    // A second call throws instead of silently clearing fields on an activity that is no longer
    // bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so the binding counts as unbound even
    // while the clearing runs.
    this.target = null;

    // Nulling each field means the activity no longer holds these views after unbind; any use of
    // them later fails with a null reference.
    target.mainScrollView = null;
    target.imgProfileLeft = null;
    target.imgFlagLeft = null;
    target.imgProfileRight = null;
    target.imgFlagRight = null;
    target.txtLeftPlayer = null;
    target.txtLeftPlayerTitle = null;
    target.txtRightPlayer = null;
    target.txtRightPlayerTitle = null;
    target.txtBack = null;
    target.txtResultHeadLabel = null;
    target.txtFirstQuestionPoints_Challenger = null;
    target.txtSecondQuestionPoints_Challenger = null;
    target.txtThirdQuestionPoints_Challenger = null;
    target.txtFourthQuestionPoints_Challenger = null;
    target.txtFifthQuestionPoints_Challenger = null;
    target.txtGamePoints_Challenger = null;
    target.txtFirstQuestionPoints_Challenged = null;
    target.txtSecondQuestionPoints_Challenged = null;
    target.txtThirdQuestionPoints_Challenged = null;
    target.txtFourthQuestionPoints_Challenged = null;
    target.txtFifthQuestionPoints_Challenged = null;
    target.txtGamePoints_Challenged = null;
    target.txtPointsContainer = null;
    target.txtCoinsDetailContainer = null;
    target.txtChallengedName = null;
    target.btRematch = null;
    target.theirTurnMessageLayout = null;
    target.txtPoints = null;
    target.txtCoins = null;
    target.spinner = null;
    target.matchStats = null;
  }
}
