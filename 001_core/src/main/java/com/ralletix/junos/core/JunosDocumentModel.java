package com.ralletix.junos.core;

import com.ralletix.core.DocumentModel;
import com.ralletix.core.Router;

/**
 * The document model of a Junos configuration viewer: the router the edited configuration belongs
 * to, if any, and the content type of the viewer, which the viewer keeps up to date.
 */
public class JunosDocumentModel implements DocumentModel {

    private Router router;

    private String contentType;

    /**
     * @param router
     *            the router of the configuration, or null for a file or offline configuration
     * @param contentType
     *            the content type of the viewer
     */
    public JunosDocumentModel(final Router router, final String contentType) {
        this.router = router;
        this.contentType = contentType;
    }

    /**
     * Sets the content type of the viewer.
     */
    public void setContentType(final String contentType) {
        this.contentType = contentType;
    }

    /**
     * Sets the router of the configuration; null when the viewer no longer shows a router's
     * configuration.
     */
    public void setRouter(final Router router) {
        this.router = router;
    }

    /**
     * Lets go of the router, so a closed viewer does not keep it.
     */
    @Override
    public void dispose() {
        router = null;
    }

    @Override
    public String toString() {
        return "JunosDocumentModel [router=" + router + ", contentType=" + contentType + "]";
    }
}
