package com.ralletix.core;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A command whose result is text, such as a help page.
 */
public interface TextCommand {

    /**
     * Runs the command in a session and gives its text.
     */
    String executeToText(CommandSession session, IProgressMonitor monitor);
}
