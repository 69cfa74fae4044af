package com.ralletix.core;

/**
 * Reads and replaces the opening delimiter of a node, through the node so that its change
 * notifications run.
 */
public interface DelimiterAccessor<N, D> {

    D getOpener(N node);

    /**
     * The change goes through the node rather than a direct field write, so the node's listeners
     * see it.
     */
    void setOpener(N node, D opener);
}
