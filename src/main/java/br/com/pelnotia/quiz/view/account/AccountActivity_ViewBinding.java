/*
 * Connects AccountActivity's annotated fields and click handlers to the views of a layout. The
 * constructor looks up each view by id and assigns the eight input fields and rootView. It also
 * sets click listeners that call registerUser, hideKeyboard, onFaceBook, onGoogle, onHelp and
 * onBack. unbind undoes this by nulling the target's fields and removing each listener, and can
 * succeed only once per binding.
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

public class AccountActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which uses null to detect that the bindings are
   * already cleared.
   */
  private AccountActivity target;

  /**
   * Each of these fields keeps a view that received a listener so unbind can remove it. The three
   * for the help, social and Google-button views stay null when the layout lacks those ids.
   */
  private View view2131296873;
  private View view2131296372;
  private View view2131296379;
  private View view2131296381;
  private View view2131296783;
  private View view2131296311;

  @UiThread
  public AccountActivity_ViewBinding(AccountActivity target) {
    // Uses the window's decor view as the search root, so the whole view tree of the activity is
    // searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountActivity_ViewBinding(final AccountActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is absent, so a layout missing
    // any required input cannot be bound.
    view = Utils.findRequiredView(source, R.id.layout_user, "field 'layoutUser'");
    target.layoutUser = Utils.castView(view, R.id.layout_user, "field 'layoutUser'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.edit_text_user, "field 'editTextUser'");
    target.editTextUser = Utils.castView(view, R.id.edit_text_user, "field 'editTextUser'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.layout_name, "field 'layoutName'");
    target.layoutName = Utils.castView(view, R.id.layout_name, "field 'layoutName'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.edit_text_name, "field 'editTextName'");
    target.editTextName = Utils.castView(view, R.id.edit_text_name, "field 'editTextName'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.layout_mail, "field 'layoutMail'");
    target.layoutMail = Utils.castView(view, R.id.layout_mail, "field 'layoutMail'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.edit_text_mail, "field 'editTextMail'");
    target.editTextMail = Utils.castView(view, R.id.edit_text_mail, "field 'editTextMail'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.layout_password, "field 'layoutPassword'");
    target.layoutPassword = Utils.castView(view, R.id.layout_password, "field 'layoutPassword'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.edit_text_password, "field 'editTextPassword'");
    target.editTextPassword = Utils.castView(view, R.id.edit_text_password, "field 'editTextPassword'", TextInputEditText.class);
    // The root view is both a field and a click target: clicking empty space calls hideKeyboard
    // with the clicked view.
    view = Utils.findRequiredView(source, R.id.root_view, "field 'rootView' and method 'hideKeyboard'");
    target.rootView = view;
    view2131296783 = view;
    // The debouncing listener suppresses rapid repeat clicks, which keeps a double tap on the
    // account button from starting two sign-up requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideKeyboard(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_account, "method 'registerUser'");
    view2131296372 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registerUser(p0);
      }
    });
    // Plain findViewById may return null here, matching @Optional on onFaceBook; with no such view
    // no listener is set and the field stays null.
    view = source.findViewById(R.id.button_facebook);
    if (view != null) {
      view2131296379 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onFaceBook();
        }
      });
    }
    view = source.findViewById(R.id.button_google);
    if (view != null) {
      view2131296381 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onGoogle();
        }
      });
    }
    view = source.findViewById(R.id.text_view_help);
    if (view != null) {
      view2131296873 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onHelp();
        }
      });
    }
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onBack'");
    view2131296311 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountActivity target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutUser = null;
    target.editTextUser = null;
    target.layoutName = null;
    target.editTextName = null;
    target.layoutMail = null;
    target.editTextMail = null;
    target.layoutPassword = null;
    target.editTextPassword = null;
    target.rootView = null;

    // The required views are cleared without a null check because the constructor always assigned
    // them or failed.
    view2131296783.setOnClickListener(null);
    view2131296783 = null;
    view2131296372.setOnClickListener(null);
    view2131296372 = null;
    // The optional views are cleared only when the constructor found them.
    if (view2131296379 != null) {
      view2131296379.setOnClickListener(null);
      view2131296379 = null;
    }
    if (view2131296381 != null) {
      view2131296381.setOnClickListener(null);
      view2131296381 = null;
    }
    if (view2131296873 != null) {
      view2131296873.setOnClickListener(null);
      view2131296873 = null;
    }
    view2131296311.setOnClickListener(null);
    view2131296311 = null;
  }
}
