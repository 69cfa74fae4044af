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
        return "()* loopback of 180:7: ( ( '*' OtherCharOrStar )=> '*' | ( '*' '/' OtherCharOrStarOrSlash )=> '*' | ( '/' OtherCharOrSlash )=> '/' | ( '/' '*' OtherCharOrStarOrSlash )=> '/' | ( OtherChar (~ '*' | '*' ~ '/' | '*' '/' OtherCharOrStarOrSlash ) )=> OtherChar )*";
    }

    public int specialStateTransition (int stateNumber, IntStream inputStream) throws NoViableAltException {
        IntStream input = inputStream;
        int s = -1;
        switch (stateNumber) {
            case 0 :
                input.LA(1);
                int index2_9 = input.index();
                input.rewind();
                s = -1;
                if ( (lexer.synpredStarOtherCharOrStar()) ) {s = 11;}
                else if ( (lexer.synpredStarSlashOtherChar()) ) {s = 12;}
                else s = 5;
                input.seek(index2_9);
                if ( s>=0 ) return s;
                break;
            case 1 :
                input.LA(1);
                int index2_3 = input.index();
                input.rewind();
                s = -1;
                if ( (lexer.synpredSlashOtherCharOrSlash()) ) {s = 9;}
                else if ( (lexer.synpredSlashStarOtherChar()) ) {s = 10;}
                else s = 5;
                input.seek(index2_3);
                if ( s>=0 ) return s;
                break;
            case 2 :
                int LA2_2 = input.LA(1);
                int index2_2 = input.index();
                input.rewind();
                s = -1;
                if ( ((LA2_2>='\u0000' && LA2_2<='\b')||(LA2_2>='\u000B' && LA2_2<='\f')||(LA2_2>='\u000E' && LA2_2<='\u001F')||LA2_2=='!'||(LA2_2>='#' && LA2_2<=')')||(LA2_2>='+' && LA2_2<='.')||(LA2_2>='0' && LA2_2<='9')||(LA2_2>='<' && LA2_2<='Z')||LA2_2=='\\'||(LA2_2>='^' && LA2_2<='z')||LA2_2=='|'||(LA2_2>='~' && LA2_2<='\uFFFF')) && (lexer.synpredOtherChar()) ) {s = 6;}
                else if ( (LA2_2=='*') && (lexer.synpredOtherChar()) ) {s = 7;}
                else if ( (LA2_2=='/') && (lexer.synpredOtherChar()) ) {s = 8;}
                else if ( (LA2_2==':') && (lexer.synpredOtherChar()) ) {s = 4;}
                else s = 5;
                input.seek(index2_2);
                if ( s>=0 ) return s;
                break;
            case 3 :
                int LA2_1 = input.LA(1);
                int index2_1 = input.index();
                input.rewind();
                s = -1;
                if ( ((LA2_1>='\u0000' && LA2_1<='\b')||(LA2_1>='\u000B' && LA2_1<='\f')||(LA2_1>='\u000E' && LA2_1<='\u001F')||LA2_1=='!'||(LA2_1>='#' && LA2_1<=')')||(LA2_1>='+' && LA2_1<='.')||(LA2_1>='0' && LA2_1<='9')||(LA2_1>='<' && LA2_1<='Z')||LA2_1=='\\'||(LA2_1>='^' && LA2_1<='z')||LA2_1=='|'||(LA2_1>='~' && LA2_1<='\uFFFF')) ) {s = 1;} else if ( (LA2_1=='*') ) {s = 2;} else if ( (LA2_1=='/') ) {s = 3;} else if ( (LA2_1==':') && (lexer.synpredOtherChar()) ) {s = 4;}
                input.seek(index2_1);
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
