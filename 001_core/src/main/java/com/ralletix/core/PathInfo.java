package com.ralletix.core;

/**
 * What a part of the configuration contributes to paths when no schema is at hand: whether the
 * part anchors the path of the parts below it, as a named section does.
 */
public class PathInfo {

    /**
     * The flag is fixed when the info is made and nothing changes it.
     */
    private final boolean anchor;

    /**
     * @param anchor
     *            whether the part anchors the paths below it
     */
    public PathInfo(final boolean anchor) {
        this.anchor = anchor;
    }

    /**
     * @return whether the part anchors the paths below it
     */
    public boolean isAnchor() {
        return this.anchor;
    }
}
