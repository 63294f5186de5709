/*
 * Animates a view's layout width from its width at construction to a target width, writing the
 * interpolated value into its LayoutParams and requesting layout on each frame.
 */
package br.com.pelnotia.quiz.view.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeWidthAnimation extends Animation {

    private int width;
    private int startWidth;
    private View view;

    public ResizeWidthAnimation(View view, int width) {
        this.view = view;
        this.width = width;
        // Captured here, so a view not yet laid out starts from 0.
        this.startWidth = view.getWidth();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // E.g. going from 100 to 300, an interpolated time of 0.25 gives 150.
        int newWidth = startWidth + (int)((width - startWidth) * interpolatedTime);
        view.getLayoutParams().width = newWidth;
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        // Reports that the view's bounds change while this runs.
        return true;
    }
}
