/*
 * Stand-in for Fotoapparat's camera preview view (the camera library is not served in a usable
 * form; a camera device is not rebuilt): while the stand-in camera runs, it shows the camera's plain
 * scene colour, laid out by the scale type; stopped, it is black.
 */
package io.fotoapparat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import io.fotoapparat.parameter.Resolution;
import io.fotoapparat.parameter.ScaleType;

public class CameraView extends View {
    private final Paint paint = new Paint();
    private Resolution preview;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the preview frame (called by the stand-in camera, on the main thread). */
    public void showPreview(Resolution preview, int color, ScaleType scaleType) {
        this.preview = preview;
        paint.setColor(color);
        invalidate();
    }

    public void clearPreview() {
        preview = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        if (preview == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // CenterCrop: the frame is scaled to cover the view and centred.
        float scale = Math.max(getWidth() / (float) preview.width, getHeight() / (float) preview.height);
        float w = preview.width * scale;
        float h = preview.height * scale;
        float left = (getWidth() - w) / 2f;
        float top = (getHeight() - h) / 2f;
        canvas.drawRect(left, top, left + w, top + h, paint);
    }
}
