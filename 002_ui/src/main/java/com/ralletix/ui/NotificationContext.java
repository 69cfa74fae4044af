package com.ralletix.ui;

/**
 * Where an alert from a router is shown: the editor of one of the router's configurations. It
 * holds the content of the alert it shows.
 */
public interface NotificationContext {

    /**
     * Returns the router whose alerts are shown here.
     *
     * @return the router, or {@code null} if the context has none.
     */
    Router getRouter();

    /**
     * Shows the content of an alert, or clears it.
     *
     * @param content
     *     the content, or {@code null} to clear it.
     */
    void setContent(Object content);
}
