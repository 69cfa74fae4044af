package com.ralletix.junos.core;

import com.ralletix.core.ConfigNode;

/**
 * A node of the parsed configuration that stands for a keyword of the command structure, such as
 * a statement name, rather than for a value the user chose. Help on a keyword ({@code ?}) is only
 * offered while the cursor is on such a node.
 */
public interface KeywordNode extends ConfigNode {
}
