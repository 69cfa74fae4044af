/*
 * Reads every static, non-final field of ParserConstants by reflection and requires it to be
 * loaded: not null, not an empty string, not a zero character and not a zero number. It then
 * checks that the indent string matches the indent width and that a parsing message can be read
 * from MESSAGES.
 */
package com.ralletix.junos.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.jupiter.api.Test;

/**
 * ParserConstants loads from its bundle with every field set, and its parsing messages are there.
 */
class ParserConstantsTest {

    @Test
    void everyFieldIsSet() throws IllegalAccessException {
        int loaded = 0;
        for (Field field : ParserConstants.class.getDeclaredFields()) {
            final int modifiers = field.getModifiers();
            // Only static, non-final, non-synthetic fields are checked; field.get(null) below
            // works only on static fields.
            if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic()) {
                continue;
            }
            final Object value = field.get(null);
            assertNotNull(value, field.getName());
            if (value instanceof String) {
                assertTrue(!((String) value).isEmpty(), field.getName() + " is empty");
            } else if (value instanceof Character) {
                assertNotEquals('\0', ((Character) value).charValue(), field.getName());
            } else {
                // Any value that is neither a String nor a Character is cast to Number, so a field
                // of another type fails with a ClassCastException.
                assertNotEquals(0, ((Number) value).intValue(), field.getName());
            }
            loaded++;
        }
        // Stops the test from passing when no field was checked at all.
        assertTrue(loaded > 0);
        // The indent is INDENT_WIDTH spaces.
        assertEquals(" ".repeat(ParserConstants.INDENT_WIDTH), ParserConstants.INDENT_SPACES);
        // The message for a missing annotation terminator must be readable from MESSAGES.
        assertNotNull(ParserConstants.MESSAGES.getString("ConfigurationStatement_missingAnnotationTerminator"));
    }
}
