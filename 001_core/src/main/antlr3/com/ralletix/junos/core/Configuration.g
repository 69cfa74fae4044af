// Grammar of the Junos configuration text: nested "name { ... }" sections, statements ended by
// ";", lists "[ a b ]", "inactive:" and "protect:" options, annotations between "/*" and "*/" on
// the lines before a statement, "#" comment lines and quoted strings. ConfigurationLexer and
// ConfigurationParser are generated from it; the parser actions build the Configuration tree
// through ConfigurationParserBase, and ErrorTrackingLexer keeps the lexing errors.
//
// The two recognizers are made in this folder with the ANTLR 3.5.3 tool:
//   java -cp antlr-complete-3.5.3.jar org.antlr.Tool -Xmaxinlinedfastates 8 -o OUT Configuration.g
// and kept in src/main/java with these changes: the lexer extends ErrorTrackingLexer; the inner
// DFA classes of decisions 2 and 11 of the lexer and 2, 3, 7 and 27 of the parser give way to
// CommentLoopDfa, TokensDfa, BlockChoiceDfa, LineLoopDfa, ConfigLevelDfa and SeparatorOptionalDfa,
// built with (this, this); synpred1_Configuration() to synpred5_Configuration() are named
// synpredStarOtherCharOrStar, synpredStarSlashOtherChar, synpredSlashOtherCharOrSlash,
// synpredSlashStarOtherChar and synpredOtherChar. The descriptions and the special state
// transitions of the generated DFA classes go into those six classes.
grammar Configuration;

options {
    output = AST;
    ASTLabelType = CommonTree;
    superClass = ConfigurationParserBase;
}

tokens {
    OPEN_BRACE = '{';
    CLOSE_BRACE = '}';
    SEMI_COLON = ';';
}

@header {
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
}

@lexer::header {
package com.ralletix.junos.core;

import com.ralletix.core.Location;
import com.ralletix.core.Problem;
import com.ralletix.core.TextRange;
import com.ralletix.core.ValidationMessage;
}

@lexer::members {
    /**
     * The state shared with the prediction DFAs, TokensDfa and CommentLoopDfa, which are not
     * recognizers and so cannot reach the protected field of BaseRecognizer.
     */
    final RecognizerSharedState state = super.state;

    /**
     * Takes the lexing error recorded within the location, as a message the parser puts on the
     * part found there; null when there is none.
     */
    ValidationMessage findMessage(final Location location) {
        final Problem error = takeErrorAt(new TextRange(location.getStart(), location.getEnd()));
        if (error == null) {
            return null;
        }
        return new ValidationMessage(error.getSeverity(), error.getCategory(), error.getText(), error.getTarget(),
                error.getLocation());
    }
}

@members {
    // Whether comment lines are kept as parts of the tree.
    private boolean addCC = true;

    public void setMarker(final Marker marker) {
        setLogMarker(marker);
    }

    public void setAddCC(final boolean addCC) {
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

    public TextPosition startLocation(final Token token) {
        return startPosition(token);
    }

    public TextPosition endLocation(final Token token) {
        return endPosition(token);
    }

    /** Puts a message on the part, as a message of the parser. */
    public void reportError(final Part part, final PartMessage message, final boolean replacedMessages) {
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
        if (range != null && holder instanceof ConfigurationPart) {
            ((ConfigurationPart) holder).setStart(range.getStart());
            ((ConfigurationPart) holder).setEnd(range.getEnd());
        }
        if (holder instanceof ConfigurationSection) {
            enableTracking((ConfigurationSection) holder);
        }
    }

    private void enableTracking(final ConfigurationSection section) {
        section.enableTracking();
        if (section instanceof ConfigurationContainer) {
            for (final ConfigurationSection child : ((ConfigurationContainer) section).getChildSections()) {
                enableTracking(child);
            }
        }
    }

    /** The configuration the top level is read into; its errors are kept on it. */
    private void startConfiguration() {
        configuration = new Configuration();
        handler = configuration;
        currentPart = configuration;
    }

    /** Adds the statement to the container being read; the statement takes its parameters and errors. */
    private void startStatement(final ConfigurationStatement statement) {
        handler.attachSection(statement);
        currentStatement = statement;
        currentList = null;
        currentPart = statement;
    }

    /** The statements of a block go into its statement. */
    private void startBlock(final ConfigurationStatement statement) {
        handler = statement;
        currentStatement = null;
    }

    private void addSection(final ConfigurationSection section) {
        handler.attachSection(section);
    }

    /** Adds an option such as "inactive:" to the statement, by its keyword without the colon. */
    private void addOption(final ConfigurationStatement statement, final Token option) {
        final String text = option.getText();
        statement.addOption(place(new com.ralletix.core.Token(text.substring(0, text.length() - 1)), option));
    }

    private Parameter createParameter(final Parameter parameter, final Token token) {
        applyTokenLocation(parameter, token, token);
        return parameter;
    }

    /**
     * Places an opener or terminator of a part on the token it was read from. A token made up by
     * error recovery was not read, so it gives no delimiter: null.
     */
    private <T extends Delimiter> T place(final T delimiter, final Token token) {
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
        opener.setEnd(new TextPosition(token.getLine(), token.getCharPositionInLine() + 2));
        comment.setOpener(opener);
        comment.setStart(startPosition(token));
        comment.setEnd(endPosition(token));
        int offset = 1;
        while (offset < text.length() && Character.isWhitespace(text.charAt(offset))) {
            offset++;
        }
        if (offset < text.length()) {
            final ValueParameter parameter = new ValueParameter(text.substring(offset));
            parameter.setStart(new TextPosition(token.getLine(), token.getCharPositionInLine() + 1 + offset));
            parameter.setEnd(endPosition(token));
            comment.addParameter(parameter);
        }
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
        applyTreeLocation(part, tree);
        if (tree != null) {
            final int first = tree instanceof CommonErrorNode && ((CommonErrorNode) tree).start != null
                    ? ((CommonErrorNode) tree).start.getTokenIndex() : tree.getTokenStartIndex();
            final int stop = tree instanceof CommonErrorNode && ((CommonErrorNode) tree).stop != null
                    ? ((CommonErrorNode) tree).stop.getTokenIndex() : tree.getTokenStopIndex();
            int last = stop;
            while (last > first && isLayout(input.get(last))) {
                last--;
            }
            if (first >= 0 && last != stop) {
                applyTokenRange(part, -1, last);
            }
        }
    }

    private static boolean isLayout(final Token token) {
        return token.getType() == Separator || token.getType() == NewLine || token.getType() == EOF;
    }

    /** The text between the annotation marks, from its first to its last word, is one parameter. */
    private void applyAnnotationText(final Annotation annotation, final Token first, final Token last) {
        if (last.getTokenIndex() >= first.getTokenIndex()) {
            final String text = input.toString(first, last).trim();
            if (!text.isEmpty()) {
                final ValueParameter parameter = new ValueParameter(text);
                int from = first.getTokenIndex();
                int to = last.getTokenIndex();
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
}

/*
 * The lines of one level: the top of the text or the inside of a block. A level holding nothing
 * but an annotation is the text of an annotation read again on its own.
 */
configLevel
    : ((Separator)*(blank | comment | setLine | editSection))*
    | ((Separator)? a=annotation ((Separator)? NewLine)*) { addSection($a.part); }
    ;

/* An empty line; it leaves no part in the tree. */
blank
    : NewLine
    ;

/* A "#" comment line, or the comment that follows a statement on its line. */
comment
@init {
    final Comment comment = new Comment();
    final ConfigurationPart outerPart = currentPart;
    currentPart = comment;
}
    : c=COMMENT { applyComment(comment, $c); } (NewLine | EOF)
    ;
    finally {
        applyPartLocation(comment, retval.tree);
        currentPart = outerPart;
    }

/* The annotation between its marks, on the lines before a statement. */
annotation returns [Annotation part]
@init {
    final Annotation annotation = new Annotation();
    final ConfigurationPart outerPart = currentPart;
    currentPart = annotation;
    $part = annotation;
}
    : o=START_ANNOTATION { annotation.setOpener(place(new com.ralletix.core.Token($o.text), $o)); }
      body=annotationText { applyAnnotationText(annotation, $body.start, input.LT(-1)); }
      t=END_ANNOTATION { annotation.setTerminator(place(new com.ralletix.core.Token($t.text), $t)); }
    ;
    finally {
        applyTreeLocation(annotation, retval.tree);
        currentPart = outerPart;
    }

annotationText
    : (~END_ANNOTATION)*
    ;

/* A statement without a block: its parameters, ended by ";" or by the end of the line. */
setLine
@init {
    final ConfigurationStatement statement = new ConfigurationStatement();
    final ConfigurationContainer outerHandler = handler;
    final ConfigurationSection outerStatement = currentStatement;
    final ConfigurationPart outerPart = currentPart;
    startStatement(statement);
}
    : statementHead[statement] lineEnd[statement]
    ;
    finally {
        applyPartLocation(statement, retval.tree);
        handler = outerHandler;
        currentStatement = outerStatement;
        currentPart = outerPart;
    }

/* A statement with a block of statements between braces. */
editSection
@init {
    final ConfigurationStatement statement = new ConfigurationStatement();
    final ConfigurationContainer outerHandler = handler;
    final ConfigurationSection outerStatement = currentStatement;
    final ConfigurationPart outerPart = currentPart;
    startStatement(statement);
}
    : statementHead[statement] (Separator)*
      o=OPEN_BRACE { statement.setStartTerminator(place(new TerminatorToken($o.text), $o)); }
      (options {greedy = true;} : Separator)* (options {greedy = true;} : comment | NewLine)?
      { startBlock(statement); }
      configLevel
      { handler = outerHandler; }
      (Separator)*
      c=CLOSE_BRACE { statement.setEndTerminator(place(new TerminatorToken($c.text), $c)); }
      (options {greedy = true;} : Separator)* (options {greedy = true;} : comment | NewLine)?
    ;
    finally {
        applyPartLocation(statement, retval.tree);
        handler = outerHandler;
        currentStatement = outerStatement;
        currentPart = outerPart;
    }

/* The annotation, the options and the parameters that begin a statement. */
statementHead[ConfigurationStatement statement]
    : (a=annotation { $statement.setAnnotation($a.part); } (Separator | NewLine)*)?
      (o=Option (Separator)* { addOption($statement, $o); })*
      parameter
      (Separator
       (parameter
       | v=Option { addParameter(createParameter(new ValueParameter($v.text), $v)); }
       )
      )*
    ;

parameter
    : v=Value { addParameter(createParameter(new ValueParameter($v.text), $v)); }
    | s=String { addParameter(createParameter(new StringParameter($s.text), $s)); }
    | list
    ;

/* A list of values between brackets. */
list
@init {
    final ListParameter list = new ListParameter();
    addParameter(list);
    currentList = list;
}
    : o='[' { list.setOpener(place(new Delimiter($o.text), $o)); }
      (Separator)*
      ((v=Value { addParameter(createParameter(new ValueParameter($v.text), $v)); }
       | s=String { addParameter(createParameter(new StringParameter($s.text), $s)); }) (Separator)*)*
      c=']' { list.setTerminator(place(new Delimiter($c.text), $c)); }
    ;
    finally {
        currentList = null;
        applyTreeLocation(list, retval.tree);
    }

/*
 * The ";" of a statement, then its comment and the end of its line. A line of the set form has
 * no ";". The next statement starts on a new line, so a "}" goes on a line of its own.
 */
lineEnd[ConfigurationStatement statement]
    : ((Separator)* s=SEMI_COLON { $statement.setEndTerminator(place(new TerminatorToken($s.text), $s)); })?
      (Separator)* (comment | NewLine | EOF)
    ;

/*
 * The whole text: the statements of the top level. A token the top level cannot take, such as a
 * "}" too many, is left in the stream, where Configuration.parseConfiguration reports it. The
 * stream keeps the EOF token in its buffer, so once the whole text is read its position is moved
 * past that token: the index then reaches the size, which is how the caller sees every token used.
 */
parse
@init {
    startConfiguration();
}
    : configLevel
      {
          if (input.LA(1) == EOF) {
              input.seek(input.size());
          }
      }
    ;
    finally {
        applyTreeLocation(configuration, retval.tree);
    }

// ---------------------------------------------------------------------------------------------
// Lexer

/* A "#" comment, up to the end of its line. */
COMMENT
    : '#' (~('\n' | '\r'))*
    ;

// A word of a value: its characters up to the last one are taken while the word goes on after
// them, so that a word written against the "*/" closing an annotation ends before it, and so
// that its last character, whatever follows, is taken by the final OtherCharOrStarOrSlash.
fragment
Word
    : ( ('*' OtherCharOrStar)=> '*'
      | ('*' '/' OtherCharOrStarOrSlash)=> '*'
      | ('/' OtherCharOrSlash)=> '/'
      | ('/' '*' ~'/')=> '/'
      | (OtherChar (OtherCharOrSlash | '*' ~'/' | '*' '/' OtherCharOrStarOrSlash))=> OtherChar
      )*
      OtherCharOrStarOrSlash
    ;

START_ANNOTATION
    : '/*'
    ;

END_ANNOTATION
    : '*/'
    ;

/* A value: words joined by colons, as in an IPv6 address; it does not end with a colon. */
Value
    : ':'* Word (':'+ Word)*
    ;

/* A word ending in ":", such as the "inactive:" and "protect:" options. */
Option
    : OtherChar+ ':'
    ;

Separator
    : (' ' | '\t')+
    ;

NewLine
    : '\r'? '\n'
    | '\r'
    ;

/* A quoted string; a backslash keeps the next character, so \" does not end it. */
String
    : '"' ('\\' . | ~('\\' | '"'))* '"'
    ;

fragment
OtherChar
    : ~('\t' | '\n' | '\r' | ' ' | '"' | '*' | '/' | ':' | ';' | '[' | ']' | '{' | '}')
    ;

fragment
OtherCharOrStar
    : OtherChar | '*'
    ;

fragment
OtherCharOrSlash
    : OtherChar | '/'
    ;

fragment
OtherCharOrStarOrSlash
    : OtherChar | '*' | '/'
    ;
