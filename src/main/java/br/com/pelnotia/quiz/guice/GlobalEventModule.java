/*
 * Connects Guice to GlobalEventManager. configure installs one TypeListener. hear scans each type
 * once as the injector meets it, and builds a method list that all instances of that type share.
 * An InjectionListener then registers each new instance with that list on the singleton manager.
 */
package br.com.pelnotia.quiz.guice;

import com.google.inject.AbstractModule;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.google.inject.matcher.Matchers;
import com.google.inject.spi.InjectionListener;
import com.google.inject.spi.TypeEncounter;
import com.google.inject.spi.TypeListener;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Registers the @GlobalObserves methods of every object Guice creates or injects (singletons such
 * as GameEngine, and the activities and fragments RoboGuice injects) with GlobalEventManager.
 * RoboGuice loads it from the manifest meta-data "roboguice.modules".
 */
public class GlobalEventModule extends AbstractModule {

    @Override
    protected void configure() {
        bindListener(Matchers.any(), new ObserverListener());
    }

    private static class ObserverListener implements TypeListener {

        @Override
        public <I> void hear(TypeLiteral<I> type, TypeEncounter<I> encounter) {
            final List<Method> methods = new ArrayList<>();
            // Signatures already taken by a subclass, so an overridden observer is called once.
            final Set<String> signatures = new HashSet<>();

            // Walks from the class up through its superclasses, subclass first. It stops at the
            // first framework class, so nothing above that class is scanned either.
            for (Class<?> c = type.getRawType(); c != null && isWorthScanning(c); c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    // isObserver runs first, so parameter type 0 is read only once exactly one
                    // parameter is known. The key is the method name plus that type's name, so two
                    // onEvent methods taking different event classes are both kept.
                    if (isObserver(method)
                            && signatures.add(method.getName() + method.getParameterTypes()[0].getName())) {
                        methods.add(method);
                    }
                }
            }

            // Types with no observers get no InjectionListener, so their injections add no work.
            if (methods.isEmpty()) {
                return;
            }

            // The provider is taken now but only called in afterInjection, when the injector can
            // supply instances.
            final Provider<GlobalEventManager> provider = encounter.getProvider(GlobalEventManager.class);
            encounter.register(new InjectionListener<I>() {
                @Override
                public void afterInjection(I injectee) {
                    final GlobalEventManager eventManager = provider.get();
                    for (Method method : methods) {
                        // Runs once per injected instance. Injecting the same instance again is
                        // harmless because register skips an observer and method it already holds.
                        eventManager.register(injectee, method);
                    }
                }
            });
        }

        /**
         * Return type and visibility are not checked. Private methods count, since register makes
         * them accessible.
         */
        private static boolean isObserver(Method method) {
            final Annotation[][] annotations = method.getParameterAnnotations();
            if (annotations.length != 1) {
                return false;
            }
            for (Annotation annotation : annotations[0]) {
                if (annotation instanceof GlobalObserves) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Framework and library classes hold no observers.
         */
        private static boolean isWorthScanning(Class<?> c) {
            final String name = c.getName();
            return !(name.startsWith("java.")
                    || name.startsWith("javax.")
                    || name.startsWith("android.")
                    || name.startsWith("kotlin.")
                    || name.startsWith("com.google.inject.")
                    || name.startsWith("roboguice."));
        }
    }
}
