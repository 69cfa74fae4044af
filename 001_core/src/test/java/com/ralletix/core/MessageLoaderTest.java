package com.ralletix.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * MessageLoader fills the non-final static fields of a bundle class, converted to each field's
 * type, from the bundle named after the class.
 */
class MessageLoaderTest {

    @MessageBundle
    static class Constants {
        /**
         * FIXED is final, so the loader must leave it with its declared value; only the non-final
         * fields below are filled.
         */
        static final String FIXED = "fixed";
        static String WORD;
        static char OPEN_CHAR;
        static char TAB_CHAR;
        static int WIDTH;
    }

    @MessageBundle
    static class BadChar {
        /**
         * The bundle gives this field a value of more than one character, which a char field
         * cannot hold.
         */
        static char TWO_CHARS;
    }

    @Test
    void fieldsAreConvertedToTheirTypes() {
        MessageLoader.load(Constants.class);

        assertEquals("fixed", Constants.FIXED);
        assertEquals("alpha beta", Constants.WORD);
        assertEquals('{', Constants.OPEN_CHAR);
        assertEquals('\t', Constants.TAB_CHAR);
        assertEquals(12, Constants.WIDTH);
    }

    @Test
    void charFieldNeedsASingleCharacter() {
        assertThrows(IllegalArgumentException.class, () -> MessageLoader.load(BadChar.class));
    }
}
