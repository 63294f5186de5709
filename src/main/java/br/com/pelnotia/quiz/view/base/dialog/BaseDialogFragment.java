/*
 * Subclasses supply only a layout id, and onCreateView inflates it as the dialog's content.
 */
package br.com.pelnotia.quiz.view.base.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A dialog whose content is the layout named by getLayout().
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected abstract int getLayout();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view itself; container,
        // when present, only supplies layout parameters.
        return inflater.inflate(getLayout(), container, false);
    }
}
