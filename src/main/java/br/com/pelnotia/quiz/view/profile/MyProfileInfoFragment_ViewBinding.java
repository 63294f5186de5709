/*
 * Binds MyProfileInfoFragment's six view fields by looking each id up in source and casting it to
 * the field's type. unbind clears them, and a second unbind throws IllegalStateException; no click
 * listeners are set here.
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

public class MyProfileInfoFragment_ViewBinding implements Unbinder {
  private MyProfileInfoFragment target;

  @UiThread
  public MyProfileInfoFragment_ViewBinding(MyProfileInfoFragment target, View source) {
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
    MyProfileInfoFragment target = this.target;
    // target is nulled on the first unbind, so this catches a repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgFlag = null;
    target.imgProfile = null;
    target.txtUserTitle = null;
    target.txtBack = null;
    target.txtUserName = null;
    target.txtLocation = null;
  }
}
