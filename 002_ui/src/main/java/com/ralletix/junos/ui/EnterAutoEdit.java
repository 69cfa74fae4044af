package com.ralletix.junos.ui;

import com.ralletix.core.ContextLogger;
import com.ralletix.core.LogContext;
import com.ralletix.core.RangeRelation;
import com.ralletix.core.Ranges;
import com.ralletix.core.Strings;
import com.ralletix.core.Token;
import com.ralletix.core.ConfigNode;
import com.ralletix.core.ConfigScope;
import com.ralletix.junos.core.Configuration;
import com.ralletix.junos.core.ConfigurationStatement;
import com.ralletix.ui.AutoEditBase;
import com.ralletix.ui.DocumentPosition;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.slf4j.Logger;

/**
 * Auto-edits the configuration when {@literal <Enter>} is pressed
 */
public final class EnterAutoEdit extends AutoEditBase implements IAutoEditStrategy {

	/**
	 * Completes closing braces, semi-colons and indentation on a new line
	 * 
	 * @param document
	 *            the displayed and edited document
	 * @param command
	 *            the command to customize
	 */
	@Override
	public final void customizeDocumentCommand(final IDocument document,
			final DocumentCommand command) {

		if (null == command.text) {
			// not here for delete events
			return;
		}
		if (!Strings.isNewline(command.text)) {
			// not here for anything other than <enter>
			return;
		}

		if (!shouldHandle(document, command)) {
			// hand off if this strategy shouldn't handle this enter
			return;
		}

		if (!(document instanceof ConfigurationDocument)) {
			// nothing to edit here
			return;
		}
		final ConfigurationDocument configDoc = (ConfigurationDocument) document;

		// Tracks the caret offset from before any edit; autoInsertSemiColon may move
		// command.offset, but this value stays fixed.
		int cursor = command.offset;
		try {
			final ConfigNode asAtOffset = configDoc
					.getElementAt(command.offset, false);
			if (asAtOffset instanceof ConfigurationStatement) {

				final ConfigurationStatement part = (ConfigurationStatement) asAtOffset;

				// if enter pressed before a closing brace, then indent with
				// cursor
				// positioned before the closing brace. Otherwise, if a closing
				// brace isn't necessary or is automatically added or is
				// present, then insert a semi-colon at end if no other
				// character already exists at the end the line

				Token openingBrace = part.getStartTerminator();

				RangeRelation beforeOpen = null;
				RangeRelation beforeClose = null;

				// With no opening brace the closing brace stands in, so a fragment with only a
				// closing brace still gets compared against the cursor.
				if (openingBrace == null)
					openingBrace = part.getEndTerminator();
				if (openingBrace != null) {
					DocumentPosition currentPos = new DocumentPosition(configDoc, cursor);
					beforeOpen = Ranges.compare(currentPos, part.getStart());
					beforeClose = openingBrace.relationTo(currentPos);
				}

				// A semicolon goes in only when the fragment has no brace at all, or the cursor
				// sits after the head's start and before the brace; anything else is treated as
				// pressing Enter at or past the brace.
				if ((openingBrace == null)
						|| ((beforeOpen == RangeRelation.AFTER) && (beforeClose == RangeRelation.BEFORE))) {

					// If there is something more on the line or the
					// list/container doesn't start out with a curly brace,
					// don't add a semicolon
					if (part.getEndTerminator() == null) {
						// add semi-colon at end of line if nothing exists at
						// eol

						autoInsertSemiColon(configDoc, command);
					}
				} else {
					// Brace completion happens only when the closing brace is missing and the
					// preference allows it; otherwise indentation falls through to indentNewLine
					// below.
					if (needsBraceCompletion(part)) {
						if (insertClosingBrace(configDoc, command)) {
							// the new line is already indented
							return;
						}
					}
				}
			}

			// Insert the same amount of whitespace as was on the previous line
			indentNewLine(configDoc, command, asAtOffset);
		} catch (final BadLocationException e) {
			// The logger is built only on failure, because it needs the parsed configuration's
			// source for its context.
			final Logger logger = 
					new ContextLogger(getClass(), LogContext
							.of(configDoc.getParsedConfiguration().getSourceName()));
			logger.debug("Failed to auto-edit semi-colon on Enter", e);
		}

	}

	/**
	 * Replaces the blanks before the cursor with a semi-colon if enabled
	 * 
	 * @param configDoc
	 *            the edited document
	 * @param command
	 *            the command to customize
	 * @throws BadLocationException
	 */
	private static void autoInsertSemiColon(
			final ConfigurationDocument configDoc, final DocumentCommand command)
			throws BadLocationException {
		final IPreferenceStore prefs = (JunosUi.getDefault()
				.getPreferenceStore());
		if (!prefs.getBoolean("AutoSemiColon"))
			return;

		// Walks left from the caret over blanks, so "foo   |" becomes "foo;" with the caret just
		// after the semicolon; at offset 0 the loop stops without reading before the document.
		int cursor;
		cursor = command.offset;

		// rewind over the blanks before the cursor
		while (cursor > 0
				&& Strings.isBlank(configDoc.getChar(cursor - 1)))
			--cursor;

		// Replaces the blanks rather than inserting, so the semicolon always sits directly after
		// the last non-blank character.
		configDoc.replace(cursor, command.offset - cursor,
				Configuration.SEMICOLON);
		// Moves the command past the semicolon so the newline is inserted after it, not before.
		command.offset = cursor
				+ Configuration.SEMICOLON.length();
	}

	/**
	 * Walks up through row-instance parents: if any braced ancestor in that chain lacks its
	 * closing brace, completion is needed; a part without an opening brace ends the walk with
	 * false.
	 */
	private boolean needsBraceCompletion(final ConfigurationStatement part) {
		ConfigurationStatement current = part;
		while (current.getStartTerminator() != null) {
			// an opened brace without a closing one needs completion
			if (current.getEndTerminator() == null) {
				return true;
			}
			final ConfigScope parent = current.getParent();
			// keep walking row instances back up to the table
			if (parent == null || !parent.isRowInstance()) {
				return false;
			}
			// The cast holds only while row-instance parents are themselves statements.
			current = (ConfigurationStatement) parent;
		}
		return false;
	}

	private boolean insertClosingBrace(
			final ConfigurationDocument configDoc, final DocumentCommand command)
			throws BadLocationException {
		final IPreferenceStore prefs = (JunosUi.getDefault()
				.getPreferenceStore());
		if (!prefs.getBoolean("AutoClosingBrace"))
			return false;

		final int cursor = command.offset;

		// get current line extent
		final int lineNum = configDoc.getLineOfOffset(cursor);
		final IRegion currLine = configDoc.getLineInformation(lineNum);
		final String curLineStr = configDoc.get(currLine.getOffset(), currLine
				.getLength());
		String trimmedLeft = Strings.trimTrailing(curLineStr);
		// Proceeds only when the line's last non-blank character is an opening brace; an empty or
		// blank line falls through to the warning.
		if (trimmedLeft.length() != 0
				&& Configuration.OPEN_BRACE == trimmedLeft
						.charAt(trimmedLeft.length() - 1)) {
			// need to insert closing brace
			trimmedLeft = Strings
					.trimTrailing(trimmedLeft.substring(0, trimmedLeft.length() - 1));

			// Normalises the brace to a single space before it, so "foo{" and "foo   {" both
			// become "foo {".
			trimmedLeft = trimmedLeft + " {";
			String lineSeparator = configDoc.getLineDelimiter(lineNum);
			// Delimiter lookup order: this line, then the first line, then the platform separator,
			// because a final or only line may have no delimiter yet.
			if (lineSeparator == null) {
				// fall back to the delimiter of the first line
				lineSeparator = configDoc.getLineDelimiter(0);
			}
			// fall back in case other line isn't delimited yet either
			if (lineSeparator == null) {
				lineSeparator = System.getProperty("line.separator");
			}
			final String whiteSpace = Strings.leadingWhitespace(curLineStr);
			final String newLine = trimmedLeft + lineSeparator + whiteSpace
					+ Configuration.CLOSE_BRACE;
			// replace current line

			configDoc.replaceLine(currLine.getOffset(), currLine.getLength(),
					newLine);
			// Shifts the caret by the change in line length up to the brace; e.g. "foo   {  " (9
			// chars) becomes "foo {" (5), so the offset moves back 4.
			command.offset += trimmedLeft.length() - curLineStr.length();

			// also indent
			command.text = Strings.trimTrailing(command.text) + whiteSpace
					+ Configuration.INDENT_SPACES;
			return true;
		}
		// something weird: expecting no more than a brace
		final Logger logger = new ContextLogger(getClass(),
				LogContext.of(configDoc.getParsedConfiguration().getSourceName()));
		logger.warn("Was expecting closing brace: {}", curLineStr);
		return false;
	}

	private static void indentNewLine(
			final ConfigurationDocument configDoc, final DocumentCommand command,
			final ConfigNode currentNode) throws BadLocationException {

		// copy the leading white space of the element's first line
		final IRegion previousLine = configDoc.getLineInformation(currentNode
				.getStart().getLine() - 1);
		final String previousLineStr = configDoc.get(previousLine.getOffset(),
				previousLine.getLength());
		final String whiteSpaceBefore = Strings
				.leadingWhitespace(previousLineStr);
		command.text = Strings.trimTrailing(command.text)
				+ whiteSpaceBefore;

		if (currentNode instanceof ConfigurationStatement) {
			// up a level for when a newline results in indentation
			final ConfigurationStatement currentStatement = (ConfigurationStatement) currentNode;
			if (currentStatement.getStartTerminator() != null) {
				DocumentPosition startPos = new DocumentPosition(configDoc,
						command.offset);
				// Adds one indent step when the caret is not before the opening brace and the
				// element continues on a later line, i.e. when Enter is pressed inside an open
				// block.
				if (RangeRelation.BEFORE != currentStatement.getStartTerminator().relationTo(
						startPos)
						&& startPos.getLine() < currentStatement.getEnd().getLine()) {
					command.text = command.text
							+ Configuration.INDENT_SPACES;
				}
			}
		}
		// clear existing white space following cursor
		int cursor = command.offset;

		// Swallows blanks after the caret so the new line starts at the indentation just computed
		// instead of keeping old spaces.
		while (Strings.isBlank(configDoc.getChar(cursor)))
			++cursor;
		if (cursor > command.offset) {
			configDoc.replace(command.offset, cursor - command.offset, "");
		}
	}

}
