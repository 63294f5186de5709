/*
 * Binds MatchStatsQuestionsFragment's pager and circle row to views found in a given source view,
 * and clears both again in unbind.
 */
package br.com.pelnotia.quiz.view.match;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import br.com.pelnotia.quiz.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MatchStatsQuestionsFragment_ViewBinding implements Unbinder {
    private MatchStatsQuestionsFragment target;

    @UiThread
    public MatchStatsQuestionsFragment_ViewBinding(MatchStatsQuestionsFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is absent or the view has another type, and its
        // message names the quoted field.
        target.questionsViewPager = Utils.findRequiredViewAsType(source, R.id.questionViewPager, "field 'questionsViewPager'", ViewPager.class);
        target.questionsPager = Utils.findRequiredViewAsType(source, R.id.questionsPager, "field 'questionsPager'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MatchStatsQuestionsFragment target = this.target;
        // target is nulled before the fields are cleared, so a second unbind throws instead of
        // running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping these references stops the fragment from holding views it no longer shows.
        target.questionsViewPager = null;
        target.questionsPager = null;
    }
}
