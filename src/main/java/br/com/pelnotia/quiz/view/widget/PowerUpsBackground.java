/*
 * Draws a gray filled bowl from a quadratic curve running from 250 px left of the view to 250 px
 * past its right edge, closed by the fill along the top, then rotates the view 180 degrees so the
 * bulge rises from the bottom.
 */
package br.com.pelnotia.quiz.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import br.com.pelnotia.quiz.R;

public class PowerUpsBackground extends View {

    Context context;

    public PowerUpsBackground(Context context , AttributeSet attrs){
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        p.setAntiAlias(true);
        p.setStrokeWidth(1.5f);
        p.setColor(getResources().getColor(R.color.cl_match_gray1));

        Path path = new Path();
        Point cp = new Point();
        Point p1 = new Point();
        Point p2 = new Point();

        int height = getHeight();
        // Doubling puts the control point at 1.2 × height, so the curve's middle reaches 0.6 ×
        // height; for a 100 px view the control y is 120 and the curve dips to 60.
        height *= 2;

        p1.set(-250, 0);
        p2.set(getWidth() + 250, 0);

        cp.set((p1.x + (p2.x - p1.x) / 2), (int) (height * 0.6));

        path.reset();
        path.moveTo(p1.x, p1.y);
        path.quadTo(cp.x, cp.y, p2.x, p2.y);

        canvas.drawPath(path, p);

        // The rotation turns the view about its centre, so the bowl drawn hanging from the top
        // appears upside down along the bottom edge.
        setRotation(180);
    }
}
