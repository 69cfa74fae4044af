package com.ralletix.core;

/**
 * Whether parsing got through its whole input.
 */
public interface ParseState {

    /**
     * @return true when all the input was parsed, false when parsing stopped short of its end
     */
    boolean isComplete();
}
