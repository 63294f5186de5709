/*
 * Every constructor routes to load, so in any construction path the background is applied before
 * the arrow content is inflated into this container.
 */
package br.com.pelnotia.quiz.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import br.com.pelnotia.quiz.R;

/**
 * Container whose background comes from the arrowBackground attribute of R.styleable.PreviousButton
 * and whose content is inflated from previous_arrow_component.
 */
public class PreviousButton extends RelativeLayout {

    /**
     * Passes null attrs, so no arrowBackground value is found and the default 0 is used.
     */
    public PreviousButton(Context context) {
        this(context, null);
    }

    public PreviousButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        load(context, attrs, 0, 0);
    }

    public PreviousButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        load(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public PreviousButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        load(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Outside the layout editor, reads arrowBackground and sets it as background; a missing
     * attribute gives 0, which leaves no background drawable. In edit mode the attribute read is
     * skipped, but the arrow layout is still inflated.
     */
    public void load(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // check we are not in editor mode
        if (!isInEditMode()) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreviousButton, defStyleAttr, defStyleRes);
            final int defResId = a.getResourceId(R.styleable.PreviousButton_arrowBackground, 0);
            setBackgroundResource(defResId);
            a.recycle();
        }
        LayoutInflater.from(context).inflate(R.layout.previous_arrow_component, this);
    }
}
