package com.ralletix.junos.core;

/**
 * Shared file names and command prefixes for Junos support.
 */
public interface JunosConstants2
{
	public static final String commandListFile = "command-list.txt";

	public static final String commandListTempFile = "command-list.tmp";
	
	public static final String editPathExtrasFile = "junos-edit-path-extras.xml";
	
	public static final String suppliedEditPathExtrasFile = "junos-supplied-edit-path-extras.xml";
	
	/**
	 * The prefixes end in a space so that an argument can be appended directly.
	 */
	public static final String showPrefix = "show ";
	
	public static final String helpTopicPrefix = "help topic ";
	
	public static final String helpReferencePrefix = "help reference ";
	
	public static final String[] groupKeywords =
	{ "groups", "apply-groups" };
}
