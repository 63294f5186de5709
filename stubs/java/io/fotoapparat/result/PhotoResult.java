/*
 * Stand-in for Fotoapparat's photo result (the camera library is not served in a usable form; a
 * camera device is not rebuilt): the picture taken by the stand-in camera. saveToFile really writes
 * it (JPEG, or PNG for a .png name) on the camera's worker thread.
 */
package io.fotoapparat.result;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import kotlin.Unit;

public class PhotoResult {
    private static final int QUALITY = 90;

    private final Executor worker;
    private final Callable<Bitmap> capture;

    public PhotoResult(Executor worker, Callable<Bitmap> capture) {
        this.worker = worker;
        this.capture = capture;
    }

    public PendingResult<Unit> saveToFile(final File file) {
        final PendingResult<Unit> result = new PendingResult<>();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = capture.call();
                    boolean png = file.getName().toLowerCase().endsWith(".png");
                    File parent = file.getParentFile();
                    if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                        throw new IllegalStateException("cannot create " + parent);
                    }
                    try (OutputStream out = new FileOutputStream(file)) {
                        if (!bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, QUALITY, out)) {
                            throw new IllegalStateException("cannot encode the picture");
                        }
                    }
                    bitmap.recycle();
                    result.complete(Unit.INSTANCE);
                } catch (Exception e) {
                    Log.e("Fotoapparat", "saving the picture to " + file + " failed", e);
                    result.complete(null);
                }
            }
        });
        return result;
    }
}
