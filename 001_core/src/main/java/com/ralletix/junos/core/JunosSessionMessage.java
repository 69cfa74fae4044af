/*
 * Holds the message texts for Junos session failures. Each constant wraps its text in a
 * MessageText, and the three getters pass straight through to it. Callers supply the %s arguments
 * in the order the text expects.
 */
package com.ralletix.junos.core;

import com.ralletix.core.Message;
import com.ralletix.core.MessageText;

public enum JunosSessionMessage implements Message
{
	COUNT_NOT_INTEGER("Failed to parse response to \"%s\" as integer - \"%s\": %s"),

	NOT_IN_EDIT_MODE("Device not in edit mode"),

	NOT_IN_OPERATIONAL_MODE("Device not in operational mode"),

	PROMPT_NOT_OPERATIONAL_MODE("Command prompt (\"%s\") not recognized as operational mode.  Expecting \"> \" at the end of the prompt."),

	CONFIGURATION_PARSING_ERROR("Failed to parse configuration for %s: %s."),

	XML_RESPONSE_NOT_PARSED("Failed to parse response to \"%s\" as xml: %s"),
	
	/**
	 * CommandResult.parseXml passes the command and then the unparsed output, which fills the two
	 * placeholders in that order.
	 */
	XML_EXPECTED("Expecting XML response to \"%s\", found:\n%s"),
	
	NO_COMMIT_SEQUENCE_NUMBER("Commit version no longer available on router: %s"),
	
	SCHEMA_READ_CANCELLED("Wait for Junos XML schema cancelled from %s");
	
	private final MessageText message;

	private JunosSessionMessage(final String message)
	{
		this.message = new MessageText(message);
	}

	public String getMessage()
	{
		return message.getMessage();
	}

	public String getShortMessage()
	{
		return message.getShortMessage();
	}

	public String getHelpContextId()
	{
		return message.getHelpContextId();
	}
}
