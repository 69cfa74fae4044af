package com.ralletix.ui;

import com.ralletix.core.CommandDescriptionsProvider;
import com.ralletix.core.ConfigNode;
import com.ralletix.core.Diagnostic;
import com.ralletix.core.PathFormatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

/**
 * The hover over a node of a configuration: besides the texts its subclass writes, it offers the
 * quick fixes of the node's problems and the hyperlinks found at the hovered region as links,
 * and the node's ancestors as links that select them.
 */
public abstract class AbstractHoverInformationControl extends ExtendedInformationControl {

    /**
     * Starts empty rather than null so createHyperlinks can loop without a check; the setter keeps
     * it non-null.
     */
    private IHyperlinkDetector[] hyperlinkDetectors = new IHyperlinkDetector[0];
    /**
     * Starts empty so createResolutionLinks can loop without a check; the setter keeps it
     * non-null.
     */
    private Collection<ResolutionGenerator> resolutionGenerators = Collections.emptyList();
    /**
     * May stay null, and appendDescriptionText then adds nothing.
     */
    private CommandDescriptionsProvider commandDescriptionsProvider;

    /** The node shown, for the texts about it. */
    private ConfigNode node;

    /**
     * Creates a hover with a status line.
     *
     * @param parent
     *     the parent shell.
     * @param statusText
     *     the text of the status line, such as how to give the hover focus.
     * @param viewer
     *     the viewer hovered over.
     */
    protected AbstractHoverInformationControl(Shell parent, String statusText, ITextViewer viewer) {
        super(parent, statusText, viewer);
    }

    /**
     * Creates a hover without a status line.
     *
     * @param parent
     *     the parent shell.
     * @param resizable
     *     {@code true} for the enriched, resizable hover.
     * @param viewer
     *     the viewer hovered over.
     */
    protected AbstractHoverInformationControl(Shell parent, boolean resizable, ITextViewer viewer) {
        super(parent, resizable, viewer);
    }

    /**
     * Takes the hover info of a node as input.
     */
    @Override
    public void setInput(Object input) {
        // Any other input clears the node, so both append methods then add nothing.
        node = (input instanceof HoverInfo) ? ((HoverInfo) input).getNode() : null;
        super.setInput(input);
    }

    /**
     * Adds a link for each quick fix the resolution generators offer for the hovered node; a
     * link applies its fix to the document.
     *
     * @param parent
     *     the composite to create the links in.
     * @param hoverInfo
     *     the hover info.
     */
    protected void createResolutionLinks(Composite parent, HoverInfo hoverInfo) {
        // Reads the node from the hover info passed in, not from the field set by setInput.
        final ConfigNode hovered = hoverInfo.getNode();
        if (hovered == null) {
            return;
        }
        // The document is read once, and each link's action is bound to it; a fix applies to this
        // document when its link is clicked, not when it is created.
        final IDocument document = hoverInfo.getTextViewer().getDocument();
        for (ResolutionGenerator generator : resolutionGenerators) {
            for (QuickFix fix : generator.getFixes(hovered)) {
                createLink(parent, "resolution", "<a>" + fix.getLabel() + "</a>", () -> fix.apply(document),
                    fix.getImage());
            }
        }
    }

    /**
     * Adds a link for each hyperlink the detectors find at the hovered region.
     *
     * @param parent
     *     the composite to create the links in.
     * @param hoverInfo
     *     the hover info.
     */
    protected void createHyperlinks(Composite parent, HoverInfo hoverInfo) {
        for (IHyperlinkDetector detector : hyperlinkDetectors) {
            // The flag lets each detector return several hyperlinks for the region. A null result
            // means the detector found nothing.
            final IHyperlink[] links = detector.detectHyperlinks(hoverInfo.getTextViewer(), hoverInfo.getRegion(), true);
            if (links == null) {
                continue;
            }
            for (IHyperlink link : links) {
                // Falls back to the type label when the hyperlink has no text of its own.
                final String text = (link.getHyperlinkText() != null) ? link.getHyperlinkText() : link.getTypeLabel();
                createLink(parent, "hyperlink", "<a>" + text + "</a>", link::open, null);
            }
        }
    }

    /**
     * Adds the ancestors of a node, outermost first, as links that select them in the editor.
     *
     * @param parent
     *     the composite to create the controls in; it has the default layout.
     * @param node
     *     the node.
     * @param root
     *     the outermost ancestor shown, or {@code null} to show up to the top.
     * @param heading
     *     the text before the ancestors, or {@code null} for none.
     * @param formatter
     *     the formatter of the configuration's paths.
     * @param includeNode
     *     {@code true} to end with the node itself.
     */
    protected void createNodeControls(Composite parent, ConfigNode node, ConfigNode root, String heading,
        PathFormatter formatter, boolean includeNode) {
        if (node == null) {
            return;
        }
        final List<ConfigNode> path = new ArrayList<ConfigNode>();
        // With includeNode false the walk starts at the parent, so a node with no parent yields an
        // empty path.
        ConfigNode current = includeNode ? node : node.getParent();
        while (current != null) {
            // Inserting at the front makes the path run outermost first. For a node c under b
            // under a, with root null and includeNode false, the path is [a, b].
            path.add(0, current);
            // The root itself is kept, and the walk stops there. If root is not an ancestor, the
            // walk runs to the top.
            if (current == root) {
                break;
            }
            current = current.getParent();
        }
        // An empty path adds no controls at all, not even the heading.
        if (path.isEmpty()) {
            return;
        }
        final Label label = new Label(parent, SWT.NONE);
        // The label is always created, with empty text when there is no heading, so a label always
        // comes before the link.
        label.setText((heading != null) ? heading : "");
        final StringBuilder text = new StringBuilder();
        for (int i = 0; i < path.size(); i++) {
            if (i > 0) {
                text.append(' ');
            }
            // Each href is the ancestor's index in the path, giving for example <a href="0">a</a>
            // <a href="1">b</a>.
            text.append("<a href=\"").append(i).append("\">").append(path.get(i).getDisplayValue()).append("</a>");
        }
        final Link link = new Link(parent, SWT.NONE);
        link.setData("path");
        link.setText(text.toString());
        link.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        link.addListener(SWT.Selection, event -> {
            // The href of each link is the index of its ancestor in the path.
            final ConfigNode target = path.get(Integer.parseInt(event.text));
            // The hover is disposed first, before the selected node is opened. The path and target
            // were captured by the listener and stay usable.
            dispose();
            new NodeHyperlink(null, target, target).open();
        });
    }

    /**
     * Appends the full text of the hovered node's diagnostic, when it says more than its short
     * message.
     *
     * @param builder
     *     the text built.
     * @param presentation
     *     the styles of the text built.
     */
    protected void appendDiagnosticText(StringBuilder builder, TextPresentation presentation) {
        // Uses the node kept by setInput.
        final Diagnostic diagnostic = (node != null) ? node.getDiagnostic() : null;
        // Nothing is added when there is no full message, or when it only repeats the short
        // message.
        if (diagnostic == null || diagnostic.getMessage() == null
            || diagnostic.getMessage().equals(diagnostic.getShortMessage())) {
            return;
        }
        appendSeparator(builder);
        // Taken after the separator, so the style covers only the message. If the builder is 12
        // long here and the message is 5 long, the range is (12, 5).
        final int start = builder.length();
        builder.append(diagnostic.getMessage());
        presentation.addStyleRange(new StyleRange(start, builder.length() - start, UiColors.MESSAGE_FOREGROUND,
            null, SWT.NORMAL));
    }

    /**
     * Appends the description of the hovered node's command, from the command descriptions.
     *
     * @param builder
     *     the text built.
     * @param presentation
     *     the styles of the text built.
     */
    protected void appendDescriptionText(StringBuilder builder, TextPresentation presentation) {
        if (node == null || commandDescriptionsProvider == null) {
            return;
        }
        // The description is looked up by the node's display value. No description, or an empty
        // one, adds nothing.
        final String description = commandDescriptionsProvider.getDescription(node.getDisplayValue());
        if (description == null || description.isEmpty()) {
            return;
        }
        appendSeparator(builder);
        final int start = builder.length();
        builder.append(description);
        presentation.addStyleRange(new StyleRange(start, builder.length() - start, UiColors.DETAIL_FOREGROUND,
            null, SWT.NORMAL));
    }

    /**
     * Sets the detectors of the hyperlinks offered at the hovered region.
     *
     * @param hyperlinkDetectors
     *     the detectors.
     */
    protected void setHyperlinkDetectors(IHyperlinkDetector[] hyperlinkDetectors) {
        // Null becomes an empty array, which keeps the field non-null.
        this.hyperlinkDetectors = (hyperlinkDetectors != null) ? hyperlinkDetectors : new IHyperlinkDetector[0];
    }

    /**
     * Returns the detectors of the hyperlinks offered at the hovered region.
     *
     * @return the detectors.
     */
    protected IHyperlinkDetector[] getHyperlinkDetectors() {
        return hyperlinkDetectors;
    }

    /**
     * Sets the generators of the quick fixes offered for the hovered node.
     *
     * @param resolutionGenerators
     *     the generators.
     */
    protected void setResolutionGenerators(Collection<? extends ResolutionGenerator> resolutionGenerators) {
        // This is an unmodifiable view, so later changes to the caller's collection still show
        // through. Null becomes an empty list.
        this.resolutionGenerators = (resolutionGenerators != null)
            ? Collections.unmodifiableCollection(resolutionGenerators) : Collections.<ResolutionGenerator>emptyList();
    }

    /**
     * Returns the generators of the quick fixes offered for the hovered node.
     *
     * @return the generators.
     */
    protected Collection<ResolutionGenerator> getResolutionGenerators() {
        return resolutionGenerators;
    }

    /**
     * Sets the descriptions of the commands of the configuration.
     *
     * @param commandDescriptionsProvider
     *     the command descriptions.
     */
    protected void setCommandDescriptionsProvider(CommandDescriptionsProvider commandDescriptionsProvider) {
        this.commandDescriptionsProvider = commandDescriptionsProvider;
    }

    /**
     * Returns the descriptions of the commands of the configuration.
     *
     * @return the command descriptions.
     */
    protected CommandDescriptionsProvider getCommandDescriptionsProvider() {
        return commandDescriptionsProvider;
    }
}
