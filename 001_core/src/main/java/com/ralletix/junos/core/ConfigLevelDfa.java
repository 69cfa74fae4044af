/*
 * ANTLR prediction DFA for the configLevel rule, which chooses between runs of blank, comment, set
 * or edit lines and a single annotation. It binds the given parser to the static DFA7 tables that
 * ConfigurationParser holds for decision 7.
 */
package com.ralletix.junos.core;

import org.antlr.runtime.BaseRecognizer;
import org.antlr.runtime.DFA;

class ConfigLevelDfa extends DFA {

    public ConfigLevelDfa(final ConfigurationParser recognizer, final BaseRecognizer antlrParser) {
        this.recognizer = antlrParser;
        this.decisionNumber = 7;
        this.eot = ConfigurationParser.DFA7_eot;
        this.eof = ConfigurationParser.DFA7_eof;
        this.min = ConfigurationParser.DFA7_min;
        this.max = ConfigurationParser.DFA7_max;
        this.accept = ConfigurationParser.DFA7_accept;
        this.special = ConfigurationParser.DFA7_special;
        this.transition = ConfigurationParser.DFA7_transition;
    }

    @Override
    public String getDescription() {
        return "258:1: configLevel : ( ( ( Separator )* ( blank | comment | setLine | editSection ) )* | ( ( Separator )? a= annotation ( ( Separator )? NewLine )* ) );";
    }
}
