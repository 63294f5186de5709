/*
 * Connects a GameResultsActivity to the views of its results screen. The constructor looks up each
 * required view by resource id under a root view and stores it straight into the activity's
 * fields, and unbind later clears those same fields. The two halves must stay paired: every field
 * set in the constructor is nulled in unbind, so adding a view means adding a line in both places.
 * Because fields are assigned directly, each activity field must be visible from this package and
 * typed to accept the class passed to its lookup.
 */
package br.com.pelnotia.quiz.view.game;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.view.widget.BackButton;
import br.com.pelnotia.quiz.view.widget.CircleImageView;
import br.com.pelnotia.quiz.view.widget.ProgressBar;
import br.com.pelnotia.quiz.view.widget.QuizButton;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GameResultsActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind and is null afterwards, which is how a second unbind is
   * detected.
   */
  private GameResultsActivity target;

  /**
   * Searches from the window's decor view, so the activity's content layout must already be set
   * before this runs; otherwise the first required lookup finds nothing and fails.
   */
  @UiThread
  public GameResultsActivity_ViewBinding(GameResultsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against any root view; every id below must be found somewhere beneath it.
   */
  @UiThread
  public GameResultsActivity_ViewBinding(GameResultsActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id under source and casts it to the given class. A missing
    // view or a wrong type throws with the quoted field description, so one absent id aborts the
    // whole binding.
    target.gameResultLayout = Utils.findRequiredViewAsType(source, R.id.gameResultLayout, "field 'gameResultLayout'", LinearLayout.class);
    target.imgProfileLeft = Utils.findRequiredViewAsType(source, R.id.imgProfileLeft, "field 'imgProfileLeft'", CircleImageView.class);
    target.imgFlagLeft = Utils.findRequiredViewAsType(source, R.id.imgFlagLeft, "field 'imgFlagLeft'", CircleImageView.class);
    target.imgProfileRight = Utils.findRequiredViewAsType(source, R.id.imgProfileRight, "field 'imgProfileRight'", CircleImageView.class);
    target.imgFlagRight = Utils.findRequiredViewAsType(source, R.id.imgFlagRight, "field 'imgFlagRight'", CircleImageView.class);
    target.txtLeftPlayer = Utils.findRequiredViewAsType(source, R.id.txtLeftPlayer, "field 'txtLeftPlayer'", TypefaceTextView.class);
    target.txtLeftPlayerTitle = Utils.findRequiredViewAsType(source, R.id.txtLeftPlayerTitle, "field 'txtLeftPlayerTitle'", TypefaceTextView.class);
    target.txtRightPlayer = Utils.findRequiredViewAsType(source, R.id.txtRightPlayer, "field 'txtRightPlayer'", TypefaceTextView.class);
    target.txtRightPlayerTitle = Utils.findRequiredViewAsType(source, R.id.txtRightPlayerTitle, "field 'txtRightPlayerTitle'", TypefaceTextView.class);
    target.txtBack = Utils.findRequiredViewAsType(source, R.id.txtBack, "field 'txtBack'", BackButton.class);
    target.txtResultHeadLabel = Utils.findRequiredViewAsType(source, R.id.txtResultHeadLabel, "field 'txtResultHeadLabel'", TypefaceTextView.class);
    target.txtPoints = Utils.findRequiredViewAsType(source, R.id.txtPoints, "field 'txtPoints'", TypefaceTextView.class);
    target.txtCoins = Utils.findRequiredViewAsType(source, R.id.txtCoins, "field 'txtCoins'", TypefaceTextView.class);
    target.txtPointsDetail = Utils.findRequiredViewAsType(source, R.id.txtPointsDetail, "field 'txtPointsDetail'", TypefaceTextView.class);
    target.txtCoinsDetail = Utils.findRequiredViewAsType(source, R.id.txtCoinsDetail, "field 'txtCoinsDetail'", TypefaceTextView.class);
    target.btRematch = Utils.findRequiredViewAsType(source, R.id.btRematch, "field 'btRematch'", QuizButton.class);
    target.btNewgame = Utils.findRequiredViewAsType(source, R.id.btNewgame, "field 'btNewgame'", QuizButton.class);
    target.btLeaderboard = Utils.findRequiredViewAsType(source, R.id.btLeaderboard, "field 'btLeaderboard'", QuizButton.class);
    target.btHome = Utils.findRequiredViewAsType(source, R.id.btHome, "field 'btHome'", QuizButton.class);
    target.btMatchStats = Utils.findRequiredViewAsType(source, R.id.btMatchStats, "field 'btMatchStats'", QuizButton.class);
    // Field name and layout id differ here (progressBar from vwProgressBar, and levelsScrollView
    // from scrollView on the next line), so renaming either side means editing only its own half
    // of the line.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.vwProgressBar, "field 'progressBar'", ProgressBar.class);
    target.levelsScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'levelsScrollView'", HorizontalScrollView.class);
    target.levelsContainers = Utils.findRequiredViewAsType(source, R.id.levelsContainers, "field 'levelsContainers'", LinearLayout.class);
    target.theirTurnMessageLayout = Utils.findRequiredViewAsType(source, R.id.theirTurnMessageLayout, "field 'theirTurnMessageLayout'", RelativeLayout.class);
    target.powerUpModalMainLayout = Utils.findRequiredViewAsType(source, R.id.powerUpModalMainLayout, "field 'powerUpModalMainLayout'", LinearLayout.class);
    target.powerUpModalLayout = Utils.findRequiredViewAsType(source, R.id.powerUpModalLayout, "field 'powerUpModalLayout'", LinearLayout.class);
    target.powerUpImageLayout = Utils.findRequiredViewAsType(source, R.id.powerUpImageLayout, "field 'powerUpImageLayout'", RelativeLayout.class);
    target.buttonLayout = Utils.findRequiredViewAsType(source, R.id.buttonLayout, "field 'buttonLayout'", RelativeLayout.class);
    target.imgPopup = Utils.findRequiredViewAsType(source, R.id.imgPopup, "field 'imgPopup'", ImageView.class);
    target.btnGotIt = Utils.findRequiredViewAsType(source, R.id.btnGotIt, "field 'btnGotIt'", QuizButton.class);
  }

  /**
   * Releases the view references so the activity no longer holds its view tree; subclasses that
   * override this must call it, as CallSuper marks.
   */
  @Override
  @CallSuper
  public void unbind() {
    GameResultsActivity target = this.target;
    // A second call finds target already null and throws, so unbind works once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference first, while the local copy keeps the activity reachable
    // for the nulling below.
    this.target = null;

    // Nulls the same 30 fields the constructor set, in the same order; a field left out here would
    // keep its view reachable from the activity.
    target.gameResultLayout = null;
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
    target.txtPoints = null;
    target.txtCoins = null;
    target.txtPointsDetail = null;
    target.txtCoinsDetail = null;
    target.btRematch = null;
    target.btNewgame = null;
    target.btLeaderboard = null;
    target.btHome = null;
    target.btMatchStats = null;
    target.progressBar = null;
    target.levelsScrollView = null;
    target.levelsContainers = null;
    target.theirTurnMessageLayout = null;
    target.powerUpModalMainLayout = null;
    target.powerUpModalLayout = null;
    target.powerUpImageLayout = null;
    target.buttonLayout = null;
    target.imgPopup = null;
    target.btnGotIt = null;
  }
}
