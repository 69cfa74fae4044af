package com.ralletix.junos.core;

public class JunosSessionException extends com.ralletix.core.SessionException {

	/**
	 * A Throwable second argument selects this overload, so it becomes the cause, not a message
	 * argument.
	 */
	public JunosSessionException(JunosMessage2 message, Throwable cause, Object... messageArguments) {
		super(message, cause, messageArguments);
	}

	public JunosSessionException(JunosMessage2 message, Object... messageArguments) {
		super(message, messageArguments);
	}

}
