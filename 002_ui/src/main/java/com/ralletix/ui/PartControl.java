package com.ralletix.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

/**
 * Shows the parts of a configuration element under its title: the first parts up to a limit,
 * and a "more" link that expands the list to all of them.
 */
public final class PartControl {

    /**
     * Spans two columns, so the parent is expected to lay its children out in a two-column grid.
     */
    private final Composite composite;
    private final List<Label> entries = new ArrayList<Label>();
    private final Link moreLink;
    /**
     * Defaults to no limit, so every part is shown until setMoreLimit is called.
     */
    private int moreLimit = Integer.MAX_VALUE;
    private boolean expanded;

    /**
     * Creates the control.
     *
     * @param parent
     *     the composite to create it in.
     * @param title
     *     the title.
     * @param parts
     *     the labels of the parts.
     */
    public PartControl(Composite parent, String title, List<String> parts) {
        composite = new Composite(parent, SWT.NONE);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        final GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 0;
        composite.setLayout(layout);
        final Label titleLabel = new Label(composite, SWT.NONE);
        titleLabel.setText(title);
        for (String part : parts) {
            final Label entry = new Label(composite, SWT.NONE);
            // The two leading spaces indent the parts under the title.
            entry.setText("  " + part);
            entry.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            entries.add(entry);
        }
        moreLink = new Link(composite, SWT.NONE);
        moreLink.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The link only expands; collapsing is left to setExpanded(false).
        moreLink.addListener(SWT.Selection, event -> setExpanded(true));
        refresh();
    }

    /**
     * Sets how many parts are shown before the "more" link.
     *
     * @param limit
     *     the number of parts shown while the control is not expanded.
     */
    public void setMoreLimit(int limit) {
        // A negative limit is treated as 0, which hides every part behind the link.
        this.moreLimit = Math.max(0, limit);
        refresh();
    }

    /**
     * Returns whether the element has no parts to show.
     *
     * @return {@code true} if there are none.
     */
    public boolean isEmpty() {
        // Counts only the parts; the title label is not an entry.
        return entries.isEmpty();
    }

    /**
     * Shows all parts, or only those up to the limit.
     *
     * @param expanded
     *     {@code true} to show all parts.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        refresh();
    }

    private void refresh() {
        int hidden = 0;
        for (int i = 0; i < entries.size(); i++) {
            // For example, 7 parts with a limit of 5 hide the last 2, and the link reads "2
            // more...".
            final boolean shown = expanded || i < moreLimit;
            final Label entry = entries.get(i);
            // Hiding alone would leave an empty row in the grid, so each hidden entry is also
            // excluded from the layout.
            entry.setVisible(shown);
            ((GridData) entry.getLayoutData()).exclude = !shown;
            if (!shown) {
                hidden++;
            }
        }
        // The anchor tags make the text clickable in the Link widget.
        moreLink.setText(String.format("<a>%d more...</a>", hidden));
        // With nothing hidden, the link is both invisible and excluded, so it takes no space.
        moreLink.setVisible(hidden > 0);
        ((GridData) moreLink.getLayoutData()).exclude = hidden == 0;
        // Lays out again so that changes to exclusion and visibility take effect at once.
        composite.layout(true);
    }
}
