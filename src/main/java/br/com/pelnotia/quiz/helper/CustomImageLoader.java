/*
 * Builds image URLs from a root, a dimensions segment and an image name, and hands them to
 * Universal Image Loader. Display, synchronous load and background load all use the same URL rule.
 * Each of them calls the library's shared instance through getInstance().
 */
package br.com.pelnotia.quiz.helper;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class CustomImageLoader {

    private String urlImageRoot;
    private String imageDimensions;
    private ImageLoader imageLoader;

    public CustomImageLoader(String urlImageRoot, String imageDimensions) {
        this.urlImageRoot = urlImageRoot;
        this.imageDimensions = imageDimensions;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public String buildUrl(String imageName) {
        // Nothing is inserted between root and dimensions, so the root carries any separator it
        // needs: "R/" + "100x100" + "/" + "a.png" gives "R/100x100/a.png".
        return urlImageRoot + imageDimensions + "/" + imageName;
    }

    public void displayImage(final String imageName, final ImageView imageView) {
        imageLoader.getInstance().displayImage(buildUrl(imageName), imageView);
    }

    public void loadImageSync(final String imageName) {
        // The returned bitmap is discarded, so the call's only effect is whatever the loader's
        // configuration does with the loaded image.
        imageLoader.getInstance().loadImageSync(buildUrl(imageName));
    }

    public void loadImage(final String imageName) {
        // Starts an asynchronous load with no target view; every callback is empty, so completion
        // and failure go unobserved here.
        imageLoader.getInstance().loadImage(buildUrl(imageName), new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }
}
