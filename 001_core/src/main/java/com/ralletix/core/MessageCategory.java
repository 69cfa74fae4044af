package com.ralletix.core;

/**
 * Where a message or problem comes from: the step of the work that found it. The categories are
 * ordered from the least to the most fundamental, so that a problem of a more fundamental category
 * (such as one found by the parser) is not hidden by one of a lesser category.
 */
public enum MessageCategory {
    /**
     * A refusal or remark about dragging or copying parts.
     */
    DRAG_DROP,
    /**
     * A warning or error written into the configuration itself, for example in a comment.
     */
    CONFIGURATION_MESSAGE,
    /**
     * A message from the device when a configuration was saved to it.
     */
    SAVE,
    /**
     * A finding of the validation of a part against its schema, such as a repeated statement.
     */
    PART_VALIDATION,
    /**
     * A finding about the shape of the syntax tree, such as a missing or unknown statement.
     */
    SYNTAX_TREE,
    /**
     * An error of the parser: the text could not be read as a configuration.
     */
    PARSER
}
