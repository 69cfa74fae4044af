package com.ralletix.junos.core;

import org.antlr.runtime.BaseRecognizer;
import org.antlr.runtime.DFA;

/**
 * Prediction DFA for decision 7, the choice between the alternatives of the configLevel rule; all
 * tables are shared statics on the parser class.
 */
class ConfigLevelDfa extends DFA {

    public ConfigLevelDfa(final ConfigurationParser recognizer, final BaseRecognizer antlrParser) {
        // The DFA predicts against the given ANTLR parser, not the first argument, which is left
        // unused.
        this.recognizer = antlrParser;
        this.decisionNumber = 7;
        this.eot = ConfigurationParser.EOT_TABLE;
        this.eof = ConfigurationParser.EOF_TABLE;
        this.min = ConfigurationParser.MIN_TABLE;
        this.max = ConfigurationParser.MAX_TABLE;
        this.accept = ConfigurationParser.ACCEPT_TABLE;
        this.special = ConfigurationParser.SPECIAL_TABLE;
        this.transition = ConfigurationParser.TRANSITION_TABLE;
    }

    @Override
    public String getDescription() {
        // The grammar rule text for this decision, shown by ANTLR in no-viable-alternative
        // diagnostics.
        return "51:1: configLevel : ( ( ( Separator )* ( blank | comment | setLine | editSection ) )* | ( ( Separator )? annotation ( ( Separator )? NewLine )* ) );";
    }
}
