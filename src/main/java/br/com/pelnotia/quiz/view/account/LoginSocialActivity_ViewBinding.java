/*
 * Connects the activity's layout views to its click handlers and undoes that in unbind. The
 * Facebook, Google and help views are looked up as required. The login and account views are
 * looked up with findViewById and wired only when present, matching the activity's optional
 * handlers. Each bound view is kept in a field so unbind can remove its listener.
 */
package br.com.pelnotia.quiz.view.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import br.com.pelnotia.quiz.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * The type Login social activity binding.
 */
public class LoginSocialActivity_ViewBinding implements Unbinder {

    private LoginSocialActivity target;

    private View view2131296364;

    private View view2131296366;

    private View view2131296368;

    private View view2131296362;

    private View view2131296750;

    /**
     * Instantiates a new Login social activity view binding.
     *
     * @param target the target
     */
    @UiThread
    public LoginSocialActivity_ViewBinding(LoginSocialActivity target) {
        // Binds against the window's decor view, so the views of the activity's content layout can
        // be found.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Instantiates a new Login social activity view binding.
     *
     * @param target the target
     * @param source the source
     */
    @UiThread
    public LoginSocialActivity_ViewBinding(final LoginSocialActivity target, View source) {
        this.target = target;

        View view;
        // Required lookup: a missing view fails here with a message naming onFaceBook, unlike the
        // optional lookups below.
        view = Utils.findRequiredView(source, R.id.button_facebook, "method 'onFaceBook'");
        view2131296364 = view;
        // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks before calling the
        // handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFaceBook();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_google, "method 'onGoogle'");
        view2131296366 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGoogle();
            }
        });
        // Optional lookup: when the layout lacks button_login, its field stays null and no
        // listener is set.
        view = source.findViewById(R.id.button_login);
        if (view != null) {
            view2131296368 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onLogin();
                }
            });
        }
        view = source.findViewById(R.id.button_account);
        if (view != null) {
            view2131296362 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onAccount();
                }
            });
        }
        view = Utils.findRequiredView(source, R.id.text_view_help, "method 'onHelp'");
        view2131296750 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHelp();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // Nulling target first makes a second unbind call throw instead of working on cleared
        // fields.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        view2131296364.setOnClickListener(null);
        view2131296364 = null;
        view2131296366.setOnClickListener(null);
        view2131296366 = null;
        // The optional views are null-checked because they may never have been bound.
        if (view2131296368 != null) {
            view2131296368.setOnClickListener(null);
            view2131296368 = null;
        }
        if (view2131296362 != null) {
            view2131296362.setOnClickListener(null);
            view2131296362 = null;
        }
        view2131296750.setOnClickListener(null);
        view2131296750 = null;
    }
}
