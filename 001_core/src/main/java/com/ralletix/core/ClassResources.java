package com.ralletix.core;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the text resources that lie beside a class.
 */
public final class ClassResources {

    private ClassResources() {
    }

    /**
     * Reads the whole text (UTF-8) of the resource, named as {@link Class#getResourceAsStream}
     * takes it: relative to the class's package, or from the root with a leading {@code /}.
     *
     * @throws FileNotFoundException when there is no such resource
     */
    public static String readText(Class<?> owner, String name) throws IOException {
        // Closes the stream even when reading fails; a missing resource gives a null stream, not
        // an exception.
        try (InputStream in = owner.getResourceAsStream(name)) {
            if (in == null) {
                throw new FileNotFoundException("Resource " + name + " not found for " + owner.getName());
            }
            // The whole resource is read into memory at once; bytes that are not valid UTF-8
            // become replacement characters.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
