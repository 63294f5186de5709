/*
 * Connects LoginMailActivity's fields and click handlers to the views in its layout, and undoes
 * that on unbind. The constructor looks up five required views and throws an exception naming the
 * field if any is missing. Four optional buttons are found through findViewById, and a click is
 * wired only when the view exists. Each listener is a DebouncingOnClickListener that forwards to
 * the activity method. Each wired view is kept in a field, so unbind can remove its listener after
 * the activity's fields are nulled.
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

public class LoginMailActivity_ViewBinding implements Unbinder {
  private LoginMailActivity target;

  private View rootViewRef;
  private View loginButtonView;
  private View accountButtonView;
  private View forgotPasswordView;
  private View helpView;
  private View backButtonView;

  @UiThread
  public LoginMailActivity_ViewBinding(LoginMailActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginMailActivity_ViewBinding(final LoginMailActivity target, View source) {
    this.target = target;

    View view;
    target.layoutLogin = Utils.findRequiredViewAsType(source, R.id.layout_login, "field 'layoutLogin'", TextInputLayout.class);
    target.editTextLogin = Utils.findRequiredViewAsType(source, R.id.edit_text_login, "field 'editTextLogin'", TextInputEditText.class);
    target.layoutPassword = Utils.findRequiredViewAsType(source, R.id.layout_password, "field 'layoutPassword'", TextInputLayout.class);
    target.editTextPassword = Utils.findRequiredViewAsType(source, R.id.edit_text_password, "field 'editTextPassword'", TextInputEditText.class);
    // The root view gets both a field and a click handler, so it is also kept in rootViewRef for
    // unbind.
    view = Utils.findRequiredView(source, R.id.root_view, "field 'rootView' and method 'hideKeyboard'");
    target.rootView = view;
    rootViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideKeyboard(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_login, "method 'onLogin'");
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogin(p0);
      }
    });
    // Matches @Optional in the activity: a null result leaves the button without a listener and
    // its field null, which unbind checks.
    view = source.findViewById(R.id.button_account);
    if (view != null) {
      accountButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.goToRegisterActivity();
        }
      });
    }
    view = source.findViewById(R.id.text_view_forgot_password);
    if (view != null) {
      forgotPasswordView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onForgot();
        }
      });
    }
    view = source.findViewById(R.id.text_view_help);
    if (view != null) {
      helpView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.showNeedHelp();
        }
      });
    }
    view = source.findViewById(R.id.back_button);
    if (view != null) {
      backButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onBack();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginMailActivity target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutLogin = null;
    target.editTextLogin = null;
    target.layoutPassword = null;
    target.editTextPassword = null;
    target.rootView = null;

    // Required views are never null at this point, so their listeners are removed without a check;
    // the optional ones are checked first.
    rootViewRef.setOnClickListener(null);
    rootViewRef = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    if (accountButtonView != null) {
      accountButtonView.setOnClickListener(null);
      accountButtonView = null;
    }
    if (forgotPasswordView != null) {
      forgotPasswordView.setOnClickListener(null);
      forgotPasswordView = null;
    }
    if (helpView != null) {
      helpView.setOnClickListener(null);
      helpView = null;
    }
    if (backButtonView != null) {
      backButtonView.setOnClickListener(null);
      backButtonView = null;
    }
  }
}
