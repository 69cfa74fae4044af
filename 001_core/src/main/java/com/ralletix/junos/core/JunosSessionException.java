/*
 * Junos session exception that passes its message, format arguments and an optional cause to
 * SessionException.
 */
package com.ralletix.junos.core;

public class JunosSessionException extends com.ralletix.core.SessionException {

	/**
	 * A Throwable given second picks this overload and becomes the cause, not a message argument.
	 */
	public JunosSessionException(JunosSessionMessage message, Throwable cause, Object... messageArguments) {
		super(message, cause, messageArguments);
	}

	public JunosSessionException(JunosSessionMessage message, Object... messageArguments) {
		super(message, messageArguments);
	}

}
