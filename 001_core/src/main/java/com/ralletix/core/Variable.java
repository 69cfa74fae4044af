package com.ralletix.core;

/**
 * A value of a configuration that a text can refer to by a placeholder, such as
 * <code>${interface}</code> for the name of the interface being edited.
 *
 * @param <T>
 *            the type of the part the value comes from
 */
public class Variable<T> {

    /**
     * The text to look for, already in its final form such as ${interface}; it is not formatted
     * again here.
     */
    private final String placeholder;

    private final String value;

    private final T source;

    /**
     * @param placeholder
     *            the text that stands for the value
     * @param value
     *            the value, or null when it is not known
     * @param source
     *            the part the value comes from
     */
    public Variable(String placeholder, String value, T source) {
        this.placeholder = placeholder;
        // May be null when the value is not known; toString then prints "null" after the equals
        // sign.
        this.value = value;
        this.source = source;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getValue() {
        return value;
    }

    public T getSource() {
        return source;
    }

    @Override
    public String toString() {
        return placeholder + "=" + value;
    }
}
