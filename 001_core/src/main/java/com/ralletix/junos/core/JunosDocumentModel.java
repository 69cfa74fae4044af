package com.ralletix.junos.core;

import com.ralletix.core.CommandList;
import com.ralletix.core.CommandSource;
import com.ralletix.core.CommandTree;
import com.ralletix.core.DocumentModel;
import com.ralletix.core.Router;
import com.ralletix.core.TextUtil;

/**
 * The document model of a Junos configuration viewer: the router the edited configuration belongs
 * to, if any, and the content type of the viewer, which the viewer keeps up to date. It is also
 * where the viewer's completion and hovers get the commands of that router, with their
 * descriptions, from the command list stored for the router's Junos version.
 */
public class JunosDocumentModel implements DocumentModel, CommandSource {

    /**
     * The router property that names the Junos version the router runs.
     */
    public static final String VERSION_PROPERTY = "version";

    /**
     * May be set to another router or to null while getDescription runs; see the local copy there.
     */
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
     * Returns the description of a command of the router, as the command list stored for its
     * Junos version gives it; null without a router, a version, a stored command list or a command
     * of that name.
     */
    @Override
    public String getDescription(final String command) {
        // The router is read once, as the viewer may set another one meanwhile.
        final Router current = router;
        // The initialised check comes before getInstance, so a hover or completion never opens or
        // initialises the database itself.
        if (current == null || command == null || current.getProperties() == null
                || !JunosDatabase.isInitialized()) {
            return null;
        }
        final String version = current.getProperties().getProperty(VERSION_PROPERTY);
        if (TextUtil.isEmpty(version)) {
            return null;
        }
        // Passes no progress context: the database is already initialised here.
        final CommandList commands = JunosDatabase.getInstance(null).getJunosVersion(version).getCommandList();
        if (commands == null) {
            return null;
        }
        // A linear search; the first command of that name wins.
        for (final CommandTree known : commands.getCommands()) {
            // Compared this way round, a command with a null name never matches and never throws.
            if (command.equals(known.getName())) {
                return known.getDescription();
            }
        }
        return null;
    }

    /**
     * Lets go of the router, so a closed viewer does not keep it.
     */
    @Override
    public void dispose() {
        // Later descriptions return null until a router is set again.
        router = null;
    }

    @Override
    public String toString() {
        return "JunosDocumentModel [router=" + router + ", contentType=" + contentType + "]";
    }
}
