/*
 * Visits a reference to an unknown type under a global element of a schema, using a holder that
 * does nothing, and expects the failure to be recorded as an annotation message on the reference.
 */
package com.ralletix.junos.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;

/**
 * Visits a schema reference whose target type the schema does not define.
 */
class PartReferenceTest {

    @Test
    void unknownTargetIsAnAnnotationNotAFailedVisit() {
        final JunosSchema schema = new JunosSchema("schema", "1.0");
        final SchemaNamedSection element = new SchemaNamedSection("element", false, false);
        schema.addGlobalPart("element", element);
        // Refers to the type "missing", which the schema does not define; the reference's parent
        // is element.
        final PartReference reference = new PartReference("missing", false, false, "element");
        reference.setParent(element);
        // The holder gives no label and ignores binding and refresh, so only the reference's own
        // handling is tested.
        reference.visit(new SchemaPartHolder() {
            public String getPartLabel(int level) {
                return null;
            }

            public void bindSchemaPart(SchemaNode schemaPart) {
            }

            public void refresh() {
            }
        }, new NullProgressMonitor());
        // The message names both the unknown type and the element where the error lies.
        assertEquals("Named type in schema not known \"missing\" - error at element",
                reference.getAnnotations().getShortMessage());
    }
}
