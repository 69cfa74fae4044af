package com.ralletix.junos.core;

/**
 * Missing parent of schema node.
 */
public class MissingParentException extends RuntimeException {
    
    /**
     * The node is not kept and no message is set; the exception carries nothing but its type.
     */
    protected MissingParentException(SchemaNode node) {
    }
    
}
