package com.ralletix.junos.core;

import org.antlr.runtime.BaseRecognizer;
import org.antlr.runtime.DFA;
import org.antlr.runtime.IntStream;
import org.antlr.runtime.NoViableAltException;

/**
  * DFA implementation for the ConfigurationLexer class.
  *
  */
class CommentLoopDfa extends DFA {
    private ConfigurationLexer lexer;

    public CommentLoopDfa (ConfigurationLexer lexer, BaseRecognizer recognizer) {
        this.lexer = lexer;
        this.recognizer = recognizer;
        this.decisionNumber = 2;
        this.eot = ConfigurationLexer.DFA2_eot;
        this.eof = ConfigurationLexer.DFA2_eof;
        this.min = ConfigurationLexer.DFA2_min;
        this.max = ConfigurationLexer.DFA2_max;
        this.accept = ConfigurationLexer.DFA2_accept;
        this.special = ConfigurationLexer.DFA2_special;
        this.transition = ConfigurationLexer.DFA2_transition;
    }

    public String getDescription() {
        return "()* loopback of 427:7: ( ( '*' OtherCharOrStar )=> '*' | ( '*' '/' OtherCharOrStarOrSlash )=> '*' | ( '/' OtherCharOrSlash )=> '/' | ( '/' '*' ~ '/' )=> '/' | ( OtherChar ( OtherCharOrSlash | '*' ~ '/' | '*' '/' OtherCharOrStarOrSlash ) )=> OtherChar )*";
    }

    public int specialStateTransition (int stateNumber, IntStream inputStream) throws NoViableAltException {
        IntStream input = inputStream;
        int s = -1;
        switch (stateNumber) {
            case 0 :
                int LA2_0 = input.LA(1);
                s = -1;
                if ( (LA2_0=='*') ) {s = 1;}
                else if ( (LA2_0=='/') ) {s = 2;}
                else if ( ((LA2_0 >= '\u0000' && LA2_0 <= '\b')||(LA2_0 >= '\u000B' && LA2_0 <= '\f')||(LA2_0 >= '\u000E' && LA2_0 <= '\u001F')||LA2_0=='!'||(LA2_0 >= '#' && LA2_0 <= ')')||(LA2_0 >= '+' && LA2_0 <= '.')||(LA2_0 >= '0' && LA2_0 <= '9')||(LA2_0 >= '<' && LA2_0 <= 'Z')||LA2_0=='\\'||(LA2_0 >= '^' && LA2_0 <= 'z')||LA2_0=='|'||(LA2_0 >= '~' && LA2_0 <= '\uFFFF')) ) {s = 3;}
                if ( s>=0 ) return s;
                break;
            case 1 :
                int LA2_1 = input.LA(1);
                int index2_1 = input.index();
                input.rewind();
                s = -1;
                if ( (lexer.synpredStarOtherCharOrStar()) ) {s = 5;}
                else if ( (lexer.synpredStarSlashOtherChar()) ) {s = 6;}
                else s = 4;
                input.seek(index2_1);
                if ( s>=0 ) return s;
                break;
            case 2 :
                int LA2_2 = input.LA(1);
                int index2_2 = input.index();
                input.rewind();
                s = -1;
                if ( (lexer.synpredSlashOtherCharOrSlash()) ) {s = 7;}
                else if ( (lexer.synpredSlashStarOtherChar()) ) {s = 8;}
                else s = 4;
                input.seek(index2_2);
                if ( s>=0 ) return s;
                break;
            case 3 :
                int LA2_3 = input.LA(1);
                int index2_3 = input.index();
                input.rewind();
                s = -1;
                if ( (LA2_3=='*') && (lexer.synpredOtherChar())) {s = 9;}
                else if ( (LA2_3=='/') && (lexer.synpredOtherChar())) {s = 10;}
                else if ( ((LA2_3 >= '\u0000' && LA2_3 <= '\b')||(LA2_3 >= '\u000B' && LA2_3 <= '\f')||(LA2_3 >= '\u000E' && LA2_3 <= '\u001F')||LA2_3=='!'||(LA2_3 >= '#' && LA2_3 <= ')')||(LA2_3 >= '+' && LA2_3 <= '.')||(LA2_3 >= '0' && LA2_3 <= '9')||(LA2_3 >= '<' && LA2_3 <= 'Z')||LA2_3=='\\'||(LA2_3 >= '^' && LA2_3 <= 'z')||LA2_3=='|'||(LA2_3 >= '~' && LA2_3 <= '\uFFFF')) && (lexer.synpredOtherChar())) {s = 11;}
                else s = 4;
                input.seek(index2_3);
                if ( s>=0 ) return s;
                break;
        }
        if (lexer.state.backtracking > 0) {lexer.state.failed = true; return -1;}
        NoViableAltException nvae =
            new NoViableAltException(getDescription(), 2, stateNumber, input);
        error(nvae);
        throw nvae;
    }
}
