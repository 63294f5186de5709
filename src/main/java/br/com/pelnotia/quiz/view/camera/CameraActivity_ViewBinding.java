/*
 * Connects three buttons in the camera screen's view tree to flash, camera-switch and take-photo
 * handlers on the activity, and undoes this on unbind. The constructor finds each view, keeps it
 * in a field and sets a debouncing click listener that forwards to the activity. unbind clears
 * those listeners and references, and a second call throws.
 */
package br.com.pelnotia.quiz.view.camera;

import android.support.annotation.UiThread;
import android.view.View;

import br.com.pelnotia.quiz.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class CameraActivity_ViewBinding implements Unbinder {
  private CameraActivity target;

  private View buttonFlashView;

  private View buttonCameraView;

  private View buttonPhotoView;

  @UiThread
  public CameraActivity_ViewBinding(CameraActivity target) {
    // With no explicit root, the window's decor view is searched, so any id in the activity's
    // layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraActivity_ViewBinding(final CameraActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent; the quoted text names the bound method for
    // that error message.
    view = Utils.findRequiredView(source, R.id.button_flash, "method 'onFlash'");
    buttonFlashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFlash();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_camera, "method 'onCamera'");
    buttonCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCamera();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_photo, "method 'onTake'");
    buttonPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTake();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each anonymous listener holds the final target parameter, so removing the listeners drops
    // those references to the activity.
    buttonFlashView.setOnClickListener(null);
    buttonFlashView = null;
    buttonCameraView.setOnClickListener(null);
    buttonCameraView = null;
    buttonPhotoView.setOnClickListener(null);
    buttonPhotoView = null;
  }
}
