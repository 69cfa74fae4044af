package com.ralletix.core;

/**
 * How a parse result lies relative to the position that was parsed for: inside the part, or before or after it. Its values are those of {@link RangeRelation}.
 */
public interface MatchKind extends RangeRelation {
}
