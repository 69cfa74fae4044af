package com.ralletix.core;

/**
 * A node of the configuration tree that was parsed from the configuration text.
 */
public interface SourcePart extends TreeNode {
}
