/*
 * Looks up the challenges screen's refresh layout and challenge list in a view hierarchy and
 * stores them in the activity's fields, and unbind sets those fields back to null, which is
 * allowed once per binding.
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

public class ChallengesActivity_ViewBinding implements Unbinder {
  private ChallengesActivity target;

  @UiThread
  public ChallengesActivity_ViewBinding(ChallengesActivity target) {
    // With no source view given, the lookup searches the activity window's decor view, so the
    // activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChallengesActivity_ViewBinding(ChallengesActivity target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.listChallenges = Utils.findRequiredViewAsType(source, R.id.listChallenges, "field 'listChallenges'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChallengesActivity target = this.target;
    // A null target means unbind already ran, so a second call throws instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.listChallenges = null;
  }
}
