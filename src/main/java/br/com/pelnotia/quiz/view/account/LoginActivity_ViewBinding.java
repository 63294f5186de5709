/*
 * Connects LoginActivity to its layout: it looks up the login views, stores them in the activity's
 * fields, and attaches click listeners that forward each tap to the matching activity method. The
 * constructor does all binding in one pass, keeping each clicked view in its own field so unbind
 * can detach the listener and drop the references later. Each lookup is required, so a missing
 * view stops binding with an exception that names the field or method.
 */
package br.com.pelnotia.quiz.view.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import br.com.pelnotia.quiz.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; a null value marks bindings already
   * released.
   */
  private LoginActivity target;

  private View view2131296783;

  private View view2131296379;

  private View view2131296381;

  private View view2131296384;

  private View view2131296372;

  private View view2131296872;

  private View view2131296873;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.layoutLogin = Utils.findRequiredViewAsType(source, R.id.layout_login, "field 'layoutLogin'", TextInputLayout.class);
    target.editTextLogin = Utils.findRequiredViewAsType(source, R.id.edit_text_login, "field 'editTextLogin'", TextInputEditText.class);
    target.layoutPassword = Utils.findRequiredViewAsType(source, R.id.layout_password, "field 'layoutPassword'", TextInputLayout.class);
    target.editTextPassword = Utils.findRequiredViewAsType(source, R.id.edit_text_password, "field 'editTextPassword'", TextInputEditText.class);
    // The root view serves both as the activity's rootView field and as a click target that hides
    // the keyboard.
    view = Utils.findRequiredView(source, R.id.root_view, "method 'hideKeyboard'");
    target.rootView = view;
    view2131296783 = view;
    // Debouncing listeners drop rapid repeat taps, so a double tap on login does not start two
    // requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, so the keyboard is hidden using that view's window token.
        target.hideKeyboard(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_facebook, "method 'loginWithFacebook'");
    view2131296379 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginWithFacebook();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_google, "method 'loginWithGoogle'");
    view2131296381 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginWithGoogle();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_login, "method 'login'");
    view2131296384 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // login receives the button itself, which it passes to hideKeyboard.
        target.login(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_account, "method 'goToRegisterActivity'");
    view2131296372 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToRegisterActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_view_forgot_password, "method 'showForgetPasswordDialog'");
    view2131296872 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showForgetPasswordDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_view_help, "method 'showNeedHelp'");
    view2131296873 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showNeedHelp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second call fails here, as the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutLogin = null;
    target.editTextLogin = null;
    target.layoutPassword = null;
    target.editTextPassword = null;
    target.rootView = null;

    // Each listener is removed before the reference is dropped, so the views no longer hold the
    // anonymous listeners that reference the activity.
    view2131296783.setOnClickListener(null);
    view2131296783 = null;
    view2131296379.setOnClickListener(null);
    view2131296379 = null;
    view2131296381.setOnClickListener(null);
    view2131296381 = null;
    view2131296384.setOnClickListener(null);
    view2131296384 = null;
    view2131296372.setOnClickListener(null);
    view2131296372 = null;
    view2131296872.setOnClickListener(null);
    view2131296872 = null;
    view2131296873.setOnClickListener(null);
    view2131296873 = null;
  }
}
