/*
 * Binds HomeTopicFragment's layoutTopic field and its all-topics click handler to views in source,
 * and unbind clears both. The all-topics view is kept only so that unbind can remove its
 * DebouncingOnClickListener, which forwards clicks to onAllTopic. A second unbind throws because
 * target is already null.
 */
package br.com.pelnotia.quiz.view.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import br.com.pelnotia.quiz.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HomeTopicFragment_ViewBinding implements Unbinder {
    private HomeTopicFragment target;
    private View view2131296330;

    @UiThread
    public HomeTopicFragment_ViewBinding(final HomeTopicFragment target, View source) {
        this.target = target;
        View view;
        target.layoutTopic = Utils.findRequiredViewAsType(source, R.id.layout_topic, "field 'layoutTopic'", LinearLayout.class);
        // The all-topics button has no fragment field; only its click is bound.
        view = Utils.findRequiredView(source, R.id.btAllTopics, "method 'onAllTopic'");
        view2131296330 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAllTopic();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeTopicFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.layoutTopic = null;
        view2131296330.setOnClickListener(null);
        view2131296330 = null;
    }
}
