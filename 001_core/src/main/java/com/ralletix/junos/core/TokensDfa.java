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
        return "1:1: Tokens : ( OPEN_BRACE | CLOSE_BRACE | SEMI_COLON | COMMENT | T__24 | T__25 | T__26 | T__27 | T__28 | START_ANNOTATION | END_ANNOTATION | Value | Option | Separator | NewLine | String );";
    }

    public int specialStateTransition (int stateNumber, IntStream inputStream) throws NoViableAltException {
        IntStream input = inputStream;
        int s = -1;
        switch (stateNumber) {
            case 0 :
                int LA11_36 = input.LA(1);
                s = -1;
                if ( ((LA11_36>='\u0000' && LA11_36<='\b')||(LA11_36>='\u000B' && LA11_36<='\f')||(LA11_36>='\u000E' && LA11_36<='\u001F')||LA11_36=='!'||(LA11_36>='#' && LA11_36<=')')||(LA11_36>='+' && LA11_36<='.')||(LA11_36>='0' && LA11_36<='9')||(LA11_36>='<' && LA11_36<='Z')||LA11_36=='\\'||(LA11_36>='^' && LA11_36<='z')||LA11_36=='|'||(LA11_36>='~' && LA11_36<='\uFFFF')) ) {s = 19;} else if ( (LA11_36=='*'||LA11_36=='/') ) {s = 17;} else if ( (LA11_36==':') ) {s = 18;} else s = 36;
                if ( s>=0 ) return s;
                break;
            case 1 :
                int LA11_16 = input.LA(1);
                s = -1;
                if ( (LA11_16=='a') ) {s = 16;}
                else if ( (LA11_16==':') ) {s = 18;}
                else if ( ((LA11_16>='\u0000' && LA11_16<='\b')||(LA11_16>='\u000B' && LA11_16<='\f')||(LA11_16>='\u000E' && LA11_16<='\u001F')||LA11_16=='!'||(LA11_16>='#' && LA11_16<=')')||(LA11_16>='+' && LA11_16<='.')||(LA11_16>='0' && LA11_16<='9')||(LA11_16>='<' && LA11_16<='Z')||LA11_16=='\\'||(LA11_16>='^' && LA11_16<='`')||(LA11_16>='b' && LA11_16<='z')||LA11_16=='|'||(LA11_16>='~' && LA11_16<='\uFFFF')) ) {s = 19;} else s = 17;
                if ( s>=0 ) return s;
                break;
            case 2 :
                int LA11_25 = input.LA(1);
                s = -1;
                if ( ((LA11_25>='\u0000' && LA11_25<='\b')||(LA11_25>='\u000B' && LA11_25<='\f')||(LA11_25>='\u000E' && LA11_25<='\u001F')||LA11_25=='!'||(LA11_25>='#' && LA11_25<=')')||(LA11_25>='+' && LA11_25<='.')||(LA11_25>='0' && LA11_25<='9')||(LA11_25>='<' && LA11_25<='Z')||LA11_25=='\\'||(LA11_25>='^' && LA11_25<='z')||LA11_25=='|'||(LA11_25>='~' && LA11_25<='\uFFFF')) ) {s = 19;} else if ( (LA11_25=='*'||LA11_25=='/') ) {s = 17;} else if ( (LA11_25==':') ) {s = 18;} else s = 25;
                if ( s>=0 ) return s;
                break;
            case 3 :
                int LA11_34 = input.LA(1);
                s = -1;
                if ( ((LA11_34>='\u0000' && LA11_34<='\b')||(LA11_34>='\u000B' && LA11_34<='\f')||(LA11_34>='\u000E' && LA11_34<='\u001F')||LA11_34=='!'||(LA11_34>='#' && LA11_34<=')')||(LA11_34>='+' && LA11_34<='.')||(LA11_34>='0' && LA11_34<='9')||(LA11_34>='<' && LA11_34<='Z')||LA11_34=='\\'||(LA11_34>='^' && LA11_34<='z')||LA11_34=='|'||(LA11_34>='~' && LA11_34<='\uFFFF')) ) {s = 19;} else if ( (LA11_34=='*'||LA11_34=='/') ) {s = 17;} else if ( (LA11_34==':') ) {s = 18;} else s = 34;
                if ( s>=0 ) return s;
                break;
            case 4 :
                int LA11_4 = input.LA(1);
                s = -1;
                if ( ((LA11_4>='\u0000' && LA11_4<='\b')||(LA11_4>='\u000B' && LA11_4<='\f')||(LA11_4>='\u000E' && LA11_4<='\u001F')||LA11_4=='!'||(LA11_4>='#' && LA11_4<=')')||(LA11_4>='+' && LA11_4<='.')||(LA11_4>='0' && LA11_4<='9')||(LA11_4>='<' && LA11_4<='Z')||LA11_4=='\\'||(LA11_4>='^' && LA11_4<='z')||LA11_4=='|'||(LA11_4>='~' && LA11_4<='\uFFFF')) ) {s = 19;} else if ( (LA11_4==':') ) {s = 18;} else s = 17;
                if ( s>=0 ) return s;
                break;
            case 5 :
                int LA11_6 = input.LA(1);
                s = -1;
                if ( (LA11_6=='r') ) {s = 20;}
                else if ( (LA11_6==':') ) {s = 18;}
                else if ( ((LA11_6>='\u0000' && LA11_6<='\b')||(LA11_6>='\u000B' && LA11_6<='\f')||(LA11_6>='\u000E' && LA11_6<='\u001F')||LA11_6=='!'||(LA11_6>='#' && LA11_6<=')')||(LA11_6>='+' && LA11_6<='.')||(LA11_6>='0' && LA11_6<='9')||(LA11_6>='<' && LA11_6<='Z')||LA11_6=='\\'||(LA11_6>='^' && LA11_6<='q')||(LA11_6>='s' && LA11_6<='z')||LA11_6=='|'||(LA11_6>='~' && LA11_6<='\uFFFF')) ) {s = 19;} else s = 17;
                if ( s>=0 ) return s;
                break;
            case 6 :
                int LA11_5 = input.LA(1);
                s = -1;
                if ( (LA11_5==':') ) {s = 18;}
                else if ( ((LA11_5>='\u0000' && LA11_5<='\b')||(LA11_5>='\u000B' && LA11_5<='\f')||(LA11_5>='\u000E' && LA11_5<='\u001F')||LA11_5=='!'||(LA11_5>='#' && LA11_5<=')')||(LA11_5>='+' && LA11_5<='.')||(LA11_5>='0' && LA11_5<='9')||(LA11_5>='<' && LA11_5<='Z')||LA11_5=='\\'||(LA11_5>='^' && LA11_5<='z')||LA11_5=='|'||(LA11_5>='~' && LA11_5<='\uFFFF')) ) {s = 19;} else s = 17;
                if ( s>=0 ) return s;
                break;
            case 7 :
                int LA11_3 = input.LA(1);
                s = -1;
                if ( (LA11_3=='{') ) {s = 1;}
                else if ( (LA11_3=='}') ) {s = 2;}
                else if ( (LA11_3==';') ) {s = 3;}
                else if ( (LA11_3=='#') ) {s = 4;}
                else if ( (LA11_3=='[') ) {s = 5;}
                else if ( (LA11_3==']') ) {s = 6;}
                else if ( (LA11_3=='w') ) {s = 7;}
                else if ( (LA11_3=='e') ) {s = 8;}
                else if ( (LA11_3=='\'') ) {s = 9;}
                else if ( (LA11_3=='/') ) {s = 10;}
                else if ( (LA11_3=='*') ) {s = 11;}
                else if ( ((LA11_3>='\u0000' && LA11_3<='\b')||(LA11_3>='\u000B' && LA11_3<='\f')||(LA11_3>='\u000E' && LA11_3<='\u001F')||LA11_3=='!'||(LA11_3>='$' && LA11_3<='&')||(LA11_3>='(' && LA11_3<=')')||(LA11_3>='+' && LA11_3<='.')||(LA11_3>='0' && LA11_3<='9')||(LA11_3>='<' && LA11_3<='Z')||LA11_3=='\\'||(LA11_3>='^' && LA11_3<='d')||(LA11_3>='f' && LA11_3<='v')||(LA11_3>='x' && LA11_3<='z')||LA11_3=='|'||(LA11_3>='~' && LA11_3<='\uFFFF')) ) {s = 12;} else if ( (LA11_3=='\t'||LA11_3==' ') ) {s = 13;} else if ( (LA11_3=='\"') ) {s = 15;} else s = 14;
                if ( s>=0 ) return s;
                break;
            case 8 :
                int LA11_2 = input.LA(1);
                s = -1;
                if ( (LA11_2=='o') ) {s = 28;}
                else if ( (LA11_2==':') ) {s = 18;}
                else if ( ((LA11_2>='\u0000' && LA11_2<='\b')||(LA11_2>='\u000B' && LA11_2<='\f')||(LA11_2>='\u000E' && LA11_2<='\u001F')||LA11_2=='!'||(LA11_2>='#' && LA11_2<=')')||(LA11_2>='+' && LA11_2<='.')||(LA11_2>='0' && LA11_2<='9')||(LA11_2>='<' && LA11_2<='Z')||LA11_2=='\\'||(LA11_2>='^' && LA11_2<='n')||(LA11_2>='p' && LA11_2<='z')||LA11_2=='|'||(LA11_2>='~' && LA11_2<='\uFFFF')) ) {s = 19;} else s = 17;
                if ( s>=0 ) return s;
                break;
            case 9 :
                int LA11_8 = input.LA(1);
                s = -1;
                if ( (LA11_8=='r') ) {s = 30;}
                else if ( ((LA11_8>='\u0000' && LA11_8<='\b')||(LA11_8>='\u000B' && LA11_8<='\f')||(LA11_8>='\u000E' && LA11_8<='\u001F')||LA11_8=='!'||(LA11_8>='#' && LA11_8<=')')||(LA11_8>='+' && LA11_8<='.')||(LA11_8>='0' && LA11_8<='9')||(LA11_8>='<' && LA11_8<='Z')||LA11_8=='\\'||(LA11_8>='^' && LA11_8<='q')||(LA11_8>='s' && LA11_8<='z')||LA11_8=='|'||(LA11_8>='~' && LA11_8<='\uFFFF')) ) {s = 19;} else if ( (LA11_8==':') ) {s = 18;} else s = 17;
                if ( s>=0 ) return s;
                break;
            case 10 :
                int LA11_27 = input.LA(1);
                s = -1;
                if ( (LA11_27==':') ) {s = 32;}
                else if ( ((LA11_27>='\u0000' && LA11_27<='\b')||(LA11_27>='\u000B' && LA11_27<='\f')||(LA11_27>='\u000E' && LA11_27<='\u001F')||LA11_27=='!'||(LA11_27>='#' && LA11_27<=')')||(LA11_27>='+' && LA11_27<='.')||(LA11_27>='0' && LA11_27<='9')||(LA11_27>='<' && LA11_27<='Z')||LA11_27=='\\'||(LA11_27>='^' && LA11_27<='z')||LA11_27=='|'||(LA11_27>='~' && LA11_27<='\uFFFF')) ) {s = 19;} else s = 17;
                if ( s>=0 ) return s;
                break;
            case 11 :
                int LA11_7 = input.LA(1);
                s = -1;
                if ( (LA11_7=='r') ) {s = 26;}
                else if ( ((LA11_7>='\u0000' && LA11_7<='\b')||(LA11_7>='\u000B' && LA11_7<='\f')||(LA11_7>='\u000E' && LA11_7<='\u001F')||LA11_7=='!'||(LA11_7>='#' && LA11_7<=')')||(LA11_7>='+' && LA11_7<='.')||(LA11_7>='0' && LA11_7<='9')||(LA11_7>='<' && LA11_7<='Z')||LA11_7=='\\'||(LA11_7>='^' && LA11_7<='q')||(LA11_7>='s' && LA11_7<='z')||LA11_7=='|'||(LA11_7>='~' && LA11_7<='\uFFFF')) ) {s = 19;} else if ( (LA11_7==':') ) {s = 18;} else s = 17;
                if ( s>=0 ) return s;
                break;
            case 12 :
                int LA11_14 = input.LA(1);
                s = -1;
                if ( (LA11_14==':') ) {s = 35;}
                else if ( ((LA11_14>='\u0000' && LA11_14<='\b')||(LA11_14>='\u000B' && LA11_14<='\f')||(LA11_14>='\u000E' && LA11_14<='\u001F')||LA11_14=='!'||(LA11_14>='#' && LA11_14<=')')||(LA11_14>='+' && LA11_14<='.')||(LA11_14>='0' && LA11_14<='9')||(LA11_14>='<' && LA11_14<='Z')||LA11_14=='\\'||(LA11_14>='^' && LA11_14<='z')||LA11_14=='|'||(LA11_14>='~' && LA11_14<='\uFFFF')) ) {s = 19;} else s = 17;
                if ( s>=0 ) return s;
                break;
            case 13 :
                int LA11_28 = input.LA(1);
                s = -1;
                if ( (LA11_28=='g') ) {s = 33;}
                else if ( ((LA11_28>='\u0000' && LA11_28<='\b')||(LA11_28>='\u000B' && LA11_28<='\f')||(LA11_28>='\u000E' && LA11_28<='\u001F')||LA11_28=='!'||(LA11_28>='#' && LA11_28<=')')||(LA11_28>='+' && LA11_28<='.')||(LA11_28>='0' && LA11_28<='9')||(LA11_28>='<' && LA11_28<='Z')||LA11_28=='\\'||(LA11_28>='^' && LA11_28<='f')||(LA11_28>='h' && LA11_28<='z')||LA11_28=='|'||(LA11_28>='~' && LA11_28<='\uFFFF')) ) {s = 19;} else if ( (LA11_28==':') ) {s = 18;} else s = 17;
                if ( s>=0 ) return s;
                break;
            case 14 :
                int LA11_32 = input.LA(1);
                s = -1;
                if ( (LA11_32=='n') ) {s = 27;}
                else if ( (LA11_32==':') ) {s = 18;}
                else if ( ((LA11_32>='\u0000' && LA11_32<='\b')||(LA11_32>='\u000B' && LA11_32<='\f')||(LA11_32>='\u000E' && LA11_32<='\u001F')||LA11_32=='!'||(LA11_32>='#' && LA11_32<=')')||(LA11_32>='+' && LA11_32<='.')||(LA11_32>='0' && LA11_32<='9')||(LA11_32>='<' && LA11_32<='Z')||LA11_32=='\\'||(LA11_32>='^' && LA11_32<='m')||(LA11_32>='o' && LA11_32<='z')||LA11_32=='|'||(LA11_32>='~' && LA11_32<='\uFFFF')) ) {s = 19;} else s = 17;
                if ( s>=0 ) return s;
                break;
            case 15 :
                int LA11_30 = input.LA(1);
                s = -1;
                if ( (LA11_30=='r') ) {s = 24;}
                else if ( ((LA11_30>='\u0000' && LA11_30<='\b')||(LA11_30>='\u000B' && LA11_30<='\f')||(LA11_30>='\u000E' && LA11_30<='\u001F')||LA11_30=='!'||(LA11_30>='#' && LA11_30<=')')||(LA11_30>='+' && LA11_30<='.')||(LA11_30>='0' && LA11_30<='9')||(LA11_30>='<' && LA11_30<='Z')||LA11_30=='\\'||(LA11_30>='^' && LA11_30<='q')||(LA11_30>='s' && LA11_30<='z')||LA11_30=='|'||(LA11_30>='~' && LA11_30<='\uFFFF')) ) {s = 19;} else if ( (LA11_30==':') ) {s = 18;} else s = 17;
                if ( s>=0 ) return s;
                break;
            case 16 :
                int LA11_9 = input.LA(1);
                s = -1;
                if ( (LA11_9=='n') ) {s = 31;}
                else if ( (LA11_9==':') ) {s = 18;}
                else if ( ((LA11_9>='\u0000' && LA11_9<='\b')||(LA11_9>='\u000B' && LA11_9<='\f')||(LA11_9>='\u000E' && LA11_9<='\u001F')||LA11_9=='!'||(LA11_9>='#' && LA11_9<=')')||(LA11_9>='+' && LA11_9<='.')||(LA11_9>='0' && LA11_9<='9')||(LA11_9>='<' && LA11_9<='Z')||LA11_9=='\\'||(LA11_9>='^' && LA11_9<='m')||(LA11_9>='o' && LA11_9<='z')||LA11_9=='|'||(LA11_9>='~' && LA11_9<='\uFFFF')) ) {s = 19;} else s = 17;
                if ( s>=0 ) return s;
                break;
            case 17 :
                int LA11_29 = input.LA(1);
                s = -1;
                if ( (LA11_29=='i') ) {s = 29;}
                else if ( ((LA11_29>='\u0000' && LA11_29<='\b')||(LA11_29>='\u000B' && LA11_29<='\f')||(LA11_29>='\u000E' && LA11_29<='\u001F')||LA11_29=='!'||(LA11_29>='#' && LA11_29<=')')||(LA11_29>='+' && LA11_29<='.')||(LA11_29>='0' && LA11_29<='9')||(LA11_29>='<' && LA11_29<='Z')||LA11_29=='\\'||(LA11_29>='^' && LA11_29<='h')||(LA11_29>='j' && LA11_29<='z')||LA11_29=='|'||(LA11_29>='~' && LA11_29<='\uFFFF')) ) {s = 19;} else if ( (LA11_29==':') ) {s = 18;} else s = 17;
                if ( s>=0 ) return s;
                break;
            case 18 :
                int LA11_18 = input.LA(1);
                s = -1;
                if ( (LA11_18==':') ) {s = 18;}
                else if ( ((LA11_18>='\u0000' && LA11_18<='\b')||(LA11_18>='\u000B' && LA11_18<='\f')||(LA11_18>='\u000E' && LA11_18<='\u001F')||LA11_18=='!'||(LA11_18>='#' && LA11_18<=')')||(LA11_18>='+' && LA11_18<='.')||(LA11_18>='0' && LA11_18<='9')||(LA11_18>='<' && LA11_18<='Z')||LA11_18=='\\'||(LA11_18>='^' && LA11_18<='z')||LA11_18=='|'||(LA11_18>='~' && LA11_18<='\uFFFF')) ) {s = 19;} else if ( (LA11_18=='*'||LA11_18=='/') ) {s = 17;} else s = 21;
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
