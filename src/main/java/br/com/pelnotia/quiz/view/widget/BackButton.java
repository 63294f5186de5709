package br.com.pelnotia.quiz.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * The back control of the result, match-stats and profile headers. It is a TypefaceTextView, so
 * the layout may give it its own text and typeface; with no text it shows a back arrow. The
 * screens set the click listener themselves.
 */
public class BackButton extends TypefaceTextView {

    private static final String BACK_ARROW = "\u2039";

    public BackButton(Context context) {
        super(context);
        setDefaultText();
    }

    public BackButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultText();
    }

    public BackButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDefaultText();
    }

    private void setDefaultText() {
        if (TextUtils.isEmpty(getText())) {
            setText(BACK_ARROW);
        }
        setClickable(true);
    }
}
