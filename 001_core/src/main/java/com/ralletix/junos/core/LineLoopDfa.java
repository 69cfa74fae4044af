/*
 * Sets up the ANTLR DFA for parser decision 3. That decision chooses whether the loop of optional
 * separators, followed by a blank, comment, setLine or editSection, runs again. All of its state
 * comes from the DFA3 tables on ConfigurationParser.
 */
package com.ralletix.junos.core;

import org.antlr.runtime.BaseRecognizer;
import org.antlr.runtime.DFA;

/**
  * DFA implementation for the ConfigurationParser class.
  *
  */
class LineLoopDfa extends DFA {
    public LineLoopDfa (ConfigurationParser parser, BaseRecognizer recognizer) {
        this.recognizer = recognizer;
        // The decision number must match the DFA3 tables assigned below. Pairing it with another
        // decision's tables would make the reported decision and the predictions disagree.
        this.decisionNumber = 3;
        this.eot = ConfigurationParser.DFA3_eot;
        this.eof = ConfigurationParser.DFA3_eof;
        this.min = ConfigurationParser.DFA3_min;
        this.max = ConfigurationParser.DFA3_max;
        this.accept = ConfigurationParser.DFA3_accept;
        this.special = ConfigurationParser.DFA3_special;
        this.transition = ConfigurationParser.DFA3_transition;
    }

    public String getDescription() {
        return "()* loopback of 259:7: ( ( Separator )* ( blank | comment | setLine | editSection ) )*";
    }
}
