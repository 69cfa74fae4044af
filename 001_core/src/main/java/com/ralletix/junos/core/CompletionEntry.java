package com.ralletix.junos.core;

import com.ralletix.core.StringUtil;

import java.util.Collections;
import java.util.List;

/**
 *  Auto-completion list entry.
 */
public class CompletionEntry implements Comparable
{
    /**
     * Never null; the constructor rejects a missing parent part.
     */
    private final SchemaNamedSection parentPart;
    private final SchemaNode part;
    private final int depth;
    /** Completion list label. */
    private final String label;
    /** Key, on which the list is sorted. */
    private final String sortName;
    /** Detailed description */
    private String description;
    /** How to use parameter, possible values, defaults, etc. */
    private Parameter parameter;
    /** Context to use for inserting values. */
    private ParseContext describer;
    /** Name of the icon shown in the completion list. */
    private String iconName = null;
    /** Characters that go on to further completions when typed after this one. */
    private char[] triggerCharacters = null;
    /** Note shown with this completion's information. */
    private String note;

    /**
     * Creates a new completion entry.
     * @param parentPart schema section that contains the part
     * @param part        schema part corresponding to this entry
     * @param depth         extra depth 
     * @param label         completion list label
     * @param sortName      string the list is to be sorted on
     */
    public CompletionEntry(SchemaNamedSection parentPart, SchemaNode part, int depth, String label, String sortName)
    {
        if (parentPart == null) throw new NullPointerException(getClass().getSimpleName() + ": missing parentPart");
        this.parentPart = parentPart;

        if (part == null) throw new NullPointerException(getClass().getSimpleName() + ": missing part");
        this.part = part;
        
        // Depth may be any int, including negative; only the difference between two entries counts
        // for ordering.
        this.depth   = depth;
        // Label may be null or empty, in which case the display name and sort order fall back to
        // the sort name.
        this.label   = label;

        // Sort name is required because ordering and display fall back to it.
        if (sortName == null) throw new NullPointerException(getClass().getSimpleName() + ": missing sortName");
        this.sortName = sortName;
    }

    /**
     * Creates a new completion entry.
     * @param parentPart schema part that contains the part
     * @param part       schema part corresponding to this entry
     * @param depth      extra depth
     */
    public CompletionEntry(SchemaNamedSection parentPart, SchemaNode part, int depth)
    {
        // The short form uses the part name as both label and sort name, so the part must not be
        // null here; a null part fails with a NullPointerException before the explicit check is
        // reached.
        this(parentPart, part, depth, part.getName(), part.getName());
    }

    public SchemaNamedSection getParentPart()
    {
        return parentPart;
    }
    
    public SchemaNode getPart()
    {
        return part;
    }

    /**
     * Returns the schema parts that the entry's part holds, which the completion popup lists under
     * the entry; empty when the part is not a named section or holds nothing.
     * @return parts held by the entry's part
     */
    public List<SchemaNode> getParts()
    {
        if (part instanceof SchemaNamedSection)
        {
            final SchemaNode content = ((SchemaNamedSection) part).getContentPart();
            // A list holds the parts themselves; any other content part is the only part held.
            if (content instanceof PartList)
                return ((PartList) content).getParts();
            else if (content != null)
                return Collections.singletonList(content);
        }
        return Collections.emptyList();
    }
    
    /**
     * Depth offset.  Deeper entries are sorted first.
     * @return extra depth
     */
    protected int getDepth()
    {
        return depth;
    }

    public String getLabel()
    {
        return label;
    }

    public boolean hasLabel()
    {
        // Both null and empty labels count as missing.
        return StringUtil.isNotEmpty(getLabel());
    }

    public String getDisplayName()
    {
        if (hasLabel())
        {
            return getLabel();
        }
        else
        {
            return sortName;
        }
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * Sets part description for display in completion popup area.
     * @param description description to set
     */
    void setDescription(String description)
    {
        this.description = description;
    }
    
    /**
     * Returns additional information on how to use parameter.
     * @return parameter description
     */
    public Parameter getParameter()
    {
        return parameter;
    }
    
    /**
     * Sets additional information on how to use parameter.
     * @param parameter parameter to set
     */
    void setParameter(Parameter parameter)
    {
        this.parameter = parameter;
    }

    /**
     * Checks if there's a describer.
     * @return true iff there's a describer
     */
    public boolean hasDescriber()
    {
        if (describer != null) return true; else return false;
    }
    
    /**
     * Returns describer.
     * @return describer
     */
    public ParseContext getDescriber()
    {
        return describer;
    }
    
    /**
     * Sets describer to use for naming any values inserted as fields.
     * @param describer describer to set
     */
    void setDescriber(ParseContext describer)
    {
        this.describer = describer;
    }

    /**
     * Returns icon name, as resolved by the describer if it gives one, else the set one or a default.
     * @return icon name 
     */
    public String getIconName()
    {
        String newIconName;
        // The describer result wins only when non-empty; an empty or null result falls back to the
        // set icon name, then to the default.
        if (getDescriber() != null &&
            StringUtil.isNotEmpty(newIconName = getDescriber().resolveName(iconName, this)))
        {
            return newIconName;
        }
        else if (StringUtil.isNotEmpty(iconName))
            return iconName;
        else
            return IconConstants.GREEN_DOT_REDUCED_ICON;
    }

    /** Sets icon shown in completion list.
     * @param iconName the iconName to set
     */
    void setIconName(String iconName)
    {
        this.iconName = iconName;
    }

    /** Returns the characters that, typed after this completion, go on to further completions.
     * 
     * @return the extra trigger characters, or null
     */
    public char[] getTriggerCharacters()
    {
        return triggerCharacters;
    }

    /** Sets the characters that, typed after this completion, go on to further completions.
     * 
     * @param triggerCharacters the trigger characters to set
     */
    void setTriggerCharacters(char[] triggerCharacters)
    {
        this.triggerCharacters = triggerCharacters;
    }

    /**
     * Returns the note shown with this completion's information.
     * @return the note
     */
    public String getNote()
    {
        return note;
    }

    /** Sets the note shown with this completion's information. 
     * @param note the note to set
     */
    void setNote(String note)
    {
        this.note = note;
    }

    /**
     * Entries are sorted deepest first, then by part priority, then entries without a label before
     * labeled ones, and finally by sort name ignoring case.
     * @param otherEntry new entry to compare to this one
     */
    public int compareOrder(CompletionEntry otherEntry)
    {
        int diff;
        // Subtraction can overflow for depths near the int limits and flip the sign; with small
        // depths, depth 2 against depth 0 gives diff 2 and returns -2, so the deeper entry sorts
        // first.
        if ((diff = getDepth() - otherEntry.getDepth()) != 0)
        {
            return -diff; // deeper entries first
        }

        // Compares the enum order, so SPECIFIC parts come before GENERAL ones.
        if ((diff = getPart().getPartPriority().compareTo(otherEntry.getPart().getPartPriority())) != 0)
        {
            return diff;
        }
        
        // An entry without a label sorts before a labeled one of equal depth and priority.
        if (hasLabel() != otherEntry.hasLabel())
        {
            if (hasLabel())
                return 1;
            else
                return -1;
        }
        
        // Lower-casing with the default locale; entries differing only in case compare as equal,
        // so a sort keeps them in their existing order.
        return sortName.toLowerCase().compareTo(otherEntry.sortName.toLowerCase());
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return getDisplayName();
    }

    /**
     * Compares entries for display in the completion context.
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(Object object)
    {
        // Comparing with anything other than a CompletionEntry throws ClassCastException, and null
        // throws NullPointerException.
        return compareOrder((CompletionEntry) object);
    }
}
