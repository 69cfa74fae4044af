package com.ralletix.ui;

import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;

/**
 * Attaches help to the controls of preference and wizard pages.
 */
public final class HelpSupport {

    /** The data key under which a control's key is kept, so that UI tests can find the control. */
    public static final String WIDGET_KEY = "org.eclipse.swtbot.widget.key";

    private HelpSupport() {
    }

    /**
     * Gives a control the help of its page and tags it with its key.
     *
     * @param control
     *     the control.
     * @param helpContextId
     *     the help context of the page, or {@code null} for none.
     * @param key
     *     the key of the control within the page.
     */
    public static void setHelp(Control control, String helpContextId, String key) {
        // Help is attached only while the workbench runs, so pages can be built without one; the
        // key is set either way.
        if (helpContextId != null && PlatformUI.isWorkbenchRunning()) {
            PlatformUI.getWorkbench().getHelpSystem().setHelp(control, helpContextId);
        }
        control.setData(WIDGET_KEY, key);
    }
}
