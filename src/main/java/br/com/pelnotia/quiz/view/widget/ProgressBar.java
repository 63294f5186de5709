/*
 * Draws a horizontal bar with a flat left end and a half-circle right cap, filled with a bitmap of
 * diagonal stripes over a background colour and outlined by a stroked inner border. setupFill
 * rebuilds the stripe bitmap on every onDraw and whenever offset changes. startAnimations runs an
 * ObjectAnimator that calls setOffset by name, shifting the stripes so they appear to move.
 * barSide places the cap on the right, or on the left by rotating the view 180 degrees, and
 * updateColor swaps the stripe, border and background colours.
 */
package br.com.pelnotia.quiz.view.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import br.com.pelnotia.quiz.R;

public class ProgressBar extends View {

    private Paint diagonalLinePaint, fillPaint, borderPaint, bgPaint;
    private Bitmap fill;

    private boolean animateStrokes;
    /**
     * Defaults that init partly overrides; offset is a fraction of the height by which stripes are
     * shifted left.
     */
    private float offset = 1, border = 8, lineThickness = 8;
    private ObjectAnimator animator;
    private Context context;
    public enum BorderSide {
        RIGHT, LEFT
    }

    /**
     * These are colour resource ids, not colour values; they are resolved through
     * getResources().getColor.
     */
    public static final int BAR_FILL_DEFAULT_COLOR = R.color.cl_game_result_green_level_bar_fill;
    public static final int        BAR_LINE_DEFAULT_COLOR = R.color.cl_game_result_green_level_bar_line;
    private int                     percentage;

    private BorderSide borderSide;


    public ProgressBar(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    /**
     * Setter for the animator's "offset" property, so its name must stay setOffset; it rebuilds
     * the stripes and requests a redraw, which postInvalidate allows from any thread.
     */
    public void setOffset(float offset) {
        this.offset = offset;
        setupFill();
        postInvalidate();
    }

    private void init(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressBar);

        // barOffset defaults to 0 here, replacing the field's initial 1.
        offset = attributes.getFloat(R.styleable.ProgressBar_barOffset, 0);
        border = attributes.getDimensionPixelSize(R.styleable.ProgressBar_barBorder, 8);
        lineThickness = attributes.getDimensionPixelSize(R.styleable.ProgressBar_barLineThickness, 8);

        // barSide 0 or absent gives RIGHT; any other integer gives LEFT.
        int side = attributes.getInteger(R.styleable.ProgressBar_barSide, 0);

        if(side == 0)
            borderSide = BorderSide.RIGHT;
        else
            borderSide = BorderSide.LEFT;

        diagonalLinePaint = new Paint();
        diagonalLinePaint.setAntiAlias(true);
        diagonalLinePaint.setColor(getResources().getColor(BAR_LINE_DEFAULT_COLOR));
        diagonalLinePaint.setStyle(Paint.Style.STROKE);
        diagonalLinePaint.setStrokeWidth(lineThickness);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(getResources().getColor(BAR_LINE_DEFAULT_COLOR));

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(getResources().getColor(BAR_LINE_DEFAULT_COLOR));
        borderPaint.setStrokeWidth(border);
        borderPaint.setStyle(Paint.Style.STROKE);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(getResources().getColor(BAR_FILL_DEFAULT_COLOR));
        bgPaint.setStrokeWidth(4);
        bgPaint.setStyle(Paint.Style.FILL);

        animateStrokes = attributes.getBoolean(R.styleable.ProgressBar_barAnimateStrokes, false);
        attributes.recycle();
    }

    public void startAnimations() {
        if (!isInEditMode() && animateStrokes) {
            if (animator == null) {
                // Built only once, so repeated calls while it runs do nothing; each 1 s cycle
                // moves offset linearly from 1 through 0.5 to 0 and then restarts, forever.
                animator = ObjectAnimator.ofFloat(this, "offset", 1, 0.5f, 0);
                animator.setDuration(1000);
                animator.setRepeatCount(ObjectAnimator.INFINITE);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
            }
        }
    }

    public void stopAnimations() {
        if (animator != null) {
            // Dropping the reference lets a later startAnimations build a fresh animator.
            animator.cancel();
            animator = null;
        }
    }

    @SuppressWarnings("deprecation")
    private Point getScreenSize(){
        // The screen width, not the view width, sizes the stripe bitmap.
        WindowManager w = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        Display dis = w.getDefaultDisplay();
        Point screen = new Point();

        dis.getSize(screen);

        return screen;
    }

    /**
     * Draws the stripe pattern into fill. The bitmap is created once, at screen width plus one
     * view height, and keeps that size afterwards; nothing is drawn while either size is zero or
     * less.
     */
    private void setupFill() {
        int screenWidth = getScreenSize().x;
        int width = screenWidth + getHeight();

        if (width <= 0 || getHeight() <= 0)
            return;

        if (fill == null)
            fill = Bitmap.createBitmap(width, getHeight(), Bitmap.Config.ARGB_8888);

        // Stripes overshoot the top and bottom by slope so each line crosses the full height. At
        // height 40, slope is 10: after the first, each stripe goes from (start − 10, 50) to
        // (start + 50, −10), a 45-degree line, repeating every 40 px.
        float slope = getHeight() * 0.25f;

        Path path = new Path();

        float start = getHeight();

        // Pixel shift: offset times height, e.g. 0.5 at height 40 moves every stripe 20 px left.
        // Since the pattern repeats each height, offset running from 1 to 0 moves it by one
        // period, so the loop looks seamless.
        int off = (int) (offset * getHeight());
        path.moveTo(-5 - off, getHeight() + 5);

        while (start < width) {
            path.lineTo(start + slope - off, 0 - slope);
            path.moveTo(start - slope - off, getHeight() + slope);
            start += getHeight();
        }

        // Draws the last stripe, left open by the loop's final moveTo.
        path.lineTo(start + slope - off, 0 - slope);

        Canvas fillCanvas = new Canvas(fill);
        // Background first, stripes over it.
        fillCanvas.drawRect(0, 0, getWidth(), getHeight(), bgPaint);
        fillCanvas.drawPath(path, diagonalLinePaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // LEFT is made by rotating the whole view 180 degrees, which moves the round cap to the
        // left and turns the stripes upside down too.
        if(borderSide == BorderSide.LEFT)
            setRotation(180);

        RectF rect = new RectF();
        // The cap's bounding square is the rightmost height × height area; the arc from −90 to 90
        // degrees traces its right half, then lines run back along the bottom and top to x = 0.
        rect.left = getWidth() - getHeight();
        rect.right = getWidth();
        rect.top = 0;
        rect.bottom = getHeight();

        Path boundary = new Path();
        boundary.addArc(rect, -90, 180);
        boundary.lineTo(0, getHeight());
        boundary.lineTo(0, 0);
        boundary.close();

        RectF innerRect = new RectF();
        innerRect.left = getWidth() - getHeight();
        // The outline is inset by half the border because the stroke is centred on the path; with
        // border 8 it runs 4 px in from the top, bottom, left and right edges.
        innerRect.right = getWidth() - (border / 2);
        innerRect.top = border / 2;
        innerRect.bottom = getHeight() - (border / 2);

        Path innerBoundary = new Path();
        innerBoundary.addArc(innerRect, -90, 180);
        innerBoundary.lineTo(border / 2, getHeight() - (border / 2));
        innerBoundary.lineTo(border / 2, border / 2);
        innerBoundary.close();

        // Rebuilt each frame so offset changes show; while the view has no size fill stays null
        // and nothing is drawn.
        setupFill();

        if (fill == null)
            return;

        // REPEAT tiling fills the bar even where it is wider or taller than the stripe bitmap.
        BitmapShader fillShader = new BitmapShader(fill, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        fillPaint.setShader(fillShader);
        fillPaint.setStyle(Paint.Style.FILL);

        canvas.drawPath(boundary, fillPaint);
        canvas.drawPath(innerBoundary, borderPaint);
    }



    /**
     * Takes colour resource ids. The stripe and background colours reach the fill on the next
     * setupFill, since fillPaint draws through its bitmap shader rather than its own colour.
     */
    public void updateColor(int lineColor, int backgroundColor){
        diagonalLinePaint.setColor(getResources().getColor(lineColor));
        fillPaint.setColor(getResources().getColor(lineColor));
        borderPaint.setColor(getResources().getColor(lineColor));
        bgPaint.setColor(getResources().getColor(backgroundColor));

        postInvalidate();
    }
}
