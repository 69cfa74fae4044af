/*
 * Error IDs for device responses that failed, were refused or could not be parsed. Each constant
 * wraps an ErrorMessage. Built with one argument, the constant has only a message format. Built
 * with three, it also carries a short message format and a help context ID, which may be null.
 */
package com.ralletix.junos.core;

import com.ralletix.core.ErrorId;
import com.ralletix.core.ErrorMessage;

/**
 * ResponseError defines response code values and associated messages for
 * methods in this package.
 */
public enum ResponseError
    implements ErrorId
{
LOGIN_INCORRECT_RESPONSE("Initial response from \"%s\": %s"),
/**
 * The arguments come in order as device name, command and error text, which matches the array that
 * the CommandException constructors pass.
 */
COMMAND_ERROR_RESPONSE("Error response from \"%s\" to command \"%s\": %s"),
/**
 * Positional indexes skip the first argument, the device name, so it is passed but never shown;
 * the short form gives only the command.
 */
CONFIGURE_ERROR_RESPONSE("\"%2$s\" mode not available:\n%3$s", "\"%2$s\" mode not available", null),
SYSTEM_COMMIT_ERROR_RESPONSE("Access to commit history on \"%s\" denied.  Response to command \"%s\": %s", "Access to commit history on \"%s\" denied.", null),
SHELL_MODE_ERROR_RESPONSE("Access to shell mode on \"%s\" denied.  Response to command \"%s\": %s", "Access to shell mode on \"%s\" denied.", null),
/**
 * The only constant with a help context ID.
 */
ROUTER_ID_ERROR_RESPONSE("Access to router-id on \"%s\" denied.  Response to command \"%s\": %s", "Access to router-id on \"%s\" denied", "com.ralletix.junos.ui.router_id_error_response"),
BAD_XML_RESPONSE("Unable to parse response from \"%s\" to \"%s\" as xml: %s"),
/**
 * %3$s skips the command and shows the third argument directly after the device name.
 */
BAD_COMMAND_LIST_PREFETCH_RESPONSE("Unable to fetch Junos command list from \"%s\": %3$s"),
BAD_COMMAND_LIST_RESPONSE("Unable to parse Junos command list from \"%s\": %3$s"),

COMMAND_PROMPT_SYNTAX_ERROR_RESPONSE(
        "Syntax error in command prompt response to \"%2$s\":\n%3$s"),
/**
 * Prints the whole response after the expected text so it can be compared.
 */
BAD_COMMAND_PROMPT_RESPONSE(
        "Unable to parse command prompt response to \"%2$s\"\nExpecting \"Possible completions:\", but response was:\n%3$s"),

BAD_PASSWORD_PROMPT_RESPONSE(
        "Unable to parse password prompt response to \"%2$s\"\nExpecting \"Possible completions:\", but response was:\n%3$s"),

BAD_SCHEMA_RESPONSE("Unable to parse Junos schema from \"%s\": %3$s"),
SCHEMA_IO_EXCEPTION("Failure retrieving Junos schema from \"%s\": %3$s");

/**
 * Constructor.
 *
 * @param messageFormat  the unformatted text of the error
 */
private ResponseError(String  messageFormat)
{
    message = new ErrorMessage(messageFormat);
}

/**
 * Constructor
 * @param format            	the message format
 * @param shortMsgFormat        short message format
 * @param helpContextId         the help context ID, or {@code null}
 */
private ResponseError(
    String  format,
    String  shortMsgFormat,
    String  helpContextId)
{
    // Passes the short format and help context ID on to the ErrorMessage, where the one-argument
    // constructor gives only the format.
    message = new ErrorMessage(format, shortMsgFormat, helpContextId);
}

////////////
// ErrorId
////////////

@Override
public String getMessage() {return message.getMessage();}
@Override
public String getShortMessage() {return message.getShortMessage();}
@Override
public String getHelpContextId() {return message.getHelpContextId();}

////////////
//
////////////

/*************
 * Fields
 *************/
private final ErrorMessage   message;
}
