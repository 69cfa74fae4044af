package com.ralletix.junos.ui;

import com.ralletix.core.ContextLogger;
import com.ralletix.core.DocumentEdit;
import com.ralletix.core.LogContext;
import com.ralletix.core.LogLevel;
import com.ralletix.core.Part;
import com.ralletix.core.Strings;
import com.ralletix.core.TextEdits;
import com.ralletix.junos.core.CommandBinding;
import com.ralletix.junos.core.ParseContext;
import com.ralletix.junos.core.Configuration;
import com.ralletix.junos.core.CompletionEntry;
import com.ralletix.ui.DocumentPosition;
import com.ralletix.ui.EditableDocument;
import com.ralletix.ui.ProposalBase;
import com.ralletix.ui.RewriteSessions;

import java.util.Arrays;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.DocumentRewriteSession;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension5;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends a {@link ProposalBase} with Junos-specific attributes
 */
public class ContentProposal extends ProposalBase implements
		ICompletionProposalExtension5 {

	/**
	 * These three characters both accept a proposal and are reinserted after it; extra triggers
	 * are added per context.
	 */
	private static char[] defaultTriggers = {
			Configuration.PATH_DELIM_CHAR,
			Configuration.STATEMENT_END_CHAR, Configuration.OPEN_BRACE };
	
	public static final String defaultTriggerString = new String(defaultTriggers);

	static final Logger logger = LoggerFactory
			.getLogger(ContentProposal.class);

	private final CompletionEntry partContext;

	private final CommandBinding binding;

	private char[] triggerCache = null;

	/**
	 * @param partContext
	 *            the configuration fragment whose path will be used when
	 *            complete
	 * @param cmdBinding
	 *            if not <code>null</code>, sets the parameter to full command
	 *            mapping
	 * @param replacementString
	 *            the actual string to be inserted into the document
	 * @param replacementOffset
	 *            the offset of the text to be replaced
	 * @param replacementLength
	 *            the length of the text to be replaced
	 */
	public ContentProposal(final CompletionEntry partContext,
			final CommandBinding cmdBinding, final String replacementString,
			final int replacementOffset, final int replacementLength) {
		super(replacementString, replacementOffset, replacementLength);
		if (partContext == null)
			throw new NullPointerException(getClass().getSimpleName()
					+ ": missing partContext");
		this.partContext = partContext;
		binding = cmdBinding;
	}

	/**
	 * Returns the default trigger characters followed by those of
	 * {@link CompletionEntry#getTriggerCharacters()} if not <code>null</code>
	 */
	public char[] getTriggerCharacters() {
		// Built once per proposal; the part context's extra triggers are assumed not to change
		// afterwards.
		if (triggerCache == null) {
			char[] moreChars = partContext.getTriggerCharacters();
			if (moreChars == null) {
				triggerCache = defaultTriggers;
			} else {
				// Extra triggers are appended after the defaults, e.g. three defaults plus two
				// extras give a five-char array.
				char[] dynTriggers = Arrays.copyOf(defaultTriggers, defaultTriggers.length + moreChars.length);
				System.arraycopy(moreChars, 0, dynTriggers, defaultTriggers.length, moreChars.length);
				triggerCache = dynTriggers;
			}
		}
		return triggerCache;
	}

	@Override
	public void apply(final ITextViewer viewer, final char trigger,
			final int stateMask, final int offset) {
		String triggerStr = null;
		// Only a recognised trigger is reinserted; any other char, such as the 0 passed by
		// callers, gives no trigger string.
		if (new String(getTriggerCharacters()).indexOf(trigger) >= 0) {
			triggerStr = new String(new char[] { trigger });
		}

		boolean useRule = false;
		if (partContext.hasDescriber()) {
			final String prefID = partContext.getDescriber()
					.getKeyword();
			// A rule with no preference id is always applied; otherwise the user preference
			// decides.
			if (Strings.isNotEmpty(prefID)) {
				useRule = JunosUi.getDefault().getPreferenceStore()
						.getBoolean(prefID);
			} else {
				useRule = true;
			}
		}

		ConfigurationDocument document = (ConfigurationDocument) viewer
				.getDocument();
		try {
			DocumentEdit edit = null;
			ParseContext rule = null;
			if (useRule) {
				DocumentPosition offsetIn = new DocumentPosition(document, offset);
				rule = partContext.getDescriber();
				Configuration conf = document
						.getParsedConfiguration();
				edit = document.toEdit(rule.render(conf, offsetIn, partContext,
						trigger));
			}
			if (edit != null) {

				DocumentEdit aggregate = edit;
				// Groups the edit in one rewrite session sized to the edit count; stopping it in
				// finally keeps the document from staying in session mode if an edit fails.
				DocumentRewriteSession rewriteSession = document
						.startRewriteSession(RewriteSessions.typeFor(TextEdits
								.size(aggregate)));
				try {

					if (edit != null) {
						document.applyEdits(new DocumentEdit[] { aggregate });

					}
					if (rule.getSource() != null) {
						setCursorPosition(
								document.toOffset(((Part) rule.getSource()).getEnd()));
					}

					// since the props are omitting a trigger string, then
					// restore it
					if (rule.isEnabled() && triggerStr != null) {
						// The trigger is reinserted at the rule's cursor target, or the current
						// cursor position, and the cursor is moved past it.
						document.replace(getCursorPosition(), 0, triggerStr);
						setCursorPosition(getCursorPosition() + triggerStr.length());
					}

				} finally {
					document.stopRewriteSession(rewriteSession);
				}
			} else {
				if (triggerStr != null) {
					// apply together with the trigger string
					applyWithTrigger((EditableDocument) viewer.getDocument(),
							offset, triggerStr);
				} else {
					// no special overwrite needed; use default method
					super.apply(viewer, trigger, stateMask, offset);
				}

			}
		} catch (Exception e) {
			// Errors are logged and shown instead of rethrown, so a failing proposal never aborts
			// the keystroke.
			ContextLogger logger = new ContextLogger(
					getClass(), LogContext.of(document
							.getParsedConfiguration().getSourceName()));
			JunosUi.log(logger, LogLevel.ERROR, e);
			// quietly display the error and don't bother rethrowing
			showError(e.getLocalizedMessage());
		}

		// if new params required (e.g., via trigger char), then begin prompting
		if (partContext.getTriggerCharacters() != null
				&& new String(partContext.getTriggerCharacters()).indexOf(trigger) >= 0) {
			viewer.getTextWidget().getDisplay().asyncExec(new ContentAssistInvoker(this));
		}

	}

	/**
	 * Reopens content assist asynchronously
	 * 
	 * @param viewer
	 *            the viewer whose display runs the request
	 */
	private void reopenContentAssist(final ITextViewer viewer) {
		viewer.getTextWidget().getDisplay().asyncExec(new ContentAssistInvoker(this));
	}

	/**
	 * Also accepts a prefix matched by
	 * {@link Strings#matchesPrefix(String, String)}
	 */
	@Override
	protected boolean isValidPrefix(final String prefix) {
		if (super.isValidPrefix(prefix))
			return true;

		// check
		return Strings.matchesPrefix(getReplacementString(), prefix);
	}

	/**
	 * @return the partContext
	 */
	public final CompletionEntry getPartContext() {
		return partContext;
	}

	/**
	 * @return the binding
	 */
	public final CommandBinding getBinding() {
		return binding;
	}

	@Override
	public Image getImage() {
		return JunosUi.getDefault().getImageRegistry()
				.get(partContext.getIconName());
	}

	public String getAdditionalProposalInfo() {
		return partContext.getDisplayName();
	}

	public Object getAdditionalProposalInfo(final IProgressMonitor monitor) {
		// Returns the proposal itself as the hover input, for the control made by
		// ProposalInfoControlCreator.
		return this;
	}

	public StyledString getStyledDisplayString() {
		StyledString sb = new StyledString();
		sb.append(partContext.getDisplayName());
		// show the description if available
		String descr = partContext.getDescription();
		if (Strings.isNotEmpty(descr)) {
			sb.append(" - ", StyledString.QUALIFIER_STYLER);
			sb.append(Strings.toSingleLine(descr),
					StyledString.COUNTER_STYLER);

		}
		return sb;
	}

	public IInformationControlCreator getInformationControlCreator() {
		return new ProposalInfoControlCreator(
				this);
	}
}
