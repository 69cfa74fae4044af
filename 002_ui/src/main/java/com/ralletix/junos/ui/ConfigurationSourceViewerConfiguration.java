package com.ralletix.junos.ui;

import com.ralletix.core.FeatureGate;
import com.ralletix.core.FeatureUnavailableException;
import com.ralletix.junos.core.JunosDocumentModel;
import com.ralletix.junos.core.JunosSyntax;
import com.ralletix.ui.AnnotationHandler;
import com.ralletix.ui.BaseSourceViewerConfiguration;
import com.ralletix.ui.RouterHandle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.formatter.ContentFormatter;
import org.eclipse.jface.text.formatter.IContentFormatter;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.source.ISourceViewer;

/**
 * Implements {@link BaseSourceViewerConfiguration} for JUNOS configurations.
 *
 * @see ConfigurationEditor
 * @see ConfigurationDocumentProvider
 */
public final class ConfigurationSourceViewerConfiguration extends BaseSourceViewerConfiguration {

    /*
     * The single {@link CompletionAssistant} instance, reconfigured on
     * each call to {@code getContentAssistant}.
     */
    private final CompletionAssistant contentAssistant =
        new CompletionAssistant();

    /*
     * {@link CommandCompletionProcessor} cached for use by the
     * {@code getContentAssistant} method.
     */
    private final CommandCompletionProcessor completionProcessor;

    /** A collection of strategies cached by the {@link #getAutoEditStrategies(ISourceViewer, String)} method, keyed by document partition type. */
    private final Map<String, IAutoEditStrategy[]> strategiesByType;

    /** The model is used to mine document model data. */
    private JunosDocumentModel configurationModel;

    /**
     * Initializes an instance of {@code ConfigurationSourceViewerConfiguration}
     * with the given preference store.
     *
     * @param preferences
     *     the {@code IPreferenceStore} to use.
     */
    public ConfigurationSourceViewerConfiguration (final IPreferenceStore preferences) {

        super(preferences);

        // getModel creates and registers the document model here, while the router handle is still
        // unset, so the model starts with a null router.
        completionProcessor = new CommandCompletionProcessor(getModel());

        // The strategies cache is created after the processor; getAutoEditStrategies relies on it
        // being non-null.
        strategiesByType = new HashMap<String, IAutoEditStrategy[]>(4);
    }

    /**
     * Configures the specified {@code viewer} with a {@link ConfigurationHighlighter
     * JUNOS highlighter}.
     *
     * {@inheritDoc}
     */
    @Override
    public IPresentationReconciler getPresentationReconciler (final ISourceViewer viewer) {

        final PresentationReconciler reconciler;
        reconciler = new PresentationReconciler();

        final ConfigurationHighlighter highlighter;
        highlighter = new ConfigurationHighlighter();

        // One highlighter serves as both damager and repairer for every configured partition.
        for (final String partition : getConfiguredContentTypes(viewer)) {

            reconciler.setDamager(highlighter, partition);
            reconciler.setRepairer(highlighter, partition);
        }

        return reconciler;
    }

    /**
     * Returns a {@link ContentFormatter} for the specified {@code viewer}.
     *
     * {@inheritDoc}
     */
    @Override
    public IContentFormatter getContentFormatter (final ISourceViewer viewer) {

        return new ContentFormatter();
    }

    /**
     * Returns an instance of {@code IContentAssistant}, initialized to use completion
     * implementation {@link CommandCompletionProcessor}.
     *
     * {@inheritDoc}
     */
    @Override
    public IContentAssistant getContentAssistant (final ISourceViewer viewer) {

        // The same assistant instance is reconfigured on each call; the AutoComplete preference is
        // reread every time.
        contentAssistant.setContentAssistProcessor(
            completionProcessor, IDocument.DEFAULT_CONTENT_TYPE);

        final IPreferenceStore preferences;
        preferences = JunosUi.getDefault().getPreferenceStore();

        contentAssistant.enableAutoActivation(true);

        contentAssistant.enableAutoInsert(preferences.getBoolean("AutoComplete"));

        // The delay is in milliseconds.
        contentAssistant.setAutoActivationDelay(500);
        contentAssistant.setProposalPopupOrientation(IContentAssistant.PROPOSAL_OVERLAY);

        contentAssistant.setContextInformationPopupOrientation(IContentAssistant.CONTEXT_INFO_BELOW);

        contentAssistant.setInformationControlCreator(getInformationControlCreator(viewer));

        contentAssistant.enableColoredLabels(true);

        return contentAssistant;
    }

    /**
     * Returns a collection of {@link AnnotationHandler annotation handlers}
     * that includes an {@link IgnoreQuickAssistProvider}.
     */
    @Override
    public Collection<AnnotationHandler> getAnnotationHandlers () {

        final Collection<AnnotationHandler> handlers;
        handlers = new ArrayList<AnnotationHandler>();

        handlers.add(new IgnoreQuickAssistProvider());
        handlers.addAll(super.getAnnotationHandlers());

        return handlers;
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     * For the default content type, the method
     * returns the {@link AutoCompleteStrategy} and
     * other strategies specific to the document type.
     * For all other content types, this method returns
     * the {@link BaseSourceViewerConfiguration superclass} strategies.
     * </p>
     */
    @Override
    public IAutoEditStrategy[] getAutoEditStrategies (final ISourceViewer viewer, final String contentType) {

        IAutoEditStrategy[] strategies;

        // Strategies are built once per content type and cached; later changes to feature
        // availability do not rebuild them.
        strategies = (IAutoEditStrategy[]) strategiesByType.get(contentType);
        if (strategies == null) {

            if (IDocument.DEFAULT_CONTENT_TYPE.equals(contentType)) {

                final List<IAutoEditStrategy> results;
                results = new ArrayList<IAutoEditStrategy>();

                // The strategies are only added when the feature
                // is available.

                try {

                    // If the feature is unavailable, the default type caches an empty array rather
                    // than falling back to the superclass strategies.
                    FeatureGate.verify();

                    // AutoCompleteStrategy shares the single content assistant, so both see the
                    // same configuration.
                    results.add(new AutoCompleteStrategy(contentAssistant, getModel()));
                    results.add(new EnterAutoEdit());
                    results.add(new AnnotationAutoEditStrategy());

                } catch (final NoClassDefFoundError e) {

                    // The strategies are not available.

                } catch (final FeatureUnavailableException e) {

                    // The strategies are not available.
                }

                strategies = results.toArray(new IAutoEditStrategy[results.size()]);

            } else {

                strategies = super.getAutoEditStrategies(viewer, contentType);
            }

            strategiesByType.put(contentType, strategies);
        }

        return strategies;
    }

    /**
     * Returns the &quot;<em>hover</em>&quot; information control for
     * a {@link JunosTextHover JunosTextHover}.
     *
     * {@inheritDoc}
     */
    @Override
    public ITextHover getTextHover (final ISourceViewer viewer, final String contentType) {

        return new JunosTextHover(viewer, getHyperlinkDetectors(viewer), getAnnotationHandlers(), getModel());
    }

    /**
     * Returns a creator of {@link JunosInformationControl JunosInformationControl}
     * instances.
     *
     * {@inheritDoc}
     */
    @Override
    public IInformationControlCreator getInformationControlCreator (final ISourceViewer viewer) {

        return new ConfigurationInformationControlCreator(this, viewer);
    }

    /**
     * Returns the inherited hyperlink detectors followed by a
     * {@link JunosHyperlinkDetector}.
     *
     * {@inheritDoc}
     */
    @Override
    public IHyperlinkDetector[] getHyperlinkDetectors (final ISourceViewer viewer) {

        final List<IHyperlinkDetector> detectors;
        detectors = new ArrayList<IHyperlinkDetector>();

        detectors.addAll(Arrays.asList(super.getHyperlinkDetectors(viewer)));

        detectors.add(new JunosHyperlinkDetector());

        return detectors.toArray(new IHyperlinkDetector[detectors.size()]);
    }

    /**
     * Return the model used to decorate documents, creating and
     * registering it on first use.
     *
     * @return the {@code DocumentModel} used to decorate documents.
     */
    protected JunosDocumentModel getModel () {

        // The model is created lazily exactly once and registered only at creation.
        if (configurationModel == null) {

            if (hasRouterHandle()) {

                configurationModel = new JunosDocumentModel(getRouterHandle().getRouter(), getContentType());

            } else {

                configurationModel = new JunosDocumentModel(null, getContentType());
            }

            registerModel(configurationModel);
        }

        return configurationModel;
    }

    /**
     * Returns the tab width to use when displaying the specified viewer.
     * <p>
     * This implementation returns the JUNOS tab width, falling back to
     * the inherited width if it is not available.
     * </p>
     *
     * @param viewer
     *     the source viewer. The viewer may be <code>null</code>.
     * @return the tab width.
     */
    @Override
    public int getTabWidth (final ISourceViewer viewer) {

        try {

            // ExceptionInInitializerError is caught as well, because reading JunosSyntax.TAB_WIDTH
            // can trigger class initialization.
            FeatureGate.verify();

            return JunosSyntax.TAB_WIDTH;

        } catch (final NoClassDefFoundError e) {

            // Use the inherited width.

        } catch (final ExceptionInInitializerError e) {

            // Use the inherited width.

        } catch (final FeatureUnavailableException e) {

            // Use the inherited width.
        }

        return super.getTabWidth(viewer);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Also passes the new content type to the configuration model,
     * if it exists.
     * </p>
     */
    @Override
    public void setContentType (final String contentType) {

        super.setContentType(contentType);

        // Before the model exists the new type is only stored; getModel picks it up when it
        // creates the model.
        if (configurationModel != null) {

            configurationModel.setContentType(getContentType());
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setInput (final RouterHandle input) {

        super.setInput(input);

        if (input != null) {

            // This dereferences configurationModel directly, so it relies on the constructor
            // having already created the model through getModel.
            configurationModel.setRouter(input.getRouter());

        } else {

            configurationModel.setRouter(null);
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method also disposes the completion processor.
     * </p>
     */
    @Override
    public void dispose () {

        // The processor is disposed first, while the superclass state it may use is still live.
        completionProcessor.dispose();

        super.dispose();
    }
}
