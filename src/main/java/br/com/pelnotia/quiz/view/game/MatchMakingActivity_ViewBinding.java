/*
 * Connects a MatchMakingActivity to the views of its matchmaking screen, which include text
 * labels, plain and circular images, layouts, MatchMakingView instances and QuizButtons. The
 * constructor resolves 37 required views by resource id under a root view and writes each into the
 * activity field of the matching name. unbind nulls those 37 fields and detaches the binding from
 * the activity. The constructor and unbind must stay in step, and each activity field must be
 * reachable from this package, with a type that accepts the class looked up for it.
 */
package br.com.pelnotia.quiz.view.game;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.view.widget.CircleImageView;
import br.com.pelnotia.quiz.view.widget.MatchMakingView;
import br.com.pelnotia.quiz.view.widget.QuizButton;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MatchMakingActivity_ViewBinding implements Unbinder {
  /**
   * Stays non-null from construction until unbind; the null check in unbind relies on this.
   */
  private MatchMakingActivity target;

  /**
   * Uses the window's decor view as the root, so this can only succeed once the activity's content
   * view is set; called earlier, the first lookup fails.
   */
  @UiThread
  public MatchMakingActivity_ViewBinding(MatchMakingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lets callers bind from an arbitrary root view; every id below must exist somewhere beneath it.
   */
  @UiThread
  public MatchMakingActivity_ViewBinding(MatchMakingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType searches source for the id and casts the result to the given class.
    // It throws with the quoted field description if the view is absent or of another type; no
    // field here is optional.
    target.playerLayout = Utils.findRequiredViewAsType(source, R.id.playerLayout, "field 'playerLayout'", LinearLayout.class);
    target.imgProfileLeft = Utils.findRequiredViewAsType(source, R.id.imgProfileLeft, "field 'imgProfileLeft'", CircleImageView.class);
    target.playerName = Utils.findRequiredViewAsType(source, R.id.playerName, "field 'playerName'", TypefaceTextView.class);
    target.playerTitle = Utils.findRequiredViewAsType(source, R.id.playerTitle, "field 'playerTitle'", TypefaceTextView.class);
    // The shadow views are bound as plain ImageView, while imgFlagLeft on the next line must be a
    // CircleImageView in the layout or its cast fails.
    target.imgFlagLeftShadow = Utils.findRequiredViewAsType(source, R.id.imgFlagLeftShadow, "field 'imgFlagLeftShadow'", ImageView.class);
    target.imgFlagLeft = Utils.findRequiredViewAsType(source, R.id.imgFlagLeft, "field 'imgFlagLeft'", CircleImageView.class);
    target.playerPosition = Utils.findRequiredViewAsType(source, R.id.playerPosition, "field 'playerPosition'", TypefaceTextView.class);
    target.playerLevel = Utils.findRequiredViewAsType(source, R.id.playerLevel, "field 'playerLevel'", TypefaceTextView.class);
    target.playerRankingLayout = Utils.findRequiredViewAsType(source, R.id.playerRankingLayout, "field 'playerRankingLayout'", LinearLayout.class);
    target.playerLevelLayout = Utils.findRequiredViewAsType(source, R.id.playerLevelLayout, "field 'playerLevelLayout'", LinearLayout.class);
    target.imgProfileRight = Utils.findRequiredViewAsType(source, R.id.imgProfileRight, "field 'imgProfileRight'", CircleImageView.class);
    target.opponentLayout = Utils.findRequiredViewAsType(source, R.id.opponentLayout, "field 'opponentLayout'", LinearLayout.class);
    target.opponentName = Utils.findRequiredViewAsType(source, R.id.opponentName, "field 'opponentName'", TypefaceTextView.class);
    target.opponentTitle = Utils.findRequiredViewAsType(source, R.id.opponentTitle, "field 'opponentTitle'", TypefaceTextView.class);
    target.imgFlagRightShadow = Utils.findRequiredViewAsType(source, R.id.imgFlagRightShadow, "field 'imgFlagRightShadow'", ImageView.class);
    target.imgFlagRight = Utils.findRequiredViewAsType(source, R.id.imgFlagRight, "field 'imgFlagRight'", CircleImageView.class);
    target.searchOpponentLayout = Utils.findRequiredViewAsType(source, R.id.searchOpponentLayout, "field 'searchOpponentLayout'", LinearLayout.class);
    target.opponentPosition = Utils.findRequiredViewAsType(source, R.id.opponentPosition, "field 'opponentPosition'", TypefaceTextView.class);
    target.opponentLevel = Utils.findRequiredViewAsType(source, R.id.opponentLevel, "field 'opponentLevel'", TypefaceTextView.class);
    target.challengedRankAndLevel = Utils.findRequiredViewAsType(source, R.id.challengedRankAndLevel, "field 'challengedRankAndLevel'", LinearLayout.class);
    target.txtPlayMysteryPlayer = Utils.findRequiredViewAsType(source, R.id.txtPlayMysteryPlayer, "field 'txtPlayMysteryPlayer'", TypefaceTextView.class);
    // Each of the three MatchMakingView fields has its own id. Right2 is resolved before Right1,
    // which has no effect because the lookups are independent of each other.
    target.mmIMG_Left = Utils.findRequiredViewAsType(source, R.id.mmIMG_Left, "field 'mmIMG_Left'", MatchMakingView.class);
    target.mmIMG_Right2 = Utils.findRequiredViewAsType(source, R.id.mmIMG_Right2, "field 'mmIMG_Right2'", MatchMakingView.class);
    target.mmIMG_Right1 = Utils.findRequiredViewAsType(source, R.id.mmIMG_Right1, "field 'mmIMG_Right1'", MatchMakingView.class);
    target.bottomButtons = Utils.findRequiredViewAsType(source, R.id.bottomButtons, "field 'bottomButtons'", LinearLayout.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", ImageView.class);
    target.spinnerPlaceholder = Utils.findRequiredViewAsType(source, R.id.spinnerPlaceholder, "field 'spinnerPlaceholder'", ImageView.class);
    target.loaderLayout = Utils.findRequiredViewAsType(source, R.id.loaderLayout, "field 'loaderLayout'", LinearLayout.class);
    target.vsLayout = Utils.findRequiredViewAsType(source, R.id.vsLayout, "field 'vsLayout'", LinearLayout.class);
    target.btStart = Utils.findRequiredViewAsType(source, R.id.btStart, "field 'btStart'", QuizButton.class);
    target.btCancel = Utils.findRequiredViewAsType(source, R.id.btCancel, "field 'btCancel'", QuizButton.class);
    target.centerCircle = Utils.findRequiredViewAsType(source, R.id.centerCircle, "field 'centerCircle'", ImageView.class);
    target.txtTopicName = Utils.findRequiredViewAsType(source, R.id.txtTopicName, "field 'txtTopicName'", TypefaceTextView.class);
    target.txtReady = Utils.findRequiredViewAsType(source, R.id.txtReady, "field 'txtReady'", TypefaceTextView.class);
    target.txtSet = Utils.findRequiredViewAsType(source, R.id.txtSet, "field 'txtSet'", TypefaceTextView.class);
    target.txtGo = Utils.findRequiredViewAsType(source, R.id.txtGo, "field 'txtGo'", TypefaceTextView.class);
    // If any lookup throws, the fields already assigned stay set on the activity, and no binding
    // object is returned to unbind them later.
    target.txtWaitingForOpponent = Utils.findRequiredViewAsType(source, R.id.txtWaitingForOpponent, "field 'txtWaitingForOpponent'", TypefaceTextView.class);
  }

  /**
   * Drops every view reference the activity holds through this binding; subclasses that override
   * this must call through, as CallSuper requires.
   */
  @Override
  @CallSuper
  public void unbind() {
    MatchMakingActivity target = this.target;
    // Guards against a double unbind: the first call nulls target, so any later call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The local copy keeps the activity reachable for the nulling below, while the binding's own
    // reference is already dropped.
    this.target = null;

    // Clears exactly the fields the constructor assigned. After this, the activity must not touch
    // these views until it is bound again, or it will hit null.
    target.playerLayout = null;
    target.imgProfileLeft = null;
    target.playerName = null;
    target.playerTitle = null;
    target.imgFlagLeftShadow = null;
    target.imgFlagLeft = null;
    target.playerPosition = null;
    target.playerLevel = null;
    target.playerRankingLayout = null;
    target.playerLevelLayout = null;
    target.imgProfileRight = null;
    target.opponentLayout = null;
    target.opponentName = null;
    target.opponentTitle = null;
    target.imgFlagRightShadow = null;
    target.imgFlagRight = null;
    target.searchOpponentLayout = null;
    target.opponentPosition = null;
    target.opponentLevel = null;
    target.challengedRankAndLevel = null;
    target.txtPlayMysteryPlayer = null;
    target.mmIMG_Left = null;
    target.mmIMG_Right2 = null;
    target.mmIMG_Right1 = null;
    target.bottomButtons = null;
    target.spinner = null;
    target.spinnerPlaceholder = null;
    target.loaderLayout = null;
    target.vsLayout = null;
    target.btStart = null;
    target.btCancel = null;
    target.centerCircle = null;
    target.txtTopicName = null;
    target.txtReady = null;
    target.txtSet = null;
    target.txtGo = null;
    target.txtWaitingForOpponent = null;
  }
}
