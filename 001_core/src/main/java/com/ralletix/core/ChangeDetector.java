package com.ralletix.core;

/**
 * Collects the places of a configuration text that an edit has changed: whole ranges, and the
 * start markers of parts that were validated again. The parts that are checked after the edit
 * read them to limit their work to what changed.
 */
public class ChangeDetector extends InsertionMode {
}
