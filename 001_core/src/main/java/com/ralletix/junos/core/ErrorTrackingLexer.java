package com.ralletix.junos.core;

import com.ralletix.core.LinePosition;
import com.ralletix.core.PositionComparator;
import com.ralletix.core.PositionRange;
import com.ralletix.core.Position;
import com.ralletix.core.TextRange;
import com.ralletix.core.Problem;
import com.ralletix.core.RelativePosition;
import com.ralletix.core.ProblemSource;
import com.ralletix.core.Severity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.Lexer;
import org.antlr.runtime.MismatchedTokenException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;

/**
 * Interface between the junos Lexer and the error generation facility.
 * 
 */
public abstract class ErrorTrackingLexer extends Lexer {

	/**
	 * Orders recorded error end positions so takeErrorAt can binary-search them by a range start.
	 */
	private static final Comparator<Position> errorOrder = new PositionComparator();

	// errors are collected in two collections and "sorted" before the first position-based query
	private List<Position> errors = new ArrayList<Position>(100);
	// the second map maps the error token end position to the error
	private Map<Position, Problem> errorsByToken = new HashMap<Position, Problem>(100);

	// indicates whether the errors have been sorted
	// the flag is set to false when a new error is added
	// just before the first position-based query, the flag is checked and the collection is sorted, if needed
	private boolean sorted = false;

	public ErrorTrackingLexer() {
		super();
	}

	public ErrorTrackingLexer(CharStream input, RecognizerSharedState state) {
		super(input, state);
	}

	/**
	 * Records each recognition error as a Problem keyed by its end position, instead of printing
	 * it; the same end position reported twice keeps only the later Problem in the map but leaves
	 * two list entries.
	 */
	@Override
	public void reportError(RecognitionException e) {
		super.reportError(e);
		// generate the error message
		String message = getErrorMessage(e, getTokenNames());
		// for the range, use the error begin position and the error end position
		LinePosition tokenBegin = new LinePosition(state.tokenStartLine, state.tokenStartCharPositionInLine + 1);
		// The range runs from the start of the token being lexed to the point where lexing failed;
		// columns are shifted to be 1-based, so ANTLR column 0 becomes 1.
		LinePosition tokenEnd = new LinePosition(e.line, e.charPositionInLine + 1);
		PositionRange tokenRange = new PositionRange(tokenBegin, tokenEnd);
		// index with the error token end position
		Problem error = new Problem(Severity.ERROR, ProblemSource.PARSER, message, tokenBegin.getStart(), tokenRange);
		errorsByToken.put(tokenEnd, error);
		errors.add(tokenEnd);
		// note the collection is no longer sorted
		sorted = false;
	}

	/**
	 * At end of input (c is -1) a mismatched character gets a plainer message naming the expected
	 * character; every other case uses the ANTLR default text.
	 */
	@Override
	@SuppressWarnings("boxing")
	public String getErrorMessage(RecognitionException e, String[] tokenNames) {
		if (e.c == -1) {
			if (e instanceof MismatchedTokenException) {
				MismatchedTokenException mt = (MismatchedTokenException)e;
				return String.format("Unfinished text - expecting '%s'", (char)mt.expecting);
			}
		}
		return super.getErrorMessage(e, tokenNames);
	}

	/**
	 * Suppresses ANTLR's default printing to stderr, since reportError already keeps the problem.
	 */
	@Override
	public void emitErrorMessage(String msg) {
		// do nothing, error messages are handled by the error tracking method(s)
	}

	/**
	 * Removes and returns the first recorded error positioned at or after the start of the given range, provided it
	 * does not lie after the end of that range. With a null range, the first recorded error is taken.
	 * 
	 * @param range
	 *            the range to look in, or null.
	 * @return the error, or null if there is none.
	 */
	protected Problem takeErrorAt(TextRange range) {
		// Sorting is deferred until a query, so a burst of reportError calls costs one sort rather
		// than one per error.
		if (!sorted) {
			Collections.sort(errors, errorOrder);
			sorted = true;
		}
		int i = 0;
		if (range != null) {
			i = Collections.binarySearch(errors, range.getStart(), errorOrder);
			if (i < 0) {
				// A miss gives -(insertion point) - 1; converting it yields the first recorded
				// error at or after the range start.
				i = -(i + 1);
			}
		}
		if (i < errors.size()) {
			Position pos = errors.get(i);
			// An error that lies after the range end is left in place for a later query.
			if (range == null || RelativePosition.AFTER != LinePosition.compare(pos, range.getEnd())) {
				// The position leaves the sorted list with its map entry, so a later query on the
				// same start finds the next error instead.
				errors.remove(i);
				return errorsByToken.remove(pos);
			}
		}
		return null;
	}
}
