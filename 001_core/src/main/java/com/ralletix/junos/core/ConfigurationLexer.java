// $ANTLR 3.5.3 Configuration.g 2026-12-12 23:02:27

package com.ralletix.junos.core;

import com.ralletix.core.Location;
import com.ralletix.core.Problem;
import com.ralletix.core.TextRange;
import com.ralletix.core.ValidationMessage;


import org.antlr.runtime.*;
import java.util.Stack;
import java.util.List;
import java.util.ArrayList;
import java.util.Map;
import java.util.HashMap;

@SuppressWarnings("all")
public class ConfigurationLexer extends ErrorTrackingLexer {
	public static final int EOF=-1;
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


	// delegates
	// delegators
	public Lexer[] getDelegates() {
		return new Lexer[] {};
	}

	public ConfigurationLexer() {} 
	public ConfigurationLexer(CharStream input) {
		this(input, new RecognizerSharedState());
	}
	public ConfigurationLexer(CharStream input, RecognizerSharedState state) {
		super(input,state);
	}
	@Override public String getGrammarFileName() { return "Configuration.g"; }

	// $ANTLR start "CLOSE_BRACE"
	public final void mCLOSE_BRACE() throws RecognitionException {
		try {
			int _type = CLOSE_BRACE;
			int _channel = DEFAULT_TOKEN_CHANNEL;
			// Configuration.g:31:13: ( '}' )
			// Configuration.g:31:15: '}'
			{
			match('}'); if (state.failed) return;
			}

			state.type = _type;
			state.channel = _channel;
		}
		finally {
			// do for sure before leaving
		}
	}
	// $ANTLR end "CLOSE_BRACE"

	// $ANTLR start "OPEN_BRACE"
	public final void mOPEN_BRACE() throws RecognitionException {
		try {
			int _type = OPEN_BRACE;
			int _channel = DEFAULT_TOKEN_CHANNEL;
			// Configuration.g:32:12: ( '{' )
			// Configuration.g:32:14: '{'
			{
			match('{'); if (state.failed) return;
			}

			state.type = _type;
			state.channel = _channel;
		}
		finally {
			// do for sure before leaving
		}
	}
	// $ANTLR end "OPEN_BRACE"

	// $ANTLR start "SEMI_COLON"
	public final void mSEMI_COLON() throws RecognitionException {
		try {
			int _type = SEMI_COLON;
			int _channel = DEFAULT_TOKEN_CHANNEL;
			// Configuration.g:33:12: ( ';' )
			// Configuration.g:33:14: ';'
			{
			match(';'); if (state.failed) return;
			}

			state.type = _type;
			state.channel = _channel;
		}
		finally {
			// do for sure before leaving
		}
	}
	// $ANTLR end "SEMI_COLON"

	// $ANTLR start "T__20"
	public final void mT__20() throws RecognitionException {
		try {
			int _type = T__20;
			int _channel = DEFAULT_TOKEN_CHANNEL;
			// Configuration.g:34:7: ( '[' )
			// Configuration.g:34:9: '['
			{
			match('['); if (state.failed) return;
			}

			state.type = _type;
			state.channel = _channel;
		}
		finally {
			// do for sure before leaving
		}
	}
	// $ANTLR end "T__20"

	// $ANTLR start "T__21"
	public final void mT__21() throws RecognitionException {
		try {
			int _type = T__21;
			int _channel = DEFAULT_TOKEN_CHANNEL;
			// Configuration.g:35:7: ( ']' )
			// Configuration.g:35:9: ']'
			{
			match(']'); if (state.failed) return;
			}

			state.type = _type;
			state.channel = _channel;
		}
		finally {
			// do for sure before leaving
		}
	}
	// $ANTLR end "T__21"

	// $ANTLR start "COMMENT"
	public final void mCOMMENT() throws RecognitionException {
		try {
			int _type = COMMENT;
			int _channel = DEFAULT_TOKEN_CHANNEL;
			// Configuration.g:418:5: ( '#' (~ ( '\\n' | '\\r' ) )* )
			// Configuration.g:418:7: '#' (~ ( '\\n' | '\\r' ) )*
			{
			match('#'); if (state.failed) return;
			// Configuration.g:418:11: (~ ( '\\n' | '\\r' ) )*
			loop1:
			while (true) {
				int alt1=2;
				int LA1_0 = input.LA(1);
				if ( ((LA1_0 >= '\u0000' && LA1_0 <= '\t')||(LA1_0 >= '\u000B' && LA1_0 <= '\f')||(LA1_0 >= '\u000E' && LA1_0 <= '\uFFFF')) ) {
					alt1=1;
				}

				switch (alt1) {
				case 1 :
					// Configuration.g:
					{
					if ( (input.LA(1) >= '\u0000' && input.LA(1) <= '\t')||(input.LA(1) >= '\u000B' && input.LA(1) <= '\f')||(input.LA(1) >= '\u000E' && input.LA(1) <= '\uFFFF') ) {
						input.consume();
						state.failed=false;
					}
					else {
						if (state.backtracking>0) {state.failed=true; return;}
						MismatchedSetException mse = new MismatchedSetException(null,input);
						recover(mse);
						throw mse;
					}
					}
					break;

				default :
					break loop1;
				}
			}

			}

			state.type = _type;
			state.channel = _channel;
		}
		finally {
			// do for sure before leaving
		}
	}
	// $ANTLR end "COMMENT"

	// $ANTLR start "Word"
	public final void mWord() throws RecognitionException {
		try {
			// Configuration.g:427:5: ( ( ( '*' OtherCharOrStar )=> '*' | ( '*' '/' OtherCharOrStarOrSlash )=> '*' | ( '/' OtherCharOrSlash )=> '/' | ( '/' '*' ~ '/' )=> '/' | ( OtherChar ( OtherCharOrSlash | '*' ~ '/' | '*' '/' OtherCharOrStarOrSlash ) )=> OtherChar )* OtherCharOrStarOrSlash )
			// Configuration.g:427:7: ( ( '*' OtherCharOrStar )=> '*' | ( '*' '/' OtherCharOrStarOrSlash )=> '*' | ( '/' OtherCharOrSlash )=> '/' | ( '/' '*' ~ '/' )=> '/' | ( OtherChar ( OtherCharOrSlash | '*' ~ '/' | '*' '/' OtherCharOrStarOrSlash ) )=> OtherChar )* OtherCharOrStarOrSlash
			{
			// Configuration.g:427:7: ( ( '*' OtherCharOrStar )=> '*' | ( '*' '/' OtherCharOrStarOrSlash )=> '*' | ( '/' OtherCharOrSlash )=> '/' | ( '/' '*' ~ '/' )=> '/' | ( OtherChar ( OtherCharOrSlash | '*' ~ '/' | '*' '/' OtherCharOrStarOrSlash ) )=> OtherChar )*
			loop2:
			while (true) {
				int alt2=6;
				alt2 = dfa2.predict(input);
				switch (alt2) {
				case 1 :
					// Configuration.g:427:9: ( '*' OtherCharOrStar )=> '*'
					{
					match('*'); if (state.failed) return;
					}
					break;
				case 2 :
					// Configuration.g:428:9: ( '*' '/' OtherCharOrStarOrSlash )=> '*'
					{
					match('*'); if (state.failed) return;
					}
					break;
				case 3 :
					// Configuration.g:429:9: ( '/' OtherCharOrSlash )=> '/'
					{
					match('/'); if (state.failed) return;
					}
					break;
				case 4 :
					// Configuration.g:430:9: ( '/' '*' ~ '/' )=> '/'
					{
					match('/'); if (state.failed) return;
					}
					break;
				case 5 :
					// Configuration.g:431:9: ( OtherChar ( OtherCharOrSlash | '*' ~ '/' | '*' '/' OtherCharOrStarOrSlash ) )=> OtherChar
					{
					mOtherChar(); if (state.failed) return;

					}
					break;

				default :
					break loop2;
				}
			}

			mOtherCharOrStarOrSlash(); if (state.failed) return;

			}

		}
		finally {
			// do for sure before leaving
		}
	}
	// $ANTLR end "Word"

	// $ANTLR start "START_ANNOTATION"
	public final void mSTART_ANNOTATION() throws RecognitionException {
		try {
			int _type = START_ANNOTATION;
			int _channel = DEFAULT_TOKEN_CHANNEL;
			// Configuration.g:436:5: ( '/*' )
			// Configuration.g:436:7: '/*'
			{
			match("/*"); if (state.failed) return;

			}

			state.type = _type;
			state.channel = _channel;
		}
		finally {
			// do for sure before leaving
		}
	}
	// $ANTLR end "START_ANNOTATION"

	// $ANTLR start "END_ANNOTATION"
	public final void mEND_ANNOTATION() throws RecognitionException {
		try {
			int _type = END_ANNOTATION;
			int _channel = DEFAULT_TOKEN_CHANNEL;
			// Configuration.g:440:5: ( '*/' )
			// Configuration.g:440:7: '*/'
			{
			match("*/"); if (state.failed) return;

			}

			state.type = _type;
			state.channel = _channel;
		}
		finally {
			// do for sure before leaving
		}
	}
	// $ANTLR end "END_ANNOTATION"

	// $ANTLR start "Value"
	public final void mValue() throws RecognitionException {
		try {
			int _type = Value;
			int _channel = DEFAULT_TOKEN_CHANNEL;
			// Configuration.g:445:5: ( ( ':' )* Word ( ( ':' )+ Word )* )
			// Configuration.g:445:7: ( ':' )* Word ( ( ':' )+ Word )*
			{
			// Configuration.g:445:7: ( ':' )*
			loop3:
			while (true) {
				int alt3=2;
				int LA3_0 = input.LA(1);
				if ( (LA3_0==':') ) {
					alt3=1;
				}

				switch (alt3) {
				case 1 :
					// Configuration.g:445:7: ':'
					{
					match(':'); if (state.failed) return;
					}
					break;

				default :
					break loop3;
				}
			}

			mWord(); if (state.failed) return;

			// Configuration.g:445:17: ( ( ':' )+ Word )*
			loop5:
			while (true) {
				int alt5=2;
				int LA5_0 = input.LA(1);
				if ( (LA5_0==':') ) {
					alt5=1;
				}

				switch (alt5) {
				case 1 :
					// Configuration.g:445:18: ( ':' )+ Word
					{
					// Configuration.g:445:18: ( ':' )+
					int cnt4=0;
					loop4:
					while (true) {
						int alt4=2;
						int LA4_0 = input.LA(1);
						if ( (LA4_0==':') ) {
							alt4=1;
						}

						switch (alt4) {
						case 1 :
							// Configuration.g:445:18: ':'
							{
							match(':'); if (state.failed) return;
							}
							break;

						default :
							if ( cnt4 >= 1 ) break loop4;
							if (state.backtracking>0) {state.failed=true; return;}
							EarlyExitException eee = new EarlyExitException(4, input);
							throw eee;
						}
						cnt4++;
					}

					mWord(); if (state.failed) return;

					}
					break;

				default :
					break loop5;
				}
			}

			}

			state.type = _type;
			state.channel = _channel;
		}
		finally {
			// do for sure before leaving
		}
	}
	// $ANTLR end "Value"

	// $ANTLR start "Option"
	public final void mOption() throws RecognitionException {
		try {
			int _type = Option;
			int _channel = DEFAULT_TOKEN_CHANNEL;
			// Configuration.g:450:5: ( ( OtherChar )+ ':' )
			// Configuration.g:450:7: ( OtherChar )+ ':'
			{
			// Configuration.g:450:7: ( OtherChar )+
			int cnt6=0;
			loop6:
			while (true) {
				int alt6=2;
				int LA6_0 = input.LA(1);
				if ( ((LA6_0 >= '\u0000' && LA6_0 <= '\b')||(LA6_0 >= '\u000B' && LA6_0 <= '\f')||(LA6_0 >= '\u000E' && LA6_0 <= '\u001F')||LA6_0=='!'||(LA6_0 >= '#' && LA6_0 <= ')')||(LA6_0 >= '+' && LA6_0 <= '.')||(LA6_0 >= '0' && LA6_0 <= '9')||(LA6_0 >= '<' && LA6_0 <= 'Z')||LA6_0=='\\'||(LA6_0 >= '^' && LA6_0 <= 'z')||LA6_0=='|'||(LA6_0 >= '~' && LA6_0 <= '\uFFFF')) ) {
					alt6=1;
				}

				switch (alt6) {
				case 1 :
					// Configuration.g:
					{
					if ( (input.LA(1) >= '\u0000' && input.LA(1) <= '\b')||(input.LA(1) >= '\u000B' && input.LA(1) <= '\f')||(input.LA(1) >= '\u000E' && input.LA(1) <= '\u001F')||input.LA(1)=='!'||(input.LA(1) >= '#' && input.LA(1) <= ')')||(input.LA(1) >= '+' && input.LA(1) <= '.')||(input.LA(1) >= '0' && input.LA(1) <= '9')||(input.LA(1) >= '<' && input.LA(1) <= 'Z')||input.LA(1)=='\\'||(input.LA(1) >= '^' && input.LA(1) <= 'z')||input.LA(1)=='|'||(input.LA(1) >= '~' && input.LA(1) <= '\uFFFF') ) {
						input.consume();
						state.failed=false;
					}
					else {
						if (state.backtracking>0) {state.failed=true; return;}
						MismatchedSetException mse = new MismatchedSetException(null,input);
						recover(mse);
						throw mse;
					}
					}
					break;

				default :
					if ( cnt6 >= 1 ) break loop6;
					if (state.backtracking>0) {state.failed=true; return;}
					EarlyExitException eee = new EarlyExitException(6, input);
					throw eee;
				}
				cnt6++;
			}

			match(':'); if (state.failed) return;
			}

			state.type = _type;
			state.channel = _channel;
		}
		finally {
			// do for sure before leaving
		}
	}
	// $ANTLR end "Option"

	// $ANTLR start "Separator"
	public final void mSeparator() throws RecognitionException {
		try {
			int _type = Separator;
			int _channel = DEFAULT_TOKEN_CHANNEL;
			// Configuration.g:454:5: ( ( ' ' | '\\t' )+ )
			// Configuration.g:454:7: ( ' ' | '\\t' )+
			{
			// Configuration.g:454:7: ( ' ' | '\\t' )+
			int cnt7=0;
			loop7:
			while (true) {
				int alt7=2;
				int LA7_0 = input.LA(1);
				if ( (LA7_0=='\t'||LA7_0==' ') ) {
					alt7=1;
				}

				switch (alt7) {
				case 1 :
					// Configuration.g:
					{
					if ( input.LA(1)=='\t'||input.LA(1)==' ' ) {
						input.consume();
						state.failed=false;
					}
					else {
						if (state.backtracking>0) {state.failed=true; return;}
						MismatchedSetException mse = new MismatchedSetException(null,input);
						recover(mse);
						throw mse;
					}
					}
					break;

				default :
					if ( cnt7 >= 1 ) break loop7;
					if (state.backtracking>0) {state.failed=true; return;}
					EarlyExitException eee = new EarlyExitException(7, input);
					throw eee;
				}
				cnt7++;
			}

			}

			state.type = _type;
			state.channel = _channel;
		}
		finally {
			// do for sure before leaving
		}
	}
	// $ANTLR end "Separator"

	// $ANTLR start "NewLine"
	public final void mNewLine() throws RecognitionException {
		try {
			int _type = NewLine;
			int _channel = DEFAULT_TOKEN_CHANNEL;
			// Configuration.g:458:5: ( ( '\\r' )? '\\n' | '\\r' )
			int alt9=2;
			int LA9_0 = input.LA(1);
			if ( (LA9_0=='\r') ) {
				int LA9_1 = input.LA(2);
				if ( (LA9_1=='\n') ) {
					alt9=1;
				}

				else {
					alt9=2;
				}

			}
			else if ( (LA9_0=='\n') ) {
				alt9=1;
			}

			else {
				if (state.backtracking>0) {state.failed=true; return;}
				NoViableAltException nvae =
					new NoViableAltException("", 9, 0, input);
				throw nvae;
			}

			switch (alt9) {
				case 1 :
					// Configuration.g:458:7: ( '\\r' )? '\\n'
					{
					// Configuration.g:458:7: ( '\\r' )?
					int alt8=2;
					int LA8_0 = input.LA(1);
					if ( (LA8_0=='\r') ) {
						alt8=1;
					}
					switch (alt8) {
						case 1 :
							// Configuration.g:458:7: '\\r'
							{
							match('\r'); if (state.failed) return;
							}
							break;

					}

					match('\n'); if (state.failed) return;
					}
					break;
				case 2 :
					// Configuration.g:459:7: '\\r'
					{
					match('\r'); if (state.failed) return;
					}
					break;

			}
			state.type = _type;
			state.channel = _channel;
		}
		finally {
			// do for sure before leaving
		}
	}
	// $ANTLR end "NewLine"

	// $ANTLR start "String"
	public final void mString() throws RecognitionException {
		try {
			int _type = String;
			int _channel = DEFAULT_TOKEN_CHANNEL;
			// Configuration.g:464:5: ( '\"' ( '\\\\' . |~ ( '\\\\' | '\"' ) )* '\"' )
			// Configuration.g:464:7: '\"' ( '\\\\' . |~ ( '\\\\' | '\"' ) )* '\"'
			{
			match('\"'); if (state.failed) return;
			// Configuration.g:464:11: ( '\\\\' . |~ ( '\\\\' | '\"' ) )*
			loop10:
			while (true) {
				int alt10=3;
				int LA10_0 = input.LA(1);
				if ( (LA10_0=='\\') ) {
					alt10=1;
				}
				else if ( ((LA10_0 >= '\u0000' && LA10_0 <= '!')||(LA10_0 >= '#' && LA10_0 <= '[')||(LA10_0 >= ']' && LA10_0 <= '\uFFFF')) ) {
					alt10=2;
				}

				switch (alt10) {
				case 1 :
					// Configuration.g:464:12: '\\\\' .
					{
					match('\\'); if (state.failed) return;
					matchAny(); if (state.failed) return;
					}
					break;
				case 2 :
					// Configuration.g:464:21: ~ ( '\\\\' | '\"' )
					{
					if ( (input.LA(1) >= '\u0000' && input.LA(1) <= '!')||(input.LA(1) >= '#' && input.LA(1) <= '[')||(input.LA(1) >= ']' && input.LA(1) <= '\uFFFF') ) {
						input.consume();
						state.failed=false;
					}
					else {
						if (state.backtracking>0) {state.failed=true; return;}
						MismatchedSetException mse = new MismatchedSetException(null,input);
						recover(mse);
						throw mse;
					}
					}
					break;

				default :
					break loop10;
				}
			}

			match('\"'); if (state.failed) return;
			}

			state.type = _type;
			state.channel = _channel;
		}
		finally {
			// do for sure before leaving
		}
	}
	// $ANTLR end "String"

	// $ANTLR start "OtherChar"
	public final void mOtherChar() throws RecognitionException {
		try {
			// Configuration.g:470:5: (~ ( '\\t' | '\\n' | '\\r' | ' ' | '\"' | '*' | '/' | ':' | ';' | '[' | ']' | '{' | '}' ) )
			// Configuration.g:
			{
			if ( (input.LA(1) >= '\u0000' && input.LA(1) <= '\b')||(input.LA(1) >= '\u000B' && input.LA(1) <= '\f')||(input.LA(1) >= '\u000E' && input.LA(1) <= '\u001F')||input.LA(1)=='!'||(input.LA(1) >= '#' && input.LA(1) <= ')')||(input.LA(1) >= '+' && input.LA(1) <= '.')||(input.LA(1) >= '0' && input.LA(1) <= '9')||(input.LA(1) >= '<' && input.LA(1) <= 'Z')||input.LA(1)=='\\'||(input.LA(1) >= '^' && input.LA(1) <= 'z')||input.LA(1)=='|'||(input.LA(1) >= '~' && input.LA(1) <= '\uFFFF') ) {
				input.consume();
				state.failed=false;
			}
			else {
				if (state.backtracking>0) {state.failed=true; return;}
				MismatchedSetException mse = new MismatchedSetException(null,input);
				recover(mse);
				throw mse;
			}
			}

		}
		finally {
			// do for sure before leaving
		}
	}
	// $ANTLR end "OtherChar"

	// $ANTLR start "OtherCharOrStar"
	public final void mOtherCharOrStar() throws RecognitionException {
		try {
			// Configuration.g:475:5: ( OtherChar | '*' )
			// Configuration.g:
			{
			if ( (input.LA(1) >= '\u0000' && input.LA(1) <= '\b')||(input.LA(1) >= '\u000B' && input.LA(1) <= '\f')||(input.LA(1) >= '\u000E' && input.LA(1) <= '\u001F')||input.LA(1)=='!'||(input.LA(1) >= '#' && input.LA(1) <= '.')||(input.LA(1) >= '0' && input.LA(1) <= '9')||(input.LA(1) >= '<' && input.LA(1) <= 'Z')||input.LA(1)=='\\'||(input.LA(1) >= '^' && input.LA(1) <= 'z')||input.LA(1)=='|'||(input.LA(1) >= '~' && input.LA(1) <= '\uFFFF') ) {
				input.consume();
				state.failed=false;
			}
			else {
				if (state.backtracking>0) {state.failed=true; return;}
				MismatchedSetException mse = new MismatchedSetException(null,input);
				recover(mse);
				throw mse;
			}
			}

		}
		finally {
			// do for sure before leaving
		}
	}
	// $ANTLR end "OtherCharOrStar"

	// $ANTLR start "OtherCharOrSlash"
	public final void mOtherCharOrSlash() throws RecognitionException {
		try {
			// Configuration.g:480:5: ( OtherChar | '/' )
			// Configuration.g:
			{
			if ( (input.LA(1) >= '\u0000' && input.LA(1) <= '\b')||(input.LA(1) >= '\u000B' && input.LA(1) <= '\f')||(input.LA(1) >= '\u000E' && input.LA(1) <= '\u001F')||input.LA(1)=='!'||(input.LA(1) >= '#' && input.LA(1) <= ')')||(input.LA(1) >= '+' && input.LA(1) <= '9')||(input.LA(1) >= '<' && input.LA(1) <= 'Z')||input.LA(1)=='\\'||(input.LA(1) >= '^' && input.LA(1) <= 'z')||input.LA(1)=='|'||(input.LA(1) >= '~' && input.LA(1) <= '\uFFFF') ) {
				input.consume();
				state.failed=false;
			}
			else {
				if (state.backtracking>0) {state.failed=true; return;}
				MismatchedSetException mse = new MismatchedSetException(null,input);
				recover(mse);
				throw mse;
			}
			}

		}
		finally {
			// do for sure before leaving
		}
	}
	// $ANTLR end "OtherCharOrSlash"

	// $ANTLR start "OtherCharOrStarOrSlash"
	public final void mOtherCharOrStarOrSlash() throws RecognitionException {
		try {
			// Configuration.g:485:5: ( OtherChar | '*' | '/' )
			// Configuration.g:
			{
			if ( (input.LA(1) >= '\u0000' && input.LA(1) <= '\b')||(input.LA(1) >= '\u000B' && input.LA(1) <= '\f')||(input.LA(1) >= '\u000E' && input.LA(1) <= '\u001F')||input.LA(1)=='!'||(input.LA(1) >= '#' && input.LA(1) <= '9')||(input.LA(1) >= '<' && input.LA(1) <= 'Z')||input.LA(1)=='\\'||(input.LA(1) >= '^' && input.LA(1) <= 'z')||input.LA(1)=='|'||(input.LA(1) >= '~' && input.LA(1) <= '\uFFFF') ) {
				input.consume();
				state.failed=false;
			}
			else {
				if (state.backtracking>0) {state.failed=true; return;}
				MismatchedSetException mse = new MismatchedSetException(null,input);
				recover(mse);
				throw mse;
			}
			}

		}
		finally {
			// do for sure before leaving
		}
	}
	// $ANTLR end "OtherCharOrStarOrSlash"

	@Override
	public void mTokens() throws RecognitionException {
		// Configuration.g:1:8: ( CLOSE_BRACE | OPEN_BRACE | SEMI_COLON | T__20 | T__21 | COMMENT | START_ANNOTATION | END_ANNOTATION | Value | Option | Separator | NewLine | String )
		int alt11=13;
		alt11 = dfa11.predict(input);
		switch (alt11) {
			case 1 :
				// Configuration.g:1:10: CLOSE_BRACE
				{
				mCLOSE_BRACE(); if (state.failed) return;

				}
				break;
			case 2 :
				// Configuration.g:1:22: OPEN_BRACE
				{
				mOPEN_BRACE(); if (state.failed) return;

				}
				break;
			case 3 :
				// Configuration.g:1:33: SEMI_COLON
				{
				mSEMI_COLON(); if (state.failed) return;

				}
				break;
			case 4 :
				// Configuration.g:1:44: T__20
				{
				mT__20(); if (state.failed) return;

				}
				break;
			case 5 :
				// Configuration.g:1:50: T__21
				{
				mT__21(); if (state.failed) return;

				}
				break;
			case 6 :
				// Configuration.g:1:56: COMMENT
				{
				mCOMMENT(); if (state.failed) return;

				}
				break;
			case 7 :
				// Configuration.g:1:64: START_ANNOTATION
				{
				mSTART_ANNOTATION(); if (state.failed) return;

				}
				break;
			case 8 :
				// Configuration.g:1:81: END_ANNOTATION
				{
				mEND_ANNOTATION(); if (state.failed) return;

				}
				break;
			case 9 :
				// Configuration.g:1:96: Value
				{
				mValue(); if (state.failed) return;

				}
				break;
			case 10 :
				// Configuration.g:1:102: Option
				{
				mOption(); if (state.failed) return;

				}
				break;
			case 11 :
				// Configuration.g:1:109: Separator
				{
				mSeparator(); if (state.failed) return;

				}
				break;
			case 12 :
				// Configuration.g:1:119: NewLine
				{
				mNewLine(); if (state.failed) return;

				}
				break;
			case 13 :
				// Configuration.g:1:127: String
				{
				mString(); if (state.failed) return;

				}
				break;

		}
	}

	// $ANTLR start synpred1_Configuration
	public final void synpred1_Configuration_fragment() throws RecognitionException {
		// Configuration.g:427:9: ( '*' OtherCharOrStar )
		// Configuration.g:427:10: '*' OtherCharOrStar
		{
		match('*'); if (state.failed) return;
		mOtherCharOrStar(); if (state.failed) return;

		}

	}
	// $ANTLR end synpred1_Configuration

	// $ANTLR start synpred2_Configuration
	public final void synpred2_Configuration_fragment() throws RecognitionException {
		// Configuration.g:428:9: ( '*' '/' OtherCharOrStarOrSlash )
		// Configuration.g:428:10: '*' '/' OtherCharOrStarOrSlash
		{
		match('*'); if (state.failed) return;
		match('/'); if (state.failed) return;
		mOtherCharOrStarOrSlash(); if (state.failed) return;

		}

	}
	// $ANTLR end synpred2_Configuration

	// $ANTLR start synpred3_Configuration
	public final void synpred3_Configuration_fragment() throws RecognitionException {
		// Configuration.g:429:9: ( '/' OtherCharOrSlash )
		// Configuration.g:429:10: '/' OtherCharOrSlash
		{
		match('/'); if (state.failed) return;
		mOtherCharOrSlash(); if (state.failed) return;

		}

	}
	// $ANTLR end synpred3_Configuration

	// $ANTLR start synpred4_Configuration
	public final void synpred4_Configuration_fragment() throws RecognitionException {
		// Configuration.g:430:9: ( '/' '*' ~ '/' )
		// Configuration.g:430:10: '/' '*' ~ '/'
		{
		match('/'); if (state.failed) return;
		match('*'); if (state.failed) return;
		if ( (input.LA(1) >= '\u0000' && input.LA(1) <= '.')||(input.LA(1) >= '0' && input.LA(1) <= '\uFFFF') ) {
			input.consume();
			state.failed=false;
		}
		else {
			if (state.backtracking>0) {state.failed=true; return;}
			MismatchedSetException mse = new MismatchedSetException(null,input);
			recover(mse);
			throw mse;
		}
		}

	}
	// $ANTLR end synpred4_Configuration

	// $ANTLR start synpred5_Configuration
	public final void synpred5_Configuration_fragment() throws RecognitionException {
		// Configuration.g:431:9: ( OtherChar ( OtherCharOrSlash | '*' ~ '/' | '*' '/' OtherCharOrStarOrSlash ) )
		// Configuration.g:431:10: OtherChar ( OtherCharOrSlash | '*' ~ '/' | '*' '/' OtherCharOrStarOrSlash )
		{
		mOtherChar(); if (state.failed) return;

		// Configuration.g:431:20: ( OtherCharOrSlash | '*' ~ '/' | '*' '/' OtherCharOrStarOrSlash )
		int alt12=3;
		int LA12_0 = input.LA(1);
		if ( ((LA12_0 >= '\u0000' && LA12_0 <= '\b')||(LA12_0 >= '\u000B' && LA12_0 <= '\f')||(LA12_0 >= '\u000E' && LA12_0 <= '\u001F')||LA12_0=='!'||(LA12_0 >= '#' && LA12_0 <= ')')||(LA12_0 >= '+' && LA12_0 <= '9')||(LA12_0 >= '<' && LA12_0 <= 'Z')||LA12_0=='\\'||(LA12_0 >= '^' && LA12_0 <= 'z')||LA12_0=='|'||(LA12_0 >= '~' && LA12_0 <= '\uFFFF')) ) {
			alt12=1;
		}
		else if ( (LA12_0=='*') ) {
			int LA12_2 = input.LA(2);
			if ( ((LA12_2 >= '\u0000' && LA12_2 <= '.')||(LA12_2 >= '0' && LA12_2 <= '\uFFFF')) ) {
				alt12=2;
			}
			else if ( (LA12_2=='/') ) {
				alt12=3;
			}

			else {
				if (state.backtracking>0) {state.failed=true; return;}
				int nvaeMark = input.mark();
				try {
					input.consume();
					NoViableAltException nvae =
						new NoViableAltException("", 12, 2, input);
					throw nvae;
				} finally {
					input.rewind(nvaeMark);
				}
			}

		}

		else {
			if (state.backtracking>0) {state.failed=true; return;}
			NoViableAltException nvae =
				new NoViableAltException("", 12, 0, input);
			throw nvae;
		}

		switch (alt12) {
			case 1 :
				// Configuration.g:431:21: OtherCharOrSlash
				{
				mOtherCharOrSlash(); if (state.failed) return;

				}
				break;
			case 2 :
				// Configuration.g:431:40: '*' ~ '/'
				{
				match('*'); if (state.failed) return;
				if ( (input.LA(1) >= '\u0000' && input.LA(1) <= '.')||(input.LA(1) >= '0' && input.LA(1) <= '\uFFFF') ) {
					input.consume();
					state.failed=false;
				}
				else {
					if (state.backtracking>0) {state.failed=true; return;}
					MismatchedSetException mse = new MismatchedSetException(null,input);
					recover(mse);
					throw mse;
				}
				}
				break;
			case 3 :
				// Configuration.g:431:51: '*' '/' OtherCharOrStarOrSlash
				{
				match('*'); if (state.failed) return;
				match('/'); if (state.failed) return;
				mOtherCharOrStarOrSlash(); if (state.failed) return;

				}
				break;

		}

		}

	}
	// $ANTLR end synpred5_Configuration

	public final boolean synpredSlashOtherCharOrSlash() {
		state.backtracking++;
		int start = input.mark();
		try {
			synpred3_Configuration_fragment(); // can never throw exception
		} catch (RecognitionException re) {
			System.err.println("impossible: "+re);
		}
		boolean success = !state.failed;
		input.rewind(start);
		state.backtracking--;
		state.failed=false;
		return success;
	}
	public final boolean synpredStarSlashOtherChar() {
		state.backtracking++;
		int start = input.mark();
		try {
			synpred2_Configuration_fragment(); // can never throw exception
		} catch (RecognitionException re) {
			System.err.println("impossible: "+re);
		}
		boolean success = !state.failed;
		input.rewind(start);
		state.backtracking--;
		state.failed=false;
		return success;
	}
	public final boolean synpredOtherChar() {
		state.backtracking++;
		int start = input.mark();
		try {
			synpred5_Configuration_fragment(); // can never throw exception
		} catch (RecognitionException re) {
			System.err.println("impossible: "+re);
		}
		boolean success = !state.failed;
		input.rewind(start);
		state.backtracking--;
		state.failed=false;
		return success;
	}
	public final boolean synpredStarOtherCharOrStar() {
		state.backtracking++;
		int start = input.mark();
		try {
			synpred1_Configuration_fragment(); // can never throw exception
		} catch (RecognitionException re) {
			System.err.println("impossible: "+re);
		}
		boolean success = !state.failed;
		input.rewind(start);
		state.backtracking--;
		state.failed=false;
		return success;
	}
	public final boolean synpredSlashStarOtherChar() {
		state.backtracking++;
		int start = input.mark();
		try {
			synpred4_Configuration_fragment(); // can never throw exception
		} catch (RecognitionException re) {
			System.err.println("impossible: "+re);
		}
		boolean success = !state.failed;
		input.rewind(start);
		state.backtracking--;
		state.failed=false;
		return success;
	}


	protected CommentLoopDfa dfa2 = new CommentLoopDfa(this, this);
	protected TokensDfa dfa11 = new TokensDfa(this, this);
	static final String DFA2_eotS =
		"\1\uffff\3\4\10\uffff";
	static final String DFA2_eofS =
		"\14\uffff";
	static final String DFA2_minS =
		"\4\0\10\uffff";
	static final String DFA2_maxS =
		"\1\uffff\2\0\1\uffff\10\uffff";
	static final String DFA2_acceptS =
		"\4\uffff\1\6\1\1\1\2\1\3\1\4\3\5";
	static final String DFA2_specialS =
		"\1\0\1\1\1\2\1\3\10\uffff}>";
	static final String[] DFA2_transitionS = {
			"\11\3\2\uffff\2\3\1\uffff\22\3\1\uffff\1\3\1\uffff\7\3\1\1\4\3\1\2\12"+
			"\3\2\uffff\37\3\1\uffff\1\3\1\uffff\35\3\1\uffff\1\3\1\uffff\uff82\3",
			"\1\uffff",
			"\1\uffff",
			"\11\13\2\uffff\2\13\1\uffff\22\13\1\uffff\1\13\1\uffff\7\13\1\11\4\13"+
			"\1\12\12\13\2\uffff\37\13\1\uffff\1\13\1\uffff\35\13\1\uffff\1\13\1\uffff"+
			"\uff82\13",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			""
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

	static final String DFA11_eotS =
		"\6\uffff\1\17\2\11\1\uffff\1\11\3\uffff\1\17\1\uffff\3\17\1\33\1\34\1"+
		"\35\5\17\3\uffff";
	static final String DFA11_eofS =
		"\36\uffff";
	static final String DFA11_minS =
		"\1\0\5\uffff\1\0\1\52\1\57\1\uffff\1\0\3\uffff\1\0\1\uffff\13\0\3\uffff";
	static final String DFA11_maxS =
		"\1\uffff\5\uffff\1\uffff\1\52\1\57\1\uffff\1\uffff\3\uffff\1\uffff\1\uffff"+
		"\13\uffff\3\uffff";
	static final String DFA11_acceptS =
		"\1\uffff\1\1\1\2\1\3\1\4\1\5\3\uffff\1\11\1\uffff\1\13\1\14\1\15\1\uffff"+
		"\1\6\13\uffff\1\7\1\10\1\12";
	static final String DFA11_specialS =
		"\1\3\5\uffff\1\7\3\uffff\1\10\3\uffff\1\5\1\uffff\1\4\1\13\1\0\1\14\1"+
		"\1\1\15\1\11\1\16\1\2\1\6\1\12\3\uffff}>";
	static final String[] DFA11_transitionS = {
			"\11\12\1\13\1\14\2\12\1\14\22\12\1\13\1\12\1\15\1\6\6\12\1\10\4\12\1"+
			"\7\12\12\1\11\1\3\37\12\1\4\1\12\1\5\35\12\1\2\1\12\1\1\uff82\12",
			"",
			"",
			"",
			"",
			"",
			"\11\22\2\uffff\2\22\1\uffff\22\22\1\uffff\1\22\1\uffff\7\22\1\16\4\22"+
			"\1\21\12\22\1\20\1\uffff\37\22\1\uffff\1\22\1\uffff\35\22\1\uffff\1\22"+
			"\1\uffff\uff82\22",
			"\1\23",
			"\1\24",
			"",
			"\11\12\2\uffff\2\12\1\uffff\22\12\1\uffff\1\12\1\uffff\7\12\1\uffff"+
			"\4\12\1\uffff\12\12\1\25\1\uffff\37\12\1\uffff\1\12\1\uffff\35\12\1\uffff"+
			"\1\12\1\uffff\uff82\12",
			"",
			"",
			"",
			"\11\27\2\uffff\2\27\1\uffff\22\27\1\uffff\1\27\1\uffff\7\27\1\16\4\27"+
			"\1\21\12\27\1\26\1\uffff\37\27\1\uffff\1\27\1\uffff\35\27\1\uffff\1\27"+
			"\1\uffff\uff82\27",
			"",
			"\11\32\2\uffff\2\32\1\uffff\22\32\1\uffff\1\32\1\uffff\7\32\1\30\4\32"+
			"\1\31\12\32\1\26\1\uffff\37\32\1\uffff\1\32\1\uffff\35\32\1\uffff\1\32"+
			"\1\uffff\uff82\32",
			"\11\27\2\uffff\2\27\1\uffff\22\27\1\uffff\1\27\1\uffff\7\27\1\16\4\27"+
			"\1\21\12\27\1\26\1\uffff\37\27\1\uffff\1\27\1\uffff\35\27\1\uffff\1\27"+
			"\1\uffff\uff82\27",
			"\11\22\2\uffff\2\22\1\uffff\22\22\1\uffff\1\22\1\uffff\7\22\1\16\4\22"+
			"\1\21\12\22\1\20\1\uffff\37\22\1\uffff\1\22\1\uffff\35\22\1\uffff\1\22"+
			"\1\uffff\uff82\22",
			"\11\11\2\uffff\2\11\1\uffff\22\11\1\uffff\1\11\1\uffff\30\11\1\uffff"+
			"\37\11\1\uffff\1\11\1\uffff\35\11\1\uffff\1\11\1\uffff\uff82\11",
			"\11\11\2\uffff\2\11\1\uffff\22\11\1\uffff\1\11\1\uffff\30\11\1\uffff"+
			"\37\11\1\uffff\1\11\1\uffff\35\11\1\uffff\1\11\1\uffff\uff82\11",
			"\11\11\2\uffff\2\11\1\uffff\22\11\1\uffff\1\11\1\uffff\30\11\1\uffff"+
			"\37\11\1\uffff\1\11\1\uffff\35\11\1\uffff\1\11\1\uffff\uff82\11",
			"\11\32\2\uffff\2\32\1\uffff\22\32\1\uffff\1\32\1\uffff\7\32\1\30\4\32"+
			"\1\31\12\32\1\26\1\uffff\37\32\1\uffff\1\32\1\uffff\35\32\1\uffff\1\32"+
			"\1\uffff\uff82\32",
			"\11\27\2\uffff\2\27\1\uffff\22\27\1\uffff\1\27\1\uffff\7\27\1\16\4\27"+
			"\1\21\12\27\1\26\1\uffff\37\27\1\uffff\1\27\1\uffff\35\27\1\uffff\1\27"+
			"\1\uffff\uff82\27",
			"\11\32\2\uffff\2\32\1\uffff\22\32\1\uffff\1\32\1\uffff\7\32\1\30\4\32"+
			"\1\31\12\32\1\26\1\uffff\37\32\1\uffff\1\32\1\uffff\35\32\1\uffff\1\32"+
			"\1\uffff\uff82\32",
			"\11\32\2\uffff\2\32\1\uffff\22\32\1\uffff\1\32\1\uffff\7\32\1\30\4\32"+
			"\1\31\12\32\1\26\1\uffff\37\32\1\uffff\1\32\1\uffff\35\32\1\uffff\1\32"+
			"\1\uffff\uff82\32",
			"\11\32\2\uffff\2\32\1\uffff\22\32\1\uffff\1\32\1\uffff\7\32\1\30\4\32"+
			"\1\31\12\32\1\26\1\uffff\37\32\1\uffff\1\32\1\uffff\35\32\1\uffff\1\32"+
			"\1\uffff\uff82\32",
			"",
			"",
			""
	};

	static final short[] DFA11_eot = DFA.unpackEncodedString(DFA11_eotS);
	static final short[] DFA11_eof = DFA.unpackEncodedString(DFA11_eofS);
	static final char[] DFA11_min = DFA.unpackEncodedStringToUnsignedChars(DFA11_minS);
	static final char[] DFA11_max = DFA.unpackEncodedStringToUnsignedChars(DFA11_maxS);
	static final short[] DFA11_accept = DFA.unpackEncodedString(DFA11_acceptS);
	static final short[] DFA11_special = DFA.unpackEncodedString(DFA11_specialS);
	static final short[][] DFA11_transition;

	static {
		int numStates = DFA11_transitionS.length;
		DFA11_transition = new short[numStates][];
		for (int i=0; i<numStates; i++) {
			DFA11_transition[i] = DFA.unpackEncodedString(DFA11_transitionS[i]);
		}
	}

}
