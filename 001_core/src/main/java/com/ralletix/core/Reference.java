package com.ralletix.core;

/**
 * Refers to an object that may be replaced while the reference is held, for instance a part of a
 * configuration tree that is parsed again; whoever replaces the object moves the reference on.
 *
 * @param <T>
 *            the type of the object referred to
 */
public class Reference<T> {

    private T target;

    /**
     * @param target
     *            the object referred to, or null
     */
    public Reference(final T target) {
        this.target = target;
    }

    /**
     * @return the object referred to, or null
     */
    public T getTarget() {
        return this.target;
    }

    /**
     * Moves the reference to another object, such as the part that replaced the one referred to.
     *
     * @param target
     *            the object to refer to from now on
     */
    public void setTarget(final T target) {
        // Every holder of this reference sees the new target from its next getTarget call on,
        // which is how a replaced part stays reachable.
        this.target = target;
    }
}
