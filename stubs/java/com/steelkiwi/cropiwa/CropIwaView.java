/*
 * Stand-in for CropIwa's crop view (the crop library is not served in a usable form). It shows the
 * image loaded from a Uri, centred, with the crop area marked: the centred square, which the
 * image's centre square fills (never below the configured minimum scale). crop() really cuts that
 * centre square out of the image, scales it to the configured size, writes it to the destination
 * Uri in the configured format and then, on the main thread, calls the save-complete listener with
 * that Uri.
 */
package com.steelkiwi.cropiwa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.steelkiwi.cropiwa.config.CropIwaImageViewConfig;
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * setImageUri decodes the image at once on the calling thread and keeps the bitmap for both
 * drawing and cropping. crop() reuses that bitmap, or decodes the Uri again, on a new thread, then
 * posts the listener call to the main looper. Unlike CropIwa, the stub has no gestures: the user
 * cannot move or scale the image or resize the crop area.
 */
public class CropIwaView extends View implements CropIwaImageViewConfig.Target {
    private static final String TAG = "CropIwaView";

    public interface CropSaveCompleteListener {
        void onCroppedRegionSaved(Uri bitmapUri);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final CropIwaImageViewConfig imageConfig = new CropIwaImageViewConfig(this, 0f);

    private Uri imageUri;
    private Bitmap image;
    private float minScale;
    private CropSaveCompleteListener saveCompleteListener;

    public CropIwaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(Color.argb(128, 0, 0, 0));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2f * context.getResources().getDisplayMetrics().density);
    }

    public CropIwaImageViewConfig configureImage() {
        return imageConfig;
    }

    @Override
    public void onImageConfigChanged(CropIwaImageViewConfig config) {
        minScale = config.getMinScale();
        invalidate();
    }

    public void setImageUri(Uri uri) {
        imageUri = uri;
        try {
            image = decode(uri);
        } catch (IOException e) {
            Log.e(TAG, "cannot load " + uri, e);
            image = null;
        }
        invalidate();
    }

    public void setCropSaveCompleteListener(CropSaveCompleteListener listener) {
        saveCompleteListener = listener;
    }

    /** Crops on a worker thread; the listener set by then (or later, before it ends) is called. */
    public void crop(final CropIwaSaveConfig config) {
        final Bitmap source = image;
        final Uri from = imageUri;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = source != null ? source : decode(from);
                    if (bitmap == null) {
                        throw new IOException("no image to crop");
                    }
                    save(cropCentre(bitmap, config.getWidth(), config.getHeight()), config);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (saveCompleteListener != null) {
                                saveCompleteListener.onCroppedRegionSaved(config.getDstUri());
                            }
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    // A failed crop is only logged, and the save-complete listener is not called,
                    // so a caller waiting on it hears nothing.
                    Log.e(TAG, "cropping to " + config.getDstUri() + " failed", e);
                }
            }
        }, TAG).start();
    }

    private static Bitmap cropCentre(Bitmap bitmap, int width, int height) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int left = (bitmap.getWidth() - side) / 2;
        int top = (bitmap.getHeight() - side) / 2;
        Bitmap square = Bitmap.createBitmap(bitmap, left, top, side, side);
        int w = width > 0 ? width : side;
        int h = height > 0 ? height : side;
        return Bitmap.createScaledBitmap(square, w, h, true);
    }

    private void save(Bitmap bitmap, CropIwaSaveConfig config) throws IOException {
        try (OutputStream out = open(config.getDstUri())) {
            if (!bitmap.compress(config.getCompressFormat(), config.getQuality(), out)) {
                throw new IOException("cannot encode the cropped image");
            }
        }
    }

    private Bitmap decode(Uri uri) throws IOException {
        if (uri == null) {
            return null;
        }
        try (InputStream in = isFile(uri) ? new FileInputStream(uri.getPath())
                : getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private OutputStream open(Uri uri) throws IOException {
        if (isFile(uri)) {
            File file = new File(uri.getPath());
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            return new FileOutputStream(file);
        }
        OutputStream out = getContext().getContentResolver().openOutputStream(uri);
        if (out == null) {
            throw new IOException("cannot write " + uri);
        }
        return out;
    }

    private static boolean isFile(Uri uri) {
        return uri.getScheme() == null || "file".equals(uri.getScheme());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (image == null || w == 0 || h == 0) {
            return;
        }
        // Centred and scaled so that the image's centre square (what crop() keeps) fills the crop
        // square, never below minScale.
        float side = Math.min(w, h);
        float scale = Math.max(side / Math.min(image.getWidth(), image.getHeight()), minScale);
        float iw = image.getWidth() * scale;
        float ih = image.getHeight() * scale;
        RectF dst = new RectF((w - iw) / 2f, (h - ih) / 2f, (w + iw) / 2f, (h + ih) / 2f);
        canvas.drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()), dst, imagePaint);

        // The crop area: the centred square.
        float left = (w - side) / 2f;
        float top = (h - side) / 2f;
        canvas.drawRect(0, 0, w, top, shadePaint);
        canvas.drawRect(0, top + side, w, h, shadePaint);
        canvas.drawRect(0, top, left, top + side, shadePaint);
        canvas.drawRect(left + side, top, w, top + side, shadePaint);
        canvas.drawRect(left, top, left + side, top + side, borderPaint);
    }
}
