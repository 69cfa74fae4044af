/*
 * Base for schema nodes with no children: the child list is a shared empty list and the node is
 * never hidden. It is a JPA mapped superclass, so entity subclasses inherit its mapping.
 */
package com.ralletix.junos.core;

import com.ralletix.core.ChildChoice;
import com.ralletix.core.ProgressContext;
import com.ralletix.core.ChildEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class LeafSchemaNode extends SchemaNode {

	public static final String SCHEMA_PART_PATH = "SchemaPart_Path";

	private static final List<ChildEntry> NO_CHILDREN = Collections.emptyList();

	LeafSchemaNode() {
	}

	LeafSchemaNode(String name, boolean unique, boolean repeat) {
		super(name, unique, repeat);
	}

	@Override
	public List<ChildEntry> getChildren() {
		return NO_CHILDREN;
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	@Override
	List<ChildEntry> filterChildren(List<ChildEntry> items, ChildChoice filter, ProgressContext item) {
		// One filtered entry per input, in input order; the superclass pass still runs, but this
		// list is what is returned.
		List<ChildEntry> results = new ArrayList<ChildEntry>(items.size());
		for (ChildEntry child : items) {
			results.add(filter.apply(child, null, item));
		}
		super.filterChildren(items, filter, item);
		return results;
	}

}
