package com.ralletix.ui;

import com.ralletix.core.CommandDescriptionsProvider;
import com.ralletix.core.Part;
import com.ralletix.core.PartSettings;
import com.ralletix.core.PartStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * The popup beside a content assist proposal: its subclass writes the proposal's headline and
 * notes and lays out controls for the parts of the proposed command, with the methods this base
 * offers. Notes are details, shown in the enriched popup of a popup that supports them.
 */
public abstract class InformationPopup extends PopupControl {

    /**
     * Null until setCommandDescriptions is called.
     */
    private CommandDescriptionsProvider commandDescriptions;

    /**
     * Creates a popup with a status line.
     *
     * @param parent
     *     the parent shell.
     * @param statusText
     *     the text of the status line, or {@code null} for none.
     * @param viewer
     *     the viewer the proposals are shown for.
     */
    protected InformationPopup(Shell parent, String statusText, ITextViewer viewer) {
        super(parent, statusText, viewer);
    }

    /**
     * Creates a popup without a status line.
     *
     * @param parent
     *     the parent shell.
     * @param resizable
     *     {@code true} for the enriched, resizable popup.
     * @param viewer
     *     the viewer the proposals are shown for.
     */
    protected InformationPopup(Shell parent, boolean resizable, ITextViewer viewer) {
        super(parent, resizable, viewer);
    }

    /**
     * Returns the store of the parts' states.
     *
     * @return the part store.
     */
    protected abstract PartStore getStore();

    /**
     * Returns the settings the parts are shown with.
     *
     * @return the part settings.
     */
    protected abstract PartSettings getSettings();

    /**
     * Creates the popup that shows this popup's information enriched.
     *
     * @param parent
     *     the parent shell.
     * @return the popup.
     */
    protected abstract PopupControl createControl(Shell parent);

    /**
     * Final so that subclasses supply the enriched popup only through createControl.
     */
    @Override
    protected final ExtendedInformationControl createInformationControl(Shell parent) {
        return createControl(parent);
    }

    /**
     * Returns whether the popup has details, such as notes, to show when enriched.
     *
     * @return {@code true} if it has; the base has none.
     */
    protected boolean supportsDetails() {
        return false;
    }

    /**
     * Returns whether notes are shown: in the enriched popup of a popup that supports details.
     *
     * @return {@code true} if notes are shown.
     */
    protected boolean isShowingNotes() {
        // A popup that supports details shows notes only in its resizable, enriched form; the
        // compact popup leaves them out.
        return supportsDetails() && isResizable();
    }

    /**
     * Sets the descriptions of the commands proposed.
     *
     * @param commandDescriptions
     *     the command descriptions.
     */
    protected void setCommandDescriptions(CommandDescriptionsProvider commandDescriptions) {
        this.commandDescriptions = commandDescriptions;
    }

    /**
     * Returns the descriptions of the commands proposed.
     *
     * @return the command descriptions, or {@code null} if there are none.
     */
    protected CommandDescriptionsProvider getCommandDescriptions() {
        return commandDescriptions;
    }

    /**
     * Fills a styled text with a text and its styles.
     *
     * @param styledText
     *     the widget.
     * @param text
     *     the text, or {@code null} for none.
     * @param presentation
     *     the styles of the text.
     * @see #fillStyledText(StyledText, String, TextPresentation)
     */
    protected void setStyledText(StyledText styledText, String text, TextPresentation presentation) {
        fillStyledText(styledText, text, presentation);
    }

    /**
     * Appends a headline in bold, and its description on the next line.
     *
     * @param builder
     *     the text built.
     * @param presentation
     *     the styles of the text built.
     * @param headline
     *     the headline.
     * @param description
     *     the description, or {@code null}.
     * @see #appendNodeText(StringBuilder, TextPresentation, String, String)
     */
    protected void appendHeadline(StringBuilder builder, TextPresentation presentation, String headline,
        String description) {
        appendNodeText(builder, presentation, headline, description);
    }

    /**
     * Starts a new paragraph unless the text is still empty.
     *
     * @param builder
     *     the text built.
     */
    protected void appendParagraphBreak(StringBuilder builder) {
        // Without this check the text would open with a blank paragraph. Example: "a" becomes
        // "a\n\n", but "" stays "".
        if (builder.length() > 0) {
            builder.append("\n\n");
        }
    }

    /**
     * Returns the layout of the composite that holds the part controls.
     *
     * @return the layout.
     */
    protected GridLayout createPartsLayout() {
        return createDefaultLayout();
    }

    /**
     * Creates the control that lists the parts of an element of the proposed command.
     *
     * @param parent
     *     the composite to create it in; it has the parts layout.
     * @param owner
     *     the element, titling the control.
     * @param parts
     *     the parts to list, or {@code null} for the sub-parts of the element.
     * @param binding
     *     the command binding the parts belong to, named with the title; {@code null} for none.
     * @param store
     *     the store of the parts' states, or {@code null}.
     * @param limited
     *     {@code true} to list the parts only up to the control's "more" limit.
     * @return the controls created.
     */
    protected List<PartControl> createPartControls(Composite parent, Object owner, List<?> parts, Object binding,
        PartStore store, boolean limited) {
        // Explicit parts take precedence. Otherwise a Part owner lists its sub-parts, and any
        // other owner lists nothing.
        final List<?> shown;
        if (parts != null) {
            shown = parts;
        } else if (owner instanceof Part) {
            shown = ((Part) owner).getSubParts();
        } else {
            shown = Collections.emptyList();
        }
        final List<String> labels = new ArrayList<String>();
        for (Object part : shown) {
            labels.add(labelOf(part));
        }
        String title = labelOf(owner);
        // This is an identity test, so a binding that is the owner itself is not repeated.
        // Example: owner "set" with binding "interfaces" gives "set (interfaces)".
        if (binding != null && binding != owner) {
            title = String.format("%s (%s)", title, labelOf(binding));
        }
        final PartControl control = new PartControl(parent, title, labels);
        // A limited control starts collapsed at its "more" limit; an unlimited one shows every
        // part.
        control.setExpanded(!limited);
        // The result always holds exactly one control.
        final List<PartControl> controls = new ArrayList<PartControl>();
        controls.add(control);
        return controls;
    }

    private static String labelOf(Object element) {
        // A Part shows its name. Any other element shows its string form, and null gives "null".
        return (element instanceof Part) ? ((Part) element).getName() : String.valueOf(element);
    }

    /**
     * Adds a link to a parameter.
     *
     * @param parent
     *     the composite to add it to.
     * @param link
     *     the link.
     */
    protected void addLink(Composite parent, ParameterLink link) {
        createLink(parent, "parameter", link.getText(), link, null);
    }

    /**
     * Disposal is routed through disposeControls so that subclasses can override that one method.
     */
    @Override
    protected void disposeContent() {
        disposeControls();
    }

    /**
     * Disposes the controls built for the previous input.
     */
    protected void disposeControls() {
        // This must call super.disposeContent and not this.disposeContent, which would call back
        // into disposeControls and recurse.
        super.disposeContent();
    }
}
