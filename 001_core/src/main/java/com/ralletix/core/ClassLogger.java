package com.ralletix.core;

/**
 * The logger of a class, whose marker is set once the file or device the class works on is known.
 */
public class ClassLogger extends MarkedLogger {

    /**
     * Fixed so serialized forms of this class stay compatible across builds.
     */
    private static final long serialVersionUID = 1L;

    public ClassLogger(Class<?> owner) {
        super(owner);
    }
}
