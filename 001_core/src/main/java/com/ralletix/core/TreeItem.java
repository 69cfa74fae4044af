package com.ralletix.core;

/**
 * A node of the configuration tree as the tree comparison sees it: an item to be matched against
 * the items of another tree.
 */
public interface TreeItem extends TreeNode {
}
