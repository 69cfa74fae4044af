package com.ralletix.core;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Builds the check sum of a piece of configuration from its text and the check sums of its
 * parts, so that two sections with the same content have the same check sum. The value is the
 * hexadecimal SHA-1 digest of everything appended, in order.
 */
public class CheckSumBuilder {

    /**
     * A MessageDigest holds state between calls, so one builder serves one thread at a time.
     */
    private final MessageDigest digest;

    public CheckSumBuilder() {
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Adds a text to the check sum. A null text adds nothing.
     *
     * @param text
     *            the text to add
     */
    public void append(String text) {
        // A null leaves the digest untouched, separator included.
        if (text != null) {
            digest.update(text.getBytes(StandardCharsets.UTF_8));
            // A separator keeps "ab"+"c" apart from "a"+"bc".
            digest.update((byte) 0);
        }
    }

    /**
     * Returns the check sum of everything appended so far; the builder can go on afterwards.
     *
     * @return the check sum as 40 hexadecimal digits
     */
    public String getValue() {
        final byte[] hash;
        try {
            // Digesting a clone leaves the running digest as it was, so more text can be appended
            // after getValue.
            hash = ((MessageDigest) digest.clone()).digest();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
        final StringBuilder value = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Two lowercase hex digits per byte, high half first: the byte 0x3A gives "3a", and
            // SHA-1's 20 bytes give 40 digits.
            value.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return value.toString();
    }
}
