/*
 * Localizable error messages for Junos UI failures. Each constant wraps a MessageInfo built from a
 * format pattern and forwards the three LocalizedMessage getters to it. The %s in each pattern
 * receives the failure detail when the message is formatted.
 */
package com.ralletix.junos.ui;

import com.ralletix.core.LocalizedMessage;
import com.ralletix.core.MessageInfo;

public enum ErrorMessage implements LocalizedMessage {
    FAILED_TO_FORMAT_CONFIGURATION("Failed to format configuration: %s"),
    FAILED_TO_TOGGLE_INACTIVE("Failed to toggle inactive: %s"),
    FAILED_TO_EDIT_ANNOTATION("Failed to edit annotation: %s");
    
    private final MessageInfo info;
    
    ErrorMessage(String msg) {
        info = new MessageInfo(msg);
    }
    
    /**
     * This constructor also sets a short message and a help context id; every current constant
     * uses the one-argument form.
     */
    ErrorMessage(String msg, String shortMsg, String helpId) {
        info = new MessageInfo(msg, shortMsg, helpId);
    }
    
    @Override
    public final String getMessage() {
        return info.getMessage();
    }
    
    @Override
    public final String getShortMessage() {
        return info.getShortMessage();
    }
    
    @Override
    public final String getHelpContextId() {
        return info.getHelpContextId();
    }
}
