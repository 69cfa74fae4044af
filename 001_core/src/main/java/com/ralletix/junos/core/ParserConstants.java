/*
 * Holds the parser's keywords, punctuation characters, indent settings and message bundle as
 * static fields. Only CC_KEYWORD and MESSAGES get values here; the other fields are non-final and
 * keep their defaults (null, 0 or '\0') unless set elsewhere.
 */
package com.ralletix.junos.core;

import com.ralletix.core.MessageLoader;
import com.ralletix.core.MessageBundle;

import java.util.ResourceBundle;

@MessageBundle
public class ParserConstants {
	public static final String CC_KEYWORD = "CC";
	public static String INACTIVE_KEYWORD;
	public static String PROTECT_KEYWORD;
	public static String ANNOTATION_START;
	public static String ANNOTATION_END;
	public static String COMMENT_START;

	public static int INDENT_WIDTH;

	public static String INDENT_SPACES;

	public static char OPEN_BRACE_CHAR;

	public static String COMMENT_PREFIX;

	public static char CLOSE_BRACE_CHAR;

	public static char SEMICOLON_CHAR;

	public static String QUOTE_STRING;

	public static char SLASH_CHAR;

	public static char HASH_CHAR;

	public static char SPACE_CHAR;

	public static char TAB;

	public static char NEWLINE_CHAR;

	public static String DESCRIPTION_KEYWORD;

	public static String INTERFACES_KEYWORD;

	public static String UNIT_KEYWORD;

	public static String UNIT_SEPARATOR;

	public static String UNIT_ZERO_LABEL;

	public static String INTERFACE_UNIT_PATH;

	public static String INTERFACE_NAME_PLACEHOLDER;

	public static String TYPE_GROUP;

	public static String LIST_OPENER;

	public static String LIST_TERMINATOR;

	static {
		// Static initializers run in textual order, so this load runs before MESSAGES below is
		// assigned.
		MessageLoader.load(ParserConstants.class);
	}

	/**
	 * ResourceBundle.getBundle throws MissingResourceException when no bundle has this base name,
	 * so the class then fails to initialize.
	 */
	public static final ResourceBundle MESSAGES = ResourceBundle.getBundle("com.ralletix.junos.core.configuration.parsing.parsing-messages");

	/**
	 * The private constructor keeps the class from being instantiated.
	 */
	private ParserConstants() {
	}
}
