package br.com.pelnotia.quiz.network.services.rx;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public abstract class BaseService<T> {

    private static final TimeUnit SECOND = TimeUnit.SECONDS;
    /**
     * 0 disables the read timeout; connect and write are limited to 15 seconds.
     */
    private static final int TIME_OUT_READ = 0;
    private static final int TIME_OUT_CONNECT = 15;
    private static final int TIME_OUT_WRITE = 15;

    protected Context context;

    /**
     * Assigned by subclass constructors; null until then.
     */
    protected T service;

    public BaseService(Context context) {
        this.context = context;
    }

    public T getService() {
        return service;
    }

    protected abstract String getServerURL();

    protected String getString(int stringId) {
        return context.getString(stringId);
    }

    /**
     * Returns a fresh builder each time, so subclasses can add interceptors before building.
     * Only request and response lines are logged: headers and bodies carry passwords and tokens.
     */
    protected OkHttpClient.Builder getBuilder() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        return new OkHttpClient()
                .newBuilder()
                .connectTimeout(TIME_OUT_CONNECT, SECOND)
                .readTimeout(TIME_OUT_READ, SECOND)
                .writeTimeout(TIME_OUT_WRITE, SECOND)
                .addInterceptor(logging);

    }
}
