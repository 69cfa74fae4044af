/*
 * Parameter holding the raw token text, quotes included: the label is that text and the value is
 * its unquoted form. It always reports itself as an identifier value and is stored in a
 * 1024-character column.
 */
package com.ralletix.junos.core;

import com.ralletix.core.ConfigurationItem;
import com.ralletix.core.OptionCollector;
import com.ralletix.core.QuoteUtils;
import com.ralletix.core.SourcePosition;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrePersist;

@Entity(name = "StringParameter")
public class StringParameter extends Parameter
{
    @Column(name = "val", length = 1024)
    private String string;
    
    @SuppressWarnings("unused")
    private StringParameter() {
        /*
         * Bean constructor.
         */
    }
    
    /**
     * Rejects null so that getLabel, getValue and equalsValue can rely on a string.
     */
    StringParameter(String string) {
        if (string == null)
            throw new NullPointerException(this.getClass().getSimpleName() + ": missing string");
        this.string = string;
    }
    
    public String getString() {
        return string;
    }
    
    @Override
    public String getLabel() {
        return getString();
    }
    
    @Override
    public void collectByLabel(OptionCollector<ConfigurationItem> options) {
        options.add(getString(), this);
    }
    
    @Override
    public String getValue() {
        return QuoteUtils.unquote(getString());
    }
    
    /**
     * Converts the cursor position with QuoteUtils.adjustOffset against the raw text, which may
     * include quotes.
     */
    public int getCursorOffset(int cursorPos) {
        return QuoteUtils.adjustOffset(getString(), cursorPos);
    }
    
    protected boolean hasOwnSchema() {
        return false;
    }
    
    @Override
    public boolean isIdentifierValue() {
        return true;
    }
    
    protected void collectByValue(OptionCollector<ConfigurationItem> options) {
        options.add(getValue(), this);
    }
    
    protected StringParameter cloneString() {
        return new StringParameter(getString());
    }
    
    protected SourcePosition bindSchema(SourcePosition position) {
        return bindPosition(position);
    }
    
    /**
     * Compares raw texts, so the same value quoted differently does not match, and only another
     * StringParameter can match.
     */
    public boolean equalsValue(ConfigurationItem item) {
        if (item instanceof StringParameter) {
            return getString().equals(((StringParameter)item).getString());
        }
        return false;
    }
    
    /**
     * Text longer than the 1024-character column is cut to its first 1024 characters before
     * storing, which also changes the in-memory string. Example: 1500 characters keep 1024.
     */
    @PrePersist
    private void truncateValue() {
        if (this.string != null && this.string.length() > 1024)
            this.string = this.string.substring(0, 1024);
    }

    /**
     * The copy carries only the raw text.
     */
    @Override
    protected Parameter duplicate() {
        return cloneString();
    }
}
