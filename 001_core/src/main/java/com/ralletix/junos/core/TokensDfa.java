package com.ralletix.junos.core;

import org.antlr.runtime.BaseRecognizer;
import org.antlr.runtime.DFA;
import org.antlr.runtime.IntStream;
import org.antlr.runtime.NoViableAltException;

/**
  * DFA implementation for the ConfigurationLexer class.
  *
  */
class TokensDfa extends DFA {
    private ConfigurationLexer lexer;

    public TokensDfa (ConfigurationLexer lexer, BaseRecognizer recognizer) {
        this.lexer = lexer;
        this.recognizer = recognizer;
        this.decisionNumber = 11;
        this.eot = ConfigurationLexer.DFA11_eot;
        this.eof = ConfigurationLexer.DFA11_eof;
        this.min = ConfigurationLexer.DFA11_min;
        this.max = ConfigurationLexer.DFA11_max;
        this.accept = ConfigurationLexer.DFA11_accept;
        this.special = ConfigurationLexer.DFA11_special;
        this.transition = ConfigurationLexer.DFA11_transition;
    }

    public String getDescription() {
        return "1:1: Tokens : ( CLOSE_BRACE | OPEN_BRACE | SEMI_COLON | T__20 | T__21 | COMMENT | START_ANNOTATION | END_ANNOTATION | Value | Option | Separator | NewLine | String );";
    }

    public int specialStateTransition (int stateNumber, IntStream inputStream) throws NoViableAltException {
        IntStream input = inputStream;
        int s = -1;
        switch (stateNumber) {
            case 0 :
                int LA11_18 = input.LA(1);
                s = -1;
                if ( (LA11_18==':') ) {s = 16;}
                else if ( (LA11_18=='*') ) {s = 14;}
                else if ( (LA11_18=='/') ) {s = 17;}
                else if ( ((LA11_18 >= '\u0000' && LA11_18 <= '\b')||(LA11_18 >= '\u000B' && LA11_18 <= '\f')||(LA11_18 >= '\u000E' && LA11_18 <= '\u001F')||LA11_18=='!'||(LA11_18 >= '#' && LA11_18 <= ')')||(LA11_18 >= '+' && LA11_18 <= '.')||(LA11_18 >= '0' && LA11_18 <= '9')||(LA11_18 >= '<' && LA11_18 <= 'Z')||LA11_18=='\\'||(LA11_18 >= '^' && LA11_18 <= 'z')||LA11_18=='|'||(LA11_18 >= '~' && LA11_18 <= '\uFFFF')) ) {s = 18;}
                else s = 15;
                if ( s>=0 ) return s;
                break;
            case 1 :
                int LA11_20 = input.LA(1);
                s = -1;
                if ( ((LA11_20 >= '\u0000' && LA11_20 <= '\b')||(LA11_20 >= '\u000B' && LA11_20 <= '\f')||(LA11_20 >= '\u000E' && LA11_20 <= '\u001F')||LA11_20=='!'||(LA11_20 >= '#' && LA11_20 <= ':')||(LA11_20 >= '<' && LA11_20 <= 'Z')||LA11_20=='\\'||(LA11_20 >= '^' && LA11_20 <= 'z')||LA11_20=='|'||(LA11_20 >= '~' && LA11_20 <= '\uFFFF')) ) {s = 9;}
                else s = 28;
                if ( s>=0 ) return s;
                break;
            case 2 :
                int LA11_24 = input.LA(1);
                s = -1;
                if ( (LA11_24=='*') ) {s = 24;}
                else if ( (LA11_24==':') ) {s = 22;}
                else if ( (LA11_24=='/') ) {s = 25;}
                else if ( ((LA11_24 >= '\u0000' && LA11_24 <= '\b')||(LA11_24 >= '\u000B' && LA11_24 <= '\f')||(LA11_24 >= '\u000E' && LA11_24 <= '\u001F')||LA11_24=='!'||(LA11_24 >= '#' && LA11_24 <= ')')||(LA11_24 >= '+' && LA11_24 <= '.')||(LA11_24 >= '0' && LA11_24 <= '9')||(LA11_24 >= '<' && LA11_24 <= 'Z')||LA11_24=='\\'||(LA11_24 >= '^' && LA11_24 <= 'z')||LA11_24=='|'||(LA11_24 >= '~' && LA11_24 <= '\uFFFF')) ) {s = 26;}
                else s = 15;
                if ( s>=0 ) return s;
                break;
            case 3 :
                int LA11_0 = input.LA(1);
                s = -1;
                if ( (LA11_0=='}') ) {s = 1;}
                else if ( (LA11_0=='{') ) {s = 2;}
                else if ( (LA11_0==';') ) {s = 3;}
                else if ( (LA11_0=='[') ) {s = 4;}
                else if ( (LA11_0==']') ) {s = 5;}
                else if ( (LA11_0=='#') ) {s = 6;}
                else if ( (LA11_0=='/') ) {s = 7;}
                else if ( (LA11_0=='*') ) {s = 8;}
                else if ( (LA11_0==':') ) {s = 9;}
                else if ( ((LA11_0 >= '\u0000' && LA11_0 <= '\b')||(LA11_0 >= '\u000B' && LA11_0 <= '\f')||(LA11_0 >= '\u000E' && LA11_0 <= '\u001F')||LA11_0=='!'||(LA11_0 >= '$' && LA11_0 <= ')')||(LA11_0 >= '+' && LA11_0 <= '.')||(LA11_0 >= '0' && LA11_0 <= '9')||(LA11_0 >= '<' && LA11_0 <= 'Z')||LA11_0=='\\'||(LA11_0 >= '^' && LA11_0 <= 'z')||LA11_0=='|'||(LA11_0 >= '~' && LA11_0 <= '\uFFFF')) ) {s = 10;}
                else if ( (LA11_0=='\t'||LA11_0==' ') ) {s = 11;}
                else if ( (LA11_0=='\n'||LA11_0=='\r') ) {s = 12;}
                else if ( (LA11_0=='\"') ) {s = 13;}
                if ( s>=0 ) return s;
                break;
            case 4 :
                int LA11_16 = input.LA(1);
                s = -1;
                if ( (LA11_16=='*') ) {s = 24;}
                else if ( (LA11_16=='/') ) {s = 25;}
                else if ( ((LA11_16 >= '\u0000' && LA11_16 <= '\b')||(LA11_16 >= '\u000B' && LA11_16 <= '\f')||(LA11_16 >= '\u000E' && LA11_16 <= '\u001F')||LA11_16=='!'||(LA11_16 >= '#' && LA11_16 <= ')')||(LA11_16 >= '+' && LA11_16 <= '.')||(LA11_16 >= '0' && LA11_16 <= '9')||(LA11_16 >= '<' && LA11_16 <= 'Z')||LA11_16=='\\'||(LA11_16 >= '^' && LA11_16 <= 'z')||LA11_16=='|'||(LA11_16 >= '~' && LA11_16 <= '\uFFFF')) ) {s = 26;}
                else if ( (LA11_16==':') ) {s = 22;}
                else s = 15;
                if ( s>=0 ) return s;
                break;
            case 5 :
                int LA11_14 = input.LA(1);
                s = -1;
                if ( (LA11_14==':') ) {s = 22;}
                else if ( (LA11_14=='*') ) {s = 14;}
                else if ( (LA11_14=='/') ) {s = 17;}
                else if ( ((LA11_14 >= '\u0000' && LA11_14 <= '\b')||(LA11_14 >= '\u000B' && LA11_14 <= '\f')||(LA11_14 >= '\u000E' && LA11_14 <= '\u001F')||LA11_14=='!'||(LA11_14 >= '#' && LA11_14 <= ')')||(LA11_14 >= '+' && LA11_14 <= '.')||(LA11_14 >= '0' && LA11_14 <= '9')||(LA11_14 >= '<' && LA11_14 <= 'Z')||LA11_14=='\\'||(LA11_14 >= '^' && LA11_14 <= 'z')||LA11_14=='|'||(LA11_14 >= '~' && LA11_14 <= '\uFFFF')) ) {s = 23;}
                else s = 15;
                if ( s>=0 ) return s;
                break;
            case 6 :
                int LA11_25 = input.LA(1);
                s = -1;
                if ( (LA11_25=='*') ) {s = 24;}
                else if ( (LA11_25==':') ) {s = 22;}
                else if ( (LA11_25=='/') ) {s = 25;}
                else if ( ((LA11_25 >= '\u0000' && LA11_25 <= '\b')||(LA11_25 >= '\u000B' && LA11_25 <= '\f')||(LA11_25 >= '\u000E' && LA11_25 <= '\u001F')||LA11_25=='!'||(LA11_25 >= '#' && LA11_25 <= ')')||(LA11_25 >= '+' && LA11_25 <= '.')||(LA11_25 >= '0' && LA11_25 <= '9')||(LA11_25 >= '<' && LA11_25 <= 'Z')||LA11_25=='\\'||(LA11_25 >= '^' && LA11_25 <= 'z')||LA11_25=='|'||(LA11_25 >= '~' && LA11_25 <= '\uFFFF')) ) {s = 26;}
                else s = 15;
                if ( s>=0 ) return s;
                break;
            case 7 :
                int LA11_6 = input.LA(1);
                s = -1;
                if ( (LA11_6=='*') ) {s = 14;}
                else if ( (LA11_6==':') ) {s = 16;}
                else if ( (LA11_6=='/') ) {s = 17;}
                else if ( ((LA11_6 >= '\u0000' && LA11_6 <= '\b')||(LA11_6 >= '\u000B' && LA11_6 <= '\f')||(LA11_6 >= '\u000E' && LA11_6 <= '\u001F')||LA11_6=='!'||(LA11_6 >= '#' && LA11_6 <= ')')||(LA11_6 >= '+' && LA11_6 <= '.')||(LA11_6 >= '0' && LA11_6 <= '9')||(LA11_6 >= '<' && LA11_6 <= 'Z')||LA11_6=='\\'||(LA11_6 >= '^' && LA11_6 <= 'z')||LA11_6=='|'||(LA11_6 >= '~' && LA11_6 <= '\uFFFF')) ) {s = 18;}
                else s = 15;
                if ( s>=0 ) return s;
                break;
            case 8 :
                int LA11_10 = input.LA(1);
                s = -1;
                if ( ((LA11_10 >= '\u0000' && LA11_10 <= '\b')||(LA11_10 >= '\u000B' && LA11_10 <= '\f')||(LA11_10 >= '\u000E' && LA11_10 <= '\u001F')||LA11_10=='!'||(LA11_10 >= '#' && LA11_10 <= ')')||(LA11_10 >= '+' && LA11_10 <= '.')||(LA11_10 >= '0' && LA11_10 <= '9')||(LA11_10 >= '<' && LA11_10 <= 'Z')||LA11_10=='\\'||(LA11_10 >= '^' && LA11_10 <= 'z')||LA11_10=='|'||(LA11_10 >= '~' && LA11_10 <= '\uFFFF')) ) {s = 10;}
                else if ( (LA11_10==':') ) {s = 21;}
                else s = 9;
                if ( s>=0 ) return s;
                break;
            case 9 :
                int LA11_22 = input.LA(1);
                s = -1;
                if ( (LA11_22=='*') ) {s = 24;}
                else if ( (LA11_22=='/') ) {s = 25;}
                else if ( ((LA11_22 >= '\u0000' && LA11_22 <= '\b')||(LA11_22 >= '\u000B' && LA11_22 <= '\f')||(LA11_22 >= '\u000E' && LA11_22 <= '\u001F')||LA11_22=='!'||(LA11_22 >= '#' && LA11_22 <= ')')||(LA11_22 >= '+' && LA11_22 <= '.')||(LA11_22 >= '0' && LA11_22 <= '9')||(LA11_22 >= '<' && LA11_22 <= 'Z')||LA11_22=='\\'||(LA11_22 >= '^' && LA11_22 <= 'z')||LA11_22=='|'||(LA11_22 >= '~' && LA11_22 <= '\uFFFF')) ) {s = 26;}
                else if ( (LA11_22==':') ) {s = 22;}
                else s = 15;
                if ( s>=0 ) return s;
                break;
            case 10 :
                int LA11_26 = input.LA(1);
                s = -1;
                if ( (LA11_26=='*') ) {s = 24;}
                else if ( (LA11_26==':') ) {s = 22;}
                else if ( (LA11_26=='/') ) {s = 25;}
                else if ( ((LA11_26 >= '\u0000' && LA11_26 <= '\b')||(LA11_26 >= '\u000B' && LA11_26 <= '\f')||(LA11_26 >= '\u000E' && LA11_26 <= '\u001F')||LA11_26=='!'||(LA11_26 >= '#' && LA11_26 <= ')')||(LA11_26 >= '+' && LA11_26 <= '.')||(LA11_26 >= '0' && LA11_26 <= '9')||(LA11_26 >= '<' && LA11_26 <= 'Z')||LA11_26=='\\'||(LA11_26 >= '^' && LA11_26 <= 'z')||LA11_26=='|'||(LA11_26 >= '~' && LA11_26 <= '\uFFFF')) ) {s = 26;}
                else s = 15;
                if ( s>=0 ) return s;
                break;
            case 11 :
                int LA11_17 = input.LA(1);
                s = -1;
                if ( (LA11_17==':') ) {s = 22;}
                else if ( (LA11_17=='*') ) {s = 14;}
                else if ( (LA11_17=='/') ) {s = 17;}
                else if ( ((LA11_17 >= '\u0000' && LA11_17 <= '\b')||(LA11_17 >= '\u000B' && LA11_17 <= '\f')||(LA11_17 >= '\u000E' && LA11_17 <= '\u001F')||LA11_17=='!'||(LA11_17 >= '#' && LA11_17 <= ')')||(LA11_17 >= '+' && LA11_17 <= '.')||(LA11_17 >= '0' && LA11_17 <= '9')||(LA11_17 >= '<' && LA11_17 <= 'Z')||LA11_17=='\\'||(LA11_17 >= '^' && LA11_17 <= 'z')||LA11_17=='|'||(LA11_17 >= '~' && LA11_17 <= '\uFFFF')) ) {s = 23;}
                else s = 15;
                if ( s>=0 ) return s;
                break;
            case 12 :
                int LA11_19 = input.LA(1);
                s = -1;
                if ( ((LA11_19 >= '\u0000' && LA11_19 <= '\b')||(LA11_19 >= '\u000B' && LA11_19 <= '\f')||(LA11_19 >= '\u000E' && LA11_19 <= '\u001F')||LA11_19=='!'||(LA11_19 >= '#' && LA11_19 <= ':')||(LA11_19 >= '<' && LA11_19 <= 'Z')||LA11_19=='\\'||(LA11_19 >= '^' && LA11_19 <= 'z')||LA11_19=='|'||(LA11_19 >= '~' && LA11_19 <= '\uFFFF')) ) {s = 9;}
                else s = 27;
                if ( s>=0 ) return s;
                break;
            case 13 :
                int LA11_21 = input.LA(1);
                s = -1;
                if ( ((LA11_21 >= '\u0000' && LA11_21 <= '\b')||(LA11_21 >= '\u000B' && LA11_21 <= '\f')||(LA11_21 >= '\u000E' && LA11_21 <= '\u001F')||LA11_21=='!'||(LA11_21 >= '#' && LA11_21 <= ':')||(LA11_21 >= '<' && LA11_21 <= 'Z')||LA11_21=='\\'||(LA11_21 >= '^' && LA11_21 <= 'z')||LA11_21=='|'||(LA11_21 >= '~' && LA11_21 <= '\uFFFF')) ) {s = 9;}
                else s = 29;
                if ( s>=0 ) return s;
                break;
            case 14 :
                int LA11_23 = input.LA(1);
                s = -1;
                if ( (LA11_23==':') ) {s = 22;}
                else if ( (LA11_23=='*') ) {s = 14;}
                else if ( (LA11_23=='/') ) {s = 17;}
                else if ( ((LA11_23 >= '\u0000' && LA11_23 <= '\b')||(LA11_23 >= '\u000B' && LA11_23 <= '\f')||(LA11_23 >= '\u000E' && LA11_23 <= '\u001F')||LA11_23=='!'||(LA11_23 >= '#' && LA11_23 <= ')')||(LA11_23 >= '+' && LA11_23 <= '.')||(LA11_23 >= '0' && LA11_23 <= '9')||(LA11_23 >= '<' && LA11_23 <= 'Z')||LA11_23=='\\'||(LA11_23 >= '^' && LA11_23 <= 'z')||LA11_23=='|'||(LA11_23 >= '~' && LA11_23 <= '\uFFFF')) ) {s = 23;}
                else s = 15;
                if ( s>=0 ) return s;
                break;
        }
        if (lexer.state.backtracking > 0) {lexer.state.failed = true; return -1;}
        NoViableAltException nvae =
            new NoViableAltException(getDescription(), 11, stateNumber, input);
        error(nvae);
        throw nvae;
    }
}
