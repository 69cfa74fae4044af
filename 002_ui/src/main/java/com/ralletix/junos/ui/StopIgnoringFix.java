/*
 * Quick fix that removes an ignore rule so that the parameter it matched is checked against the
 * schema again. It does the same work whether it is started from a marker or applied to a
 * document. It removes the IgnoreNode, re-parses the parameter's configuration and resolves the
 * parameter's schema part once more. A SchemaMismatchException at that last step, which can occur
 * once the value is no longer ignored, is logged at debug level only. Any other exception is
 * logged as a warning.
 */
package com.ralletix.junos.ui;

import com.ralletix.core.ContextLogger;
import com.ralletix.core.LogContext;
import com.ralletix.core.LogLevel;
import com.ralletix.junos.core.IgnoreNode;
import com.ralletix.junos.core.Parameter;
import com.ralletix.junos.core.SchemaMismatchException;
import com.ralletix.ui.QuickFix;
import com.ralletix.ui.RalletixUi;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.graphics.Image;

public final class StopIgnoringFix extends QuickFix {

    private final IgnoreNode ignorePath;
    private final Parameter parameterPart;

    /**
     * Both arguments are required, so a missing one fails when the fix is built rather than when
     * it runs.
     */
    StopIgnoringFix(final IgnoreNode theIgnorePath,
            final Parameter theParameterPart) {
        super();
        if (theIgnorePath == null) {
            throw new NullPointerException(this.getClass().getSimpleName()
                    + ": missing ignorePath");
        }
        ignorePath = theIgnorePath;

        if (theParameterPart == null) {
            throw new NullPointerException(this.getClass().getSimpleName()
                    + ": missing parameter");
        }
        parameterPart = theParameterPart;
    }

    /**
     * The label uses the ignore node's name and its parent's name, e.g. "Stop ignoring foo under
     * interfaces".
     */
    @Override
    public String getLabel() {
        return String.format("Stop ignoring %s under %s", ignorePath.getName(),
                ignorePath.getParent().getName());
    }

    @Override
    public void run(final IMarker marker) {
        stopIgnoring();
    }

    @Override
    public void apply(final IDocument document) {
        stopIgnoring();
    }

    /**
     * The rule is removed before re-parsing so that the re-parse and the new schema resolution no
     * longer see it.
     */
    private void stopIgnoring() {
        try {
            ignorePath.remove();
            parameterPart.getConfiguration().reparse(); // re-parse
            try {
                parameterPart.resolveSchemaPart();
            } catch (SchemaMismatchException e) {
                JunosUi.log(
                        new ContextLogger(getClass(), LogContext.of(parameterPart
                                .getConfiguration().getSourceName())), LogLevel.DEBUG,
                        e);
            }
        } catch (Exception e) {
            JunosUi.log(new ContextLogger(getClass(), LogContext.of(parameterPart
                    .getConfiguration().getSourceName())),
                    LogLevel.WARN, e);
        }
    }

    @Override
    public Image getImage() {
        return RalletixUi.getDefault().getImageRegistry()
                .get("QUICK_ASSIST_WARNING");
    }

}
