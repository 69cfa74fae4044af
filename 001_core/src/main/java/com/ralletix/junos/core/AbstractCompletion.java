/*
 * Base for completions that insert a chosen suggestion into a configuration section. render finds
 * the section around the edit location and picks the anchor parameter next to the cursor. It then
 * passes the anchor to the subclass's completeAt while the section's change listeners are
 * suspended. Subclasses report the part to focus, and whether completion goes on, through
 * setFocusPart and setContinueCompletion.
 */
package com.ralletix.junos.core;

import com.ralletix.core.Location;
import com.ralletix.core.ParseResult;
import com.ralletix.core.Part;
import com.ralletix.core.PartLocator;
import com.ralletix.core.RelativePosition;

/**
 * Abstract hierarchical completion context. All hierarchical completion context implementations should derive from this class.
 */
public abstract class AbstractCompletion implements ParseContext {

    /**
     * Part that completeAt wants focused after the edit, read through getSource; null until a
     * subclass sets it.
     */
    private Part focusPart;

    /**
     * Starts true and is reported by isEnabled; a subclass clears it to end the completion.
     */
    private boolean continueCompletion = true;

    @Override
    public ParseResult render(final Configuration configuration, final Location location,
            final CompletionEntry suggestion, final char added) {
        final PartLocator<ConfigurationSection> part =
                configuration.findPartAt(location, ConfigurationSection.class, false);
        final ConfigurationSection section = part.getOwner();

        section.suspendListeners();
        try {

            Parameter anchor = null;
            // When the cursor overlaps a parameter, that parameter is removed and the one before
            // it becomes the anchor. At index 0 there is nothing before it, so the method returns
            // null and leaves the section unchanged.
            if (RelativePosition.OVERLAP == part.getRelation()) {
                if (part.getPart().isParameter()) {
                    final Parameter parameter = (Parameter) part.getPart();
                    final int index = section.getParameters().indexOf(parameter);
                    if (index > 0) {
                        anchor = section.getParameters().get(index - 1);
                        section.removeParameter(parameter);
                    } else {
                        return null;
                    }
                }
            } else {

                // Otherwise the anchor is the end parameter of the part just before the cursor:
                // the located part itself when the cursor is after it, else its previous sibling.
                final Part target =
                        (RelativePosition.AFTER == part.getRelation()) ? part.getPart() : part.getPart().getPrevious();
                if (target instanceof JunosConfigurationPart) {
                    anchor = ((JunosConfigurationPart) target).getEndParameter();
                }
            }

            return completeAt(section, anchor, suggestion, added);
        } finally {
            // Runs on every path, including the early null return, so the suspension is undone
            // without firing a change event.
            section.resumeListeners(false);
        }
    }

    protected abstract ParseResult completeAt(ConfigurationSection section,
            Parameter location, CompletionEntry suggestion, char opening);

    @Override
    public Part getSource() {
        return this.focusPart;
    }

    protected void setFocusPart(final Part focusPart) {
        this.focusPart = focusPart;
    }

    @Override
    public boolean isEnabled() {
        return this.continueCompletion;
    }

    protected void setContinueCompletion(final boolean continueCompletion) {
        this.continueCompletion = continueCompletion;
    }

    @Override
    public String getKeyword() {
        return null;
    }

}
