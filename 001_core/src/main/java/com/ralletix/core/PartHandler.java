package com.ralletix.core;

/**
 * Keeps the messages reported about a part of the configuration, so that they can be shown with
 * the part that handles them; the part is known by its name.
 */
public interface PartHandler extends NamedPart {

    /**
     * @return the message now in place, or null
     */
    PartMessage getCurrentMessage();

    /**
     * Puts a validation message in place.
     *
     * @param message
     *            the message
     */
    void putMessage(ValidationMessage message);
}
