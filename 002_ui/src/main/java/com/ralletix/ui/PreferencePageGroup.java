package com.ralletix.ui;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * The preference pages of one platform, shown together in a preference dialog that lists only
 * them.
 */
public abstract class PreferencePageGroup {

    /**
     * Returns the ids of the pages of the group, the first being shown first.
     *
     * @return the page ids.
     */
    protected abstract String[] getPageIds();

    /**
     * Returns whether a page belongs to the group.
     *
     * @param pageId
     *     the page id.
     * @return {@code true} if it does.
     */
    public boolean contains(String pageId) {
        // A null pageId matches no id and yields false.
        for (String id : getPageIds()) {
            if (id.equals(pageId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens a preference dialog on the pages of the group.
     *
     * @param shell
     *     the parent shell.
     * @param pageId
     *     the page to show first, or {@code null} for the first page of the group.
     * @return the dialog's return code.
     */
    public int open(Shell shell, String pageId) {
        final String[] ids = getPageIds();
        // With a null pageId, the group must have at least one page id, or ids[0] throws. Passing
        // ids as the filter lists only the group's pages.
        final PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(shell,
            (pageId != null) ? pageId : ids[0], ids, null);
        // Returns the code of the closed dialog, such as Window.OK or Window.CANCEL.
        return dialog.open();
    }
}
