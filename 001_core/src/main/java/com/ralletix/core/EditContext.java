package com.ralletix.core;

/**
 * The context of an edit of a configuration, in which changed sections are checked again.
 */
public class EditContext extends InsertionMode {
}
