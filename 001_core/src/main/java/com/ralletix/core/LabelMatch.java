package com.ralletix.core;

/**
 * A part found while resolving a path, with the labels of the path it left unmatched.
 */
public class LabelMatch {

    private static final String[] NONE = new String[0];

    private final ModelPart part;
    private final String[] unmatched;

    /**
     * Records a part that matched all the labels.
     */
    public LabelMatch(final ModelPart part) {
        this(part, NONE);
    }

    /**
     * Records a part and the labels it did not match.
     */
    public LabelMatch(final ModelPart part, final String[] unmatched) {
        this.part = part;
        this.unmatched = unmatched != null ? unmatched : NONE;
    }

    public ModelPart getPart() {
        return part;
    }


    /**
     * @return true when no label is left unmatched
     */
    public boolean isComplete() {
        return unmatched.length == 0;
    }

    @Override
    public String toString() {
        return part + (isComplete() ? "" : " unmatched " + String.join(" ", unmatched));
    }
}
