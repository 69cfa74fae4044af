package com.ralletix.core;

/**
 * Tells when a reply that is read as a stream is complete.
 */
public interface ReplyCompletion {

    /**
     * @param response
     *            the latest text of the reply
     * @return true when the reply is complete
     */
    boolean isComplete(CharSequence response);
}
