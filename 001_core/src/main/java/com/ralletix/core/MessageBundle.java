package com.ralletix.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose non-final static fields {@link MessageLoader} fills from a resource bundle,
 * each from the entry named like the field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageBundle {

    /**
     * The base name of the resource bundle; empty (the default) names the bundle after the class
     * itself, so that {@code com.example.Constants} reads {@code com/example/Constants.properties}.
     */
    String value() default "";
}
