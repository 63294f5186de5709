/*
 * Wires the views of a HomeChallengeFragment layout into that fragment's fields and routes clicks
 * on three views to its onChallenge, onResult and onAchievement methods. The constructor does
 * every lookup against the given root view and keeps the three clicked views, so unbind can detach
 * their listeners. unbind then clears every field the constructor set and rejects a second call,
 * so each instance binds one target exactly once and must be constructed before it is unbound.
 */
package br.com.pelnotia.quiz.view.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.view.widget.AchievementButton;
import br.com.pelnotia.quiz.view.widget.SpringContainer;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HomeChallengeFragment_ViewBinding implements Unbinder {
  private HomeChallengeFragment target;

  /**
   * Kept only so unbind can remove the click listener; the fragment field btChallenges points to
   * the same view.
   */
  private View btChallengesPlayerView;

  private View btResultsView;

  /**
   * The achievement view has no matching fragment field, so this reference is the only handle
   * unbind has to it.
   */
  private View achievementView;

  @UiThread
  public HomeChallengeFragment_ViewBinding(final HomeChallengeFragment target, View source) {
    this.target = target;

    // Each required lookup throws, naming the quoted field or method, when the id is missing from
    // source or the view has another type. A layout change therefore fails here rather than as a
    // later null.
    View view;
    target.txtChallenges = Utils.findRequiredViewAsType(source, R.id.txtChallenges, "field 'txtChallenges'", TypefaceTextView.class);
    target.txtResults = Utils.findRequiredViewAsType(source, R.id.txtResults, "field 'txtResults'", TypefaceTextView.class);
    // This view is both stored in a field and given a click handler, so it is fetched once untyped
    // and then cast separately.
    view = Utils.findRequiredView(source, R.id.btChallengesPlayer, "field 'btChallenges' and method 'onChallenge'");
    target.btChallenges = Utils.castView(view, R.id.btChallengesPlayer, "field 'btChallenges'", SpringContainer.class);
    btChallengesPlayerView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // dispatched, so a rapid double tap calls onChallenge once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChallenge();
      }
    });
    target.buttonAchievement = Utils.findRequiredViewAsType(source, R.id.button_achievement, "field 'buttonAchievement'", AchievementButton.class);
    view = Utils.findRequiredView(source, R.id.btResults, "field 'btResults' and method 'onResult'");
    target.btResults = Utils.castView(view, R.id.btResults, "field 'btResults'", SpringContainer.class);
    btResultsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResult();
      }
    });
    target.rlBtChallenge = Utils.findRequiredViewAsType(source, R.id.rlBtChallenge, "field 'rlBtChallenge'", RelativeLayout.class);
    target.bubbleChallenges = Utils.findRequiredViewAsType(source, R.id.bubbleChallenges, "field 'bubbleChallenges'", RelativeLayout.class);
    target.bubbleChallengesShadow = Utils.findRequiredViewAsType(source, R.id.bubbleChallengesShadow, "field 'bubbleChallengesShadow'", RelativeLayout.class);
    target.rlBtResults = Utils.findRequiredViewAsType(source, R.id.rlBtResults, "field 'rlBtResults'", RelativeLayout.class);
    target.bubbleResults = Utils.findRequiredViewAsType(source, R.id.bubbleResults, "field 'bubbleResults'", RelativeLayout.class);
    target.bubbleResultsShadow = Utils.findRequiredViewAsType(source, R.id.bubbleResultsShadow, "field 'bubbleResultsShadow'", RelativeLayout.class);
    // Only a click handler is bound here; no field of the fragment receives this view.
    view = Utils.findRequiredView(source, R.id.achievement, "method 'onAchievement'");
    achievementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAchievement();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeChallengeFragment target = this.target;
    // A null target marks an instance that is already unbound, so a second unbind fails instead of
    // silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtChallenges = null;
    target.txtResults = null;
    target.btChallenges = null;
    target.buttonAchievement = null;
    target.btResults = null;
    target.rlBtChallenge = null;
    target.bubbleChallenges = null;
    target.bubbleChallengesShadow = null;
    target.rlBtResults = null;
    target.bubbleResults = null;
    target.bubbleResultsShadow = null;

    // Listeners are removed before the references are dropped, so the anonymous listeners, which
    // hold target, no longer keep the fragment reachable from the views.
    btChallengesPlayerView.setOnClickListener(null);
    btChallengesPlayerView = null;
    btResultsView.setOnClickListener(null);
    btResultsView = null;
    achievementView.setOnClickListener(null);
    achievementView = null;
  }
}
