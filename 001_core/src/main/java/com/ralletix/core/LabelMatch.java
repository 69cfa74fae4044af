package com.ralletix.core;

/**
 * A part found while resolving a path, with the labels of the path it left unmatched: a part
 * that matched all the labels is a hit, one that left labels over is the deepest part reached.
 */
public class LabelMatch extends PartMatch<ModelPart> {

    /**
     * Records a part that matched all the labels.
     */
    public LabelMatch(final ModelPart part) {
        // Passing no unmatched labels makes this match a hit.
        this(part, null);
    }

    /**
     * Records a part and the labels it did not match.
     */
    public LabelMatch(final ModelPart part, final String[] unmatched) {
        // A model part that is not a Part is still recorded, with null passed as its Part.
        super(part, part instanceof Part ? (Part) part : null, unmatched);
    }

    /**
     * @return true when no label is left unmatched
     */
    public boolean isComplete() {
        return isHit();
    }
}
