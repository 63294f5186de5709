package br.com.pelnotia.quiz.view.widget.flipdigit;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

/**
 * One digit of a Flipmeter. A change of digit can be animated as a flip around the horizontal
 * axis: the old digit turns away, the new one turns in. Text size, colour and typeface come from
 * the layout like any TypefaceTextView.
 */
public class FlipmeterSpinner extends TypefaceTextView {

    private static final long HALF_FLIP_DURATION = 150;

    private int digit;

    public FlipmeterSpinner(Context context) {
        super(context);
        initialize();
    }

    public FlipmeterSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public FlipmeterSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        setGravity(Gravity.CENTER);
        if (TextUtils.isEmpty(getText())) {
            setText(String.valueOf(digit));
        }
    }

    /**
     * digit is 0 to 9. An unchanged digit is not animated again. A new call during a flip ends
     * that flip and starts from the current digit.
     */
    public void setDigit(final int digit, boolean animate) {
        animate().cancel();
        setRotationX(0f);

        if (!animate || digit == this.digit) {
            this.digit = digit;
            setText(String.valueOf(digit));
            return;
        }

        this.digit = digit;
        animate().rotationX(90f).setDuration(HALF_FLIP_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                setText(String.valueOf(digit));
                setRotationX(-90f);
                animate().rotationX(0f).setDuration(HALF_FLIP_DURATION);
            }
        });
    }
}
