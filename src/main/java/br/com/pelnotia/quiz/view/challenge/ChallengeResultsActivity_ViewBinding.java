/*
 * Binds ChallengeResultsActivity's refresh layout and results list fields from the view tree, and
 * nulls them on unbind. Each lookup checks both the id and the view's class and fails at bind time
 * if either does not match.
 */
package br.com.pelnotia.quiz.view.challenge;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import br.com.pelnotia.quiz.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ChallengeResultsActivity_ViewBinding implements Unbinder {
  private ChallengeResultsActivity target;

  @UiThread
  public ChallengeResultsActivity_ViewBinding(ChallengeResultsActivity target) {
    // The decor view is the search root, so both ids are looked up anywhere in the activity's
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChallengeResultsActivity_ViewBinding(ChallengeResultsActivity target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.listChallengesResults = Utils.findRequiredViewAsType(source, R.id.listChallengesResults, "field 'listChallengesResults'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy keeps the target usable for clearing fields after the field itself is set to
    // null.
    ChallengeResultsActivity target = this.target;
    // Only the first unbind call is allowed; a repeat throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.listChallengesResults = null;
  }
}
