/*
 * Defines icon keys as string constants. The empty black dot list key joins the empty black dot
 * key, an underscore and the list parameter key.
 */
package com.ralletix.junos.core;

public interface IconConstants
{
    String MARK_J = "J";
    
    String LIST_PARAMETER_ICON = "LIST_PARAMETER";
    
    String EDIT_SECTION_ICON = "EDIT_SECTION";
    
    String GREEN_DOT_REDUCED_ICON = "GREEN_DOT_REDUCED";
    
    String BLACK_DOT_EMPTY_ICON = "BLACK_DOT_EMPTY";
    
    String BLACK_DOT_EMPTY_LIST_ICON = BLACK_DOT_EMPTY_ICON + '_' + LIST_PARAMETER_ICON;
}
