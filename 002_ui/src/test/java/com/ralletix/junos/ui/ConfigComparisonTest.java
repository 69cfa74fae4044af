/*
 * Checks that comparing two parsed configurations with TreeComparator reports each differing
 * statement to a DiffComparer, and that wrapping the comparer in FilteredDiffOutput passes on only
 * the protected ones. The differences helper builds the comparer with the edited side first and
 * the active side second, runs the comparison, then walks the resulting DiffNode tree and lists
 * the names of its leaves.
 */
package com.ralletix.junos.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralletix.core.DiffOutput;
import com.ralletix.core.FilteredDiffOutput;
import com.ralletix.junos.core.Configuration;
import com.ralletix.junos.core.TreeComparator;
import com.ralletix.ui.CompareSide;
import com.ralletix.ui.DiffComparer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.compare.ITypedElement;
import org.eclipse.compare.structuremergeviewer.DiffNode;
import org.eclipse.compare.structuremergeviewer.IDiffElement;
import org.junit.jupiter.api.Test;

/**
 * The comparison of two configurations shows the statements that differ; compared protected
 * only, it shows those of them that are protected. The differences are found as
 * ConfigComparison.createDiffNode finds them; the comparison itself needs the compare plug-in
 * running, whose options it reads.
 */
class ConfigComparisonTest {

    /**
     * The edited text marks host-name with protect: and both texts differ in both statements, so a
     * full comparison finds two differences but only host-name is protected.
     */
    private static final String EDITED = "system {\n    protect: host-name r2;\n    domain-name b.example.net;\n}\n";

    private static final String ACTIVE = "system {\n    host-name r1;\n    domain-name a.example.net;\n}\n";

    @Test
    void theProtectedOnlyCompareShowsTheProtectedStatementsAlone() throws Exception {
        // The expected leaf names are the statement texts of ACTIVE: two statements without the
        // filter, only host-name with it.
        assertEquals("[host-name r1;, domain-name a.example.net;]", differences(false));
        assertEquals("[host-name r1;]", differences(true));
    }

    private static String differences(boolean protectedOnly) throws Exception {
        final DiffComparer comparer = new DiffComparer(new CompareSide("edited", true), new CompareSide("active", false));
        // The filter wraps the comparer, so the result is read from the comparer itself in both
        // cases.
        final DiffOutput output = protectedOnly ? new FilteredDiffOutput(comparer) : comparer;
        new TreeComparator(output).compare(parse(EDITED), parse(ACTIVE));
        final List<String> leaves = new ArrayList<String>();
        collect(comparer.getResult(), leaves);
        return leaves.toString();
    }

    private static Configuration parse(String text) {
        return Configuration.createConfiguration(text, "test", null, "test", "test");
    }

    /**
     * Depth first: a node without children is a leaf, named after its left element, or after its
     * right one when the statement exists only on that side.
     */
    private static void collect(DiffNode node, List<String> leaves) {
        if (!node.hasChildren()) {
            final ITypedElement shown = (node.getLeft() != null) ? node.getLeft() : node.getRight();
            leaves.add(shown.getName());
        }
        for (IDiffElement child : node.getChildren()) {
            collect((DiffNode) child, leaves);
        }
    }
}
