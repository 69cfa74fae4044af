/*
 * Declares what a parse context offers: rendering a completion entry at a location in a quote
 * style, resolving a partial label, its source node, enabled flag and keyword.
 */
package com.ralletix.junos.core;

import com.ralletix.core.Location;
import com.ralletix.core.ParseResult;
import com.ralletix.core.TreeNode;

public interface ParseContext {
	ParseResult render(Configuration conf, Location loc, CompletionEntry entry, char quoteStyle);
	
	String resolveName(String partialLabel, CompletionEntry unambiguous);
	
	TreeNode getSource();
	
	boolean isEnabled();
	
	String getKeyword();
}
