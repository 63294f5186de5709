/*
 * Connects each annotated view field of GamePlayerSessionFragment to its view in the inflated
 * layout, and detaches them again. The constructor looks up every id under source and casts the
 * view to the field's type. unbind nulls the same fields and the stored target, so a second unbind
 * throws. The circular timer is not bound here; the fragment finds it itself in onViewCreated.
 */
package br.com.pelnotia.quiz.view.game;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.view.widget.CircleImageView;
import br.com.pelnotia.quiz.view.widget.PowerUpButton;
import br.com.pelnotia.quiz.view.widget.ProgressBar;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;
import br.com.pelnotia.quiz.view.widget.flipdigit.Flipmeter;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GamePlayerSessionFragment_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the same fields; null once unbinding has run.
   */
  private GamePlayerSessionFragment target;

  @UiThread
  public GamePlayerSessionFragment_ViewBinding(GamePlayerSessionFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type fails with an exception
    // whose message uses the quoted field description.
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", RelativeLayout.class);
    target.imgProfileLeft = Utils.findRequiredViewAsType(source, R.id.imageProfileLeft, "field 'imgProfileLeft'", CircleImageView.class);
    target.imgFlagLeft = Utils.findRequiredViewAsType(source, R.id.imageFlagLeft, "field 'imgFlagLeft'", CircleImageView.class);
    target.imgProfileLeftBorderAnimation = Utils.findRequiredViewAsType(source, R.id.imageProfileLeftBorderAnimation, "field 'imgProfileLeftBorderAnimation'", CircleImageView.class);
    target.txt_player_one = Utils.findRequiredViewAsType(source, R.id.txt_player_one, "field 'txt_player_one'", TypefaceTextView.class);
    target.currentPlayerFlipMeter = Utils.findRequiredViewAsType(source, R.id.currentPlayerFlipMeter, "field 'currentPlayerFlipMeter'", Flipmeter.class);
    target.relativeLayoutProgressbarPlayer = Utils.findRequiredViewAsType(source, R.id.relativeLayoutProgressbarPlayer, "field 'relativeLayoutProgressbarPlayer'", RelativeLayout.class);
    target.progressBarPlayer = Utils.findRequiredViewAsType(source, R.id.progressBarPlayer, "field 'progressBarPlayer'", ProgressBar.class);
    target.imgProfileRight = Utils.findRequiredViewAsType(source, R.id.imageProfileRight, "field 'imgProfileRight'", CircleImageView.class);
    target.imgFlagRight = Utils.findRequiredViewAsType(source, R.id.imageFlagRight, "field 'imgFlagRight'", CircleImageView.class);
    target.imgProfileRightBorderAnimation = Utils.findRequiredViewAsType(source, R.id.imageProfileRightBorderAnimation, "field 'imgProfileRightBorderAnimation'", CircleImageView.class);
    target.txt_player_two = Utils.findRequiredViewAsType(source, R.id.txt_player_two, "field 'txt_player_two'", TypefaceTextView.class);
    target.powerUpButton = Utils.findRequiredViewAsType(source, R.id.powerUpButton, "field 'powerUpButton'", PowerUpButton.class);
    target.opponentFlipMeter = Utils.findRequiredViewAsType(source, R.id.opponentFlipMeter, "field 'opponentFlipMeter'", Flipmeter.class);
    target.relativeLayoutProgressbarOpponent = Utils.findRequiredViewAsType(source, R.id.relativeLayoutProgressbarOpponent, "field 'relativeLayoutProgressbarOpponent'", RelativeLayout.class);
    target.progressBarOpponent = Utils.findRequiredViewAsType(source, R.id.progressBarOpponent, "field 'progressBarOpponent'", ProgressBar.class);
    target.txtWaiting = Utils.findRequiredViewAsType(source, R.id.txtWaiting, "field 'txtWaiting'", TypefaceTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GamePlayerSessionFragment target = this.target;
    // Clearing target before the fields makes unbind one-shot; a repeat call fails this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment holds no references to views from the released layout, and any of
    // its methods that touch these fields would hit null.
    target.mainLayout = null;
    target.imgProfileLeft = null;
    target.imgFlagLeft = null;
    target.imgProfileLeftBorderAnimation = null;
    target.txt_player_one = null;
    target.currentPlayerFlipMeter = null;
    target.relativeLayoutProgressbarPlayer = null;
    target.progressBarPlayer = null;
    target.imgProfileRight = null;
    target.imgFlagRight = null;
    target.imgProfileRightBorderAnimation = null;
    target.txt_player_two = null;
    target.powerUpButton = null;
    target.opponentFlipMeter = null;
    target.relativeLayoutProgressbarOpponent = null;
    target.progressBarOpponent = null;
    target.txtWaiting = null;
  }
}
