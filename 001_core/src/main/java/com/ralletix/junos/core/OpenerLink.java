/*
 * Lets LinkMerger read and replace a statement's opening terminator, casting the stored token to
 * TerminatorToken.
 */
package com.ralletix.junos.core;

import com.ralletix.core.NodeLink;
import com.ralletix.core.TerminatorToken;

class OpenerLink implements NodeLink<ConfigurationStatement, TerminatorToken>{
    public TerminatorToken get(final ConfigurationStatement node) {
        return (TerminatorToken) node.getStartTerminator();
    }
    
    public void set(final ConfigurationStatement node, final TerminatorToken o) {
        node.setStartTerminator(o);
    }
}
