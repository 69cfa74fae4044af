package com.ralletix.core;

/**
 * The receiver of the differences between two configurations as a comparison view shows them:
 * it is handed to a tree comparator as its listener and builds its output from the events.
 */
public interface DiffOutput extends DiffListener<TreeNode> {
}
