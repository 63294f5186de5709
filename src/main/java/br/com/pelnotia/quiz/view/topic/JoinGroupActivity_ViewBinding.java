/*
 * Wires the join button of a JoinGroupActivity to its onJoin method through a debouncing click
 * listener, then undoes that wiring on unbind. The button is kept in a field so unbind can detach
 * its listener later. The one-argument constructor looks the button up under the activity's window
 * decor view.
 */
package br.com.pelnotia.quiz.view.topic;

import android.support.annotation.UiThread;
import android.view.View;

import br.com.pelnotia.quiz.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class JoinGroupActivity_ViewBinding implements Unbinder {
  private JoinGroupActivity target;

  private View view2131296383;

  @UiThread
  public JoinGroupActivity_ViewBinding(JoinGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JoinGroupActivity_ViewBinding(final JoinGroupActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button_join, "method 'onJoin'");
    view2131296383 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onJoin();
      }
    });
  }

  @Override
  public void unbind() {
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener drops the anonymous listener, which holds a reference to the activity.
    view2131296383.setOnClickListener(null);
    view2131296383 = null;
  }
}
