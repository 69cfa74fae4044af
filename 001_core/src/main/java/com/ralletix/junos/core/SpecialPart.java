package com.ralletix.junos.core;

import com.ralletix.core.ConfigPart;

/**
 * A part of the configuration text that is not a statement of the command structure but text
 * about it, such as an annotation or a comment; the editor styles it as an annotation.
 */
public interface SpecialPart extends ConfigPart {
}
