/*
 * Ties one holder to its inflated row view. The constructor stores the txtRanking TextView in the
 * holder, and unbind releases both that view and the holder, after which the binder cannot be used
 * again.
 */
package br.com.pelnotia.quiz.model.listItem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import br.com.pelnotia.quiz.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the ranking title TextView of ProfileStatisticRankingTitle.ViewHolder. The Kotlin lateinit
 * property exposes its backing field, so it is set directly.
 */
public class ProfileStatisticRankingTitle$ViewHolder_ViewBinding implements Unbinder {
  private ProfileStatisticRankingTitle.ViewHolder target;

  @UiThread
  public ProfileStatisticRankingTitle$ViewHolder_ViewBinding(ProfileStatisticRankingTitle.ViewHolder target, View source) {
    this.target = target;

    // Fails with an error naming field 'textViewName' when the layout has no txtRanking view or it
    // is not a TextView.
    target.textViewName = Utils.findRequiredViewAsType(source, R.id.txtRanking, "field 'textViewName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileStatisticRankingTitle.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the field, so a second unbind call throws at the check above.
    this.target = null;

    target.textViewName = null;
  }
}
