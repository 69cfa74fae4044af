package com.ralletix.core;

/**
 * The source an editor of a device configuration reads its preferences from.
 */
public class PreferenceSource {
}
