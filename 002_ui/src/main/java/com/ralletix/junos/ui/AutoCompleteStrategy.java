package com.ralletix.junos.ui;

import com.ralletix.core.CommandSource;
import com.ralletix.core.PartReference;
import com.ralletix.core.PositionRange;
import com.ralletix.core.RangeRelation;
import com.ralletix.core.Ranges;
import com.ralletix.core.Strings;
import com.ralletix.junos.core.CommandBinding;
import com.ralletix.junos.core.Configuration;
import com.ralletix.ui.AutoEditBase;
import com.ralletix.ui.DocumentPosition;
import com.ralletix.ui.RalletixUi;
import com.ralletix.ui.SourceEditor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IEditorPart;

/**
 * Auto-completes the configuration when a trigger character is typed or
 * {@literal [Tab]} or {@literal <Enter>} is pressed
 */
public final class AutoCompleteStrategy extends AutoEditBase implements IAutoEditStrategy {

	/**
	 * Tab is added to the proposal trigger characters, so Tab alone can also start completion.
	 */
	private static final String triggerChars = ContentProposal.defaultTriggerString
			+ Configuration.TAB;

	final CompletionAssistant contentAssistant;

	private final CommandCompletionProcessor proposalSource;

	/**
	 * Attempts to auto-complete configuration commands
	 * 
	 * @param contentAssist
	 *            the fall back strategy that uses the content assist shell
	 * @param commandSrc
	 *            the source of the proposed commands
	 */
	public AutoCompleteStrategy(final CompletionAssistant contentAssist,
			final CommandSource commandSrc) {
		if (contentAssist == null)
			throw new NullPointerException(getClass().getSimpleName()
					+ ": missing contentAssistant");
		contentAssistant = contentAssist;
		proposalSource = new CommandCompletionProcessor(commandSrc);
	}

	/**
	 * Attempts to auto-complete configuration commands
	 * 
	 * @param document
	 *            the displayed and edited document
	 * @param command
	 *            the command to customize
	 */
	@Override
	public final void customizeDocumentCommand(final IDocument document,
			final DocumentCommand command) {
		char typed;
		if (null == command.text) {
			// not here for delete events
			return;
		}
		if (!Strings.isNewline(command.text)) {
			// Only single typed characters are handled; pastes and multi-character inserts are
			// left alone.
			if (command.text.length() != 1) {
				return;
			}
			typed = command.text.charAt(0);
			if (triggerChars.indexOf(command.text.charAt(0)) < 0) {
				// not here for any key not pressed explicitly
				return;
			}
		} else {
			typed = Configuration.NEWLINE_CHAR;
		}

		final IPreferenceStore prefs = (JunosUi.getDefault()
				.getPreferenceStore());
		if (!prefs.getBoolean("AutoComplete")) {
			// use default char insertion behavior
			return;
		}

		if (!shouldHandle(document, command)) {
			// hand off if this strategy shouldn't handle this key press
			return;
		}

		if (!(document instanceof ConfigurationDocument)) {
			// nothing to update
			return;
		}
		ConfigurationDocument configDoc = (ConfigurationDocument) document;

		DocumentPosition cursorPos = new DocumentPosition(configDoc, command.offset);
		// only complete while the cursor overlaps a parameter
		PartReference refAt = configDoc
				.getParsedConfiguration().findPartAt(cursorPos, CommandBinding.class, false);
		// Completion runs only when the cursor overlaps a parameter part of a command binding.
		if (refAt.getPart() != null && refAt.getPart().isParameter()
				&& RangeRelation.OVERLAP == refAt.getRelation()) {
			DocumentPosition end = new DocumentPosition(configDoc, command.offset
					+ command.length);
			PositionRange selected = new PositionRange(cursorPos, end);
			// but not inside an already existing parameter
			if (RangeRelation.AFTER == Ranges.compare(refAt.getPart().getEnd(), selected)) {
				return;
			}

			IEditorPart active = RalletixUi.getActiveWorkbenchPage()
					.getActiveEditor();
			if (!(active instanceof SourceEditor)) {
				return;
			}

			// Tab demands a matched command; Enter and the other triggers also accept unmatched
			// ones.
			final boolean unmatchedCommandsAllowed = Configuration.TAB != typed;
			proposalSource.setUnmatchedAllowed(unmatchedCommandsAllowed);

			final TextViewer viewer = ((SourceEditor) active).getViewer();

			final ContentProposal[] proposals = proposalSource
					.proposalsFor(viewer, command.offset);

			// Copied into an ArrayList because Arrays.asList gives a fixed-size view and the list
			// may be replaced below.
			List<ContentProposal> addableProposals = new ArrayList<ContentProposal>(
					Arrays.asList(proposals));
			if (addableProposals.isEmpty()) {
				// nothing to insert
				return;
			}
			// The first exact match wins; an ambiguous proposal met before any exact match clears
			// the list, so nothing is inserted automatically.
			for (ContentProposal addableProposal : addableProposals) {
				if (addableProposal.isExactMatch(configDoc, command.offset)) {
					// then this is an exact match
					addableProposals = Collections.singletonList(addableProposal);
					break;
				}
				if (addableProposal.isAmbiguous()) {
					// there is an exact match in the current scope but also in the
					// parent scope; don't assume which one was intended, let user
					// decide
					addableProposals = Collections.emptyList();
					break;
				}
			}
			if (Configuration.TAB == typed) {
				// After matching, Tab is applied as the path delimiter so the proposal sees a real
				// trigger.
				typed = Configuration.PATH_DELIM_CHAR;
			}

			if (addableProposals.size() == 1
					&& addableProposals.get(0).isAutoInsertable()) {
				// no need for content assistant
				addableProposals.get(0).apply(viewer, typed, 0,
						command.offset);

				Point selectionOffset = addableProposals.get(0).getSelection(
						viewer.getDocument());
				if (selectionOffset != null) {
					// move the caret to the proposal's selection
					command.offset = selectionOffset.x;
					// The proposal already inserted a typed trigger character, so the command must
					// not insert it again; a newline is still inserted.
					if (typed > 0 && typed != Configuration.NEWLINE_CHAR) {
						// already inserted by the proposal
						command.text = "";
					}
					viewer.setSelection(new TextSelection(selectionOffset.x, 0));
				} else {
					// With no selection from the proposal, the key press is consumed and nothing
					// else is inserted.
					command.doit = false;
					command.length = 0;
					command.text = null;
				}
			} else if (addableProposals.size() > 1 && prefs.getBoolean("AutoAssist")) {
				// defer to content assistant since so we can leverage its shell
				// while leaving the rest of the auto-complete behavior untouched
				// (even if enter or tab were pressed)
				viewer.getControl().getDisplay().asyncExec(new AutoAssistRunnable(this, unmatchedCommandsAllowed));

				// don't modify the text
				command.doit = false;
				command.length = 0;
				command.text = null;
			}
		}

	}

}
