/*
 * Quick fix that makes the schema ignore an unknown parameter value under a given schema node from
 * then on. It does the same work whether it is started from a marker or applied to a document. It
 * records the parameter's label as an ignored value on the schema node, re-parses the parameter's
 * configuration and resolves the parameter's schema part again. Any exception in these steps is
 * logged as a warning and not thrown.
 */
package com.ralletix.junos.ui;

import com.ralletix.core.ContextLogger;
import com.ralletix.core.LogContext;
import com.ralletix.core.LogLevel;
import com.ralletix.junos.core.Parameter;
import com.ralletix.junos.core.SchemaNode;
import com.ralletix.ui.QuickFix;
import com.ralletix.ui.RalletixUi;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.graphics.Image;

public final class IgnoreFromNowOnFix extends QuickFix {

    private final SchemaNode parentSchemaPart;
    private final Parameter parameterPart;

    /**
     * Both arguments are required, so a missing one fails when the fix is built rather than when
     * it runs.
     */
    IgnoreFromNowOnFix(final SchemaNode theParentSchemaPart,
            final Parameter theParameterPart) {
        super();
        if (theParentSchemaPart == null) {
            throw new NullPointerException(this.getClass().getSimpleName()
                    + ": missing parentSchemaPart");
        }
        parentSchemaPart = theParentSchemaPart;

        if (theParameterPart == null) {
            throw new NullPointerException(this.getClass().getSimpleName()
                    + ": missing parameter");
        }
        parameterPart = theParameterPart;
    }

    /**
     * The label combines the parameter label with the schema node name, e.g. "Ignore foo under
     * interfaces from now on".
     */
    @Override
    public String getLabel() {
        return String.format("Ignore %s under %s from now on",
                parameterPart.getLabel(), parentSchemaPart.getName());
    }

    @Override
    public void run(final IMarker marker) {
        ignoreFromNow();

    }

    @Override
    public void apply(final IDocument document) {
        ignoreFromNow();
    }
    /**
     * The ignore rule is added before re-parsing so that the re-parse and the new schema
     * resolution already see it.
     */
    private void ignoreFromNow() {
        try {
            parentSchemaPart.ignoreValue(parameterPart.getLabel());
            parameterPart.getConfiguration().reparse(); // re-parse
            parameterPart.resolveSchemaPart();
        } catch (Exception e) {
            JunosUi.log(new ContextLogger(getClass(), LogContext.of(parameterPart
                    .getConfiguration().getSourceName())),
                    LogLevel.WARN, e);
        }
    }

    @Override
    public Image getImage() {
        return RalletixUi.getDefault().getImageRegistry().get(
                "QUICK_ASSIST_WARNING");
    }

}
