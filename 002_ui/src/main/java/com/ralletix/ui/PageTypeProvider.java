package com.ralletix.ui;

/**
 * The page that hosts a commit options part: a preference page or a wizard page. The part reports
 * its validity and error messages to it and sizes its controls with it.
 */
public interface PageTypeProvider {

    /**
     * Converts horizontal dialog units to pixels in the page's font.
     */
    int convertHorizontalDLUsToPixels(int dlus);

    /**
     * Converts vertical dialog units to pixels in the page's font.
     */
    int convertVerticalDLUsToPixels(int dlus);

    /**
     * Shows an error message on the page.
     *
     * @param message
     *     the message, or {@code null} to clear it.
     */
    void setErrorMessage(String message);

    /**
     * Tells the page whether its content is valid.
     *
     * @param valid
     *     {@code true} if it is.
     */
    void setValid(boolean valid);

    /**
     * Returns the help context of the page, which its controls share.
     *
     * @return the help context id.
     */
    String getHelpContextId();
}
