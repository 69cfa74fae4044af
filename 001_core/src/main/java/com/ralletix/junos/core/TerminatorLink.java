/*
 * Lets LinkMerger read and replace a statement's closing terminator; setting goes through
 * setEndTerminator, which may drop whitespace tokens.
 */
package com.ralletix.junos.core;

import com.ralletix.core.NodeLink;
import com.ralletix.core.TerminatorToken;

class TerminatorLink implements NodeLink<ConfigurationStatement, TerminatorToken>
{
	public TerminatorToken get(final ConfigurationStatement node) {
	    return (TerminatorToken) node.getEndTerminator();
    }
	
	public void set(final ConfigurationStatement node, final TerminatorToken t) {
	    node.setEndTerminator(t);
    }
}
