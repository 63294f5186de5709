/*
 * Binds the activity's statistics RecyclerView on top of the fields bound by
 * BaseProfileActivity_ViewBinding. The one-argument constructor looks views up from the window's
 * decor view. unbind clears this class's field before the parent's, and a second unbind throws
 * IllegalStateException.
 */
package br.com.pelnotia.quiz.view.profile;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.pelnotia.quiz.R;

import butterknife.internal.Utils;

public class PlayerProfileActivity_ViewBinding extends BaseProfileActivity_ViewBinding {
  private PlayerProfileActivity target;

  @UiThread
  public PlayerProfileActivity_ViewBinding(PlayerProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayerProfileActivity_ViewBinding(PlayerProfileActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout has no recycler_view or that view is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PlayerProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    super.unbind();
  }
}
