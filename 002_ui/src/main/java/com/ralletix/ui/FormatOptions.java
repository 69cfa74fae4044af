package com.ralletix.ui;

/**
 * An editor whose configuration can be formatted: its format action works on the document it
 * shows.
 */
public interface FormatOptions extends AnnotatedEditor {
}
