/*
 * Looks up each header view by id in the given root and stores it in the matching fragment field,
 * then clears all six fields on unbind. Each lookup checks both that the view exists and its type,
 * so a layout that lacks one of these ids or uses another view class fails at bind time. unbind
 * may run only once; a second call throws IllegalStateException because the target has already
 * been cleared.
 */
package br.com.pelnotia.quiz.view.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.view.widget.BackButton;
import br.com.pelnotia.quiz.view.widget.CircleImageView;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ProfilePlayerInfoFragment_ViewBinding implements Unbinder {
  private ProfilePlayerInfoFragment target;

  @UiThread
  public ProfilePlayerInfoFragment_ViewBinding(ProfilePlayerInfoFragment target, View source) {
    // The target is kept so that unbind can clear the same fragment's fields.
    this.target = target;

    target.imgFlag = Utils.findRequiredViewAsType(source, R.id.imgFlag, "field 'imgFlag'", CircleImageView.class);
    target.imgProfile = Utils.findRequiredViewAsType(source, R.id.imgProfile, "field 'imgProfile'", CircleImageView.class);
    target.txtUserTitle = Utils.findRequiredViewAsType(source, R.id.txtUserTitle, "field 'txtUserTitle'", TypefaceTextView.class);
    target.txtBack = Utils.findRequiredViewAsType(source, R.id.txtBack, "field 'txtBack'", BackButton.class);
    target.txtUserName = Utils.findRequiredViewAsType(source, R.id.txtUserName, "field 'txtUserName'", TypefaceTextView.class);
    target.txtLocation = Utils.findRequiredViewAsType(source, R.id.txtLocation, "field 'txtLocation'", TypefaceTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfilePlayerInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first marks the binding as used, which is why a repeated unbind throws.
    this.target = null;

    // Nulling the fields lets go of the views, so the fragment no longer refers to them after
    // unbinding.
    target.imgFlag = null;
    target.imgProfile = null;
    target.txtUserTitle = null;
    target.txtBack = null;
    target.txtUserName = null;
    target.txtLocation = null;
  }
}
