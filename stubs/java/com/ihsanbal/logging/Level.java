/*
 * Stand-in for the LoggingInterceptor library's Level (not served in a usable form); the
 * interceptor hands on to okhttp3's logging-interceptor.
 */
package com.ihsanbal.logging;

import okhttp3.logging.HttpLoggingInterceptor;

public enum Level {
    NONE(HttpLoggingInterceptor.Level.NONE),
    BASIC(HttpLoggingInterceptor.Level.BASIC),
    HEADERS(HttpLoggingInterceptor.Level.HEADERS),
    BODY(HttpLoggingInterceptor.Level.BODY);

    final HttpLoggingInterceptor.Level okhttp;

    Level(HttpLoggingInterceptor.Level okhttp) {
        this.okhttp = okhttp;
    }
}
