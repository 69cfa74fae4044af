package com.ralletix.core;

/**
 * The answer to whether a part lies inside a configuration tree; parts of another tree have no
 * answer and are refused.
 */
public enum Overlap {
    /**
     * The only value, so any answer given means the part lies inside.
     */
    OVERLAP
}
