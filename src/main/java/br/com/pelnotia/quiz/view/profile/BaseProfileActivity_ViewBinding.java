/*
 * Binds BaseProfileActivity's header text and image views and its back button to views in a source
 * view, which defaults to the activity's window decor view. unbind clears the fields and removes
 * the click listener.
 */
package br.com.pelnotia.quiz.view.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.view.widget.CircleImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BaseProfileActivity_ViewBinding implements Unbinder {
    private BaseProfileActivity target;

    /**
     * Kept only so that unbind can remove the click listener from the back view.
     */
    private View view2131296908;

    @UiThread
    public BaseProfileActivity_ViewBinding(BaseProfileActivity target) {
        // Looks views up in the whole window, so it must run after the activity's content view has
        // been set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BaseProfileActivity_ViewBinding(final BaseProfileActivity target, View source) {
        this.target = target;

        View view;
        target.textViewName = Utils.findRequiredViewAsType(source, R.id.txtUserName, "field 'textViewName'", TextView.class);
        target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.txtUserTitle, "field 'textViewTitle'", TextView.class);
        target.textViewLocation = Utils.findRequiredViewAsType(source, R.id.txtLocation, "field 'textViewLocation'", TextView.class);
        target.textViewLevel = Utils.findRequiredViewAsType(source, R.id.txtStar, "field 'textViewLevel'", TextView.class);
        target.imageViewPhoto = Utils.findRequiredViewAsType(source, R.id.imgProfile, "field 'imageViewPhoto'", CircleImageView.class);
        target.imageViewCountry = Utils.findRequiredViewAsType(source, R.id.imgFlag, "field 'imageViewCountry'", CircleImageView.class);
        // Unlike the typed lookups, this one needs only the view to exist, and its message names
        // the method the view serves.
        view = Utils.findRequiredView(source, R.id.txtBack, "method 'onBack'");
        view2131296908 = view;
        // DebouncingOnClickListener ignores a click that comes too soon after the previous one, so
        // rapid taps do not call onBack over and over.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseProfileActivity target = this.target;
        // A second unbind throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textViewName = null;
        target.textViewTitle = null;
        target.textViewLocation = null;
        target.textViewLevel = null;
        target.imageViewPhoto = null;
        target.imageViewCountry = null;

        // The listener holds the activity through target, so it is removed before the view
        // reference is dropped.
        view2131296908.setOnClickListener(null);
        view2131296908 = null;
    }
}
