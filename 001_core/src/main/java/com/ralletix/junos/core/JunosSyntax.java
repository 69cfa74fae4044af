package com.ralletix.junos.core;

/**
 * The pieces of the Junos configuration text that the editor types for the user: the indent width,
 * the delimiters of an annotation and the statement options that make a statement inactive or
 * protected.
 * <p>
 * The values are taken from {@link ParserConstants}, so the editor writes exactly what the parser
 * reads and the formatter writes. Reading a field here initialises ParserConstants, which fails
 * when its resource bundle is missing.
 */
public final class JunosSyntax {

    /** The number of spaces of one indent level, as the formatter indents. */
    public static final int TAB_WIDTH = ParserConstants.INDENT_WIDTH;

    /** The text that opens an annotation ("/*"). */
    public static final String ANNOTATION_START = ParserConstants.ANNOTATION_START;

    /** The text that closes an annotation. */
    public static final String ANNOTATION_END = ParserConstants.ANNOTATION_END;

    /** The blank that separates the annotation text from its delimiters. */
    public static final String ANNOTATION_PAD = String.valueOf(ParserConstants.SPACE_CHAR);

    /** The statement option that deactivates a statement. */
    public static final String INACTIVE = ParserConstants.INACTIVE_KEYWORD;

    /** The statement option that protects a statement against changes. */
    public static final String PROTECT = ParserConstants.PROTECT_KEYWORD;

    /**
     * Holds constants only and is never instantiated. The fields are copied from ParserConstants
     * when this class is first used.
     */
    private JunosSyntax() {
    }
}
