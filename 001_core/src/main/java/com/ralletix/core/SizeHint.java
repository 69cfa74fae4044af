package com.ralletix.core;

/**
 * An estimate of how much output a command will produce, used to scale the progress of a read.
 */
public abstract class SizeHint {

    /**
     * The expected number of lines of output.
     */
    public abstract int getLineCount();
}
