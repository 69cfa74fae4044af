/*
 * Contract for holders giving part labels by level, binding schema parts and refreshing.
 */
package com.ralletix.junos.core;

public interface SchemaPartHolder
{
    String getPartLabel(int level);
    
    void bindSchemaPart(SchemaNode schemaPart);
    
    void refresh();
}
