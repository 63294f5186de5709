package br.com.pelnotia.quiz.helper;

import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Shrinks a TextView's text size until its text fits the view's width on its lines (one line
 * unless a max line count is set). The size the view had when create was called is the largest
 * one used. The text is fitted again whenever it or the view's width changes.
 */
public class AutofitHelper {

    private static final float MIN_TEXT_SIZE_SP = 8f;

    /**
     * Sizes closer than this, in pixels, count as the same while searching.
     */
    private static final float PRECISION = 0.5f;

    private final TextView textView;

    private final float maxTextSize;

    private final float minTextSize;

    private boolean fitting;

    public static AutofitHelper create(TextView textView) {
        AutofitHelper helper = new AutofitHelper(textView);
        helper.autofit();
        return helper;
    }

    private AutofitHelper(TextView textView) {
        this.textView = textView;
        this.maxTextSize = textView.getTextSize();
        this.minTextSize = Math.min(maxTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                MIN_TEXT_SIZE_SP, textView.getResources().getDisplayMetrics()));

        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                autofit();
            }
        });

        textView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (right - left != oldRight - oldLeft) {
                    autofit();
                }
            }
        });
    }

    /**
     * Does nothing until the view has a width. The search runs between the smallest and the
     * original size, and the largest size that fits wins.
     */
    private void autofit() {
        if (fitting) {
            return;
        }

        int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        CharSequence text = textView.getText();
        if (width <= 0 || text == null || text.length() == 0) {
            return;
        }

        int maxLines = textView.getMaxLines();
        if (maxLines <= 0 || maxLines == Integer.MAX_VALUE) {
            maxLines = 1;
        }

        TextPaint paint = new TextPaint(textView.getPaint());
        float size = maxTextSize;
        if (!fits(text, paint, size, width, maxLines)) {
            float low = minTextSize;
            float high = maxTextSize;
            while (high - low > PRECISION) {
                float middle = (low + high) / 2;
                if (fits(text, paint, middle, width, maxLines)) {
                    low = middle;
                } else {
                    high = middle;
                }
            }
            size = low;
        }

        if (size != textView.getTextSize()) {
            fitting = true;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            fitting = false;
        }
    }

    private static boolean fits(CharSequence text, TextPaint paint, float size, int width, int maxLines) {
        paint.setTextSize(size);
        if (maxLines == 1 && text.toString().indexOf('\n') < 0) {
            return paint.measureText(text, 0, text.length()) <= width;
        }

        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
        return layout.getLineCount() <= maxLines;
    }
}
