package com.ralletix.ui;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.compare.IEncodedStreamContentAccessor;
import org.eclipse.compare.ITypedElement;
import org.eclipse.swt.graphics.Image;

/**
 * One side of a comparison: its label and, for each compared element, the text it shows.
 */
public class CompareSide {

    private final String label;
    private final boolean left;

    /**
     * Creates a side.
     *
     * @param label
     *     the label of the side, such as the name of the configuration.
     * @param left
     *     {@code true} for the left side.
     */
    public CompareSide(String label, boolean left) {
        this.label = label;
        this.left = left;
    }

    /**
     * Returns the label of the side.
     *
     * @return the label.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Returns whether this is the left side.
     *
     * @return {@code true} for the left side.
     */
    public boolean isLeft() {
        return left;
    }

    /**
     * Creates the element of this side that shows a text.
     *
     * @param name
     *     the name of the element.
     * @param text
     *     the text, or {@code null} for an element this side lacks.
     * @return the element, or {@code null} when there is no text.
     */
    public ITypedElement createElement(String name, String text) {
        // A null element leaves that side of the DiffNode empty, so the comparison shows the text
        // as added or removed.
        return (text != null) ? new TextElement(name, text) : null;
    }

    @Override
    public String toString() {
        return label;
    }

    /** A text shown on one side of a comparison. */
    private static final class TextElement implements ITypedElement, IEncodedStreamContentAccessor {

        private final String name;
        private final String text;

        TextElement(String name, String text) {
            this.name = name;
            this.text = text;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public Image getImage() {
            return null;
        }

        @Override
        public String getType() {
            // The text type makes the compare editor use a text viewer.
            return ITypedElement.TEXT_TYPE;
        }

        @Override
        public InputStream getContents() {
            // Encoded in UTF-8 to match getCharset, so non-ASCII characters read back unchanged.
            // Each call returns a new stream, since the compare framework may read the contents
            // more than once.
            return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public String getCharset() {
            return StandardCharsets.UTF_8.name();
        }
    }
}
