/*
 * ANTLR base parser that turns tokens into configuration parts and attaches parse errors to them.
 * Grammar actions track the open statement, list and part in the current* fields and call
 * addParameter and the apply* methods to give parts text positions. Errors stored by the lexer are
 * copied onto matching parts, and errors reported by ANTLR are turned into validation messages on
 * currentPart. An error raised while no part is current aborts parsing with a
 * ConfigurationParseException.
 */
package com.ralletix.junos.core;

import com.ralletix.core.ClassLogger;
import com.ralletix.core.ConfigurationPart;
import com.ralletix.core.Location;
import com.ralletix.core.MessageOrigin;
import com.ralletix.core.Part;
import com.ralletix.core.PartHandler;
import com.ralletix.core.PartMessage;
import com.ralletix.core.Severity;
import com.ralletix.core.TextPart;
import com.ralletix.core.TextPosition;
import com.ralletix.core.TextRange;
import com.ralletix.core.ValidationMessage;

import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.Parser;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonErrorNode;
import org.antlr.runtime.tree.CommonTree;
import org.slf4j.Marker;

/**
 * Parser framework for Junos configuration sections and parts.
 */
public abstract class ConfigurationParserBase extends Parser {

    /**
     * Created per instance with the runtime subclass, so log output names the concrete parser;
     * setLogMarker tags its entries.
     */
    private final ClassLogger logger = new ClassLogger(getClass());

    // Parser settings
    protected ConfigurationLexer lexer;
    /**
     * Root of the tree being built; this base class only hands it out through getConfiguration.
     */
    protected Configuration configuration;
    protected ConfigurationContainer handler;

    // Current parsing state
    protected ConfigurationSection currentStatement;
    /**
     * While non-null, parsed parameters go into this list instead of currentStatement.
     */
    protected ListParameter currentList;
    /**
     * Part that receives reported parse errors; null means no part can take them, so reportError
     * throws.
     */
    protected ConfigurationPart currentPart;
    /**
     * When false, the apply*Location methods leave positions, and lexer messages, untouched.
     */
    private boolean locationsEnabled;

    /**
     * Creates a new configuration parser.
     * 
     * @param input
     *            the input token stream
     * @param state
     *            the parser state
     */
    public ConfigurationParserBase(final TokenStream input, final RecognizerSharedState state) {
        super(input, state);
        this.locationsEnabled = true;
    }

    /**
     * Returns the lexer of the text being parsed, which keeps the lexing errors.
     */
    public ConfigurationLexer getLexer() {
        return this.lexer;
    }

    void attachLexer(final ConfigurationLexer lexer) {
        this.lexer = lexer;
    }

    /**
     * Returns the configuration object being parsed.
     */
    public Configuration getConfiguration() {
        return this.configuration;
    }

    void setLocationsEnabled(final boolean value) {
        this.locationsEnabled = value;
    }

    void setLogMarker(final Marker marker) {
        this.logger.setMarker(marker);
    }

    /**
     * Adds a parsed parameter to the current line or list.
     */
    protected void addParameter(final Parameter parameter) {
        // The list takes priority over the statement, so parameters between list delimiters stay
        // inside the list.
        if (this.currentList != null) {
            this.currentList.addParameter(parameter);
        } else if (this.currentStatement != null) {
            this.currentStatement.addParameter(parameter);
        } else {
            // Reached only when a grammar action adds a parameter before any statement or list is
            // open.
            throw new NullPointerException(new StringBuilder(getClass().getSimpleName()).append(": missing line").toString());
        }
    }

    /**
     * Applies the location from the provided tree node to the target configuration part.
     */
    protected void applyTreeLocation(final ConfigurationPart target, final CommonTree tree) {
        if (target != null) {

            // -1 means no token, which applyTokenRange treats as leaving that end unset.
            int startIndex = -1;
            int stopIndex = -1;

            if (tree instanceof CommonErrorNode) {
                final CommonErrorNode errorNode = (CommonErrorNode) tree;
                // An error node may lack a start or stop token; each missing end falls back to the
                // tree's own token index.
                startIndex = errorNode.start != null ? errorNode.start.getTokenIndex() : tree.getTokenStartIndex();
                stopIndex = errorNode.stop != null ? errorNode.stop.getTokenIndex() : tree.getTokenStopIndex();
            } else if (tree != null) {
                startIndex = tree.getTokenStartIndex();
                stopIndex = tree.getTokenStopIndex();
            }

            if (tree != null) {
                applyTokenRange(target, startIndex, stopIndex);
            } else if (target instanceof Configuration) {
                // A configuration with no parse tree gets the zero-width range 1:1 to 1:1; any
                // other part without a tree keeps its positions and is only logged.
                target.setStart(new TextPosition(1, 1));
                target.setEnd(new TextPosition(1, 1));
            } else {
                this.logger.warn("Missing parse tree location for {}", target);
            }
        }
    }

    /**
     * Applies the token location range to the configuration part.
     */
    protected void applyTokenRange(final ConfigurationPart target, final int startIndex, final int stopIndex) {
        if (target != null) {
            Token startToken = null;
            Token stopToken = null;

            // Indexes below zero are skipped, so only the ends with a real token are set.
            if (startIndex >= 0) {
                startToken = this.input.get(startIndex);
            }

            if (stopIndex >= 0) {
                stopToken = this.input.get(stopIndex);
            }

            applyTokenLocation(target, startToken, stopToken);
        }
    }

    /**
     * Applies the token location range to the configuration part.
     */
    protected void applyTokenLocation(final ConfigurationPart target, final Token startToken, final Token stopToken) {
        // The message lookup runs after the positions are set, because the lexer message is found
        // by the part's new location.
        if (target != null && this.locationsEnabled) {

            if (startToken != null) {
                target.setStart(startPosition(startToken));
            }

            if (stopToken != null) {
                target.setEnd(endPosition(stopToken));
            }
            applyRuleMessage(target, target);
        }
    }

    /**
     * Sets the end location of the configuration part from the previous token.
     */
    void applyPreviousTokenEnd(final ConfigurationPart target) {
        if (target != null && this.locationsEnabled) {
            // LT(-1) is the most recently consumed token, so the part ends where the last matched
            // text ends.
            final Token stopToken = this.input.LT(-1);
            target.setEnd(endPosition(stopToken));
            applyRuleMessage(target, target);
        }
    }

    /**
     * Copies a message stored by the lexer for the location onto the target part.
     */
    void applyRuleMessage(final ConfigurationPart target, final Location location) {
        ValidationMessage savedMessage;
        // Only a message the lexer stored for this location is used; the copy is bound to the
        // target part and keeps the saved location.
        if ((savedMessage = this.lexer.findMessage(location)) != null) {
            final ValidationMessage clonedMessage =
                    new ValidationMessage(savedMessage.getSeverity(), savedMessage.getOriginType(), savedMessage.getText(), target,
                            savedMessage.getLocation());
            // Passed as not replaced, so a parser message already on the part stays in place; the
            // part is still invalidated.
            addMessage(target, clonedMessage, false);
            target.invalidate();
        }
    }

    /**
     * Returns the start position of the token.
     */
    TextPosition startPosition(final Token token) {
        // ANTLR columns start at 0 and TextPosition columns at 1; a token at charPositionInLine 3
        // starts at column 4.
        return new TextPosition(token.getLine(), token.getCharPositionInLine() + 1);
    }

    /**
     * Returns the end position of the token.
     */
    TextPosition endPosition(final Token token) {
        // The end column lies one past the last character: the token "foo" starting at column 4
        // ends at column 7.
        return new TextPosition(token.getLine(), token.getCharPositionInLine() + 1 + token.getText().length());
    }

    /**
     * Creates a new common tree node from lexed token.
     */
    protected TextPart createTokenNode(final org.antlr.runtime.Token token) {
        // Tokens that ANTLR invents during error recovery have no index (negative), so they
        // produce no text part and the caller gets null.
        if (token.getTokenIndex() >= 0) {
            final TextPart result = new TextPart(token.getText());
            applyTokenLocation(result, token, token);
            return result;
        }

        this.logger.debug("Omitting recovery token {}", token);
        return null;
    }

    /**
     * Left empty so ANTLR prints nothing; reportError below records every error as a validation
     * message instead.
     */
    @Override
    public void emitErrorMessage(final String msg) {
    }

    @Override
    public String getErrorMessage(final RecognitionException e, final String[] tokenNames) {
        // For a no-viable-alternative error, the message names only the offending token; other
        // errors keep ANTLR's text.
        if (e instanceof NoViableAltException) {
            final NoViableAltException unviableEx = (NoViableAltException) e;
            return String.format("Unexpected text: %s", getTokenErrorDisplay(unviableEx.token));
        } else {
            return super.getErrorMessage(e, tokenNames);
        }
    }

    @Override
    public void reportError(final RecognitionException e) {

        // The superclass call lets ANTLR update its error and recovery state; its output goes to
        // the empty emitErrorMessage.
        super.reportError(e);

        final String errorMessage = getErrorMessage(e, getTokenNames());

        final Location location;
        // use token if available, otherwise line & position:
        if (e.token != null) {
            Token token = e.token;

            // The EOF token has no text worth showing, so the error is placed on the last real
            // token of the input.
            if (Token.EOF == token.getType()) {
                token = lastRealToken();
            }

            location = new TextRange(startPosition(token), endPosition(token));
        } else {
            // Without a token, the error is a single point built from ANTLR's line and its 0-based
            // column plus one.
            location = new TextPosition(e.line, e.charPositionInLine + 1);
        }
        boolean replacedMessages = false;
        // The message belongs to currentPart when there is one, otherwise to the anchor of the
        // error location.
        final ValidationMessage message =
                new ValidationMessage(Severity.ERROR, MessageOrigin.PARSER, errorMessage,
                        this.currentPart != null ? this.currentPart : location.getAnchor(), location);
        if (this.currentPart != null) {
            // The part may rewrite the message text to fit its own syntax; a changed text is
            // detected just below.
            this.currentPart.adaptParseError(message, e);
        }

        if (!message.getText().equals(errorMessage)) {
            this.logger.debug("{}: Original Antlr error message={} - currentPart={}",
                    new Object[] { location, errorMessage, this.currentPart });
            // A rewritten message may replace a parser message already on the part, whereas a
            // plain ANTLR message may not.
            replacedMessages = true;
        }

        if (this.currentPart != null) {
            addMessage(this.currentPart, message, replacedMessages);
            if (e.token != null) {
                if (Token.EOF == e.token.getType()) {
                    lastRealToken();
                }
                // The part is invalidated only when the error came with a token.
                this.currentPart.invalidate();
            }
        } else {
            // Without a current part there is nowhere to attach the error, so parsing stops with
            // the location and text.
            throw new ConfigurationParseException(String.format("%s %s", location, errorMessage));
        }
    }

    /**
     * Keeps the first parser message per handler: a later one is stored only when replacedMessages
     * is true or the existing message has another origin.
     */
    void addMessage(final Part part, final ValidationMessage message, final boolean replacedMessages) {
        this.logger.info("{}: {} - currentPart={}",
                new Object[] { message.getLocation(), message.getText(), part });
        final PartHandler handler = part.getMessageHandler();

        final PartMessage validationResult = handler.getCurrentMessage();
        if (!replacedMessages && validationResult != null && MessageOrigin.PARSER == validationResult.getOrigin()) {
            this.logger.warn("Validation message already in place for {} - ignoring", handler);

        } else {
            handler.putMessage(message);
        }
    }

    /**
     * Returns the final token of the stream, or the one before it when the final token is EOF.
     */
    Token lastRealToken() {
        final TokenStream ts = getTokenStream();
        Token token = ts.get(ts.size() - 1);
        if (token.getType() == Token.EOF) {
            token = ts.get(ts.size() - 2);
        }
        return token;
    }
}
