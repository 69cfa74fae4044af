package com.ralletix.ui;

/**
 * The context a parsing document is edited in: it names the edit input the document belongs to,
 * so that messages about the document can say which configuration they concern.
 */
@FunctionalInterface
public interface DocumentContext {

    /**
     * Returns the identifier of the edited configuration, used to tag log messages.
     *
     * @return the identifier, never {@code null}.
     */
    String getIdentifier();
}
