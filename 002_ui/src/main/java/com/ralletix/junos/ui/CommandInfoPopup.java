/*
 * Shows an information popup for the content-assist proposal that is currently selected. setInput
 * keeps the proposal only when the input is a ContentProposal. createContent then builds a wrapped
 * read-only description from a headline, a description and an optional note. When command
 * descriptions exist and the proposal's part context has a label, it also adds a panel with a link
 * to the parent parameter and part controls for the parameter and the proposal's binding. Part
 * state lives in a JunosPartStore owned by each popup, settings come from JunosPartSettings, and
 * createControl returns a new popup bound to the same viewer and descriptions.
 */
package com.ralletix.junos.ui;

import com.ralletix.core.CommandDescriptionsProvider;
import com.ralletix.core.PartSettings;
import com.ralletix.core.PartStore;
import com.ralletix.core.Strings;
import com.ralletix.junos.core.JunosPartSettings;
import com.ralletix.junos.core.JunosPartStore;
import com.ralletix.junos.core.Parameter;
import com.ralletix.ui.InformationPopup;
import com.ralletix.ui.ParameterLink;
import com.ralletix.ui.PartControl;
import com.ralletix.ui.PopupControl;
import com.ralletix.ui.RalletixUi;
import com.ralletix.ui.UiColors;

import java.util.List;

import org.eclipse.jface.text.IInformationControlExtension2;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

final class CommandInfoPopup extends InformationPopup implements
        IInformationControlExtension2 {

    /**
     * This is null when the last input was not a ContentProposal, which makes hasContents false
     * and createContent return null.
     */
    private ContentProposal selectedProposal;
    private StyledText descriptionText;

    /**
     * Each popup has its own store; getStore returns it and it is passed to the parameter's part
     * control.
     */
    private final PartStore preferences = new JunosPartStore();

    /**
     * The command descriptions are set before create(), so any content built during creation can
     * already read them through getCommandDescriptions.
     */
    CommandInfoPopup(final Shell parent, final String statusFieldText,
            final ITextViewer proposalTextViewer,
            final CommandDescriptionsProvider commandDescriptions) {
        super(parent, statusFieldText, proposalTextViewer);
        setCommandDescriptions(commandDescriptions);
        create();
    }

    /**
     * Calls the superclass constructor overload that takes a boolean and is used when one popup
     * creates another.
     */
    private CommandInfoPopup(final Shell parent,
            final boolean takeFocusOnOpen,
            final ITextViewer proposalTextViewer,
            final CommandDescriptionsProvider commandDescriptions) {
        super(parent, true, proposalTextViewer);
        setCommandDescriptions(commandDescriptions);
        create();
    }

    @Override
    public void setInput(final Object input) {
        if (input instanceof ContentProposal) {
            selectedProposal = (ContentProposal) input;
        }
        else { selectedProposal = null; }
        super.setInput(input);
    }

    @Override
    public boolean hasContents() {
        if (selectedProposal != null) {
            return true;
        }
        else {
            return false;
        }
    }
    
    @Override
    protected Composite createContent(Composite parent) {
        Composite result = null;
        if (selectedProposal != null) {
            result = new Composite(parent, SWT.NONE);
            result.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            // A single column with no margins and 2 pixels between the description and the parts
            // panel.
            GridLayout layout = new GridLayout(1, false);
            layout.marginHeight = 0;
            layout.marginWidth = 0;
            layout.verticalSpacing = 2;
            result.setLayout(layout);

            descriptionText = new StyledText(result, SWT.MULTI | SWT.WRAP
                    | SWT.READ_ONLY);
            GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
            descriptionText.setLayoutData(data);

            // Style ranges are gathered while the text is built and applied together with it, with
            // offsets that point into the returned string.
            TextPresentation presentation = new TextPresentation();
            String description = buildDescription(presentation);
            setStyledText(descriptionText, description, presentation);

            // the control that takes the remaining vertical space
            GridData grabbingData = data;
            // Without command descriptions or a labelled part context no panel is built, and the
            // description text keeps the extra vertical space.
            if (getCommandDescriptions() != null && selectedProposal.getPartContext().hasLabel()) {
                Composite bindingParts = new Composite(result, SWT.NONE);
                GridData partsData = new GridData(SWT.FILL, SWT.FILL, true, false);
                bindingParts.setLayoutData(partsData);
                bindingParts.setLayout(createPartsLayout());

                addParentLink(bindingParts);

                PartControl more = null;

                // When the part context has a parameter, the first control created for it is kept,
                // and its more limit is read from the CommandRepeatsMoreLimit preference.
                Parameter param = selectedProposal.getPartContext().getParameter();
                if (param != null) {
                    more = createPartControls(bindingParts, param,
                            null, null, getStore(), true).get(0);
                    more.setMoreLimit(RalletixUi
                            .getDefault()
                            .getPreferenceStore()
                            .getInt("CommandRepeatsMoreLimit"));
                }

                List<PartControl> parts = createPartControls(bindingParts, selectedProposal.getBinding(),
                        selectedProposal
                                .getPartContext().getParts(), selectedProposal
                                .getPartContext().getLabel(), null, false);


                // If every binding control is empty the parameter control is expanded; a single
                // non-empty control skips this.
                boolean optParts = false;
                if (more != null) {
                    for (PartControl part : parts) {
                        if (! part.isEmpty()) {
                            optParts = true;
                            break;
                        }
                    }
                    if (! optParts) { more.setExpanded(true); }
                }
                // The panel takes the extra space only if it received at least one child; an empty
                // panel leaves it with the description.
                if (bindingParts.getChildren().length > 0) {
                    grabbingData = partsData;
                }
            }
            grabbingData.grabExcessVerticalSpace = true;
        }
        return result;
    }


    /**
     * With a binding the headline is its prefix, a space and the display name, e.g. "set" and
     * "interfaces" give "set interfaces"; without one it is the display name alone. Null is
     * returned if nothing was appended.
     */
    private String buildDescription(final TextPresentation presentation) {
        StringBuilder sb = new StringBuilder();
        String headline;
        if (selectedProposal.getBinding() != null) {
            headline = selectedProposal.getBinding().getPrefix() + " "
                    + selectedProposal.getPartContext().getDisplayName();
        }
        else { headline = selectedProposal.getPartContext().getDisplayName(); }

        appendHeadline(sb, presentation, headline, selectedProposal
                .getPartContext().getDescription());

        appendNote(sb, presentation);

        if (sb.length() > 0) {
            return sb.toString();
        }
        return null;
    }

    /**
     * The note is added only when it is non-empty and notes are being shown, after a paragraph
     * break, and the italic style covers exactly the note; e.g. a length of 40 after the break and
     * a 12-character note give a range starting at 40 with length 12.
     */
    private void appendNote(final StringBuilder sb,
            final TextPresentation presentation) {
        String note = selectedProposal.getPartContext().getNote();
        if (Strings.isNotEmpty(note) && isShowingNotes()) {
            appendParagraphBreak(sb);
            int noteStart = sb.length();
            sb.append(note);
            presentation.addStyleRange(new StyleRange(noteStart, sb.length()
                    - noteStart, UiColors.NOTE_COLOR, null, SWT.ITALIC));
        }
    }

    /**
     * The link is added only when the part context has a parameter.
     */
    private void addParentLink(final Composite bindingParts) {
        Parameter parameter = selectedProposal.getPartContext().getParameter();
        if (parameter != null) {
            addLink(bindingParts, new ParameterLink(parameter));
        }
    }

    @Override
    protected PartStore getStore() {
        return preferences;
    }

    @Override
    protected PartSettings getSettings() {
        return JunosPartSettings.getInstance();
    }

    @Override
    protected boolean supportsDetails() {
        return true;
    }

    /**
     * The reference to the description widget is dropped before the superclass disposes the
     * controls.
     */
    @Override
    protected void disposeControls() {
        descriptionText = null;
        super.disposeControls();
    }

    private CommandInfoPopup createPopup(final Shell parent) {
        return new CommandInfoPopup(parent, true, getTextViewer(),
                getCommandDescriptions());
    }

    @Override
    protected PopupControl createControl(Shell parent) {
        return new CommandInfoPopup(parent, true, getTextViewer(),
                getCommandDescriptions());
    }

}
