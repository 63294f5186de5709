/*
 * Every image setter and each size change goes through initializeBitmap. That method turns the
 * current drawable into a bitmap, then calls setup, which places the image and border rectangles
 * and builds a scaled BitmapShader. onDraw only paints two circles from that state. Padding and
 * border-colour changes rerun only setup, since the bitmap is unchanged. The ready flag holds this
 * path off until init has created the paints and rectangles.
 */
package br.com.pelnotia.quiz.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * An ImageView that draws its image center-cropped into a circle, with a circular border around
 * it. Any drawable works: one that is not a bitmap is drawn into a bitmap first. With no image,
 * only the border is drawn. The border is white and 2dp wide unless changed from code.
 */
public class CircleImageView extends ImageView {

    private static final int DEFAULT_BORDER_COLOR = Color.WHITE;

    private static final float DEFAULT_BORDER_WIDTH_DP = 2f;

    /**
     * Size used for drawables with no intrinsic size (such as a plain colour) before the view
     * is measured.
     */
    private static final int FALLBACK_BITMAP_SIZE = 2;

    // These fields have no initialisers: ImageView's constructor may call setImageDrawable
    // before this class's initialisers would run, and init() sets them afterwards.
    private Paint bitmapPaint;
    private Paint borderPaint;
    private Matrix shaderMatrix;
    private RectF drawableRect;
    private RectF borderRect;
    private Bitmap bitmap;
    private int borderColor;
    private int borderWidth;
    /**
     * False until init finishes. Until then initializeBitmap, setup and onDraw skip their work,
     * because the paints, matrix and rectangles are still null.
     */
    private boolean ready;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        shaderMatrix = new Matrix();
        drawableRect = new RectF();
        borderRect = new RectF();
        borderColor = DEFAULT_BORDER_COLOR;
        // The result is in pixels, so 2dp gives 2 px at density 1.0 and 6 px at density 3.0.
        borderWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_BORDER_WIDTH_DP, getResources().getDisplayMetrics()));
        // Set before initializeBitmap so that call does not return early, which lets a drawable
        // given during ImageView's construction be converted here.
        ready = true;
        // onDraw does not use ImageView's drawing once ready, so this scale type is only reported;
        // the crop itself comes from the shader matrix built in setup.
        super.setScaleType(ScaleType.CENTER_CROP);
        initializeBitmap();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(@ColorInt int borderColor) {
        // An unchanged colour returns early and avoids rebuilding the shader and redrawing.
        if (this.borderColor == borderColor) {
            return;
        }

        this.borderColor = borderColor;
        setup();
    }

    public void setBorderColorResource(@ColorRes int borderColorRes) {
        setBorderColor(ContextCompat.getColor(getContext(), borderColorRes));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // super runs first so that getDrawable already returns the new image when the bitmap is
        // rebuilt.
        super.setImageDrawable(drawable);
        initializeBitmap();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        initializeBitmap();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        initializeBitmap();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        initializeBitmap();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A drawable without an intrinsic size is drawn again at the new size.
        initializeBitmap();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // Padding changes the area the circle fits into, so the rectangles and shader matrix are
        // recomputed while the bitmap is kept.
        setup();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before init has run, ImageView draws the image in its usual way.
        if (!ready) {
            super.onDraw(canvas);
            return;
        }

        float radius = Math.min(drawableRect.width(), drawableRect.height()) / 2f;
        // The radius is 0 when the view has no room after padding, or when the border takes up the
        // whole circle.
        if (bitmap != null && radius > 0) {
            canvas.drawCircle(drawableRect.centerX(), drawableRect.centerY(), radius, bitmapPaint);
        }

        float borderRadius = Math.min(borderRect.width(), borderRect.height()) / 2f;
        if (borderWidth > 0 && borderRadius > 0) {
            canvas.drawCircle(borderRect.centerX(), borderRect.centerY(), borderRadius, borderPaint);
        }
    }

    private void initializeBitmap() {
        if (!ready) {
            return;
        }

        // The bitmap is always rebuilt from getDrawable, so the shader follows ImageView's current
        // drawable whichever setter put it there.
        bitmap = getBitmapFromDrawable(getDrawable());
        setup();
    }

    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
            // A recycled bitmap cannot be drawn, so null is returned and only the border shows.
            if (bm != null && !bm.isRecycled()) {
                return bm;
            }
            return null;
        }

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Colour drawables and drawables with no size of their own are drawn at the view's size,
        // or 2x2 before layout. onSizeChanged draws them again at the real size.
        if (width <= 0 || height <= 0 || drawable instanceof ColorDrawable) {
            width = getWidth() > 0 ? getWidth() : FALLBACK_BITMAP_SIZE;
            height = getHeight() > 0 ? getHeight() : FALLBACK_BITMAP_SIZE;
        }

        try {
            Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            // The drawable's bounds are restored afterwards, since ImageView keeps its own.
            Rect bounds = drawable.copyBounds();
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            drawable.setBounds(bounds);
            return bm;
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError no bitmap is kept, so the view shows just the border.
            return null;
        }
    }

    /**
     * Works out the circle and border rectangles from the view's size and padding, and scales the
     * bitmap to cover the circle (center crop).
     */
    private void setup() {
        if (!ready) {
            return;
        }

        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Emptying both rectangles gives a radius of 0, and onDraw then draws nothing.
        if (availableWidth <= 0 || availableHeight <= 0) {
            drawableRect.setEmpty();
            borderRect.setEmpty();
            invalidate();
            return;
        }

        // A 120x100 view with no padding gives side 100, left 10 and top 0, which centres the
        // square horizontally.
        int side = Math.min(availableWidth, availableHeight);
        float left = getPaddingLeft() + (availableWidth - side) / 2f;
        float top = getPaddingTop() + (availableHeight - side) / 2f;

        // The stroke is centred on the border circle, so it is inset by half its width.
        borderRect.set(left, top, left + side, top + side);
        borderRect.inset(borderWidth / 2f, borderWidth / 2f);

        drawableRect.set(left, top, left + side, top + side);
        // The image is inset by the full stroke width so it starts inside the border. With width 6
        // and side 100, the border's centre line is 94 across and the image circle is 88.
        drawableRect.inset(borderWidth, borderWidth);

        if (bitmap == null) {
            bitmapPaint.setShader(null);
            invalidate();
            return;
        }

        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        float scale;
        float dx = 0;
        float dy = 0;
        // Compares aspect ratios by cross-multiplying. For a 200x100 bitmap in an 88x88 box,
        // 200*88 is greater than 88*100, so scale is 0.88, the scaled width is 176 and dx is -44,
        // which centres the crop.
        if (bitmapWidth * drawableRect.height() > drawableRect.width() * bitmapHeight) {
            scale = drawableRect.height() / bitmapHeight;
            dx = (drawableRect.width() - bitmapWidth * scale) / 2f;
        } else {
            scale = drawableRect.width() / bitmapWidth;
            dy = (drawableRect.height() - bitmapHeight * scale) / 2f;
        }

        shaderMatrix.reset();
        shaderMatrix.setScale(scale, scale);
        // The translation is applied after the scale, so it is in view pixels and moves the scaled
        // bitmap onto the image rectangle.
        shaderMatrix.postTranslate(dx + drawableRect.left, dy + drawableRect.top);
        shader.setLocalMatrix(shaderMatrix);

        bitmapPaint.setShader(shader);
        invalidate();
    }
}
