package br.com.pelnotia.quiz.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import br.com.pelnotia.quiz.R;

/**
 * The mirror of PreviousButton: a container whose content is inflated from next_arrow_component.
 * Its background comes from the same arrowBackground attribute PreviousButton reads, looked up
 * through PreviousButton's styleable, so it needs no styleable of its own.
 */
public class NextButton extends RelativeLayout {

    public NextButton(Context context) {
        this(context, null);
    }

    public NextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        load(context, attrs, 0, 0);
    }

    public NextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        load(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public NextButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        load(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * In the layout editor the attribute lookup is skipped. Unlike PreviousButton, a missing
     * attribute keeps whatever background the view already has (android:background included).
     */
    public void load(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // check we are not in editor mode
        if (!isInEditMode()) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreviousButton, defStyleAttr, defStyleRes);
            final int defResId = a.getResourceId(R.styleable.PreviousButton_arrowBackground, 0);
            if (defResId != 0) {
                setBackgroundResource(defResId);
            }
            a.recycle();
        }
        LayoutInflater.from(context).inflate(R.layout.next_arrow_component, this);
    }
}
