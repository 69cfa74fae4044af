package com.ralletix.core;

/**
 * A node of the configuration tree, which knows the node it belongs to.
 */
public interface TreeNode extends ModelPart {

    /**
     * @return the node this one belongs to, or null for the root
     */
    ModelPart getParentNode();
}
