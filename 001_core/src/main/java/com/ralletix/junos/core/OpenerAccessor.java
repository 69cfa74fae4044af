package com.ralletix.junos.core;

import com.ralletix.core.Delimiter;
import com.ralletix.core.DelimiterAccessor;

/**
 * Provides a DelimiterAccessor for reading and updating an AbstractNode opener.
 * <p>
 * This is an internal implementation class.
 * 
 */
class OpenerAccessor implements DelimiterAccessor<AbstractNode, Delimiter> {

	/**
	 * Package-private so only this package can create it.
	 */
	OpenerAccessor() {
		// internal use only
	}

	/**
	 * Delegates to the node so the node's change notifications still run.
	 */
	public Delimiter getOpener(AbstractNode node) {
		return node.getOpener();
	}

	public void setOpener(AbstractNode node, Delimiter keyword) {
		node.setOpener(keyword);
	}
}
