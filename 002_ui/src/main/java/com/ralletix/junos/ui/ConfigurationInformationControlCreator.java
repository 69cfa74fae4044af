package com.ralletix.junos.ui;

import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.widgets.Shell;

/**
 * Implements {@link IInformationControlCreator} to return
 * an instance of {@link JunosInformationControl}.
 *
 */
final class ConfigurationInformationControlCreator implements IInformationControlCreator {

    /** The parent configuration. */
    private ConfigurationSourceViewerConfiguration configuration;

    /** The parent viewer. */
    private final ISourceViewer viewer;

    /**
     * Initializes an instance of {@code ConfigurationInformationControlCreator}.
     *
     * @param sourceConfiguration
     *     the {@code ConfigurationSourceViewerConfiguration} to use.
     * @param sourceViewer
     *     the {@code ISourceViewer} to use.
     */
    ConfigurationInformationControlCreator (
        final ConfigurationSourceViewerConfiguration sourceConfiguration,
        final ISourceViewer sourceViewer) {

        configuration = sourceConfiguration;
        viewer = sourceViewer;
    }

    /**
     * Creates and returns an instance of {@link JunosInformationControl}
     * using parent {@code Shell}.
     */
    public IInformationControl createInformationControl (final Shell parent) {

        // Each call builds new hyperlink detectors and handlers from the configuration, and passes
        // the configuration's shared document model.
        return new JunosInformationControl(parent, true, viewer,
            configuration.getHyperlinkDetectors(viewer),
                configuration.getAnnotationHandlers(),
                    configuration.getModel());
    }
}
