package com.ralletix.core;

/**
 * A message descriptor: a format text whose {@code %s} slots are filled by the arguments of the
 * exception or report that carries it, a shorter form of the same text and the id of the online
 * help page that explains it.
 */
public interface LocalizedMessage {

    /**
     * Returns the full format text of the message.
     */
    String getMessage();

    /**
     * Returns the short format text of the message, filled from the same arguments as the full
     * text.
     */
    String getShortMessage();

    /**
     * Returns the id of the help context that explains the message, or null when there is none.
     */
    String getHelpContextId();
}
