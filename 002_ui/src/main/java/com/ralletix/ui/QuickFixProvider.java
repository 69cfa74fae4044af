package com.ralletix.ui;

/**
 * An annotation handler whose fixes a configuration language provides for the nodes of its
 * configurations.
 *
 * @see AnnotationHandler
 */
public abstract class QuickFixProvider extends AnnotationHandler {

    /**
     * Creates the provider.
     */
    protected QuickFixProvider() {
        // Adds no state or behaviour of its own to the annotation handler.
        super();
    }
}
