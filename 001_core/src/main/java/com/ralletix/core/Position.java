package com.ralletix.core;

/**
 * A single point of the configuration text, given by line and column (both counted from 1). A
 * position is also the empty range that starts and ends at it, so it can be located against
 * ranges and other positions alike.
 */
public abstract class Position extends TextRange {

    @Override
    public abstract int getLine();

    @Override
    public abstract int getColumn();

    /**
     * @return true when the text at this position has been deleted; a plain text position is
     *         never deleted
     */
    public boolean isDeleted() {
        // Subclasses whose text can be deleted override this.
        return false;
    }

    @Override
    public Position getStart() {
        // A position is its own start and end, which makes it an empty range.
        return this;
    }

    @Override
    public Position getEnd() {
        return this;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Position)) {
            return false;
        }
        final Position position = (Position) other;
        // Only line and column are compared, so any subclass at 3:5 equals any other position at
        // 3:5, deleted or not.
        return getLine() == position.getLine() && getColumn() == position.getColumn();
    }

    @Override
    public int hashCode() {
        // This agrees with equals; for example, 3:5 hashes to 98.
        return 31 * getLine() + getColumn();
    }

    /**
     * @return the position as text, line and column: {@code 3:5}
     */
    public String toPositionString() {
        return getLine() + ":" + getColumn();
    }

    @Override
    public String toString() {
        return toPositionString();
    }
}
