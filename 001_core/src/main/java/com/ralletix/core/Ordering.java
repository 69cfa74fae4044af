package com.ralletix.core;

/**
 * The order of two positions in the text, as {@link TextPosition#compare} gives it. Its values are those of {@link RangeRelation}.
 */
public interface Ordering extends RangeRelation {
}
