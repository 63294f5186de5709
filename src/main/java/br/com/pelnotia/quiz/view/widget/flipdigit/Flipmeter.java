/*
 * Shows an integer as three flip-style digit spinners inflated from a layout, units first.
 * setValue zero-pads the number, reverses it so index 0 is the units digit, and hands each digit
 * to its spinner. It then moves a synchronized counter up when animated and down when not.
 */
package br.com.pelnotia.quiz.view.widget.flipdigit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import br.com.pelnotia.quiz.R;

public class Flipmeter extends LinearLayout {

    /**
     * Matches the three spinners bound in initialize; the padding in setValue also stops at this
     * length.
     */
    private static final int NUM_DIGITS = 3;

    private int mCurrentValue;

    private FlipmeterSpinner[] mDigitSpinners;

    private int animationCompleteCounter = 0;

    public Flipmeter(Context context) {
        super(context);
        initialize();
    }

    public Flipmeter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        mDigitSpinners = new FlipmeterSpinner[NUM_DIGITS];

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.widget_flipmeter, this, true);
        mDigitSpinners[0] = (FlipmeterSpinner) findViewById(R.id.widget_flipmeter_spinner_1);// unidades
        mDigitSpinners[1] = (FlipmeterSpinner) findViewById(R.id.widget_flipmeter_spinner_10);// dezenas
        mDigitSpinners[2] = (FlipmeterSpinner) findViewById(R.id.widget_flipmeter_spinner_100);// centenas
    }

    public void setValue(int newValue, boolean animate) {
        // Since mCurrentValue starts at 0, a first call with 0 returns here and leaves the
        // spinners as inflated.
        if (mCurrentValue == newValue)
            return;

        String valueStr = String.valueOf(newValue);

        while (valueStr.length() < NUM_DIGITS)
            valueStr = "0" + valueStr;

        // Example: 7 pads to "007" and reverses to "700", so spinner 0 (units) gets 7 and the
        // other two get 0.
        valueStr = (new StringBuilder(valueStr)).reverse().toString();

        mCurrentValue = newValue;

        for (int i = 0; i < valueStr.length(); i++) {
            mDigitSpinners[i].setDigit(Integer.parseInt(Character.toString(valueStr.charAt(i))),
                    animate);
        }

        // The boolean is boxed, so true increments and false decrements; the null read branch is
        // never reached from here.
        changeAnimationCompleteCounter(animate);
    }

    /**
     * Increments the animation counter when increase is true, decrements it
     * when false, and only reads it when null. Returns the resulting value.
     */
    private synchronized int changeAnimationCompleteCounter(Boolean increase) {
        if (increase == null)
            return animationCompleteCounter;

        if (increase) {
            animationCompleteCounter++;
            return animationCompleteCounter;
        }
        else {
            animationCompleteCounter--;
            return animationCompleteCounter;
        }
    }

    public int getValue() {
        return mCurrentValue;
    }
}
