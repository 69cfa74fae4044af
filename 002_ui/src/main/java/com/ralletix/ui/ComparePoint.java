package com.ralletix.ui;

import com.ralletix.core.Commit;
import com.ralletix.core.ConfigurationModel;

/**
 * One of the configurations a comparison compares: a commit of a router or an edited
 * configuration, with its place in the router's history.
 */
public interface ComparePoint {

    /**
     * Returns the place of the configuration in its router's history.
     *
     * @return the position.
     */
    Position getPosition();

    /**
     * Returns the source the configuration is read from.
     *
     * @return the configuration source.
     */
    Object getSource();

    /**
     * Returns the commit the configuration is.
     *
     * @return the commit, or {@code null} for a configuration that is not committed.
     */
    Commit getCommit();

    /**
     * Returns the router the configuration is read from.
     *
     * @return the router.
     */
    JobSource getJobSource();

    /**
     * Returns the label the configuration is shown under.
     *
     * @return the label.
     */
    String getLabel();

    /**
     * Returns the configuration, once read.
     *
     * @return the configuration, or {@code null} while it has not been read.
     */
    ConfigurationModel getModel();

    /**
     * The place of a configuration in its router's history: older configurations come first.
     */
    final class Position {

        /** The place of a configuration not yet committed, after every commit. */
        public static final Position CURRENT = new Position(Long.MAX_VALUE);

        /**
         * Any long value. Larger is newer, and CURRENT takes Long.MAX_VALUE, so a commit with that
         * order would equal CURRENT.
         */
        private final long order;

        /**
         * Creates a position.
         *
         * @param order
         *     the order of the configuration; a larger order is newer.
         */
        public Position(long order) {
            this.order = order;
        }

        /**
         * Compares this position with another.
         *
         * @param other
         *     the other position.
         * @return a negative number if this one is older, zero if the same, positive if newer.
         */
        public int compare(Position other) {
            // Long.compare and not a subtraction: for orders -1 and Long.MAX_VALUE, subtracting
            // them overflows and gives the wrong sign.
            return Long.compare(order, other.order);
        }

        @Override
        public boolean equals(Object other) {
            // Positions are equal by order alone, matching compare; two configurations at the same
            // order have equal positions.
            return (other instanceof Position) && ((Position) other).order == order;
        }

        @Override
        public int hashCode() {
            // Consistent with equals, so positions work as hash keys.
            return Long.hashCode(order);
        }
    }
}
