package br.com.pelnotia.quiz.guice;

import android.content.Context;
import android.widget.ImageView;

import br.com.pelnotia.quiz.R;

import pelnotia.helper.ImageType;
import pelnotia.helper.PrefManager;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Loads the server's images with Universal Image Loader. Creating it sets up the library's shared
 * loader, which also serves CustomImageLoader. Image names become "<api_image><w>x<h>/<name>" and
 * every download carries the stored access token.
 */
@Singleton
public class ImageProfileLoader {

    private static final String HEADER = "Authorization";

    private final String root;

    @Inject
    public ImageProfileLoader(Context context) {
        final Context application = context.getApplicationContext();
        this.root = application.getString(R.string.api_image);

        final ImageLoader loader = ImageLoader.getInstance();
        // A loader set up for an earlier application instance would keep its context.
        if (loader.isInited()) {
            loader.destroy();
        }
        loader.init(new ImageLoaderConfiguration.Builder(application)
                .imageDownloader(new AuthorizedDownloader(application))
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .build())
                .build());
    }

    /**
     * A null name gives a null URL, which the library reports as loaded with no image.
     */
    private String buildUrl(String name, int width, int height) {
        if (name == null) {
            return null;
        }
        return root + width + "x" + height + "/" + name;
    }

    /**
     * Loads a player's avatar at the profile size.
     */
    public void loadImage(String name, ImageLoadingListener listener) {
        loadImage(name, ImageType.PROFILE.getWidth(), ImageType.PROFILE.getHeight(), listener);
    }

    public void loadImage(String name, int width, int height, ImageLoadingListener listener) {
        ImageLoader.getInstance().loadImage(buildUrl(name, width, height), new ImageSize(width, height), listener);
    }

    /**
     * True when a failed load can be ignored because the view already shows an image. Loads
     * without a view pass null, which gives false.
     */
    public boolean checkLoadingFailed(ImageView view) {
        return view != null && view.getDrawable() != null;
    }

    public void displayImage(String name, ImageView view, int width, int height) {
        ImageLoader.getInstance().displayImage(buildUrl(name, width, height), view, new ImageSize(width, height));
    }

    /**
     * The token is read on every connection, so a new login applies at once.
     */
    private static class AuthorizedDownloader extends BaseImageDownloader {

        AuthorizedDownloader(Context context) {
            super(context);
        }

        @Override
        protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
            final HttpURLConnection connection = super.createConnection(url, extra);
            connection.setRequestProperty(HEADER, "Bearer " + new PrefManager(context).getString("Hash", ""));
            return connection;
        }
    }
}
