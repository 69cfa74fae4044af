/*
 * Parameter holding a plain value that serves as both label and value, interned on construction.
 * Its identifier status comes from the schema. As the start parameter of its parent it can take
 * the parent's schema part directly. Values live in a 1024-character column and are cut to fit
 * before persisting.
 */
package com.ralletix.junos.core;

import com.ralletix.core.ConfigurationItem;
import com.ralletix.core.OptionCollector;
import com.ralletix.core.SourcePosition;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrePersist;

@Entity(name = "ValueParameter")
public class ValueParameter extends Parameter
{
    @Column(name = "val", length = 1024)
    private String value;
    
    /**
     * Leaves value null until persistence fills it.
     */
    ValueParameter() {
        /*
         * Bean constructor.
         */
    }
    
    public ValueParameter(String value) {
        if (value == null)
            throw new NullPointerException(this.getClass().getSimpleName() + ": missing value");
        // Interned so equal values from many parameters share one string instance.
        this.value = value.intern();
    }
    
    @Override
    public String getValue() {
        return value;
    }
    
    @Override
    public String getLabel() {
        return getValue();
    }
    
    @Override
    public void collectByLabel(OptionCollector<ConfigurationItem> options) {
        options.add(getValue(), this);
    }
    
    @Override
    public String[] getValues() {
        return new String[] { getValue() };
    }
    
    /**
     * Caps the cursor at the value length. Example: value abc with cursor 5 gives 3, cursor 2
     * stays 2; negative positions pass through.
     */
    public int clampPosition(int cursorPos) {
        return Math.min(cursorPos, getValue().length());
    }
    
    protected boolean hasOwnSchema() {
        return false;
    }
    
    /**
     * Reports the schema's identifier flag and treats a schema mismatch as not an identifier.
     * prepareForPersist calls this, so the flag is cached before storing.
     */
    @Override
    public boolean isIdentifierValue() {
        try {
            return isIdentifier();
        }
        catch (SchemaMismatchException e) {
            return false;
        }
    }
    
    protected void collectByValue(OptionCollector<ConfigurationItem> options) {
        options.add(getValue(), this);
    }
    
    protected ValueParameter cloneValue() {
        return new ValueParameter(getValue());
    }
    
    protected SourcePosition bindSchema(SourcePosition position) {
        return bindPosition(position);
    }
    
    /**
     * Only another ValueParameter with an equal value matches.
     */
    public boolean equalsValue(ConfigurationItem item) {
        if (item instanceof ValueParameter) {
            return getValue().equals(((ValueParameter)item).getValue());
        }
        return false;
    }
    
    /**
     * The start parameter of its parent takes the parent's schema part directly, unless that part
     * takes an optional value. Every other case uses the inherited lookup with the given fallback.
     */
    @Override
    protected SchemaNode loadSchemaPart(boolean fallback) {
        if (isRootParameter()) {
            SchemaNode schemaPart = getParentPart().getSchemaPart();
            if (!schemaPart.isOptionalValue())
                return schemaPart;
        }
        return super.loadSchemaPart(fallback);
    }
    
    /**
     * Values over 1024 characters are cut to the first 1024; the shortened string comes from
     * substring and is not interned.
     */
    @PrePersist
    private void truncateValue() {
        if (this.value != null && this.value.length() > 1024)
            this.value = this.value.substring(0, 1024);
    }

    @Override
    protected Parameter duplicate() {
        return cloneValue();
    }
}
