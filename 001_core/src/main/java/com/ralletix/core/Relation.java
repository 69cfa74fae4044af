package com.ralletix.core;

/**
 * Where an insertion point lies relative to the part it was found at. Its values are those of {@link RangeRelation}.
 */
public interface Relation extends RangeRelation {
}
