package com.ralletix.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Gathers the sections of a configuration tree in the order a walk reaches them, which is the
 * order the sections are loaded in.
 */
public class SectionVisitor implements PartVisitor<Section> {

    /**
     * Duplicates are kept: a section visited twice appears twice.
     */
    private final List<Section> sections = new ArrayList<Section>();

    @Override
    public void visit(final Section section) {
        this.sections.add(section);
    }

    /**
     * @return the sections visited so far, in the order they were reached
     */
    public List<Section> getSections() {
        // A read-only view of the live list, so it also shows sections visited after the call.
        return Collections.unmodifiableList(this.sections);
    }
}
