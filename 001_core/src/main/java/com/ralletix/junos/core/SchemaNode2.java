package com.ralletix.junos.core;

import com.ralletix.core.ElementFilter;
import com.ralletix.core.TaskContext;
import com.ralletix.core.TreeElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.persistence.MappedSuperclass;

/**
 * Base for leaf schema nodes: they never have children.
 */
@MappedSuperclass
public abstract class SchemaNode2 extends SchemaNode {

	public static final String SCHEMA_PART_PATH = "SchemaPart_Path";

	private static final List<TreeElement> NO_CHILDREN = Collections.emptyList();

	SchemaNode2() {
	}

	SchemaNode2(String name, boolean unique, boolean repeat) {
		super(name, unique, repeat);
	}

	@Override
	public List<TreeElement> getChildren() {
		return NO_CHILDREN;
	}

	public boolean isHidden2() {
		return false;
	}

	@Override
	List<TreeElement> filterChildren(List<TreeElement> items, ElementFilter filter, TaskContext item) {
		// Each child is mapped through the filter with no parent; the superclass is still called,
		// but its result is discarded and this list is returned.
		List<TreeElement> results = new ArrayList<TreeElement>(items.size());
		for (TreeElement child : items) {
			results.add(filter.apply(child, null, item));
		}
		super.filterChildren(items, filter, item);
		return results;
	}

}
