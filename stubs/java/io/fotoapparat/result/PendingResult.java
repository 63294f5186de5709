/*
 * Stand-in for Fotoapparat's pending result (the camera library is not served in a usable form): a
 * value computed on the camera's worker thread; whenAvailable hands it (null on failure) to the
 * callback on the main thread.
 */
package io.fotoapparat.result;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PendingResult<T> {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Function1<? super T, Unit>> callbacks = new ArrayList<>();
    private boolean done;
    private T value;

    void complete(T result) {
        List<Function1<? super T, Unit>> waiting;
        synchronized (this) {
            value = result;
            done = true;
            waiting = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for (Function1<? super T, Unit> callback : waiting) {
            deliver(callback, result);
        }
    }

    public void whenAvailable(Function1<? super T, Unit> callback) {
        T result;
        synchronized (this) {
            if (!done) {
                callbacks.add(callback);
                return;
            }
            result = value;
        }
        deliver(callback, result);
    }

    private void deliver(final Function1<? super T, Unit> callback, final T result) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.invoke(result);
            }
        });
    }
}
