package com.ralletix.junos.core;

import com.ralletix.core.Debug;
import com.ralletix.core.ChildEntry;
import com.ralletix.core.ProgressContext;
import com.ralletix.core.ChildChoice;
import com.ralletix.core.ParseResult;
import com.ralletix.core.LockedList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.PostLoad;
import javax.persistence.Transient;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * List of schema parts.  A list can be a group of alternatives ({@code CHOICE})
 * or a sequence of subsequent parts ({@code SEQUENCE}).
 */
@Entity(name = "JunosSchemaPartList")
public class PartList extends SchemaNode
{
    /**
     * Persisted side of the list, ordered by id when loaded; code reads through the synchronized
     * view instead.
     */
    @OneToMany(targetEntity = SchemaNode.class, fetch = FetchType.LAZY, mappedBy = "parent")
    @OrderBy("id")
    private List<SchemaNode> parts;
    
    /**
     * Not persisted: set from the constructor argument when created in memory, or wrapped in a
     * locked list after loading, so it stays null until one of those runs.
     */
    @Transient
    private List<SchemaNode> synchronizedParts;

    private Compositor type;
    private boolean enumeration;
    
    PartList()
    {
        // default constructor for persistence
    }

    /**
     * Creates a new list of schema parts.
     * @param parts     parts in list, must not be null
     * @param type      compositor, if {@code CHOICE} then only one branch is used per instantiation
     * @param mandatory whether parts must be members of any nesting section
     * @param repeatable whether the list can repeat
     */
    PartList(List<SchemaNode> parts, Compositor type, boolean mandatory, boolean repeatable)
    {
        // Lists have no name of their own.
        super(null, mandatory, repeatable);

        if (parts == null) throw new NullPointerException(getClass().getSimpleName() + ": missing parts");
        this.parts   = parts;
        // Both fields share one list object until the list is loaded from the database.
        this.synchronizedParts = parts;

        if (type == null) throw new NullPointerException(getClass().getSimpleName() + ": missing type");
        this.type  = type;

        for (SchemaNode part : parts)
        {
            // Every part gets this list as its parent, so a part may belong to only one list.
            part.setParent(this);
        }
    }

    void addPart(SchemaNode part)
    {
        // Goes through the view so that, after loading, additions are made under the schema lock.
        synchronizedParts.add(part);
        part.setParent(this);
    }
    
    /**
     * Removes the named sections marked as schema level from this list and from the lists nested
     * in it. Schema-level sections, such as the group names, are configured by the schema root
     * itself (they report themselves configurable); a global type's content keeps only its own
     * parts before it is given its inheritance group.
     */
    void removeSchemaLevelValues()
    {
        checkModifiable();
        for (Iterator<SchemaNode> iterator = synchronizedParts.iterator(); iterator.hasNext();)
        {
            SchemaNode part = iterator.next();
            if (part.isRepeatable() && ((SchemaNamedSection) part).isConfigurable())
            {
                getLogger().debug("Removing schema level value {} from {}", part.getName(), getPathText());
                iterator.remove();
            }
            else if (part instanceof PartList)
            {
                ((PartList) part).removeSchemaLevelValues();
            }
        }
    }

    /**
     * Removes the parts that deal with configuration groups, with everything beneath them, from
     * this list and from the lists nested in it: a groups section and any inheritance part the
     * schema supplies. Groups are defined once, below the schema root; a global type refers to
     * them only through the one inheritance group the parser adds to it afterwards.
     */
    void removeGroupsSubtree()
    {
        checkModifiable();
        for (Iterator<SchemaNode> iterator = synchronizedParts.iterator(); iterator.hasNext();)
        {
            SchemaNode part = iterator.next();
            // Lists have no name, so only named parts and references can be the groups part.
            if (part.getKeyword() != null && (part.getKeyword().equals(SchemaKeywords.GROUPS)
                    || part.getKeyword().equals(SchemaKeywords.INHERIT_GROUPS)))
            {
                getLogger().debug("Removing groups subtree from {}", getPathText());
                iterator.remove();
            }
            else if (part instanceof PartList)
            {
                ((PartList) part).removeGroupsSubtree();
            }
        }
    }

    @Override
    protected String getTypeName()
    {
        return "PartList(" + type.getName() + ")";
    }
    
    Compositor getType()
    {
        return type;
    }

    /**
     * Checks whether this list is a choice of which only one part is used.
     * @return true for a choice
     * 
     * @see #getParts()
     */
    @Override
    public boolean isSingleChild()
    {
        if (getType() == Compositor.CHOICE)
            return true;
        else
            return false;
    }
    
    /**
     * Checks whether this list is a sequence.
     * @see #getParts()
     */
    @Override
    public boolean isSequence()
    {
        if (getType() == Compositor.SEQUENCE)
            return true;
        else
            return false;
    }
    
    /**
     * Returns whether this node is for an enumeration value.
     * @return enumeration status
     */
    public boolean isEnumeration()
    {
        return enumeration;
    }

    /**
     * Tags this node as an enumeration.
     * @param enumerated not used, the node is always tagged
     */
    void setEnumeration(boolean enumerated)
    {
        // The argument is ignored; once tagged, a node can't be untagged.
        this.enumeration = true;
    }

    /**
     * Checks whether this node is hidden.
     * 
     * <p>Lists are hidden unless they are enumerations.</p>
     * @see com.ralletix.junos.core.SchemaNode#isHidden()
     */
    @Override
    public boolean isHidden()
    {
        if (isEnumeration())
            return false;
        else
            return true;
    }

    /**
     * Returns number of parts in this list.
     * @see #getParts()
     */
    protected int size()
    {
        // Null only when the entity was loaded without the post-load step running.
        if (synchronizedParts == null)
        {
            Debug.onFailure();
            throw new IllegalStateException(String.format(
                "No parts in list at %s.  Incorrectly retrieved from database?", getPathText()));
        }
        
        return synchronizedParts.size();
    }

    /**
     * Returns read-only list of schema parts in this list.
     * @see #isSingleChild() 
     * @return list of parts, use addPart to add to it
     */
    protected List<SchemaNode> getParts()
    {
        if (synchronizedParts == null)
        {
            Debug.onFailure();
            throw new IllegalStateException(String.format(
                "No parts in list at %s.  Incorrectly retrieved from database?", getPathText()));
        }
        
        // Callers get a read-only view and must use addPart to change the list.
        return Collections.unmodifiableList(synchronizedParts);
    }

    @PostLoad
    private void loadParts() 
    {
        // Wraps the loaded parts with the schema lock so later access and additions are
        // coordinated.
        synchronizedParts = new LockedList(parts, getSchema().getReadLock(), 
            String.format("Read parts from database - %s", getPathText()));
    }

    /**
     * Sets identifier status, for enumerations also on all parts.
     * @param b new identifier status
     */
    @Override
    void setIdentifier(boolean b)
    {
        if (isEnumeration())
        {
            // Enumeration values are identifiers too, so the status is pushed down before being
            // set on the list itself.
            for (SchemaNode child : getParts())
                child.setIdentifier(b);
        }
        
        super.setIdentifier(b);
    }

    /**
     * Returns the quoted name of the only part or the value description if there are other counts of parts.
     * @return quoted name
     */
    @Override
    protected String getQuotedName()
    {
        // With zero or several parts there's no single name to quote.
        if (getParts().size() == 1)
            return getParts().get(0).getQuotedName();
        else
            return getValueDescription();
    }

    /**
     * If the only part is a single child list, sets its first named part that isn't a reserved name
     * to cli-ignore when that part is mandatory.
     */
    void ignoreMandatoryFirstChild()
    {
        // Applies only to a list holding exactly one part.
        if (size() != 1) return;

        SchemaNode child = getParts().get(0);
        if (!child.isSingleChild()) return;
        
        PartList childList = (PartList) child;
        for (SchemaNode grandChild : childList.getParts())
        {
            // Only repeatable parts are cast to named sections below.
            if (!grandChild.isRepeatable()) continue;

            if (grandChild.isReservedName()) continue;

            // only the first such part is considered
            SchemaNamedSection grandNamedChild = (SchemaNamedSection) grandChild;
            // Stops at the first eligible part whether or not it's mandatory; later parts are
            // never examined.
            if (!grandNamedChild.isMandatory())
            {
                return;
            }
            
            getLogger().info("Setting {} to cli-ignore - mandatory first child part in a global parent",
                grandNamedChild);

            grandNamedChild.setCliIgnore(true);
            return;
        }
    }
    
    /**
     * Sets the first identifier of a sequence to cli-ignore if it is the first named part
     * and no other identifier follows it.
     * @return true iff subpart has been hidden
     */
    boolean ignoreFirstIdentifier()
    {
        if (!isSequence()) return false;
        
        SchemaNamedSection result = null;
        // True only while the first repeatable part is being looked at; only that part can become
        // the candidate.
        boolean firstPart = true;
        for (SchemaNode child : getParts())
        {
            // Non-repeatable parts are skipped and don't count as the first part.
            if (!child.isRepeatable()) continue;

            SchemaNamedSection namedChild = (SchemaNamedSection) child;
            if (namedChild.getContentPart().isIdentifier())
            {
                if (firstPart)
                {
                    getLogger().trace("Setting {} to cli-ignore - first identifer in a sequence", namedChild);
                    result = namedChild;
                }
                else if (result != null)
                {
                    getLogger().info("Cancel setting identifier {} to cli-ignore - second identifer found {}",
                        result, namedChild);
                    // A second identifier cancels the candidate, and the loop then ends.
                    result = null;
                }
            }
            
            // After the first repeatable part no new candidate can be chosen.
            firstPart = false;

            // keep looking for a second identifier only while the first is a candidate
            if (result == null) break;
        }

        if (result != null)
        {
            result.setCliIgnore(true);
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Returns the parts of this list that aren't reserved names and don't have the IM keyword.
     * @return list of visible parts
     */
    List<SchemaNode> getVisibleParts()
    {
        // Result is a new mutable list; filtering doesn't change this list.
        List<SchemaNode> result = new ArrayList<SchemaNode>(getParts().size());
        for (SchemaNode child : getParts())
        {
            if (!child.isReservedName() &&
                !SchemaKeywords.keywordIM.equals(child.getKeyword()))
            {
                result.add(child);
            }
        }

        return result;
    }
    
    /**
     * Matches parameter to this content.
     * <p>
     * Parts are tried in order.  In sequences a parameter not matched by a part is consumed by the sequence.
     * Offsets reported by parts advance the cursor.  In choices a hidden match is kept and returned only
     * if no other part matches.
     * 
     * @return null if no match, a match without part carrying the consumed parameter count, or the child match
     */
    @Override
    protected Match matchPart(Parameter parameter, ParameterCursor cursor)
    {
        if (synchronizedParts == null)
        {
            Debug.onFailure();
            throw new IllegalStateException(String.format(
                "No parts in list at %s.  Incorrectly retrieved from database?", getPathText()));
        }
        
        // Only the local cursor moves; the caller's cursor is left unchanged.
        ParameterCursor newCursor = cursor;
        int nextParameterIndex = 0;
        Match hiddenMatch = null;

        // Needed to avoid ConcurrentModificationException
        List<SchemaNode> snapshotParts;
        try
        {
            // Copy taken so that removing used choice parts below and concurrent additions don't
            // disturb the loop.
            snapshotParts = new ArrayList<SchemaNode>(synchronizedParts);    
        }
        catch (RuntimeException e)
        {
            Debug.onFailure();
            throw e;
        }
        
        // Parts are tried again from the first one after a part has been consumed in a multiple choice
        CHILDREN:
        while (true)
        {
            for (SchemaNode child: snapshotParts)
            {
                Match match = child.matchPart(parameter, newCursor);
                if (match == null)
                {
                    // only sequences consume unmatched parameters
                    if (newCursor.getKeyword() != null || !isSequence()) continue;
                    
                    // A sequence that runs out of parameters before any part matches yields no
                    // match.
                    if (newCursor.isEmpty()) return null;
                    
                    nextParameterIndex++;
                    newCursor = newCursor.next();
                    continue;
                }

                SchemaNode matchPart = match.getPart(); 
                if (matchPart != null)
                {
                    boolean hidden = false;
                    // Hidden matches are held back only in choices; in sequences they're returned
                    // at once.
                    if (isSingleChild() && match.isCliIgnored())
                    {
                        hidden = true;
                        if (matchPart.isRepeatable())
                        {
                            SchemaNamedSection namedPart = (SchemaNamedSection) matchPart;
                            // A cli-ignore section that doesn't itself match the parameter is
                            // treated as a real match, not a hidden one.
                            if (namedPart.isCliIgnore() && !namedPart.matches(parameter))
                            {
                                hidden = false;
                            }
                        }
                    }

                    if (hidden)
                    {
                        // Record hidden match, used only if nothing else matches
                        if (hiddenMatch == null)
                        {
                            // Only the first hidden match is kept; later ones are logged and
                            // dropped.
                            hiddenMatch = match;
                            continue;
                        }
                        getLogger().trace("More than one hidden section match for parameter {}: {} and {}",
                            parameter, hiddenMatch.getPart(), match.getPart());
                        continue;
                    }

                    getLogger().trace("Parameter {} matched to {}", parameter, match.getPart());
                    return match;
                }

                // A submatch's offset must be taken into account
                getLogger().trace("Reset keyword {} for parameter {}", newCursor.getKeyword(), parameter);

                // A match without a part carries only a count of consumed parameters, which moves
                // the cursor forward.
                if (match.getOffset() > 0)
                {
                    boolean isStartKeyword = false;
                    Parameter cursorKeyword;
                    // The keyword is checked before the cursor moves, because moving it may change
                    // the keyword.
                    if ((cursorKeyword = newCursor.getKeyword()) != null &&
                        cursorKeyword.getHandler().getStartParameter() == cursorKeyword)
                    {
                        isStartKeyword = true;
                    }
                    for (int i=0; i < match.getOffset(); i++)
                    {
                        // An offset longer than the remaining parameters means no match.
                        if (newCursor.isEmpty())
                        {
                            getLogger().trace("Parameter {} - match gone too far at {}", parameter, this);
                            return null;
                        }
                        newCursor = newCursor.next();
                    }
                    
                    nextParameterIndex += match.getOffset();

                    if (isSingleChild())
                    {
                        // Once the handler's start keyword has been consumed, the remaining choice
                        // parts aren't tried.
                        if (isStartKeyword)
                        {
                            // no further parts are tried
                            break;
                        }
                        if (isMultiple())
                        {
                            // a part that can't repeat isn't offered again
                            if (!child.isMultiple())
                            {
                                // Removal from the copy only, so the part isn't offered again on
                                // the restart.
                                snapshotParts.remove(child);
                            }
                            // Restarts from the first remaining part with the advanced cursor.
                            continue CHILDREN;
                        }
                    }
                }
            }

            // The outer loop runs once more only through the restart above; reaching this point
            // always returns.
            if (hiddenMatch != null)
            {
                return hiddenMatch;
            }

            getLogger().trace("No match for parameter \"{}\" in {}", parameter, this);
            // Without a keyword, a list that consumed parameters or is optional reports the count;
            // for example, two skipped parameters give a Match with count 2.
            if (newCursor.getKeyword() == null && (nextParameterIndex > 0 || !isRequired()))
            {
                // return a match that only reports consumed parameters
                getLogger().trace("Return parameterCount {} for parameter \"{}\" in {}", 
                    nextParameterIndex, parameter, this);
                return new Match(nextParameterIndex);
            }
            else
            {
                return null;
            }
        }
    }

    @Override
    protected void visit(SchemaPartHolder host, IProgressMonitor monitor)
    {
        super.visit(host, monitor);
        
        // Iterates the live list, not a copy, so parts added during the visit can break the loop.
        for (SchemaNode child: synchronizedParts)
            child.visit(host, monitor);
    }

    /**
     * Filters entries by all parts of this list.  In sequences each part filters the result of the
     * preceding part, otherwise each part filters the given entries.
     */
    @Override
    List<ChildEntry> filterChildren(List<ChildEntry> vector, ChildChoice part, ProgressContext options)
    {
        // The result of the superclass call is ignored; only the input list is passed on.
        super.filterChildren(vector, part, options);
        for (SchemaNode child: synchronizedParts)
        {
            // In a choice each part filters the original entries and only the last result is
            // dropped; the input is returned.
            List<ChildEntry> sequence = child.filterChildren(vector, part, options);
            
            if (isSequence())
                vector = sequence;
        }

        return vector;
    }

    @Override
    protected List<SchemaNode> getDirectChildren()
    {
        return getParts();
    }
    
    /**
     * Collects all descendants of this node.
     * @see #findChild
     * @see #getParts()
     */
    @Override
    protected void collectDescendants(List<SchemaNode> vector)
    {
        for (SchemaNode part: getParts())
        {
            part.collectDescendants(vector);
        }
    }

    /**
     * Collects references of the parts; in sequences only of the first part.
     */
    @Override
    protected void collectReferences(List<SchemaNode> vector)
    {
        // A sequence takes references only from its first part.
        for (SchemaNode part: getParts())
        {
            part.collectReferences(vector);
            
            if (isSequence()) return;
        }
    }

    @Override
    protected SchemaNamedSection findChild(String name)
    {
        for (SchemaNode child : getParts())
        {
            SchemaNamedSection section = child.findChild(name);
            if (section != null) return section;
        }
        
        return null;
    }

    /**
     * Searches given config lines for a child matching any parts in this list.
     * @return subpart of matching statement or either statement if no subpart matches to distinguish
     */
    @Override
    protected JunosConfigurationPart matchChild(ConfigurationStatement parent, List<JunosConfigurationPart> sequence,
        boolean strict, boolean multiChild)
    {
        if (isSequence())
            return findSequenceMatch(parent, sequence, strict, multiChild);
        else
            return findFirstMatch(parent, sequence, strict, multiChild);
    }

    private JunosConfigurationPart findFirstMatch(ConfigurationStatement parent,
        List<JunosConfigurationPart> sequence, boolean strict, boolean multiChild)
    {
        JunosConfigurationPart first = null;
        for (SchemaNode child: getParts())
        {
            JunosConfigurationPart linePart = child.matchChild(parent, sequence, strict, multiChild);
            // Every part is still asked to match, which may log warnings; only the first hit is
            // kept.
            if (linePart != null && first == null)
            {
                first = linePart;
            }
        }
        
        if (first != null)
        {
            return first;
        }
        else if (strict && isRequired() && first == null)
        {
            warnMissing(parent);
        }
        
        return first;    
    }

    private JunosConfigurationPart findSequenceMatch(ConfigurationStatement parent,
        List<JunosConfigurationPart> sequence, boolean strict, boolean multiChild)
    {
        // With no part matching, the parent statement itself is returned.
        JunosConfigurationPart first = parent;
        for (SchemaNode child: getParts())
        {
            // A repeatable list makes every part match as multiple.
            JunosConfigurationPart linePart = child.matchChild(parent, sequence, strict,
                multiChild || isMultiple());
            if (linePart != null)
            {
                // a section is returned at once, otherwise the last match
                if (linePart.isSection())
                {
                    return linePart;
                }
                else
                {
                    first = linePart;
                }
            }
            else if (strict && child.isRequired())
            {
                child.warnMissing(parent);
                return null;
            }
        }
        
        return first;
    }

    @Override
    protected boolean completeParts(SchemaNamedSection parent, List<CompletionEntry> completions, 
        List<SchemaNamedSection> partTrace, List<SchemaNode> skippedParts, boolean indent, 
        ParseResult<JunosConfigurationPart> existingParts, Parameter parameter, int parameterCount, 
        boolean isMultiCandidate)
    {
        // A single-use choice is completed only once; a skipped choice contributes nothing and
        // still reports success.
        boolean separateChoice = isSingleChild() && !isMultiple();

        if (separateChoice && skippedParts.contains(this)) return true;
        
        // Reads the persisted list directly, so it fails if that field wasn't set; an empty list
        // completes from the trace minus its last entry.
        if (parts.isEmpty())
        {
            if (!partTrace.isEmpty())
            {
                completeFromLast(parent, completions,
                    partTrace.subList(0, partTrace.size()-1), skippedParts, indent,
                    existingParts, 2, parameter, parameterCount);
            }
                        
            return true;
        }
        
        // A sequence stops at a part without completions unless an earlier part had some
        boolean foundAny = false;
        Iterator<SchemaNode> iterator = getParts().iterator();
        // A choice goes through every part; a sequence stops after the first part that adds
        // nothing, unless an earlier part already found completions.
        while (iterator.hasNext() &&
            ((foundAny |= iterator.next().completeParts(parent, completions, partTrace, skippedParts, indent,
                existingParts, parameter, parameterCount, isMultiCandidate && indent)) || !isSequence()))
        {
        }

        return foundAny;
    }
 
    /**
     * Does the list's first part supply value completions?
     * @see #isSequence
     */
    @Override
    protected boolean hasValueCompletions()
    {
        if (!getParts().isEmpty())
        {
            // Only the first part decides.
            return getParts().get(0).hasValueCompletions();
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Is this an enumeration and does its first part have own completions?
     */
    @Override
    protected boolean hasOwnCompletions()
    {
        if (isEnumeration() && !getParts().isEmpty())
        {
            return getParts().get(0).hasOwnCompletions();
        }
        else
        {
            return false;
        }
    }
}
