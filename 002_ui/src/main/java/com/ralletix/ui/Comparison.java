package com.ralletix.ui;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.ui.IWorkbenchPage;

/**
 * A comparison of two configurations, such as two commits of a router, shown in a compare editor.
 */
public interface Comparison {

    /**
     * Returns the older configuration, shown on the left.
     *
     * @return the left point.
     */
    ComparePoint getLeftPoint();

    /**
     * Returns the newer configuration, shown on the right.
     *
     * @return the right point.
     */
    ComparePoint getRightPoint();

    /**
     * Returns the options and labels of the comparison, such as
     * {@link CompareAction#PROTECTED_ONLY}.
     *
     * @return the compare configuration.
     */
    CompareConfiguration getCompareConfiguration();

    /**
     * Opens the comparison in a compare editor.
     *
     * @param page
     *     the page to open it in.
     */
    void open(IWorkbenchPage page);
}
