package com.ralletix.junos.core;

/**
 * Specificity of a schema part, used for ordering completion entries.
 */
public enum Specificity
{
    /**
     * Declaration order matters: completion entries compare by enum order, so SPECIFIC sorts
     * before GENERAL.
     */
    SPECIFIC,
    GENERAL
}
