package com.ralletix.core;

/**
 * Text helpers, as {@link TextUtil} gives them, and the expansion of variables in a text.
 */
public final class TextUtils extends TextUtil {

    private TextUtils() {
    }

    /**
     * Replaces each variable's placeholder in the source by the variable's value; a variable
     * without a value leaves its placeholder in place.
     */
    public static String expandVariables(String source, Variable<?>[] variables) {
        String result = source;
        if (result != null && variables != null) {
            for (Variable<?> variable : variables) {
                final String placeholder = variable.getPlaceholder();
                final String value = variable.getValue();
                if (placeholder != null && !placeholder.isEmpty() && value != null) {
                    result = result.replace(placeholder, value);
                }
            }
        }
        return result;
    }
}
