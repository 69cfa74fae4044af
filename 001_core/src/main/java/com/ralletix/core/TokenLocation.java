package com.ralletix.core;

/**
 * The position of a token, with the part that owns the token.
 */
public class TokenLocation {

    private final ContentItem owner;
    private final Position position;

    public TokenLocation(final ContentItem owner, final Position position) {
        this.owner = owner;
        this.position = position;
    }

    public ContentItem getOwner() {
        return owner;
    }

    public Position getPosition() {
        return position;
    }

    /**
     * Only the position is shown; the owner is left out, and a null position prints as "null".
     */
    @Override
    public String toString() {
        return String.valueOf(position);
    }
}
