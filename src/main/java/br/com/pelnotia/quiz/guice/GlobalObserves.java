package br.com.pelnotia.quiz.guice;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the single parameter of an observer method. The method is called with every event fired on
 * GlobalEventManager whose class is assignable to the parameter's type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface GlobalObserves {
}
