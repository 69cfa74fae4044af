package com.ralletix.core;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Recognises the platform a device runs from what it sent when the connection was opened.
 */
public interface PlatformDetector {

    /**
     * The matcher of the platform's command prompts.
     */
    TextMatcher getPromptMatcher();

    /**
     * @return the platform's name, or null when the response is not from this platform
     */
    String detectPlatform(TerminalConnection initial);

    /**
     * Asks the device what it is, when the initial response does not say.
     *
     * @return the platform's name, or null when it cannot be told
     */
    String identifyPlatform(TerminalConnection initial, IProgressMonitor monitor);
}
