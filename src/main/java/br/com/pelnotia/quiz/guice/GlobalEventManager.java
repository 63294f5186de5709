package br.com.pelnotia.quiz.guice;

import android.os.Handler;
import android.os.Looper;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App-wide event bus. Observer methods are registered by GlobalEventModule when Guice injects
 * their owner; the owner is held weakly, and screens unregister themselves when destroyed.
 * Observers always run on the main thread: an event fired from another thread is posted there.
 */
@Singleton
public class GlobalEventManager {

    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Inject
    public GlobalEventManager() {
    }

    /**
     * The method's single parameter type is the event type it receives. Registering the same
     * observer and method again does nothing.
     */
    public synchronized void register(Object observer, Method method) {
        for (Registration registration : registrations) {
            if (registration.observer.get() == observer && registration.method.equals(method)) {
                return;
            }
        }
        method.setAccessible(true);
        registrations.add(new Registration(observer, method));
    }

    /**
     * Also drops registrations whose observer has already been collected.
     */
    public void unregisterAll(Object observer) {
        for (Registration registration : registrations) {
            final Object target = registration.observer.get();
            if (target == null || target == observer) {
                registration.active = false;
                registrations.remove(registration);
            }
        }
    }

    public void fire(final Object event) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(event);
                }
            });
            return;
        }
        dispatch(event);
    }

    private void dispatch(Object event) {
        for (Registration registration : registrations) {
            if (!registration.eventType.isAssignableFrom(event.getClass())) {
                continue;
            }
            final Object target = registration.observer.get();
            if (target == null) {
                registrations.remove(registration);
                continue;
            }
            // An observer unregistered by an earlier observer of this same event is skipped.
            if (!registration.active) {
                continue;
            }
            try {
                registration.method.invoke(target, event);
            } catch (InvocationTargetException e) {
                final Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static class Registration {
        final WeakReference<Object> observer;
        final Method method;
        final Class<?> eventType;
        volatile boolean active = true;

        Registration(Object observer, Method method) {
            this.observer = new WeakReference<>(observer);
            this.method = method;
            this.eventType = method.getParameterTypes()[0];
        }
    }
}
