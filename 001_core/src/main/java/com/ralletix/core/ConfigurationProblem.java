package com.ralletix.core;

/**
 * A problem about a part of a configuration, such as a change that cannot be turned into device
 * commands.
 */
public class ConfigurationProblem extends Problem {

    public ConfigurationProblem(Severity severity, MessageCategory category, String text, Object detail,
            Object part) {
        // All arguments go to Problem unchanged; this class only marks the kind of problem.
        super(severity, category, text, detail, part);
    }
}
