/*
 * Adds a visited section to the caller's list when its protect flag is set, then throws
 * VisitStopException to stop the walk at that first protected section.
 */
package com.ralletix.junos.core;

import com.ralletix.core.PartVisitor;
import com.ralletix.core.VisitStopException;

import java.util.List;

class MatchCollector implements PartVisitor<ConfigurationSection> {
	private final List matches;

	MatchCollector(ConfigurationSection handler, List matchList) {
		matches = matchList;
	}

	/**
	 * Sections without the protect flag are passed over and leave the list unchanged.
	 */
	public void collectAndStop(ConfigurationSection handler) {
		if (handler.isProtectSet()) {
			matches.add(handler);
			throw new VisitStopException();
		}
	}

	@Override
	public void visit(ConfigurationSection handler) {
		collectAndStop(handler);
	}
}
