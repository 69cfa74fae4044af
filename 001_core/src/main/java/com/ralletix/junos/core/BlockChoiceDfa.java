/*
 * Configures an ANTLR runtime DFA for parser decision 2, which chooses among the blank, comment,
 * setLine and editSection alternatives. Its constructor points the inherited fields at static
 * tables on ConfigurationParser.
 */
package com.ralletix.junos.core;

import org.antlr.runtime.BaseRecognizer;
import org.antlr.runtime.DFA;

/**
  * DFA implementation for the ConfigurationParser class.
  *
  */
class BlockChoiceDfa extends DFA {
    /**
     * The parser argument is not stored. Only the recognizer is kept, and the tables are shared
     * statics, so every instance reads the same arrays.
     */
    public BlockChoiceDfa (ConfigurationParser parser, BaseRecognizer recognizer) {
        this.recognizer = recognizer;
        this.decisionNumber = 2;
        this.eot = ConfigurationParser.DFA2_eot;
        this.eof = ConfigurationParser.DFA2_eof;
        this.min = ConfigurationParser.DFA2_min;
        this.max = ConfigurationParser.DFA2_max;
        this.accept = ConfigurationParser.DFA2_accept;
        this.special = ConfigurationParser.DFA2_special;
        this.transition = ConfigurationParser.DFA2_transition;
    }

    /**
     * The ANTLR runtime puts this text into the exception it raises when prediction fails.
     */
    public String getDescription() {
        return "259:20: ( blank | comment | setLine | editSection )";
    }
}
