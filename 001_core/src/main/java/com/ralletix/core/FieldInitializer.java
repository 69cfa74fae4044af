package com.ralletix.core;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the initializer of {@link InitializedFields} classes: it fills none of their
 * fields. The values of those fields come from outside this source tree and are not part of it,
 * so every non-final field of such a class stays null, and work that needs one of them stops
 * there.
 * <p>
 * What the stand-in does check is that the class handed to it is marked with
 * {@link InitializedFields}, and it records in the log which class keeps its fields unset.
 */
public final class FieldInitializer {

    private static final Logger LOGGER = LoggerFactory.getLogger(FieldInitializer.class);

    private FieldInitializer() {
    }

    /**
     * Accepts a class marked with {@link InitializedFields} and leaves its fields as they are.
     *
     * @throws IllegalArgumentException when the class is not marked with {@link InitializedFields}
     */
    public static void initialize(Class<?> fieldsClass) {
        // Only marked classes are accepted, so a call on an unmarked class fails at once instead
        // of passing unnoticed.
        if (!fieldsClass.isAnnotationPresent(InitializedFields.class)) {
            throw new IllegalArgumentException(fieldsClass.getName() + " is not marked with @InitializedFields");
        }
        // Logged at debug level only. The fields stay null, and nothing else here records that.
        LOGGER.debug("Fields of {} are not filled; they stay unset", fieldsClass.getName());
    }
}
