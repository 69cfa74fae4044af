package com.ralletix.junos.core;

/**
 * Schema match type.
 */
public enum MatchType {

    /** Schema does not match part. */
    NONE,
    /** Schema matched part partially. */
    PARTIAL,
    /** Schema matched part exactly. */
    EXACT
}
