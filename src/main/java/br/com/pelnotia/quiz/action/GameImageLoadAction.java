/*
 * Loads profile images through ImageProfileLoader and records each load's progress in
 * GameImageListStore, keyed by the image URL. The first overload also tells the store whether a
 * default avatar is involved and treats some failures as success. The second overload passes a
 * size and a placeholder resource to the loader and reports every failure as a failure.
 */
package br.com.pelnotia.quiz.action;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import br.com.pelnotia.quiz.guice.ImageProfileLoader;
import br.com.pelnotia.quiz.store.GameImageListStore;

import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class GameImageLoadAction {

    private final ImageProfileLoader loader;
    private final GameImageListStore store;

    @Inject
    public GameImageLoadAction(ImageProfileLoader loader, GameImageListStore store) {
        this.loader = loader;
        this.store = store;
    }

    public void execute(String url, final boolean isAvatarDefault) {
        // The URL itself is the store key, so every callback reports under this id, not under the
        // imageUri the loader passes back.
        final String id = url;
        store.imageLoadRequest(id, isAvatarDefault);
        loader.loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failure counts as success when there is no URL or when checkLoadingFailed
                // returns true for the target view. For example, a null url leads to
                // imageLoadSucceed(null), not imageLoadFailed.
                if (id == null || loader.checkLoadingFailed((ImageView) view)) {
                    store.imageLoadSucceed(id);
                } else {
                    store.imageLoadFailed(id, failReason);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                store.imageLoadSucceed(id);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                store.imageLoadCancelled(id);
            }
        });
    }

    public void execute(String url, int avatarSize, final int avatarPlaceholderResId) {
        final String id = url;
        // This overload never marks the image as a default avatar.
        store.imageLoadRequest(id, false);
        loader.loadImage(url, avatarSize, avatarPlaceholderResId, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // There is no fallback here: a failure always goes to imageLoadFailed with the
                // loader's reason.
                store.imageLoadFailed(id, failReason);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                store.imageLoadSucceed(id);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                store.imageLoadCancelled(id);
            }
        });
    }
}
