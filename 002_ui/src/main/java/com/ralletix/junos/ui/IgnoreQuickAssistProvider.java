/*
 * Offers quick fixes for unknown parameters. Resolving an unknown Parameter's schema part can fail
 * with a SchemaMismatchException carrying a schema node and a parameter node, which gives an
 * IgnoreFromNowOnFix. It can instead yield an IgnoreNode, which gives a StopIgnoringFix. Every
 * other case gives no fix.
 */
package com.ralletix.junos.ui;

import com.ralletix.core.ConfigNode;
import com.ralletix.junos.core.IgnoreNode;
import com.ralletix.junos.core.Parameter;
import com.ralletix.junos.core.SchemaNode;
import com.ralletix.junos.core.SchemaMismatchException;
import com.ralletix.ui.QuickFix;
import com.ralletix.ui.QuickFixProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class IgnoreQuickAssistProvider extends
        QuickFixProvider {

    @SuppressWarnings("synthetic-access")
    @Override
    public Collection<QuickFix> getFixes(final ConfigNode node) {
        // The list holds at most one fix and is empty, not null, when nothing applies.
        List<QuickFix> results = new ArrayList<QuickFix>(2);
        QuickFix fix = fixFor(node);
        if (fix != null) {
            results.add(fix);
        }
        return results;
    }

    private static QuickFix fixFor(ConfigNode node) {
        Parameter parameter;
        if ((node instanceof Parameter)
                && (parameter = (Parameter) node).isUnknown()) {
            SchemaNode schemaPart = null;
            try {
                schemaPart = parameter.resolveSchemaPart();
            } catch (SchemaMismatchException e) {
                // A mismatch without a schema, or whose node is not a parameter, falls through
                // with schemaPart still null, so no fix results.
                if ((e.getSchema() != null)
                        && e.getNode().isParameter()) {
                    return new IgnoreFromNowOnFix(e.getSchema(),
                            (Parameter) e.getNode());
                }
            }
            if (schemaPart instanceof IgnoreNode) {
                return new StopIgnoringFix(
                        (IgnoreNode) schemaPart, parameter);
            }
        }
        return null;
    }

}
