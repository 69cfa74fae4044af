package com.ralletix.core;

import java.util.List;

/**
 * The result of locating a place in the configuration text: the innermost part of a wanted type
 * that holds the place (the owner), and the sub-part of the owner at the place or nearest to it.
 * The relation says whether the place lies inside that sub-part, after it (it is then the last
 * sub-part before the place) or before it (it is then the first sub-part, and the place comes
 * before every sub-part).
 *
 * @param <T>
 *            the type of the owner
 */
public class PartLocator<T> extends PartReference<T> {

    /**
     * @param owner
     *            the innermost part of the wanted type that holds the place
     * @param part
     *            the sub-part of the owner at or nearest to the place
     * @param relation
     *            where the place lies relative to that sub-part
     */
    public PartLocator(final T owner, final Part part, final RelativePosition relation) {
        super(owner, part, relation);
    }

    /**
     * Locates a place below a part. The search goes down through the sub-parts that hold the
     * place; the deepest of them that is of the owner type becomes the owner, and the place is
     * then located among the owner's sub-parts. Parts that have no place in the text yet are
     * passed over.
     *
     * @param root
     *            the part to search below; it is the owner if it is of the type and no deeper
     *            part is
     * @param location
     *            the place to locate
     * @param ownerType
     *            the type of the owner
     * @return the owner, the part at or nearest to the place, and the relation
     * @throws PartNotFoundException
     *             if neither the root nor any part holding the place is of the owner type
     */
    public static <T> PartLocator<T> locate(final Part root, final Location location, final Class<T> ownerType) {
        // The root stays the owner only when no deeper holder is of the type.
        Part owner = ownerType.isInstance(root) ? root : null;
        Part current = root;
        // The descent follows the first sub-part that holds the place at each level. Where
        // sub-parts overlap each other, later ones are never entered.
        while (current != null) {
            final Part holder = findHolder(current.getSubParts(), location);
            // A holder of another type is still entered, so the owner may lie several levels down.
            if (holder != null && ownerType.isInstance(holder)) {
                owner = holder;
            }
            current = holder;
        }
        if (owner == null) {
            // The root is named as the context even when the search went deeper.
            throw new PartNotFoundException(root, String.format("No %s holds %s in %s", ownerType.getSimpleName(),
                    location, root.getPathDescription()));
        }
        return locateIn(ownerType.cast(owner), owner, location);
    }

    /**
     * Finds among the sub-parts of the owner the one the place lies in, else the last one before
     * the place, else the first one.
     */
    private static <T> PartLocator<T> locateIn(final T owner, final Part ownerPart, final Location location) {
        Part before = null;
        for (final Part part : ownerPart.getSubParts()) {
            final RelativePosition relation = relate(location, part);
            // Parts with no start or end are skipped and set neither before nor after.
            if (relation == null) {
                continue;
            }
            if (relation == RelativePosition.OVERLAP) {
                return new PartLocator<T>(owner, part, RelativePosition.OVERLAP);
            }
            // Sub-parts are taken in text order, so the last part with the place after it is the
            // nearest one before the place.
            if (relation == RelativePosition.AFTER) {
                before = part;
            } else {
                // The place comes before this part, so the search ends here.
                return before != null ? new PartLocator<T>(owner, before, RelativePosition.AFTER)
                        : new PartLocator<T>(owner, part, RelativePosition.BEFORE);
            }
        }
        // The place lies after every placed sub-part.
        if (before != null) {
            return new PartLocator<T>(owner, before, RelativePosition.AFTER);
        }
        // An owner without placed sub-parts holds the place itself.
        return new PartLocator<T>(owner, null, RelativePosition.OVERLAP);
    }

    private static Part findHolder(final List<? extends Part> parts, final Location location) {
        for (final Part part : parts) {
            if (relate(location, part) == RelativePosition.OVERLAP) {
                return part;
            }
        }
        return null;
    }

    /**
     * @return where the place lies relative to the part, or null if the part has no place in
     *         the text
     */
    private static RelativePosition relate(final Location location, final Part part) {
        // Parts without a start or end are still being built, so they have no range to compare
        // with.
        if (part.getStart() == null || part.getEnd() == null) {
            return null;
        }
        return Ranges.compare(location, new TextRange(part.getStart(), part.getEnd()));
    }
}
