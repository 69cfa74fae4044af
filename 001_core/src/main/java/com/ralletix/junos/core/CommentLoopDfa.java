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
        return "()+ loopback of 362:7: ( ( '*' ~ '/' )=> '*' | ( '*' '/' OtherCharOrStarOrSlash )=> '*' | ( '/' ~ '*' )=> '/' | ( '/' '*' OtherCharOrStarOrSlash )=> '/' | OtherChar )+";
    }

    public int specialStateTransition (int stateNumber, IntStream inputStream) throws NoViableAltException {
        IntStream input = inputStream;
        int s = -1;
        switch (stateNumber) {
            case 0 :
                int LA2_2 = input.LA(1);
                int index2_2 = input.index();
                input.rewind();
                s = -1;
                if ( (lexer.synpredStarOtherCharOrStar()) ) {s = 5;}
                else if ( (lexer.synpredStarSlashOtherChar()) ) {s = 6;}
                input.seek(index2_2);
                if ( s>=0 ) return s;
                break;
            case 1 :
                int LA2_3 = input.LA(1);
                int index2_3 = input.index();
                input.rewind();
                s = -1;
                if ( (lexer.synpredSlashOtherCharOrSlash()) ) {s = 7;}
                else if ( (lexer.synpredSlashStarOtherChar()) ) {s = 8;}
                input.seek(index2_3);
                if ( s>=0 ) return s;
                break;
            case 2 :
                int LA2_0 = input.LA(1);
                s = -1;
                if ( (LA2_0=='*') ) {s = 2;}
                else if ( (LA2_0=='/') ) {s = 3;}
                else if ( ((LA2_0 >= '\u0000' && LA2_0 <= '\b')||(LA2_0 >= '\u000B' && LA2_0 <= '\f')||(LA2_0 >= '\u000E' && LA2_0 <= '\u001F')||LA2_0=='!'||(LA2_0 >= '#' && LA2_0 <= ')')||(LA2_0 >= '+' && LA2_0 <= '.')||(LA2_0 >= '0' && LA2_0 <= '9')||(LA2_0 >= '<' && LA2_0 <= 'Z')||LA2_0=='\\'||(LA2_0 >= '^' && LA2_0 <= 'z')||LA2_0=='|'||(LA2_0 >= '~' && LA2_0 <= '\uFFFF')) ) {s = 4;}
                else s = 1;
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
