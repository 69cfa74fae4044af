/*
 * Error IDs for failures while reading or writing command list and help files and while saving a
 * command list to the database. Each constant builds an ErrorMessage from its format, and the
 * ErrorId methods hand their calls to that message.
 */
package com.ralletix.junos.core;

import com.ralletix.core.ErrorId;
import com.ralletix.core.ErrorMessage;

/**
 * CommandListError defines error messages regarding command list processing.
 */
public enum CommandListError
    implements ErrorId
{
/**
 * Placeholders are filled in order, here the file and then the error text, as CommandListFetcher
 * passes the temp file and ExceptionText.describe of the IOException.
 */
WRITE_COMMAND_LIST_FILE_FAILURE("Failed to write command list file \"%s\": %s"),
READ_COMMAND_LIST_FILE_FAILURE("Failed to read command list file: %s"),
READ_HELP_FILE_FAILURE("Failed to read router help file \"%s\": %s"),
WRITE_HELP_FILE_FAILURE("Failed to write router help file \"%s\": %s"),
/**
 * The only placeholder is the command list version.
 */
SAVE_TO_DATABASE_CANCELLED("Junos command list (version %s) not saved to database - request cancelled"),
PERSIST_FAILED("Failed to write Junos command list (version %s) to database: %s");

/**
 * Constructor.
 *
 * @param messageFormat  the unformatted text of the error
 */
private CommandListError(String  messageFormat)
{
    message = new ErrorMessage(messageFormat);
}

////////////
// ErrorId
////////////

@Override
public String getHelpContextId() {return message.getHelpContextId();}
@Override
public String getMessage() {return message.getMessage();}
@Override
public String getShortMessage() {return message.getShortMessage();}

////////////
//
////////////

private final ErrorMessage   message;
}
