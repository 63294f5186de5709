package br.com.pelnotia.quiz.view.widget;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * A match-making panel that slides in from and out to the sides of its parent. Its background is
 * always a BitmapDrawable, since the screen recycles that bitmap when it is destroyed: any other
 * drawable (from the layout or set later) is drawn into a bitmap, and drawn again at the view's
 * size whenever that changes.
 */
public class MatchMakingView extends View {

    private static final int FALLBACK_BITMAP_SIZE = 1;

    /**
     * The drawable the current bitmap background was drawn from, or null when the background was
     * given as a bitmap. No initialiser: View's constructor sets the background before this
     * class's initialisers would run.
     */
    private Drawable sourceBackground;

    public MatchMakingView(Context context) {
        super(context);
    }

    public MatchMakingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatchMakingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public MatchMakingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Slides in from beyond the parent's right edge to the layout position.
     */
    public void slideInRight(long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", distanceToRightEdge(), 0f);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Slides out past the parent's left edge.
     */
    public void slideOutLeft(long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", getTranslationX(), -getRight());
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Slides out past the parent's right edge.
     */
    public void slideOutRight(long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", getTranslationX(), distanceToRightEdge());
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(duration);
        animator.start();
    }

    private float distanceToRightEdge() {
        int parentWidth = getParent() instanceof ViewGroup ? ((ViewGroup) getParent()).getWidth() : 0;
        if (parentWidth <= 0) {
            parentWidth = getResources().getDisplayMetrics().widthPixels;
        }
        return parentWidth - getLeft();
    }

    /**
     * setBackground, setBackgroundResource and setBackgroundColor all end here.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void setBackgroundDrawable(Drawable background) {
        if (background == null || background instanceof BitmapDrawable) {
            sourceBackground = null;
            super.setBackgroundDrawable(background);
            return;
        }

        sourceBackground = background;
        super.setBackgroundDrawable(toBitmapDrawable(background, getWidth(), getHeight()));
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sourceBackground != null && getBackground() instanceof BitmapDrawable && w > 0 && h > 0) {
            // The bitmap drawn at the earlier size is no longer used once replaced.
            Bitmap old = ((BitmapDrawable) getBackground()).getBitmap();
            super.setBackgroundDrawable(toBitmapDrawable(sourceBackground, w, h));
            if (old != null && !old.isRecycled()) {
                old.recycle();
            }
        }
    }

    /**
     * Draws the drawable at the given size, or at its own size (at least 1 pixel) while the view's
     * size is not known.
     */
    private BitmapDrawable toBitmapDrawable(Drawable drawable, int width, int height) {
        if (width <= 0 || height <= 0) {
            width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : FALLBACK_BITMAP_SIZE;
            height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : FALLBACK_BITMAP_SIZE;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return new BitmapDrawable(getResources(), bitmap);
    }
}
