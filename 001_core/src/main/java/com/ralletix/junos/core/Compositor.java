package com.ralletix.junos.core;

/**
 * How the parts of a {@link PartList} combine, after the compositor of the XML schema model group
 * the list was read from: all parts in order, or one part out of several.
 * <p>
 * The list stores the constant by its ordinal, so the order of the constants stays as it is.
 */
public enum Compositor {

    /** Every part of the list may appear, in the order of the list ({@code <xsd:sequence>}). */
    SEQUENCE("sequence"),

    /** Only one part of the list is used per instance ({@code <xsd:choice>}). */
    CHOICE("choice");

    private final String name;

    Compositor(final String name) {
        // The schema element name without its prefix, such as "sequence" for xsd:sequence.
        this.name = name;
    }

    /**
     * Returns the name of the schema compositor, as it appears in schema paths and type names.
     */
    public String getName() {
        return name;
    }
}
