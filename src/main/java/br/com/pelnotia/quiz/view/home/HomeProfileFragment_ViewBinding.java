/*
 * Connects HomeProfileFragment's view fields and click handlers to the views of its layout, and
 * later undoes that connection. The constructor looks up each required view in source, casts it to
 * its field's type and stores it on the fragment. It also attaches a DebouncingOnClickListener
 * that forwards each click to the matching handler. Each clickable view is kept in a view field
 * here so that unbind can detach its listener after clearing the fragment's fields. unbind may run
 * only once; a second call throws.
 */
package br.com.pelnotia.quiz.view.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.view.widget.CircleImageView;
import br.com.pelnotia.quiz.view.widget.QuizButton;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HomeProfileFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound; set to null by unbind, which is how a repeated unbind is detected.
     */
    private HomeProfileFragment target;
    /**
     * Clickable views are kept here only so that unbind can remove their listeners.
     */
    private View view2131296550;
    private View view2131296350;
    private View view2131296332;
    private View view2131296357;
    private View view2131296382;

    @UiThread
    public HomeProfileFragment_ViewBinding(final HomeProfileFragment target, View source) {
        this.target = target;
        View view;
        // Each required lookup throws, naming the field, if the id is missing from source or the
        // view has a different type.
        target.txtUserName = Utils.findRequiredViewAsType(source, R.id.txtUserName, "field 'txtUserName'", TypefaceTextView.class);
        target.imgProfileFlag = Utils.findRequiredViewAsType(source, R.id.imgProfileFlag, "field 'imgProfileFlag'", CircleImageView.class);
        target.txtUserCoins = Utils.findRequiredViewAsType(source, R.id.txtUserCoins, "field 'txtUserCoins'", TypefaceTextView.class);
        target.txtUserOrdinalPosition = Utils.findRequiredViewAsType(source, R.id.txtUserOrdinalPosition, "field 'txtUserOrdinalPosition'", TypefaceTextView.class);
        target.txtUserTitle = Utils.findRequiredViewAsType(source, R.id.txtUserTitle, "field 'txtUserTitle'", TypefaceTextView.class);
        // imgProfile needs both its field and a click listener, so the view is looked up once,
        // cast for the field and then kept for the listener.
        view = Utils.findRequiredView(source, R.id.imgProfile, "field 'imgProfile' and method 'onProfile'");
        target.imgProfile = Utils.castView(view, R.id.imgProfile, "field 'imgProfile'", CircleImageView.class);
        view2131296550 = view;
        // The debouncing listener ignores further clicks on any debounced view until a re-enable,
        // posted after the first click, has run on the main thread.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onProfile();
            }
        });
        view = Utils.findRequiredView(source, R.id.btPlay, "field 'btPlay' and method 'onPlay'");
        target.btPlay = Utils.castView(view, R.id.btPlay, "field 'btPlay'", QuizButton.class);
        view2131296350 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlay();
            }
        });
        view = Utils.findRequiredView(source, R.id.btChallenge, "field 'btChallenge' and method 'onChallenge'");
        target.btChallenge = Utils.castView(view, R.id.btChallenge, "field 'btChallenge'", QuizButton.class);
        view2131296332 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChallenge();
            }
        });
        view = Utils.findRequiredView(source, R.id.btSettings, "field 'btSettings' and method 'onSetting'");
        target.btSettings = Utils.castView(view, R.id.btSettings, "field 'btSettings'", QuizButton.class);
        view2131296357 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSetting();
            }
        });
        // The invite button has no field in the fragment, so it is kept here only for its
        // listener.
        view = Utils.findRequiredView(source, R.id.button_invite_friend, "method 'onInvite'");
        view2131296382 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onInvite();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeProfileFragment target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Clears the fragment's view fields so that it holds no views after unbinding.
        target.txtUserName = null;
        target.imgProfileFlag = null;
        target.txtUserCoins = null;
        target.txtUserOrdinalPosition = null;
        target.txtUserTitle = null;
        target.imgProfile = null;
        target.btPlay = null;
        target.btChallenge = null;
        target.btSettings = null;
        // Detaching each listener removes that anonymous listener's reference to the fragment.
        view2131296550.setOnClickListener(null);
        view2131296550 = null;
        view2131296350.setOnClickListener(null);
        view2131296350 = null;
        view2131296332.setOnClickListener(null);
        view2131296332 = null;
        view2131296357.setOnClickListener(null);
        view2131296357 = null;
        view2131296382.setOnClickListener(null);
        view2131296382 = null;
    }
}
