package com.ralletix.ui;

/**
 * The source viewer configuration that presents the configurations of a comparison, so the
 * compare viewers highlight them as the editor does. A comparison hands it to its viewers through
 * the compare configuration, under {@link #PROPERTY}.
 */
public interface CompareContentProvider {

    /** The compare configuration property that holds the provider of a comparison. */
    String PROPERTY = "com.ralletix.ui.compareContentProvider";
}
