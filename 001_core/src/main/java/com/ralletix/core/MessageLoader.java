package com.ralletix.core;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Fills the non-final static fields of a {@link MessageBundle} class from its resource bundle:
 * each field takes the entry named like the field, converted to the field's type. A String field
 * takes the text as it stands, a char field the single character of the text, and an int field
 * the decimal number the text holds (surrounding blanks are ignored). Escapes of the properties
 * format give the characters a plain text cannot, such as {@code \t} or {@code \u0020}.
 */
public final class MessageLoader {

    private MessageLoader() {
    }

    /**
     * Fills the fields of the class from its bundle, read through the class's own class loader.
     *
     * @throws IllegalArgumentException when the class is not marked with {@link MessageBundle},
     *             or a field has a type no text converts to
     * @throws MissingResourceException when the bundle or the entry of a field is missing
     * @throws NumberFormatException when the entry of an int field is not a number
     */
    public static void load(Class<?> bundleClass) {
        final MessageBundle annotation = bundleClass.getAnnotation(MessageBundle.class);
        if (annotation == null) {
            throw new IllegalArgumentException(bundleClass.getName() + " is not marked with @MessageBundle");
        }
        // getName gives the binary name, so the bundle name of a nested class holds a $.
        final String bundleName = annotation.value().isEmpty() ? bundleClass.getName() : annotation.value();
        // The class's own loader is used, so the bundle is looked for beside the class; the
        // default locale picks the variant.
        final ResourceBundle bundle = ResourceBundle.getBundle(bundleName, Locale.getDefault(),
                bundleClass.getClassLoader());

        // Only fields declared in this class are filled, not those of superclasses.
        for (Field field : bundleClass.getDeclaredFields()) {
            final int modifiers = field.getModifiers();
            // Instance, final and synthetic fields are skipped, so only declared static non-final
            // fields take entries.
            if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic()) {
                continue;
            }
            // A missing entry throws and stops loading; the fields before it are already set.
            final String text = bundle.getString(field.getName());
            // The value is converted before the field is touched, so a field of an unconvertible
            // type fails while still unset.
            final Object value = convert(text, field);
            try {
                // This lets private fields be filled too.
                field.setAccessible(true);
                field.set(null, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Cannot set " + bundleClass.getName() + "." + field.getName(), e);
            }
        }
    }

    /**
     * Converts the text of an entry to the type of its field.
     */
    private static Object convert(String text, Field field) {
        final Class<?> type = field.getType();
        if (type == String.class) {
            return text;
        }
        if (type == char.class || type == Character.class) {
            // The text is not trimmed here, so an entry of a single blank gives a blank character.
            if (text.length() != 1) {
                throw new IllegalArgumentException("Entry " + field.getName() + " must be a single character, not \""
                        + text + "\"");
            }
            return text.charAt(0);
        }
        if (type == int.class || type == Integer.class) {
            // Trimmed, so blanks around the number do not break parsing; for example " 42 " gives
            // 42.
            return Integer.valueOf(text.trim());
        }
        throw new IllegalArgumentException("Field " + field.getName() + " has type " + type.getName()
                + ", which no bundle entry converts to");
    }
}
