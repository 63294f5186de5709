/*
 * Binds the profile creation screen's name text, avatar image and country spinner from a view
 * hierarchy, and sends avatar clicks to onImage through a debouncing listener. The avatar view is
 * also kept in its own field so that unbind, after nulling the activity's fields, can remove that
 * click listener.
 */
package br.com.pelnotia.quiz.view.country;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.view.widget.CircleImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ProfileCreateActivity_ViewBinding implements Unbinder {
  private ProfileCreateActivity target;

  private View imageProfileView;

  @UiThread
  public ProfileCreateActivity_ViewBinding(ProfileCreateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileCreateActivity_ViewBinding(final ProfileCreateActivity target, View source) {
    this.target = target;

    target.textViewName = Utils.findRequiredViewAsType(source, R.id.text_view_name, "field 'textViewName'", TextView.class);
    View view;
    // A single lookup serves both the field and the click handler, and castView then checks that
    // the view is a CircleImageView.
    view = Utils.findRequiredView(source, R.id.image_profile, "field 'imageViewProfile' and method 'onImage'");
    target.imageViewProfile = Utils.castView(view, R.id.image_profile, "field 'imageViewProfile'", CircleImageView.class);
    imageProfileView = view;
    // DebouncingOnClickListener ignores clicks that come in rapid succession, so quick repeated
    // taps do not launch the photo picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onImage();
      }
    });
    target.spinnerCountry = Utils.findRequiredViewAsType(source, R.id.spinner_country, "field 'spinnerCountry'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileCreateActivity target = this.target;
    // A null target means bindings were already cleared, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewName = null;
    target.imageViewProfile = null;
    target.spinnerCountry = null;

    // Removing the listener drops the anonymous listener, which holds a reference to the activity.
    imageProfileView.setOnClickListener(null);
    imageProfileView = null;
  }
}
