package com.ralletix.core;

/**
 * A message whose texts are held by a {@link MessageText}, as the message and error code enums hold
 * theirs: the texts are read from it.
 */
public interface TextMessage extends LocalizedMessage {

    /**
     * Returns the texts of the message.
     */
    MessageText getMessageText();

    @Override
    default String getMessage() {
        return getMessageText().getMessage();
    }

    @Override
    default String getShortMessage() {
        return getMessageText().getShortMessage();
    }

    @Override
    default String getHelpContextId() {
        return getMessageText().getHelpContextId();
    }
}
