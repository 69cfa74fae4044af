/*
 * Wires an ANTLR runtime DFA to the DFA27 tables of ConfigurationParser for decision 27. That
 * decision covers the optional group of separators ended by a semicolon.
 */
package com.ralletix.junos.core;

import org.antlr.runtime.BaseRecognizer;
import org.antlr.runtime.DFA;

/**
  * DFA implementation for the ConfigurationParser class.
  *
  */
class SeparatorOptionalDfa extends DFA {
    /**
     * Only the recognizer is stored, and the tables are shared static arrays. Building several
     * instances therefore adds no per-instance table data.
     */
    public SeparatorOptionalDfa (ConfigurationParser parser, BaseRecognizer recognizer) {
        this.recognizer = recognizer;
        this.decisionNumber = 27;
        this.eot = ConfigurationParser.DFA27_eot;
        this.eof = ConfigurationParser.DFA27_eof;
        this.min = ConfigurationParser.DFA27_min;
        this.max = ConfigurationParser.DFA27_max;
        this.accept = ConfigurationParser.DFA27_accept;
        this.special = ConfigurationParser.DFA27_special;
        this.transition = ConfigurationParser.DFA27_transition;
    }

    public String getDescription() {
        return "388:7: ( ( Separator )* s= SEMI_COLON )?";
    }
}
