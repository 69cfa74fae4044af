// $ANTLR 3.5.3 Configuration.g 2026-12-12 23:02:27

package com.ralletix.junos.core;

import com.ralletix.core.ConfigurationPart;
import com.ralletix.core.DeclarationHolder;
import com.ralletix.core.Delimiter;
import com.ralletix.core.Location;
import com.ralletix.core.Part;
import com.ralletix.core.PartMessage;
import com.ralletix.core.Range;
import com.ralletix.core.TerminatorToken;
import com.ralletix.core.TextPosition;
import com.ralletix.core.ValidationMessage;

import org.antlr.runtime.tree.CommonErrorNode;
import org.slf4j.Marker;


import org.antlr.runtime.*;
import java.util.Stack;
import java.util.List;
import java.util.ArrayList;

import org.antlr.runtime.tree.*;


/**
 * Reads a configuration's token stream by recursive descent and builds a model of the text as it
 * matches. The rules create Configuration, ConfigurationStatement, Comment, Annotation and
 * parameter objects and attach them through the inherited handler, currentStatement, currentPart
 * and currentList fields. parse() is the entry point: it calls startConfiguration() and then
 * configLevel(), which recurses into editSection() for each braced block. Each rule also returns a
 * flat CommonTree, and this class reads that tree's token boundaries to place parts in the text.
 * Recognition errors are reported and recovered from, and the failed rule's tree becomes an error
 * node, so reading goes on after bad input.
 */
@SuppressWarnings("all")
public class ConfigurationParser extends ConfigurationParserBase {
	/**
	 * Names used in messages, indexed by token type: tokenNames[16] is "Separator" and
	 * tokenNames[20] is "'['", matching the constants below. The first four slots hold the
	 * runtime's reserved types, so this order has to stay in step with the constants.
	 */
	public static final String[] tokenNames = new String[] {
		"<invalid>", "<EOR>", "<DOWN>", "<UP>", "CLOSE_BRACE", "COMMENT", "END_ANNOTATION", 
		"NewLine", "OPEN_BRACE", "Option", "OtherChar", "OtherCharOrSlash", "OtherCharOrStar", 
		"OtherCharOrStarOrSlash", "SEMI_COLON", "START_ANNOTATION", "Separator", 
		"String", "Value", "Word", "'['", "']'"
	};
	/**
	 * Token types that the rules compare with LA(1) and pass to match(). EOF is -1, as in the
	 * runtime's Token.EOF. Several tests depend on numeric order: the String..Value range (17..18)
	 * for parameters, and the CLOSE_BRACE..COMMENT and NewLine..21 ranges in annotationText.
	 * Renumbering would change what those rules accept.
	 */
	public static final int EOF=-1;
	/**
	 * T__20 and T__21 are the literal '[' and ']' that open and close a list. list() matches them
	 * by the bare numbers 20 and 21, and statementHead and parameter test for 20 directly.
	 */
	public static final int T__20=20;
	public static final int T__21=21;
	public static final int CLOSE_BRACE=4;
	public static final int COMMENT=5;
	public static final int END_ANNOTATION=6;
	public static final int NewLine=7;
	public static final int OPEN_BRACE=8;
	public static final int Option=9;
	public static final int OtherChar=10;
	public static final int OtherCharOrSlash=11;
	public static final int OtherCharOrStar=12;
	public static final int OtherCharOrStarOrSlash=13;
	public static final int SEMI_COLON=14;
	public static final int START_ANNOTATION=15;
	public static final int Separator=16;
	public static final int String=17;
	public static final int Value=18;
	public static final int Word=19;

	// delegates
	public ConfigurationParserBase[] getDelegates() {
		// No other grammar is composed into this parser, so there are no delegates to hand back.
		return new ConfigurationParserBase[] {};
	}

	// delegators


	public ConfigurationParser(TokenStream input) {
		// Starts with fresh shared state. The two-argument form lets several recognizers share one
		// RecognizerSharedState, which holds the follow-set stack (_fsp) and the errorRecovery
		// flag that the rules below update.
		this(input, new RecognizerSharedState());
	}
	public ConfigurationParser(TokenStream input, RecognizerSharedState state) {
		super(input, state);
	}

	/**
	 * Builds the per-rule trees. Every match reads this field, so a replacement set through
	 * setTreeAdaptor has to be in place before parse() runs. The CommonTree casts throughout
	 * assume the adaptor yields CommonTree nodes.
	 */
	protected TreeAdaptor adaptor = new CommonTreeAdaptor();

	public void setTreeAdaptor(TreeAdaptor adaptor) {
		this.adaptor = adaptor;
	}
	public TreeAdaptor getTreeAdaptor() {
		return adaptor;
	}
	/**
	 * The runtime uses these names when it words error messages, so a mismatch reports SEMI_COLON
	 * rather than the number 14.
	 */
	@Override public String[] getTokenNames() { return ConfigurationParser.tokenNames; }
	@Override public String getGrammarFileName() { return "Configuration.g"; }


	    // Whether comment lines are kept as parts of the tree.
	    private boolean addCC = true;

	    public void setMarker(final Marker marker) {
	        setLogMarker(marker);
	    }

	    public void setAddCC(final boolean addCC) {
	        // With false, comments are still read, placed and checked for their line end, but
	        // applyComment does not attach them to the container being read.
	        this.addCC = addCC;
	    }

	    /** The lexer keeps the lexing errors, which the parser moves onto the parts found at them. */
	    public void setLexer(final ConfigurationLexer lexer) {
	        attachLexer(lexer);
	    }

	    /** Returns the last token of the text, the end of the place of an error on what is left over. */
	    public Token getLastToken() {
	        return lastRealToken();
	    }

	    /**
	     * Public forms of the inherited startPosition and endPosition, which this class also uses
	     * to place delimiters, comment openers and parameters.
	     */
	    public TextPosition startLocation(final Token token) {
	        return startPosition(token);
	    }

	    public TextPosition endLocation(final Token token) {
	        return endPosition(token);
	    }

	    /** Puts a message on the part, as a message of the parser. */
	    public void reportError(final Part part, final PartMessage message, final boolean replacedMessages) {
	        // A message that is already a ValidationMessage is used as it is. Any other kind is
	        // rebuilt with the same severity, origin, text and range and tied to the given part.
	        // replacedMessages is passed through to addMessage unchanged.
	        final ValidationMessage parserMessage = message instanceof ValidationMessage ? (ValidationMessage) message
	                : new ValidationMessage(message.getSeverity(), message.getOrigin(), message.getText(), part,
	                        (Location) message.getRange());
	        addMessage(part, parserMessage, replacedMessages);
	    }

	    /**
	     * Completes a tree the whole text was read into: the range, when given, becomes its place,
	     * and its sections, built without notifying anyone, start reporting their changes.
	     */
	    public void finish(final DeclarationHolder holder, final Range range) {
	        // Both conditions must hold. With a null range, or a holder that is not a
	        // ConfigurationPart, the holder's start and end are not touched here.
	        if (range != null && holder instanceof ConfigurationPart) {
	            ((ConfigurationPart) holder).setStart(range.getStart());
	            ((ConfigurationPart) holder).setEnd(range.getEnd());
	        }
	        // Tracking applies only to sections; a holder that is not a ConfigurationSection gets
	        // only the range step above.
	        if (holder instanceof ConfigurationSection) {
	            enableTracking((ConfigurationSection) holder);
	        }
	    }

	    private void enableTracking(final ConfigurationSection section) {
	        // Each section turns on its own tracking before its children are visited, so the walk
	        // goes top down through every level of nested containers. The recursion is as deep as
	        // the blocks are nested.
	        section.enableTracking();
	        if (section instanceof ConfigurationContainer) {
	            for (final ConfigurationSection child : ((ConfigurationContainer) section).getChildSections()) {
	                enableTracking(child);
	            }
	        }
	    }

	    /** The configuration the top level is read into; its errors are kept on it. */
	    private void startConfiguration() {
	        // All three fields point at the new configuration, so top-level statements attach to
	        // it and it is the current part outside any statement. Each call makes a fresh object,
	        // so a second parse() starts a new tree instead of adding to the old one.
	        configuration = new Configuration();
	        handler = configuration;
	        currentPart = configuration;
	    }

	    /** Adds the statement to the container being read; the statement takes its parameters and errors. */
	    private void startStatement(final ConfigurationStatement statement) {
	        // The statement is attached to its container before its head is read, so it takes its
	        // place among its siblings even if its own parsing fails later. currentList is cleared
	        // so that no list left from an earlier statement is still set while this statement's
	        // parameters are read.
	        handler.attachSection(statement);
	        currentStatement = statement;
	        currentList = null;
	        currentPart = statement;
	    }

	    /** The statements of a block go into its statement. */
	    private void startBlock(final ConfigurationStatement statement) {
	        // Called only after the opening brace and its optional comment or line end have been
	        // read, so those go to the outer container. From here until editSection restores
	        // handler, every section read goes into this statement. currentStatement is cleared;
	        // each nested statement sets its own.
	        handler = statement;
	        currentStatement = null;
	    }

	    private void addSection(final ConfigurationSection section) {
	        // Used for an annotation that stands alone on its lines instead of in front of a
	        // statement. It attaches to whichever container is being read.
	        handler.attachSection(section);
	    }

	    /** Adds an option such as "inactive:" to the statement, by its keyword without the colon. */
	    private void addOption(final ConfigurationStatement statement, final Token option) {
	        // The option text is expected to end with the colon. "inactive:" has length 9, so
	        // substring(0, 8) gives "inactive". An empty text would make substring throw. place()
	        // returns null for an option token conjured by recovery, and statement.addOption then
	        // receives that null.
	        final String text = option.getText();
	        statement.addOption(place(new com.ralletix.core.Token(text.substring(0, text.length() - 1)), option));
	    }

	    private Parameter createParameter(final Parameter parameter, final Token token) {
	        // Start and end both come from the one token, because every parameter made this way is
	        // a single token.
	        applyTokenLocation(parameter, token, token);
	        return parameter;
	    }

	    /**
	     * Places an opener or terminator of a part on the token it was read from. A token made up by
	     * error recovery was not read, so it gives no delimiter: null.
	     */
	    private <T extends Delimiter> T place(final T delimiter, final Token token) {
	        // When match() recovers by conjuring a missing token, that token has a negative index
	        // and no place in the text. The null then goes straight into setOpener, setTerminator
	        // and the other setters.
	        if (token.getTokenIndex() < 0) {
	            return null;
	        }
	        delimiter.setStart(startPosition(token));
	        delimiter.setEnd(endPosition(token));
	        return delimiter;
	    }

	    /**
	     * A comment is opened by its "#" and holds the rest of the line as one parameter. It is added
	     * after the statement of its line, which then takes it as its trailing comment.
	     */
	    private void applyComment(final Comment comment, final Token token) {
	        final String text = token.getText();
	        final com.ralletix.core.Token opener = new com.ralletix.core.Token(text.substring(0, 1));
	        opener.setStart(startPosition(token));
	        // The opener's end is two columns past the token's start column: a comment starting at
	        // column 4 gives an opener ending at 4 + 2 = 6.
	        opener.setEnd(new TextPosition(token.getLine(), token.getCharPositionInLine() + 2));
	        comment.setOpener(opener);
	        comment.setStart(startPosition(token));
	        comment.setEnd(endPosition(token));
	        // Skip the whitespace after "#". For "#  keep me", offset stops at 3 and the parameter
	        // text is "keep me". A lone "#", or "#" followed only by whitespace, leaves offset at
	        // the text's length and adds no parameter.
	        int offset = 1;
	        while (offset < text.length() && Character.isWhitespace(text.charAt(offset))) {
	            offset++;
	        }
	        if (offset < text.length()) {
	            final ValueParameter parameter = new ValueParameter(text.substring(offset));
	            // The parameter starts at the token's column plus 1 plus offset; for the example
	            // at column 4 that is 4 + 1 + 3 = 8.
	            parameter.setStart(new TextPosition(token.getLine(), token.getCharPositionInLine() + 1 + offset));
	            parameter.setEnd(endPosition(token));
	            comment.addParameter(parameter);
	        }
	        // The comment's place and its parameter are set whatever addCC says; only the
	        // attaching is skipped. Attaching goes to the current handler. For a comment after an
	        // opening or closing brace, that handler is the outer container, because editSection
	        // swaps handler in only between the two braces.
	        if (addCC) {
	            handler.attachSection(comment);
	            comment.attachToSection();
	        }
	    }

	    /**
	     * Places the part over the tokens of its rule, but for the separators and the line end that
	     * close the rule: a statement ends with its terminator or its trailing comment.
	     */
	    private void applyPartLocation(final ConfigurationPart part, final CommonTree tree) {
	        // The tree's own boundaries are applied first. The code below changes the result only
	        // when the rule ended on layout tokens.
	        applyTreeLocation(part, tree);
	        if (tree != null) {
	            // setTokenBoundaries is not called on the error node that a catch block builds, so
	            // that node's start and stop tokens supply the indexes when they are present.
	            final int first = tree instanceof CommonErrorNode && ((CommonErrorNode) tree).start != null
	                    ? ((CommonErrorNode) tree).start.getTokenIndex() : tree.getTokenStartIndex();
	            final int stop = tree instanceof CommonErrorNode && ((CommonErrorNode) tree).stop != null
	                    ? ((CommonErrorNode) tree).stop.getTokenIndex() : tree.getTokenStopIndex();
	            int last = stop;
	            // Walk back over trailing Separator, NewLine and EOF tokens, but never past the
	            // first token. Example: rule tokens 3..6, where 5 is a Separator and 6 a NewLine.
	            // last goes 6, 5, 4 and stops at the word at 4, so the range is applied again
	            // ending at 4. If nothing is trimmed, last equals stop and the first placement
	            // stands.
	            while (last > first && isLayout(input.get(last))) {
	                last--;
	            }
	            // first >= 0 skips trees that carry no token indexes. The -1 start is passed on as
	            // given, with last as the new end index.
	            if (first >= 0 && last != stop) {
	                applyTokenRange(part, -1, last);
	            }
	        }
	    }

	    private static boolean isLayout(final Token token) {
	        // EOF counts as layout because lineEnd and comment can end on it, so a statement on
	        // the last line ends at its last real token rather than at EOF.
	        return token.getType() == Separator || token.getType() == NewLine || token.getType() == EOF;
	    }

	    /** The text between the annotation marks, from its first to its last word, is one parameter. */
	    private void applyAnnotationText(final Annotation annotation, final Token first, final Token last) {
	        // An empty body puts last before first. With the opener at index 10, first is the
	        // END_ANNOTATION at 11 and last is the opener at 10, so no parameter is made.
	        if (last.getTokenIndex() >= first.getTokenIndex()) {
	            // input.toString(first, last) joins the text of every token between the two, inner
	            // separators and line ends included. trim() then drops the outer whitespace, so a
	            // body of only spaces gives no parameter.
	            final String text = input.toString(first, last).trim();
	            if (!text.isEmpty()) {
	                final ValueParameter parameter = new ValueParameter(text);
	                int from = first.getTokenIndex();
	                int to = last.getTokenIndex();
	                // Move both ends inward past layout tokens so the parameter's place matches
	                // the trimmed text. For tokens 11 Separator, 12 Word, 13 Separator, 14 Word,
	                // 15 NewLine, the range becomes 12..14.
	                while (isLayout(input.get(from))) {
	                    from++;
	                }
	                while (isLayout(input.get(to))) {
	                    to--;
	                }
	                applyTokenRange(parameter, from, to);
	                annotation.addParameter(parameter);
	            }
	        }
	    }


	/**
	 * Each rule returns a scope like this: the start and stop tokens the rule sets, and the flat
	 * tree whose boundaries the placing code reads.
	 */
	public static class configLevel_return extends ParserRuleReturnScope {
		CommonTree tree;
		@Override
		public CommonTree getTree() { return tree; }
	};


	// $ANTLR start "configLevel"
	// Configuration.g:258:1: configLevel : ( ( ( Separator )* ( blank | comment | setLine | editSection ) )* | ( ( Separator )? a= annotation ( ( Separator )? NewLine )* ) );
	public final ConfigurationParser.configLevel_return configLevel() throws RecognitionException {
		ConfigurationParser.configLevel_return retval = new ConfigurationParser.configLevel_return();
		// Captured before anything is consumed. It bounds the tree on success and starts the error
		// node in the catch block.
		retval.start = input.LT(1);

		CommonTree root_0 = null;

		Token Separator1=null;
		Token Separator6=null;
		Token Separator7=null;
		Token NewLine8=null;
		ParserRuleReturnScope a =null;
		ParserRuleReturnScope blank2 =null;
		ParserRuleReturnScope comment3 =null;
		ParserRuleReturnScope setLine4 =null;
		ParserRuleReturnScope editSection5 =null;

		CommonTree Separator1_tree=null;
		CommonTree Separator6_tree=null;
		CommonTree Separator7_tree=null;
		CommonTree NewLine8_tree=null;

		try {
			// Configuration.g:259:5: ( ( ( Separator )* ( blank | comment | setLine | editSection ) )* | ( ( Separator )? a= annotation ( ( Separator )? NewLine )* ) )
			int alt7=2;
			// Both alternatives can begin with a Separator and an annotation, because a statement
			// head may start with one, so a one-token test cannot choose between them. The
			// prediction object looks as far ahead as it needs. Alternative 1 reads any number of
			// lines; alternative 2 reads a lone annotation with its line ends.
			alt7 = dfa7.predict(input);
			switch (alt7) {
				case 1 :
					// Configuration.g:259:7: ( ( Separator )* ( blank | comment | setLine | editSection ) )*
					{
					// nil() makes an empty list root. Children added to it form the rule's flat
					// tree, which rulePostProcessing reduces at the end.
					root_0 = (CommonTree)adaptor.nil();


					// Configuration.g:259:7: ( ( Separator )* ( blank | comment | setLine | editSection ) )*
					loop3:
					while (true) {
						int alt3=2;
						// Decides whether another line follows. The loop ends on anything that
						// cannot start a line, such as the CLOSE_BRACE of an enclosing block or
						// the end of input. Zero lines is valid, so an empty file or an empty
						// block matches here.
						alt3 = dfa3.predict(input);
						switch (alt3) {
						case 1 :
							// Configuration.g:259:8: ( Separator )* ( blank | comment | setLine | editSection )
							{
							// Configuration.g:259:8: ( Separator )*
							loop1:
							while (true) {
								int alt1=2;
								int LA1_0 = input.LA(1);
								// Indentation before a line is matched here and kept in the tree,
								// so the line's own rule starts at its first real token.
								if ( (LA1_0==Separator) ) {
									alt1=1;
								}

								switch (alt1) {
								case 1 :
									// Configuration.g:259:9: Separator
									{
									Separator1=(Token)match(input,Separator,FOLLOW_Separator_in_configLevel139); 
									Separator1_tree = (CommonTree)adaptor.create(Separator1);
									adaptor.addChild(root_0, Separator1_tree);

									}
									break;

								default :
									break loop1;
								}
							}

							// Configuration.g:259:20: ( blank | comment | setLine | editSection )
							int alt2=4;
							// setLine and editSection both start with a full statement head and
							// differ only in what follows it (a line end or an opening brace). The
							// choice therefore needs lookahead past the whole head.
							alt2 = dfa2.predict(input);
							switch (alt2) {
								case 1 :
									// Configuration.g:259:21: blank
									{
									// pushFollow records the tokens that may follow this call, for
									// use in error recovery. The _fsp decrement after the call
									// pops them again, so the two have to stay paired around every
									// rule call.
									pushFollow(FOLLOW_blank_in_configLevel143);
									blank2=blank();
									state._fsp--;

									adaptor.addChild(root_0, blank2.getTree());

									}
									break;
								case 2 :
									// Configuration.g:259:29: comment
									{
									pushFollow(FOLLOW_comment_in_configLevel147);
									comment3=comment();
									state._fsp--;

									adaptor.addChild(root_0, comment3.getTree());

									}
									break;
								case 3 :
									// Configuration.g:259:39: setLine
									{
									pushFollow(FOLLOW_setLine_in_configLevel151);
									setLine4=setLine();
									state._fsp--;

									adaptor.addChild(root_0, setLine4.getTree());

									}
									break;
								case 4 :
									// Configuration.g:259:49: editSection
									{
									pushFollow(FOLLOW_editSection_in_configLevel155);
									editSection5=editSection();
									state._fsp--;

									adaptor.addChild(root_0, editSection5.getTree());

									}
									break;

							}

							}
							break;

						default :
							break loop3;
						}
					}

					}
					break;
				case 2 :
					// Configuration.g:260:7: ( ( Separator )? a= annotation ( ( Separator )? NewLine )* )
					{
					root_0 = (CommonTree)adaptor.nil();


					// Configuration.g:260:7: ( ( Separator )? a= annotation ( ( Separator )? NewLine )* )
					// Configuration.g:260:8: ( Separator )? a= annotation ( ( Separator )? NewLine )*
					{
					// Configuration.g:260:8: ( Separator )?
					int alt4=2;
					int LA4_0 = input.LA(1);
					if ( (LA4_0==Separator) ) {
						alt4=1;
					}
					switch (alt4) {
						case 1 :
							// Configuration.g:260:9: Separator
							{
							Separator6=(Token)match(input,Separator,FOLLOW_Separator_in_configLevel168); 
							Separator6_tree = (CommonTree)adaptor.create(Separator6);
							adaptor.addChild(root_0, Separator6_tree);

							}
							break;

					}

					pushFollow(FOLLOW_annotation_in_configLevel174);
					a=annotation();
					state._fsp--;

					adaptor.addChild(root_0, a.getTree());

					// Configuration.g:260:34: ( ( Separator )? NewLine )*
					loop6:
					while (true) {
						int alt6=2;
						int LA6_0 = input.LA(1);
						// A Separator is taken only when a NewLine comes right after it; a
						// Separator followed by anything else is left for what comes next.
						if ( (LA6_0==Separator) ) {
							int LA6_1 = input.LA(2);
							if ( (LA6_1==NewLine) ) {
								alt6=1;
							}

						}
						else if ( (LA6_0==NewLine) ) {
							alt6=1;
						}

						switch (alt6) {
						case 1 :
							// Configuration.g:260:35: ( Separator )? NewLine
							{
							// Configuration.g:260:35: ( Separator )?
							int alt5=2;
							int LA5_0 = input.LA(1);
							if ( (LA5_0==Separator) ) {
								alt5=1;
							}
							switch (alt5) {
								case 1 :
									// Configuration.g:260:36: Separator
									{
									Separator7=(Token)match(input,Separator,FOLLOW_Separator_in_configLevel178); 
									Separator7_tree = (CommonTree)adaptor.create(Separator7);
									adaptor.addChild(root_0, Separator7_tree);

									}
									break;

							}

							NewLine8=(Token)match(input,NewLine,FOLLOW_NewLine_in_configLevel182); 
							NewLine8_tree = (CommonTree)adaptor.create(NewLine8);
							adaptor.addChild(root_0, NewLine8_tree);

							}
							break;

						default :
							break loop6;
						}
					}

					}

					 // The annotation is attached only after its trailing line ends have been
					 // read. annotation() sets part before it matches anything, so a partly read
					 // annotation is still added.
					 addSection((a!=null?((ConfigurationParser.annotation_return)a).part:null)); 
					}
					break;

			}
			// LT(-1) is the last token consumed. Together with start it bounds the tree that
			// applyTreeLocation and applyPartLocation read later.
			retval.stop = input.LT(-1);

			retval.tree = (CommonTree)adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}
		catch (RecognitionException re) {
			// reportError records the problem, recover skips tokens until one in the follow sets
			// pushed so far, and the error node covers the rule's start up to the last token
			// consumed. The caller still gets a tree it can place.
			reportError(re);
			recover(input,re);
			retval.tree = (CommonTree)adaptor.errorNode(input, retval.start, input.LT(-1), re);
		}
		finally {
			// do for sure before leaving
		}
		return retval;
	}
	// $ANTLR end "configLevel"


	public static class blank_return extends ParserRuleReturnScope {
		CommonTree tree;
		@Override
		public CommonTree getTree() { return tree; }
	};


	// $ANTLR start "blank"
	// Configuration.g:264:1: blank : NewLine ;
	public final ConfigurationParser.blank_return blank() throws RecognitionException {
		ConfigurationParser.blank_return retval = new ConfigurationParser.blank_return();
		retval.start = input.LT(1);

		CommonTree root_0 = null;

		Token NewLine9=null;

		CommonTree NewLine9_tree=null;

		try {
			// Configuration.g:265:5: ( NewLine )
			// Configuration.g:265:7: NewLine
			{
			root_0 = (CommonTree)adaptor.nil();


			// A line holding nothing but its end; it adds no part to the model.
			NewLine9=(Token)match(input,NewLine,FOLLOW_NewLine_in_blank206); 
			NewLine9_tree = (CommonTree)adaptor.create(NewLine9);
			adaptor.addChild(root_0, NewLine9_tree);

			}

			retval.stop = input.LT(-1);

			retval.tree = (CommonTree)adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
			retval.tree = (CommonTree)adaptor.errorNode(input, retval.start, input.LT(-1), re);
		}
		finally {
			// do for sure before leaving
		}
		return retval;
	}
	// $ANTLR end "blank"


	public static class comment_return extends ParserRuleReturnScope {
		CommonTree tree;
		@Override
		public CommonTree getTree() { return tree; }
	};


	// $ANTLR start "comment"
	// Configuration.g:269:1: comment : c= COMMENT ( NewLine | EOF ) ;
	public final ConfigurationParser.comment_return comment() throws RecognitionException {
		ConfigurationParser.comment_return retval = new ConfigurationParser.comment_return();
		retval.start = input.LT(1);

		CommonTree root_0 = null;

		Token c=null;
		Token set10=null;

		CommonTree c_tree=null;
		CommonTree set10_tree=null;


		    // The comment is created and becomes the current part before its token is read; the
		    // outer part is saved so the finally block can put it back.
		    final Comment comment = new Comment();
		    final ConfigurationPart outerPart = currentPart;
		    currentPart = comment;

		try {
			// Configuration.g:275:5: (c= COMMENT ( NewLine | EOF ) )
			// Configuration.g:275:7: c= COMMENT ( NewLine | EOF )
			{
			root_0 = (CommonTree)adaptor.nil();


			c=(Token)match(input,COMMENT,FOLLOW_COMMENT_in_comment232); 
			c_tree = (CommonTree)adaptor.create(c);
			adaptor.addChild(root_0, c_tree);

			 // applyComment runs before the line end is checked, so a comment followed by
			 // something other than a NewLine or EOF is still built and, when addCC is set,
			 // attached.
			 applyComment(comment, c); 
			set10=input.LT(1);
			// The comment has to end its line. A NewLine or the end of input is consumed as part
			// of this rule; anything else raises MismatchedSetException.
			if ( input.LA(1)==EOF||input.LA(1)==NewLine ) {
				input.consume();
				adaptor.addChild(root_0, (CommonTree)adaptor.create(set10));
				state.errorRecovery=false;
			}
			else {
				MismatchedSetException mse = new MismatchedSetException(null,input);
				throw mse;
			}
			}

			retval.stop = input.LT(-1);

			retval.tree = (CommonTree)adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
			retval.tree = (CommonTree)adaptor.errorNode(input, retval.start, input.LT(-1), re);
		}
		finally {
			// do for sure before leaving

			        applyPartLocation(comment, retval.tree);
			        // Restoring in finally keeps currentPart balanced for the enclosing rule even
			        // when matching failed.
			        currentPart = outerPart;
			    
		}
		return retval;
	}
	// $ANTLR end "comment"


	public static class annotation_return extends ParserRuleReturnScope {
		/**
		 * Carries the annotation out to the caller. statementHead sets it on the statement, and
		 * configLevel adds a lone one as a section of its own.
		 */
		public Annotation part;
		CommonTree tree;
		@Override
		public CommonTree getTree() { return tree; }
	};


	// $ANTLR start "annotation"
	// Configuration.g:283:1: annotation returns [Annotation part] : o= START_ANNOTATION body= annotationText t= END_ANNOTATION ;
	public final ConfigurationParser.annotation_return annotation() throws RecognitionException {
		ConfigurationParser.annotation_return retval = new ConfigurationParser.annotation_return();
		retval.start = input.LT(1);

		CommonTree root_0 = null;

		Token o=null;
		Token t=null;
		ParserRuleReturnScope body =null;

		CommonTree o_tree=null;
		CommonTree t_tree=null;


		    final Annotation annotation = new Annotation();
		    final ConfigurationPart outerPart = currentPart;
		    currentPart = annotation;
		    // Set before matching, so the caller gets the annotation object even when recovery cut
		    // it short.
		    retval.part = annotation;

		try {
			// Configuration.g:290:5: (o= START_ANNOTATION body= annotationText t= END_ANNOTATION )
			// Configuration.g:290:7: o= START_ANNOTATION body= annotationText t= END_ANNOTATION
			{
			root_0 = (CommonTree)adaptor.nil();


			o=(Token)match(input,START_ANNOTATION,FOLLOW_START_ANNOTATION_in_annotation280); 
			o_tree = (CommonTree)adaptor.create(o);
			adaptor.addChild(root_0, o_tree);

			 // The opener takes the START_ANNOTATION token's text and place; place() gives null
			 // for a token conjured by recovery.
			 annotation.setOpener(place(new com.ralletix.core.Token((o!=null?o.getText():null)), o)); 
			pushFollow(FOLLOW_annotationText_in_annotation292);
			body=annotationText();
			state._fsp--;

			adaptor.addChild(root_0, body.getTree());

			 // LT(-1) is the last token annotationText consumed, so the body runs from its first
			 // token up to that one.
			 applyAnnotationText(annotation, (body!=null?(body.start):null), input.LT(-1)); 
			t=(Token)match(input,END_ANNOTATION,FOLLOW_END_ANNOTATION_in_annotation304); 
			t_tree = (CommonTree)adaptor.create(t);
			adaptor.addChild(root_0, t_tree);

			 // The closing mark becomes the terminator. If match() had to conjure it, place()
			 // yields a null terminator.
			 annotation.setTerminator(place(new com.ralletix.core.Token((t!=null?t.getText():null)), t)); 
			}

			retval.stop = input.LT(-1);

			retval.tree = (CommonTree)adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
			retval.tree = (CommonTree)adaptor.errorNode(input, retval.start, input.LT(-1), re);
		}
		finally {
			// do for sure before leaving

			        applyTreeLocation(annotation, retval.tree);
			        currentPart = outerPart;
			    
		}
		return retval;
	}
	// $ANTLR end "annotation"


	public static class annotationText_return extends ParserRuleReturnScope {
		CommonTree tree;
		@Override
		public CommonTree getTree() { return tree; }
	};


	// $ANTLR start "annotationText"
	// Configuration.g:299:1: annotationText : (~ END_ANNOTATION )* ;
	public final ConfigurationParser.annotationText_return annotationText() throws RecognitionException {
		ConfigurationParser.annotationText_return retval = new ConfigurationParser.annotationText_return();
		retval.start = input.LT(1);

		CommonTree root_0 = null;

		Token set11=null;

		CommonTree set11_tree=null;

		try {
			// Configuration.g:300:5: ( (~ END_ANNOTATION )* )
			// Configuration.g:300:7: (~ END_ANNOTATION )*
			{
			root_0 = (CommonTree)adaptor.nil();


			// Configuration.g:300:7: (~ END_ANNOTATION )*
			loop8:
			while (true) {
				int alt8=2;
				int LA8_0 = input.LA(1);
				// Every type from CLOSE_BRACE to COMMENT and from NewLine to 21 is accepted, which
				// is every real token type except END_ANNOTATION (6). The body can therefore span
				// lines and hold braces and semicolons. EOF (-1) is outside both ranges and ends
				// the loop, after which annotation() faces a missing END_ANNOTATION.
				if ( ((LA8_0 >= CLOSE_BRACE && LA8_0 <= COMMENT)||(LA8_0 >= NewLine && LA8_0 <= 21)) ) {
					alt8=1;
				}

				switch (alt8) {
				case 1 :
					// Configuration.g:
					{
					set11=input.LT(1);
					if ( (input.LA(1) >= CLOSE_BRACE && input.LA(1) <= COMMENT)||(input.LA(1) >= NewLine && input.LA(1) <= 21) ) {
						input.consume();
						adaptor.addChild(root_0, (CommonTree)adaptor.create(set11));
						state.errorRecovery=false;
					}
					else {
						MismatchedSetException mse = new MismatchedSetException(null,input);
						throw mse;
					}
					}
					break;

				default :
					break loop8;
				}
			}

			}

			retval.stop = input.LT(-1);

			retval.tree = (CommonTree)adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
			retval.tree = (CommonTree)adaptor.errorNode(input, retval.start, input.LT(-1), re);
		}
		finally {
			// do for sure before leaving
		}
		return retval;
	}
	// $ANTLR end "annotationText"


	public static class setLine_return extends ParserRuleReturnScope {
		CommonTree tree;
		@Override
		public CommonTree getTree() { return tree; }
	};


	// $ANTLR start "setLine"
	// Configuration.g:304:1: setLine : statementHead[statement] lineEnd[statement] ;
	public final ConfigurationParser.setLine_return setLine() throws RecognitionException {
		ConfigurationParser.setLine_return retval = new ConfigurationParser.setLine_return();
		retval.start = input.LT(1);

		CommonTree root_0 = null;

		ParserRuleReturnScope statementHead12 =null;
		ParserRuleReturnScope lineEnd13 =null;



		    final ConfigurationStatement statement = new ConfigurationStatement();
		    final ConfigurationContainer outerHandler = handler;
		    final ConfigurationSection outerStatement = currentStatement;
		    final ConfigurationPart outerPart = currentPart;
		    // handler, currentStatement and currentPart are saved before startStatement changes
		    // them. The finally block restores all three, so the enclosing block's state survives
		    // a failure inside this line.
		    startStatement(statement);

		try {
			// Configuration.g:312:5: ( statementHead[statement] lineEnd[statement] )
			// Configuration.g:312:7: statementHead[statement] lineEnd[statement]
			{
			root_0 = (CommonTree)adaptor.nil();


			pushFollow(FOLLOW_statementHead_in_setLine359);
			// The statement is passed down so the head's annotation and options go onto it.
			statementHead12=statementHead(statement);
			state._fsp--;

			adaptor.addChild(root_0, statementHead12.getTree());

			pushFollow(FOLLOW_lineEnd_in_setLine362);
			// lineEnd sets a semicolon, when there is one, as the statement's end terminator.
			lineEnd13=lineEnd(statement);
			state._fsp--;

			adaptor.addChild(root_0, lineEnd13.getTree());

			}

			retval.stop = input.LT(-1);

			retval.tree = (CommonTree)adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
			retval.tree = (CommonTree)adaptor.errorNode(input, retval.start, input.LT(-1), re);
		}
		finally {
			// do for sure before leaving

			        applyPartLocation(statement, retval.tree);
			        handler = outerHandler;
			        currentStatement = outerStatement;
			        currentPart = outerPart;
			    
		}
		return retval;
	}
	// $ANTLR end "setLine"


	public static class editSection_return extends ParserRuleReturnScope {
		CommonTree tree;
		@Override
		public CommonTree getTree() { return tree; }
	};


	// $ANTLR start "editSection"
	// Configuration.g:322:1: editSection : statementHead[statement] ( Separator )* o= OPEN_BRACE ( options {greedy=true; } : Separator )* ( options {greedy=true; } : comment | NewLine )? configLevel ( Separator )* c= CLOSE_BRACE ( options {greedy=true; } : Separator )* ( options {greedy=true; } : comment | NewLine )? ;
	public final ConfigurationParser.editSection_return editSection() throws RecognitionException {
		ConfigurationParser.editSection_return retval = new ConfigurationParser.editSection_return();
		retval.start = input.LT(1);

		CommonTree root_0 = null;

		Token o=null;
		Token c=null;
		Token Separator15=null;
		Token Separator16=null;
		Token NewLine18=null;
		Token Separator20=null;
		Token Separator21=null;
		Token NewLine23=null;
		ParserRuleReturnScope statementHead14 =null;
		ParserRuleReturnScope comment17 =null;
		ParserRuleReturnScope configLevel19 =null;
		ParserRuleReturnScope comment22 =null;

		CommonTree o_tree=null;
		CommonTree c_tree=null;
		CommonTree Separator15_tree=null;
		CommonTree Separator16_tree=null;
		CommonTree NewLine18_tree=null;
		CommonTree Separator20_tree=null;
		CommonTree Separator21_tree=null;
		CommonTree NewLine23_tree=null;


		    final ConfigurationStatement statement = new ConfigurationStatement();
		    final ConfigurationContainer outerHandler = handler;
		    final ConfigurationSection outerStatement = currentStatement;
		    final ConfigurationPart outerPart = currentPart;
		    // Same save-and-restore pattern as setLine. editSection also swaps handler for its
		    // block, and the finally block puts back the outer container even if the block fails
		    // partway.
		    startStatement(statement);

		try {
			// Configuration.g:330:5: ( statementHead[statement] ( Separator )* o= OPEN_BRACE ( options {greedy=true; } : Separator )* ( options {greedy=true; } : comment | NewLine )? configLevel ( Separator )* c= CLOSE_BRACE ( options {greedy=true; } : Separator )* ( options {greedy=true; } : comment | NewLine )? )
			// Configuration.g:330:7: statementHead[statement] ( Separator )* o= OPEN_BRACE ( options {greedy=true; } : Separator )* ( options {greedy=true; } : comment | NewLine )? configLevel ( Separator )* c= CLOSE_BRACE ( options {greedy=true; } : Separator )* ( options {greedy=true; } : comment | NewLine )?
			{
			root_0 = (CommonTree)adaptor.nil();


			pushFollow(FOLLOW_statementHead_in_editSection395);
			statementHead14=statementHead(statement);
			state._fsp--;

			adaptor.addChild(root_0, statementHead14.getTree());

			// Configuration.g:330:32: ( Separator )*
			loop9:
			while (true) {
				int alt9=2;
				int LA9_0 = input.LA(1);
				if ( (LA9_0==Separator) ) {
					alt9=1;
				}

				switch (alt9) {
				case 1 :
					// Configuration.g:330:33: Separator
					{
					Separator15=(Token)match(input,Separator,FOLLOW_Separator_in_editSection399); 
					Separator15_tree = (CommonTree)adaptor.create(Separator15);
					adaptor.addChild(root_0, Separator15_tree);

					}
					break;

				default :
					break loop9;
				}
			}

			// The brace is required. The separators before it were matched above, so both "a b {"
			// and "a b{" are accepted.
			o=(Token)match(input,OPEN_BRACE,FOLLOW_OPEN_BRACE_in_editSection411); 
			o_tree = (CommonTree)adaptor.create(o);
			adaptor.addChild(root_0, o_tree);

			 // The opening brace becomes the statement's start terminator; a brace conjured by
			 // recovery gives null.
			 statement.setStartTerminator(place(new TerminatorToken((o!=null?o.getText():null)), o)); 
			// Configuration.g:332:7: ( options {greedy=true; } : Separator )*
			loop10:
			while (true) {
				int alt10=2;
				int LA10_0 = input.LA(1);
				if ( (LA10_0==Separator) ) {
					alt10=1;
				}

				switch (alt10) {
				case 1 :
					// Configuration.g:332:35: Separator
					{
					Separator16=(Token)match(input,Separator,FOLLOW_Separator_in_editSection433); 
					Separator16_tree = (CommonTree)adaptor.create(Separator16);
					adaptor.addChild(root_0, Separator16_tree);

					}
					break;

				default :
					break loop10;
				}
			}

			// Configuration.g:332:47: ( options {greedy=true; } : comment | NewLine )?
			int alt11=3;
			// A COMMENT is taken here only when a NewLine or EOF follows it, which is what
			// comment() requires. A NewLine is consumed here too, so the nested configLevel does
			// not read it as a blank line of the block.
			int LA11_0 = input.LA(1);
			if ( (LA11_0==COMMENT) ) {
				int LA11_1 = input.LA(2);
				if ( (LA11_1==EOF||LA11_1==NewLine) ) {
					alt11=1;
				}
			}
			else if ( (LA11_0==NewLine) ) {
				alt11=2;
			}
			switch (alt11) {
				case 1 :
					// Configuration.g:332:75: comment
					{
					pushFollow(FOLLOW_comment_in_editSection449);
					comment17=comment();
					state._fsp--;

					adaptor.addChild(root_0, comment17.getTree());

					}
					break;
				case 2 :
					// Configuration.g:332:85: NewLine
					{
					NewLine18=(Token)match(input,NewLine,FOLLOW_NewLine_in_editSection453); 
					NewLine18_tree = (CommonTree)adaptor.create(NewLine18);
					adaptor.addChild(root_0, NewLine18_tree);

					}
					break;

			}

			 // Swapped in only now, so a comment on the brace line went to the outer container,
			 // while every line inside the block goes to this statement.
			 startBlock(statement); 
			pushFollow(FOLLOW_configLevel_in_editSection471);
			// The block is read by the same rule as the top level, so blocks nest to any depth,
			// each level adding frames to the Java stack.
			configLevel19=configLevel();
			state._fsp--;

			adaptor.addChild(root_0, configLevel19.getTree());

			 // Restored right after the block and before the closing brace, so a comment after the
			 // brace attaches to the outer container. The finally block restores it again on the
			 // error path.
			 handler = outerHandler; 
			// Configuration.g:336:7: ( Separator )*
			loop12:
			while (true) {
				int alt12=2;
				int LA12_0 = input.LA(1);
				if ( (LA12_0==Separator) ) {
					alt12=1;
				}

				switch (alt12) {
				case 1 :
					// Configuration.g:336:8: Separator
					{
					Separator20=(Token)match(input,Separator,FOLLOW_Separator_in_editSection488); 
					Separator20_tree = (CommonTree)adaptor.create(Separator20);
					adaptor.addChild(root_0, Separator20_tree);

					}
					break;

				default :
					break loop12;
				}
			}

			// If the block stops on a token other than the closing brace, match() either recovers
			// or throws, and the catch block builds an error node for the whole section.
			c=(Token)match(input,CLOSE_BRACE,FOLLOW_CLOSE_BRACE_in_editSection500); 
			c_tree = (CommonTree)adaptor.create(c);
			adaptor.addChild(root_0, c_tree);

			 // The closing brace is the end terminator, in the role a semicolon plays in lineEnd.
			 statement.setEndTerminator(place(new TerminatorToken((c!=null?c.getText():null)), c)); 
			// Configuration.g:338:7: ( options {greedy=true; } : Separator )*
			loop13:
			while (true) {
				int alt13=2;
				int LA13_0 = input.LA(1);
				if ( (LA13_0==Separator) ) {
					alt13=1;
				}

				switch (alt13) {
				case 1 :
					// Configuration.g:338:35: Separator
					{
					Separator21=(Token)match(input,Separator,FOLLOW_Separator_in_editSection522); 
					Separator21_tree = (CommonTree)adaptor.create(Separator21);
					adaptor.addChild(root_0, Separator21_tree);

					}
					break;

				default :
					break loop13;
				}
			}

			// Configuration.g:338:47: ( options {greedy=true; } : comment | NewLine )?
			int alt14=3;
			int LA14_0 = input.LA(1);
			// Same test as after the opening brace: a trailing comment is taken only if its line
			// ends right after it.
			if ( (LA14_0==COMMENT) ) {
				int LA14_1 = input.LA(2);
				if ( (LA14_1==EOF||LA14_1==NewLine) ) {
					alt14=1;
				}
			}
			else if ( (LA14_0==NewLine) ) {
				alt14=2;
			}
			switch (alt14) {
				case 1 :
					// Configuration.g:338:75: comment
					{
					pushFollow(FOLLOW_comment_in_editSection538);
					comment22=comment();
					state._fsp--;

					adaptor.addChild(root_0, comment22.getTree());

					}
					break;
				case 2 :
					// Configuration.g:338:85: NewLine
					{
					NewLine23=(Token)match(input,NewLine,FOLLOW_NewLine_in_editSection542); 
					NewLine23_tree = (CommonTree)adaptor.create(NewLine23);
					adaptor.addChild(root_0, NewLine23_tree);

					}
					break;

			}

			}

			retval.stop = input.LT(-1);

			retval.tree = (CommonTree)adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
			retval.tree = (CommonTree)adaptor.errorNode(input, retval.start, input.LT(-1), re);
		}
		finally {
			// do for sure before leaving

			        applyPartLocation(statement, retval.tree);
			        handler = outerHandler;
			        currentStatement = outerStatement;
			        currentPart = outerPart;
			    
		}
		return retval;
	}
	// $ANTLR end "editSection"


	public static class statementHead_return extends ParserRuleReturnScope {
		CommonTree tree;
		@Override
		public CommonTree getTree() { return tree; }
	};


	// $ANTLR start "statementHead"
	// Configuration.g:348:1: statementHead[ConfigurationStatement statement] : (a= annotation ( Separator | NewLine )* )? (o= Option ( Separator )* )* parameter ( Separator ( parameter |v= Option ) )* ;
	public final ConfigurationParser.statementHead_return statementHead(ConfigurationStatement statement) throws RecognitionException {
		ConfigurationParser.statementHead_return retval = new ConfigurationParser.statementHead_return();
		retval.start = input.LT(1);

		CommonTree root_0 = null;

		Token o=null;
		Token v=null;
		Token set24=null;
		Token Separator25=null;
		Token Separator27=null;
		ParserRuleReturnScope a =null;
		ParserRuleReturnScope parameter26 =null;
		ParserRuleReturnScope parameter28 =null;

		CommonTree o_tree=null;
		CommonTree v_tree=null;
		CommonTree set24_tree=null;
		CommonTree Separator25_tree=null;
		CommonTree Separator27_tree=null;

		try {
			// Configuration.g:349:5: ( (a= annotation ( Separator | NewLine )* )? (o= Option ( Separator )* )* parameter ( Separator ( parameter |v= Option ) )* )
			// Configuration.g:349:7: (a= annotation ( Separator | NewLine )* )? (o= Option ( Separator )* )* parameter ( Separator ( parameter |v= Option ) )*
			{
			root_0 = (CommonTree)adaptor.nil();


			// Configuration.g:349:7: (a= annotation ( Separator | NewLine )* )?
			int alt16=2;
			int LA16_0 = input.LA(1);
			// An annotation may come before the statement, on the same line or on earlier lines,
			// because the Separator and NewLine tokens after it are all consumed.
			if ( (LA16_0==START_ANNOTATION) ) {
				alt16=1;
			}
			switch (alt16) {
				case 1 :
					// Configuration.g:349:8: a= annotation ( Separator | NewLine )*
					{
					pushFollow(FOLLOW_annotation_in_statementHead575);
					a=annotation();
					state._fsp--;

					adaptor.addChild(root_0, a.getTree());

					 statement.setAnnotation((a!=null?((ConfigurationParser.annotation_return)a).part:null)); 
					// Configuration.g:349:60: ( Separator | NewLine )*
					loop15:
					while (true) {
						int alt15=2;
						int LA15_0 = input.LA(1);
						if ( (LA15_0==NewLine||LA15_0==Separator) ) {
							alt15=1;
						}

						switch (alt15) {
						case 1 :
							// Configuration.g:
							{
							set24=input.LT(1);
							if ( input.LA(1)==NewLine||input.LA(1)==Separator ) {
								input.consume();
								adaptor.addChild(root_0, (CommonTree)adaptor.create(set24));
								state.errorRecovery=false;
							}
							else {
								MismatchedSetException mse = new MismatchedSetException(null,input);
								throw mse;
							}
							}
							break;

						default :
							break loop15;
						}
					}

					}
					break;

			}

			// Configuration.g:350:7: (o= Option ( Separator )* )*
			loop18:
			while (true) {
				int alt18=2;
				int LA18_0 = input.LA(1);
				// Leading options come before the first parameter, each followed by any number of
				// separators, and each becomes an option of the statement.
				if ( (LA18_0==Option) ) {
					alt18=1;
				}

				switch (alt18) {
				case 1 :
					// Configuration.g:350:8: o= Option ( Separator )*
					{
					o=(Token)match(input,Option,FOLLOW_Option_in_statementHead599); 
					o_tree = (CommonTree)adaptor.create(o);
					adaptor.addChild(root_0, o_tree);

					// Configuration.g:350:17: ( Separator )*
					loop17:
					while (true) {
						int alt17=2;
						int LA17_0 = input.LA(1);
						if ( (LA17_0==Separator) ) {
							alt17=1;
						}

						switch (alt17) {
						case 1 :
							// Configuration.g:350:18: Separator
							{
							Separator25=(Token)match(input,Separator,FOLLOW_Separator_in_statementHead602); 
							Separator25_tree = (CommonTree)adaptor.create(Separator25);
							adaptor.addChild(root_0, Separator25_tree);

							}
							break;

						default :
							break loop17;
						}
					}

					 // Added once its separators have been read; the option's place comes from the
					 // option token alone, through place().
					 addOption(statement, o); 
					}
					break;

				default :
					break loop18;
				}
			}

			pushFollow(FOLLOW_parameter_in_statementHead616);
			// A statement needs at least one parameter. Without one, parameter() raises
			// NoViableAltException and recovers inside itself, so this rule goes on.
			parameter26=parameter();
			state._fsp--;

			adaptor.addChild(root_0, parameter26.getTree());

			// Configuration.g:352:7: ( Separator ( parameter |v= Option ) )*
			loop20:
			while (true) {
				int alt20=2;
				int LA20_0 = input.LA(1);
				if ( (LA20_0==Separator) ) {
					int LA20_1 = input.LA(2);
					// Two tokens of lookahead: a Separator is taken only when an Option or a
					// parameter start (String, Value or '[') follows it. In "a b ;" the Separator
					// before ";" is left for lineEnd, and before "{" it is left for editSection.
					if ( (LA20_1==Option||(LA20_1 >= String && LA20_1 <= Value)||LA20_1==20) ) {
						alt20=1;
					}

				}

				switch (alt20) {
				case 1 :
					// Configuration.g:352:8: Separator ( parameter |v= Option )
					{
					Separator27=(Token)match(input,Separator,FOLLOW_Separator_in_statementHead625); 
					Separator27_tree = (CommonTree)adaptor.create(Separator27);
					adaptor.addChild(root_0, Separator27_tree);

					// Configuration.g:353:8: ( parameter |v= Option )
					int alt19=2;
					int LA19_0 = input.LA(1);
					if ( ((LA19_0 >= String && LA19_0 <= Value)||LA19_0==20) ) {
						alt19=1;
					}
					else if ( (LA19_0==Option) ) {
						alt19=2;
					}

					else {
						NoViableAltException nvae =
							new NoViableAltException("", 19, 0, input);
						throw nvae;
					}

					switch (alt19) {
						case 1 :
							// Configuration.g:353:9: parameter
							{
							pushFollow(FOLLOW_parameter_in_statementHead635);
							parameter28=parameter();
							state._fsp--;

							adaptor.addChild(root_0, parameter28.getTree());

							}
							break;
						case 2 :
							// Configuration.g:354:10: v= Option
							{
							v=(Token)match(input,Option,FOLLOW_Option_in_statementHead648); 
							v_tree = (CommonTree)adaptor.create(v);
							adaptor.addChild(root_0, v_tree);

							 // An option after the first parameter is not an option of the
							 // statement. It becomes a value parameter with its full text, colon
							 // included.
							 addParameter(createParameter(new ValueParameter((v!=null?v.getText():null)), v)); 
							}
							break;

					}

					}
					break;

				default :
					break loop20;
				}
			}

			}

			retval.stop = input.LT(-1);

			retval.tree = (CommonTree)adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
			retval.tree = (CommonTree)adaptor.errorNode(input, retval.start, input.LT(-1), re);
		}
		finally {
			// do for sure before leaving
		}
		return retval;
	}
	// $ANTLR end "statementHead"


	public static class parameter_return extends ParserRuleReturnScope {
		CommonTree tree;
		@Override
		public CommonTree getTree() { return tree; }
	};


	// $ANTLR start "parameter"
	// Configuration.g:359:1: parameter : (v= Value |s= String | list );
	public final ConfigurationParser.parameter_return parameter() throws RecognitionException {
		ConfigurationParser.parameter_return retval = new ConfigurationParser.parameter_return();
		retval.start = input.LT(1);

		CommonTree root_0 = null;

		Token v=null;
		Token s=null;
		ParserRuleReturnScope list29 =null;

		CommonTree v_tree=null;
		CommonTree s_tree=null;

		try {
			// Configuration.g:360:5: (v= Value |s= String | list )
			int alt21=3;
			// One token decides: Value, String, or '[' for a list. Anything else raises
			// NoViableAltException, and the catch below turns this parameter into an error node.
			switch ( input.LA(1) ) {
			case Value:
				{
				alt21=1;
				}
				break;
			case String:
				{
				alt21=2;
				}
				break;
			case 20:
				{
				alt21=3;
				}
				break;
			default:
				NoViableAltException nvae =
					new NoViableAltException("", 21, 0, input);
				throw nvae;
			}
			switch (alt21) {
				case 1 :
					// Configuration.g:360:7: v= Value
					{
					root_0 = (CommonTree)adaptor.nil();


					v=(Token)match(input,Value,FOLLOW_Value_in_parameter687); 
					v_tree = (CommonTree)adaptor.create(v);
					adaptor.addChild(root_0, v_tree);

					 // Value and String tokens differ here only in the parameter class built
					 // around the token's text.
					 addParameter(createParameter(new ValueParameter((v!=null?v.getText():null)), v)); 
					}
					break;
				case 2 :
					// Configuration.g:361:7: s= String
					{
					root_0 = (CommonTree)adaptor.nil();


					s=(Token)match(input,String,FOLLOW_String_in_parameter699); 
					s_tree = (CommonTree)adaptor.create(s);
					adaptor.addChild(root_0, s_tree);

					 addParameter(createParameter(new StringParameter((s!=null?s.getText():null)), s)); 
					}
					break;
				case 3 :
					// Configuration.g:362:7: list
					{
					root_0 = (CommonTree)adaptor.nil();


					pushFollow(FOLLOW_list_in_parameter709);
					list29=list();
					state._fsp--;

					adaptor.addChild(root_0, list29.getTree());

					}
					break;

			}
			retval.stop = input.LT(-1);

			retval.tree = (CommonTree)adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
			retval.tree = (CommonTree)adaptor.errorNode(input, retval.start, input.LT(-1), re);
		}
		finally {
			// do for sure before leaving
		}
		return retval;
	}
	// $ANTLR end "parameter"


	public static class list_return extends ParserRuleReturnScope {
		CommonTree tree;
		@Override
		public CommonTree getTree() { return tree; }
	};


	// $ANTLR start "list"
	// Configuration.g:366:1: list : o= '[' ( Separator )* ( (v= Value |s= String ) ( Separator )* )* c= ']' ;
	public final ConfigurationParser.list_return list() throws RecognitionException {
		ConfigurationParser.list_return retval = new ConfigurationParser.list_return();
		retval.start = input.LT(1);

		CommonTree root_0 = null;

		Token o=null;
		Token v=null;
		Token s=null;
		Token c=null;
		Token Separator30=null;
		Token Separator31=null;

		CommonTree o_tree=null;
		CommonTree v_tree=null;
		CommonTree s_tree=null;
		CommonTree c_tree=null;
		CommonTree Separator30_tree=null;
		CommonTree Separator31_tree=null;


		    final ListParameter list = new ListParameter();
		    // The list is added as a parameter before its opener is matched, so it is in place
		    // even if the list is cut short. currentList stays set through the element
		    // addParameter calls below until the finally block clears it.
		    addParameter(list);
		    currentList = list;

		try {
			// Configuration.g:372:5: (o= '[' ( Separator )* ( (v= Value |s= String ) ( Separator )* )* c= ']' )
			// Configuration.g:372:7: o= '[' ( Separator )* ( (v= Value |s= String ) ( Separator )* )* c= ']'
			{
			root_0 = (CommonTree)adaptor.nil();


			o=(Token)match(input,20,FOLLOW_20_in_list735); 
			o_tree = (CommonTree)adaptor.create(o);
			adaptor.addChild(root_0, o_tree);

			 // The '[' becomes the list's opener; a bracket conjured by recovery gives null.
			 list.setOpener(place(new Delimiter((o!=null?o.getText():null)), o)); 
			// Configuration.g:373:7: ( Separator )*
			loop22:
			while (true) {
				int alt22=2;
				int LA22_0 = input.LA(1);
				if ( (LA22_0==Separator) ) {
					alt22=1;
				}

				switch (alt22) {
				case 1 :
					// Configuration.g:373:8: Separator
					{
					Separator30=(Token)match(input,Separator,FOLLOW_Separator_in_list746); 
					Separator30_tree = (CommonTree)adaptor.create(Separator30);
					adaptor.addChild(root_0, Separator30_tree);

					}
					break;

				default :
					break loop22;
				}
			}

			// Configuration.g:374:7: ( (v= Value |s= String ) ( Separator )* )*
			loop25:
			while (true) {
				int alt25=2;
				int LA25_0 = input.LA(1);
				// Elements are Value or String tokens only, each followed by any separators. A
				// nested '[' or an Option ends the loop and leaves the ']' match facing the wrong
				// token.
				if ( ((LA25_0 >= String && LA25_0 <= Value)) ) {
					alt25=1;
				}

				switch (alt25) {
				case 1 :
					// Configuration.g:374:8: (v= Value |s= String ) ( Separator )*
					{
					// Configuration.g:374:8: (v= Value |s= String )
					int alt23=2;
					int LA23_0 = input.LA(1);
					if ( (LA23_0==Value) ) {
						alt23=1;
					}
					else if ( (LA23_0==String) ) {
						alt23=2;
					}

					else {
						NoViableAltException nvae =
							new NoViableAltException("", 23, 0, input);
						throw nvae;
					}

					switch (alt23) {
						case 1 :
							// Configuration.g:374:9: v= Value
							{
							v=(Token)match(input,Value,FOLLOW_Value_in_list760); 
							v_tree = (CommonTree)adaptor.create(v);
							adaptor.addChild(root_0, v_tree);

							 addParameter(createParameter(new ValueParameter((v!=null?v.getText():null)), v)); 
							}
							break;
						case 2 :
							// Configuration.g:375:10: s= String
							{
							s=(Token)match(input,String,FOLLOW_String_in_list775); 
							s_tree = (CommonTree)adaptor.create(s);
							adaptor.addChild(root_0, s_tree);

							 addParameter(createParameter(new StringParameter((s!=null?s.getText():null)), s)); 
							}
							break;

					}

					// Configuration.g:375:89: ( Separator )*
					loop24:
					while (true) {
						int alt24=2;
						int LA24_0 = input.LA(1);
						if ( (LA24_0==Separator) ) {
							alt24=1;
						}

						switch (alt24) {
						case 1 :
							// Configuration.g:375:90: Separator
							{
							Separator31=(Token)match(input,Separator,FOLLOW_Separator_in_list781); 
							Separator31_tree = (CommonTree)adaptor.create(Separator31);
							adaptor.addChild(root_0, Separator31_tree);

							}
							break;

						default :
							break loop24;
						}
					}

					}
					break;

				default :
					break loop25;
				}
			}

			c=(Token)match(input,21,FOLLOW_21_in_list795); 
			c_tree = (CommonTree)adaptor.create(c);
			adaptor.addChild(root_0, c_tree);

			 list.setTerminator(place(new Delimiter((c!=null?c.getText():null)), c)); 
			}

			retval.stop = input.LT(-1);

			retval.tree = (CommonTree)adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
			retval.tree = (CommonTree)adaptor.errorNode(input, retval.start, input.LT(-1), re);
		}
		finally {
			// do for sure before leaving

			        currentList = null;
			        // currentList is cleared in finally, so a failed list never stays set for a
			        // later parameter.
			        applyTreeLocation(list, retval.tree);
			    
		}
		return retval;
	}
	// $ANTLR end "list"


	public static class lineEnd_return extends ParserRuleReturnScope {
		CommonTree tree;
		@Override
		public CommonTree getTree() { return tree; }
	};


	// $ANTLR start "lineEnd"
	// Configuration.g:387:1: lineEnd[ConfigurationStatement statement] : ( ( Separator )* s= SEMI_COLON )? ( Separator )* ( comment | NewLine | EOF ) ;
	public final ConfigurationParser.lineEnd_return lineEnd(ConfigurationStatement statement) throws RecognitionException {
		ConfigurationParser.lineEnd_return retval = new ConfigurationParser.lineEnd_return();
		retval.start = input.LT(1);

		CommonTree root_0 = null;

		Token s=null;
		Token Separator32=null;
		Token Separator33=null;
		Token NewLine35=null;
		Token EOF36=null;
		ParserRuleReturnScope comment34 =null;

		CommonTree s_tree=null;
		CommonTree Separator32_tree=null;
		CommonTree Separator33_tree=null;
		CommonTree NewLine35_tree=null;
		CommonTree EOF36_tree=null;

		try {
			// Configuration.g:388:5: ( ( ( Separator )* s= SEMI_COLON )? ( Separator )* ( comment | NewLine | EOF ) )
			// Configuration.g:388:7: ( ( Separator )* s= SEMI_COLON )? ( Separator )* ( comment | NewLine | EOF )
			{
			root_0 = (CommonTree)adaptor.nil();


			// Configuration.g:388:7: ( ( Separator )* s= SEMI_COLON )?
			int alt27=2;
			// The optional "Separator* ;" group and the Separator* after it both start with
			// separators, so the choice looks past them to see whether a SEMI_COLON comes.
			alt27 = dfa27.predict(input);
			switch (alt27) {
				case 1 :
					// Configuration.g:388:8: ( Separator )* s= SEMI_COLON
					{
					// Configuration.g:388:8: ( Separator )*
					loop26:
					while (true) {
						int alt26=2;
						int LA26_0 = input.LA(1);
						if ( (LA26_0==Separator) ) {
							alt26=1;
						}

						switch (alt26) {
						case 1 :
							// Configuration.g:388:9: Separator
							{
							Separator32=(Token)match(input,Separator,FOLLOW_Separator_in_lineEnd827); 
							Separator32_tree = (CommonTree)adaptor.create(Separator32);
							adaptor.addChild(root_0, Separator32_tree);

							}
							break;

						default :
							break loop26;
						}
					}

					s=(Token)match(input,SEMI_COLON,FOLLOW_SEMI_COLON_in_lineEnd833); 
					s_tree = (CommonTree)adaptor.create(s);
					adaptor.addChild(root_0, s_tree);

					 // The semicolon becomes the statement's end terminator; a setLine without one
					 // gets no end terminator here.
					 statement.setEndTerminator(place(new TerminatorToken((s!=null?s.getText():null)), s)); 
					}
					break;

			}

			// Configuration.g:389:7: ( Separator )*
			loop28:
			while (true) {
				int alt28=2;
				int LA28_0 = input.LA(1);
				if ( (LA28_0==Separator) ) {
					alt28=1;
				}

				switch (alt28) {
				case 1 :
					// Configuration.g:389:8: Separator
					{
					Separator33=(Token)match(input,Separator,FOLLOW_Separator_in_lineEnd846); 
					Separator33_tree = (CommonTree)adaptor.create(Separator33);
					adaptor.addChild(root_0, Separator33_tree);

					}
					break;

				default :
					break loop28;
				}
			}

			// Configuration.g:389:20: ( comment | NewLine | EOF )
			int alt29=3;
			// The line has to end in a comment, a NewLine or the end of input. In "a b ; c", the c
			// raises NoViableAltException and the catch block recovers.
			switch ( input.LA(1) ) {
			case COMMENT:
				{
				alt29=1;
				}
				break;
			case NewLine:
				{
				alt29=2;
				}
				break;
			case EOF:
				{
				alt29=3;
				}
				break;
			default:
				NoViableAltException nvae =
					new NoViableAltException("", 29, 0, input);
				throw nvae;
			}
			switch (alt29) {
				case 1 :
					// Configuration.g:389:21: comment
					{
					pushFollow(FOLLOW_comment_in_lineEnd851);
					comment34=comment();
					state._fsp--;

					adaptor.addChild(root_0, comment34.getTree());

					}
					break;
				case 2 :
					// Configuration.g:389:31: NewLine
					{
					NewLine35=(Token)match(input,NewLine,FOLLOW_NewLine_in_lineEnd855); 
					NewLine35_tree = (CommonTree)adaptor.create(NewLine35);
					adaptor.addChild(root_0, NewLine35_tree);

					}
					break;
				case 3 :
					// Configuration.g:389:41: EOF
					{
					// EOF is matched as a token, so the last line needs no line break.
					EOF36=(Token)match(input,EOF,FOLLOW_EOF_in_lineEnd859); 
					EOF36_tree = (CommonTree)adaptor.create(EOF36);
					adaptor.addChild(root_0, EOF36_tree);

					}
					break;

			}

			}

			retval.stop = input.LT(-1);

			retval.tree = (CommonTree)adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
			retval.tree = (CommonTree)adaptor.errorNode(input, retval.start, input.LT(-1), re);
		}
		finally {
			// do for sure before leaving
		}
		return retval;
	}
	// $ANTLR end "lineEnd"


	public static class parse_return extends ParserRuleReturnScope {
		CommonTree tree;
		@Override
		public CommonTree getTree() { return tree; }
	};


	// $ANTLR start "parse"
	// Configuration.g:398:1: parse : configLevel ;
	public final ConfigurationParser.parse_return parse() throws RecognitionException {
		ConfigurationParser.parse_return retval = new ConfigurationParser.parse_return();
		retval.start = input.LT(1);

		CommonTree root_0 = null;

		ParserRuleReturnScope configLevel37 =null;



		    // Runs before the try, so the configuration exists even if reading fails at the first
		    // token.
		    startConfiguration();

		try {
			// Configuration.g:402:5: ( configLevel )
			// Configuration.g:402:7: configLevel
			{
			root_0 = (CommonTree)adaptor.nil();


			pushFollow(FOLLOW_configLevel_in_parse884);
			configLevel37=configLevel();
			state._fsp--;

			adaptor.addChild(root_0, configLevel37.getTree());


			          // When only EOF remains, the stream is moved to input.size() before LT(-1)
			          // reads the stop token. Tokens left over after configLevel are not skipped
			          // here and stay unread.
			          if (input.LA(1) == EOF) {
			              input.seek(input.size());
			          }
			      
			}

			retval.stop = input.LT(-1);

			retval.tree = (CommonTree)adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
			retval.tree = (CommonTree)adaptor.errorNode(input, retval.start, input.LT(-1), re);
		}
		finally {
			// do for sure before leaving

			        applyTreeLocation(configuration, retval.tree);
			    
		}
		return retval;
	}
	// $ANTLR end "parse"

	// Delegated rules


	protected ConfigLevelDfa dfa7 = new ConfigLevelDfa(this, this);
	/**
	 * Prediction objects the rules consult: dfa7 chooses configLevel's alternative, dfa3 whether
	 * its line loop goes on, dfa2 which kind of line follows, and dfa27 whether lineEnd has a
	 * semicolon group.
	 */
	protected LineLoopDfa dfa3 = new LineLoopDfa(this, this);
	protected BlockChoiceDfa dfa2 = new BlockChoiceDfa(this, this);
	protected SeparatorOptionalDfa dfa27 = new SeparatorOptionalDfa(this, this);
	/**
	 * Packed state tables kept as encoded strings and expanded once, when the class loads.
	 */
	static final String DFA7_eotS =
		"\12\uffff";
	static final String DFA7_eofS =
		"\1\2\4\uffff\1\10\1\uffff\1\10\2\uffff";
	static final String DFA7_minS =
		"\2\4\1\uffff\5\4\1\uffff\1\4";
	static final String DFA7_maxS =
		"\2\24\1\uffff\2\25\3\24\1\uffff\1\24";
	static final String DFA7_acceptS =
		"\2\uffff\1\1\5\uffff\1\2\1\uffff";
	static final String DFA7_specialS =
		"\12\uffff}>";
	static final String[] DFA7_transitionS = {
			"\2\2\1\uffff\1\2\1\uffff\1\2\5\uffff\1\3\1\1\2\2\1\uffff\1\2",
			"\2\2\1\uffff\1\2\1\uffff\1\2\5\uffff\1\3\3\2\1\uffff\1\2",
			"",
			"\2\4\1\5\17\4",
			"\2\4\1\5\17\4",
			"\1\10\2\uffff\1\7\1\uffff\1\2\6\uffff\1\6\2\2\1\uffff\1\2",
			"\1\10\2\uffff\1\7\1\uffff\1\2\6\uffff\1\11\2\2\1\uffff\1\2",
			"\1\10\2\uffff\1\7\1\uffff\1\2\6\uffff\1\6\2\2\1\uffff\1\2",
			"",
			"\1\10\2\uffff\1\2\1\uffff\1\2\6\uffff\1\11\2\2\1\uffff\1\2"
	};

	static final short[] DFA7_eot = DFA.unpackEncodedString(DFA7_eotS);
	static final short[] DFA7_eof = DFA.unpackEncodedString(DFA7_eofS);
	static final char[] DFA7_min = DFA.unpackEncodedStringToUnsignedChars(DFA7_minS);
	static final char[] DFA7_max = DFA.unpackEncodedStringToUnsignedChars(DFA7_maxS);
	static final short[] DFA7_accept = DFA.unpackEncodedString(DFA7_acceptS);
	static final short[] DFA7_special = DFA.unpackEncodedString(DFA7_specialS);
	static final short[][] DFA7_transition;

	static {
		// Each row of the transition table is its own encoded string, so each row is unpacked into
		// its own short array.
		int numStates = DFA7_transitionS.length;
		DFA7_transition = new short[numStates][];
		for (int i=0; i<numStates; i++) {
			DFA7_transition[i] = DFA.unpackEncodedString(DFA7_transitionS[i]);
		}
	}

	/**
	 * Tables for the line-loop decision, in the same packed form and expanded the same way.
	 */
	static final String DFA3_eotS =
		"\4\uffff";
	static final String DFA3_eofS =
		"\1\2\3\uffff";
	static final String DFA3_minS =
		"\2\4\2\uffff";
	static final String DFA3_maxS =
		"\2\24\2\uffff";
	static final String DFA3_acceptS =
		"\2\uffff\1\2\1\1";
	static final String DFA3_specialS =
		"\4\uffff}>";
	static final String[] DFA3_transitionS = {
			"\1\2\1\3\1\uffff\1\3\1\uffff\1\3\5\uffff\1\3\1\1\2\3\1\uffff\1\3",
			"\1\2\1\3\1\uffff\1\3\1\uffff\1\3\5\uffff\1\3\1\1\2\3\1\uffff\1\3",
			"",
			""
	};

	static final short[] DFA3_eot = DFA.unpackEncodedString(DFA3_eotS);
	static final short[] DFA3_eof = DFA.unpackEncodedString(DFA3_eofS);
	static final char[] DFA3_min = DFA.unpackEncodedStringToUnsignedChars(DFA3_minS);
	static final char[] DFA3_max = DFA.unpackEncodedStringToUnsignedChars(DFA3_maxS);
	static final short[] DFA3_accept = DFA.unpackEncodedString(DFA3_acceptS);
	static final short[] DFA3_special = DFA.unpackEncodedString(DFA3_specialS);
	static final short[][] DFA3_transition;

	static {
		int numStates = DFA3_transitionS.length;
		DFA3_transition = new short[numStates][];
		for (int i=0; i<numStates; i++) {
			DFA3_transition[i] = DFA.unpackEncodedString(DFA3_transitionS[i]);
		}
	}

	/**
	 * Tables for the choice among blank, comment, setLine and editSection, in the same packed
	 * form.
	 */
	static final String DFA2_eotS =
		"\36\uffff";
	static final String DFA2_eofS =
		"\5\uffff\2\14\4\uffff\1\14\5\uffff\1\14\1\uffff\2\14\1\uffff\2\14\4\uffff"+
		"\1\14\1\uffff";
	static final String DFA2_minS =
		"\1\5\2\uffff\1\4\1\11\2\5\1\20\1\4\1\7\1\11\1\5\2\uffff\3\20\1\5\1\7\2"+
		"\5\1\20\2\5\4\20\1\5\1\20";
	static final String DFA2_maxS =
		"\1\24\2\uffff\1\25\1\24\2\20\2\25\3\24\2\uffff\3\25\1\20\1\24\2\20\1\25"+
		"\2\20\4\25\1\20\1\25";
	static final String DFA2_acceptS =
		"\1\uffff\1\1\1\2\11\uffff\1\3\1\4\20\uffff";
	static final String DFA2_specialS =
		"\36\uffff}>";
	static final String[] DFA2_transitionS = {
			"\1\2\1\uffff\1\1\1\uffff\1\4\5\uffff\1\3\1\uffff\1\6\1\5\1\uffff\1\7",
			"",
			"",
			"\2\10\1\11\17\10",
			"\1\4\6\uffff\1\12\1\6\1\5\1\uffff\1\7",
			"\1\14\1\uffff\1\14\1\15\5\uffff\1\14\1\uffff\1\13",
			"\1\14\1\uffff\1\14\1\15\5\uffff\1\14\1\uffff\1\13",
			"\1\16\1\20\1\17\2\uffff\1\21",
			"\2\10\1\11\17\10",
			"\1\22\1\uffff\1\4\6\uffff\1\22\1\6\1\5\1\uffff\1\7",
			"\1\4\6\uffff\1\12\1\6\1\5\1\uffff\1\7",
			"\1\14\1\uffff\1\14\1\15\1\26\4\uffff\1\14\1\uffff\1\27\1\24\1\23\1\uffff"+
			"\1\25",
			"",
			"",
			"\1\16\1\20\1\17\2\uffff\1\21",
			"\1\30\1\20\1\17\2\uffff\1\21",
			"\1\30\1\20\1\17\2\uffff\1\21",
			"\1\14\1\uffff\1\14\1\15\5\uffff\1\14\1\uffff\1\13",
			"\1\22\1\uffff\1\4\6\uffff\1\22\1\6\1\5\1\uffff\1\7",
			"\1\14\1\uffff\1\14\1\15\5\uffff\1\14\1\uffff\1\13",
			"\1\14\1\uffff\1\14\1\15\5\uffff\1\14\1\uffff\1\13",
			"\1\31\1\33\1\32\2\uffff\1\34",
			"\1\14\1\uffff\1\14\1\15\5\uffff\1\14\1\uffff\1\13",
			"\1\14\1\uffff\1\14\1\15\5\uffff\1\14\1\uffff\1\27",
			"\1\30\1\20\1\17\2\uffff\1\21",
			"\1\31\1\33\1\32\2\uffff\1\34",
			"\1\35\1\33\1\32\2\uffff\1\34",
			"\1\35\1\33\1\32\2\uffff\1\34",
			"\1\14\1\uffff\1\14\1\15\5\uffff\1\14\1\uffff\1\13",
			"\1\35\1\33\1\32\2\uffff\1\34"
	};

	static final short[] DFA2_eot = DFA.unpackEncodedString(DFA2_eotS);
	static final short[] DFA2_eof = DFA.unpackEncodedString(DFA2_eofS);
	static final char[] DFA2_min = DFA.unpackEncodedStringToUnsignedChars(DFA2_minS);
	static final char[] DFA2_max = DFA.unpackEncodedStringToUnsignedChars(DFA2_maxS);
	static final short[] DFA2_accept = DFA.unpackEncodedString(DFA2_acceptS);
	static final short[] DFA2_special = DFA.unpackEncodedString(DFA2_specialS);
	static final short[][] DFA2_transition;

	static {
		int numStates = DFA2_transitionS.length;
		DFA2_transition = new short[numStates][];
		for (int i=0; i<numStates; i++) {
			DFA2_transition[i] = DFA.unpackEncodedString(DFA2_transitionS[i]);
		}
	}

	/**
	 * Tables for the semicolon decision in lineEnd, in the same packed form.
	 */
	static final String DFA27_eotS =
		"\4\uffff";
	static final String DFA27_eofS =
		"\2\3\2\uffff";
	static final String DFA27_minS =
		"\2\5\2\uffff";
	static final String DFA27_maxS =
		"\2\20\2\uffff";
	static final String DFA27_acceptS =
		"\2\uffff\1\1\1\2";
	static final String DFA27_specialS =
		"\4\uffff}>";
	static final String[] DFA27_transitionS = {
			"\1\3\1\uffff\1\3\6\uffff\1\2\1\uffff\1\1",
			"\1\3\1\uffff\1\3\6\uffff\1\2\1\uffff\1\1",
			"",
			""
	};

	static final short[] DFA27_eot = DFA.unpackEncodedString(DFA27_eotS);
	static final short[] DFA27_eof = DFA.unpackEncodedString(DFA27_eofS);
	static final char[] DFA27_min = DFA.unpackEncodedStringToUnsignedChars(DFA27_minS);
	static final char[] DFA27_max = DFA.unpackEncodedStringToUnsignedChars(DFA27_maxS);
	static final short[] DFA27_accept = DFA.unpackEncodedString(DFA27_acceptS);
	static final short[] DFA27_special = DFA.unpackEncodedString(DFA27_specialS);
	static final short[][] DFA27_transition;

	static {
		int numStates = DFA27_transitionS.length;
		DFA27_transition = new short[numStates][];
		for (int i=0; i<numStates; i++) {
			DFA27_transition[i] = DFA.unpackEncodedString(DFA27_transitionS[i]);
		}
	}

	/**
	 * Follow sets, one per matched element or rule call. Each lists the token types that may come
	 * after that element in its rule and is pushed by pushFollow or passed to match(), so recovery
	 * knows where to resume. They are tied to the rule bodies above and have to change with them.
	 */
	public static final BitSet FOLLOW_Separator_in_configLevel139 = new BitSet(new long[]{0x00000000001782A0L});
	public static final BitSet FOLLOW_blank_in_configLevel143 = new BitSet(new long[]{0x00000000001782A2L});
	public static final BitSet FOLLOW_comment_in_configLevel147 = new BitSet(new long[]{0x00000000001782A2L});
	public static final BitSet FOLLOW_setLine_in_configLevel151 = new BitSet(new long[]{0x00000000001782A2L});
	public static final BitSet FOLLOW_editSection_in_configLevel155 = new BitSet(new long[]{0x00000000001782A2L});
	public static final BitSet FOLLOW_Separator_in_configLevel168 = new BitSet(new long[]{0x0000000000008000L});
	public static final BitSet FOLLOW_annotation_in_configLevel174 = new BitSet(new long[]{0x0000000000010082L});
	public static final BitSet FOLLOW_Separator_in_configLevel178 = new BitSet(new long[]{0x0000000000000080L});
	public static final BitSet FOLLOW_NewLine_in_configLevel182 = new BitSet(new long[]{0x0000000000010082L});
	public static final BitSet FOLLOW_NewLine_in_blank206 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_COMMENT_in_comment232 = new BitSet(new long[]{0x0000000000000080L});
	public static final BitSet FOLLOW_set_in_comment236 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_START_ANNOTATION_in_annotation280 = new BitSet(new long[]{0x00000000003FFFF0L});
	public static final BitSet FOLLOW_annotationText_in_annotation292 = new BitSet(new long[]{0x0000000000000040L});
	public static final BitSet FOLLOW_END_ANNOTATION_in_annotation304 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_statementHead_in_setLine359 = new BitSet(new long[]{0x00000000000140A0L});
	public static final BitSet FOLLOW_lineEnd_in_setLine362 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_statementHead_in_editSection395 = new BitSet(new long[]{0x0000000000010100L});
	public static final BitSet FOLLOW_Separator_in_editSection399 = new BitSet(new long[]{0x0000000000010100L});
	public static final BitSet FOLLOW_OPEN_BRACE_in_editSection411 = new BitSet(new long[]{0x00000000001782B0L});
	public static final BitSet FOLLOW_Separator_in_editSection433 = new BitSet(new long[]{0x00000000001782B0L});
	public static final BitSet FOLLOW_comment_in_editSection449 = new BitSet(new long[]{0x00000000001782B0L});
	public static final BitSet FOLLOW_NewLine_in_editSection453 = new BitSet(new long[]{0x00000000001782B0L});
	public static final BitSet FOLLOW_configLevel_in_editSection471 = new BitSet(new long[]{0x0000000000010010L});
	public static final BitSet FOLLOW_Separator_in_editSection488 = new BitSet(new long[]{0x0000000000010010L});
	public static final BitSet FOLLOW_CLOSE_BRACE_in_editSection500 = new BitSet(new long[]{0x00000000000100A2L});
	public static final BitSet FOLLOW_Separator_in_editSection522 = new BitSet(new long[]{0x00000000000100A2L});
	public static final BitSet FOLLOW_comment_in_editSection538 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_NewLine_in_editSection542 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_annotation_in_statementHead575 = new BitSet(new long[]{0x0000000000170280L});
	public static final BitSet FOLLOW_Option_in_statementHead599 = new BitSet(new long[]{0x0000000000170200L});
	public static final BitSet FOLLOW_Separator_in_statementHead602 = new BitSet(new long[]{0x0000000000170200L});
	public static final BitSet FOLLOW_parameter_in_statementHead616 = new BitSet(new long[]{0x0000000000010002L});
	public static final BitSet FOLLOW_Separator_in_statementHead625 = new BitSet(new long[]{0x0000000000160200L});
	public static final BitSet FOLLOW_parameter_in_statementHead635 = new BitSet(new long[]{0x0000000000010002L});
	public static final BitSet FOLLOW_Option_in_statementHead648 = new BitSet(new long[]{0x0000000000010002L});
	public static final BitSet FOLLOW_Value_in_parameter687 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_String_in_parameter699 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_list_in_parameter709 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_20_in_list735 = new BitSet(new long[]{0x0000000000270000L});
	public static final BitSet FOLLOW_Separator_in_list746 = new BitSet(new long[]{0x0000000000270000L});
	public static final BitSet FOLLOW_Value_in_list760 = new BitSet(new long[]{0x0000000000270000L});
	public static final BitSet FOLLOW_String_in_list775 = new BitSet(new long[]{0x0000000000270000L});
	public static final BitSet FOLLOW_Separator_in_list781 = new BitSet(new long[]{0x0000000000270000L});
	public static final BitSet FOLLOW_21_in_list795 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_Separator_in_lineEnd827 = new BitSet(new long[]{0x0000000000014000L});
	public static final BitSet FOLLOW_SEMI_COLON_in_lineEnd833 = new BitSet(new long[]{0x00000000000100A0L});
	public static final BitSet FOLLOW_Separator_in_lineEnd846 = new BitSet(new long[]{0x00000000000100A0L});
	public static final BitSet FOLLOW_comment_in_lineEnd851 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_NewLine_in_lineEnd855 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_EOF_in_lineEnd859 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_configLevel_in_parse884 = new BitSet(new long[]{0x0000000000000002L});
}
