package com.ralletix.junos.core;

import com.ralletix.core.MessageDescriptor;
import com.ralletix.core.MessageText;

/**
 * MessageType enumerates the different kind of messages that may appear for Junos schema analysis logic.
 * 
 */
public enum MessageType implements MessageDescriptor {

	/**
	 * "%s" is not recognized at "%s", parent schema section is "%s".
	 */
	NO_MATCH_IN_SCHEMA(0, "\"%s\" not recognized at %s (parent schema section: %s)",
			"\"%s\" not recognized at %s",
			"com.ralletix.junos.ui.no_match_in_schema"),

	/**
	 * No schema available for node "%s".
	 */
	SCHEMA_NOT_AVAILABLE(1, "No schema available for %s");

	private final MessageText messages;

	/**
	 * The id argument is not stored; ordinals and id values agree only by ordering.
	 */
	MessageType(int id, String messsage) {
		this.messages = new MessageText(messsage);
	}

	/**
	 * The long message has three %s slots and the short message two, filled from the exception
	 * arguments in the same order.
	 */
	MessageType(int id, String messsage, String shortMessage, String contextId) {
		this.messages = new MessageText(messsage, shortMessage, contextId);
	}

	public String getMessage() {
		return messages.getMessage();
	}

	public String getShortMessage() {
		return messages.getShortMessage();
	}

	public String getHelpContextId() {
		return messages.getHelpContextId();
	}

}
