/*
 * Converts density-independent pixels to physical pixels using the screen density.
 */
package br.com.pelnotia.quiz.helper;

import android.content.Context;
import android.content.res.Resources;

public class Util {

    private Util() {

    }

    public static int toPixel(Context context, float dp) {
        final Resources resources = context.getResources();
        final float density = resources.getDisplayMetrics().density;
        // The cast truncates: 10dp at density 1.5 gives 15, but 3dp at 1.33 gives 3.99 and becomes
        // 3.
        return (int) (dp * density);
    }
}
