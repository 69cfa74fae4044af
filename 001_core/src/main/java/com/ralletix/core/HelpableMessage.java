package com.ralletix.core;

/**
 * A message definition that links to a page of the online help through its help context id.
 */
public interface HelpableMessage extends MessageDefinition {
}
