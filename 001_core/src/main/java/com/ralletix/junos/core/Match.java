/*
 * Holds the outcome of one match, which is either a schema node or a numeric offset. Each
 * constructor sets one and leaves the other null or zero. A named section resolved later can stand
 * in for the node, and a flag marks the match as CLI-ignored.
 */
package com.ralletix.junos.core;

/**
 * Holds the result of matching a schema part, or an offset.
 */
public class Match {
    
    /**
     * Zero whenever the match was built from a schema node.
     */
    private final int offset;
    
    private final SchemaNode part;
    
    /**
     * Stays null until a section is set, and while it is null the original part is used.
     */
    private SchemaNamedSection resolvedPart = null;
    
    private boolean cliIgnore = false;
    
    protected Match(SchemaNode part) {
        this.part = part;
        offset = 0;
    }
    
    protected Match(int offset) {
        this.part = null;
        this.offset = offset;
    }
    
    protected int getOffset() {
        return offset;
    }
    
    protected SchemaNode getPart() {
        return part;
    }
    
    protected SchemaNamedSection getResolvedPart() {
        return resolvedPart;
    }
    
    protected void setResolvedPart(SchemaNamedSection value) {
        resolvedPart = value;
    }
    
    protected boolean isCliIgnored() {
        return cliIgnore;
    }
    
    protected void setCliIgnored(boolean value) {
        cliIgnore = value;
    }
    
    /**
     * The resolved section wins over the original part, so this can return null only for an
     * offset-only match with nothing resolved.
     */
    protected SchemaNode getEffectivePart() {
        if (resolvedPart != null) {
            return resolvedPart;
        }
        return part;
    }
    
    @Override
    public String toString() {
        String outer;
        if (part != null) {
            outer = part.toString();
        } else {
            // Offset-only matches print their number, for example offset 3 gives "3", or "3
            // (hidden parent)" when ignored.
            outer = String.valueOf(offset);
        }
        
        if (isCliIgnored()) {
            outer += " (hidden parent)";
        }
        return outer;
    }
    
}
