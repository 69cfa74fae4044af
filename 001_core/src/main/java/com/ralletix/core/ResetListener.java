package com.ralletix.core;

/**
 * Told when data it depends on (such as a loaded schema) has been reset and must be fetched
 * again.
 */
public interface ResetListener {

    /**
     * The data has been reset.
     */
    void onReset();
}
