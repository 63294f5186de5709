/*
 * Stand-in for the LoggingInterceptor library (not served in a usable form): it hands on to
 * okhttp3's HttpLoggingInterceptor, writing to the Android log when loggable.
 */
package com.ihsanbal.logging;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class LoggingInterceptor implements Interceptor {
    private final HttpLoggingInterceptor delegate;

    private LoggingInterceptor(Builder builder) {
        delegate = new HttpLoggingInterceptor(message -> {
            if (builder.loggable) Log.d("LoggingInterceptor", message);
        });
        delegate.setLevel(builder.level.okhttp);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }

    public static class Builder {
        private Level level = Level.BASIC;
        private boolean loggable;

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
