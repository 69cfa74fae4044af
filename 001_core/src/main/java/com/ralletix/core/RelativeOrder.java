package com.ralletix.core;

/**
 * Whether one position comes before another, as {@link TextPosition#compare} gives it. Its values are those of {@link RangeRelation}.
 */
public interface RelativeOrder extends RangeRelation {
}
