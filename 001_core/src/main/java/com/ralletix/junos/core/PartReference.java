package com.ralletix.junos.core;

import com.ralletix.core.ChildEntry;
import com.ralletix.core.ProgressContext;
import com.ralletix.core.ChildChoice;
import com.ralletix.core.ParseResult;

import java.util.Collections;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToOne;

import org.eclipse.core.runtime.IProgressMonitor;
import org.hibernate.annotations.ForeignKey;

/**
 * Reference to a named part.
 */
@Entity(name = "JunosSchemaPartReference")
public class PartReference extends SchemaNode
{
    /** Needed for retrieving schema part referenced once service has been deserialized. */
    private String targetPartName;
    @OneToOne(targetEntity = SchemaNamedSection.class, fetch = FetchType.LAZY)
    @ForeignKey(name = "targetPart")
    private SchemaNamedSection targetPart;
    
    /** Used while reading specification files to backtrack to place of occurrence
     * of any errors. */
    private transient String path;
    /**
     * Volatile so a thread that sees true also sees the target's content loaded.
     */
    private transient volatile boolean initialized;

    PartReference()
    {
        // default constructor for persistence
    }

    /**
     * Creates a reference part to reference target.
     * @param targetPartName path to schema part in its service
     * @param path    origin of this part in its specification file
     */
    PartReference(String targetPartName, boolean mandatory, boolean repeatable, String path)
    {
        super(null, mandatory, repeatable);
        
        if (targetPartName == null)
            throw new NullPointerException(getClass().getSimpleName() + ": missing targetPartName");
        this.targetPartName = targetPartName;

        if (path == null)
            throw new NullPointerException(getClass().getSimpleName() + ": missing path");
        this.path = path;
    }

    /**
     * Creates a reference part to reference target.  This constructor is only to be used with temporary references.
     * @param targetPart part to reference
     * @param mandatory  not used, the reference is never mandatory
     * @param repeatable not used, the reference is always repeatable
     */
    PartReference(SchemaNamedSection targetPart, boolean mandatory, boolean repeatable)
    {
        // The given flags are ignored; temporary references are always optional and repeatable.
        super(null, false, true);
        
        if (targetPart == null)
            throw new NullPointerException(getClass().getSimpleName() + ": missing targetPart");
        this.targetPart      = targetPart;
        // With no name, the keyword is null and the visit binds the target directly.
        this.targetPartName = null;
    }

    @Override
    protected String getTypeName()
    {
        return "PartReference->" + ((targetPart != null)? targetPart.getName(): targetPartName);
    }

    /**
     * Returns referenced part.
     * 
     * @see #targetPartName
     * @return referenced part
     */
    SchemaNamedSection getTargetPart()
    {
        // referenced parts are looked up by name when not loaded
        if (targetPart == null)
        {
            try
            {
                // Lookup by name is allowed only while the schema can still be modified; otherwise
                // the target should have come from the database.
                checkModifiable();
            } catch (IllegalStateException e)
            {
                throw new IllegalStateException(String.format(
                    "Target part not retrieved from database: %s", getDescriptionText()));
            }
            
            // An unknown name makes the lookup throw an IllegalArgumentException; the target stays
            // unset.
            targetPart = getSchema().getGlobalPart(targetPartName);
            initialized = true;
        }
        else if (!initialized)
        {
            Object lock = null;
            if (getSchema() != null)
                lock = getSchema().getReadLock();
            if (lock == null)
                lock = new Object();

            synchronized(lock)
            {
                // may have been initialized while waiting
                if (!initialized)
                {
                    // Called only to force the lazily loaded target to load while the lock is
                    // held.
                    targetPart.getContentPart();
                    initialized = true;
                }
            }
        }

        return targetPart;
    }

    private SchemaNode resolveTarget()
    {
        return getTargetPart().getContentPart();
    }
    
    @Override
    protected String getKeyword()
    {
        return targetPartName;
    }

    /**
     * References always report hidden children.
     */
    @Override
    protected boolean hasHiddenChildren()
    {
        return true;
    }

    /**
     * Specificity is same as for the part being referenced.
     */
    @Override
    Specificity getPartPriority()
    {
        return getTargetPart().getPartPriority();
    }

    /**
     * Whether the target is set and its content is hidden.
     * @return true if hidden
     */
    @Override
    public boolean isHidden()
    {
        // Doesn't trigger a lookup by name; an unresolved reference counts as visible.
        if (targetPart != null && resolveTarget().isHidden())
        {
            return true;
        }
        
        return false;
    }
    
    @Override
    protected boolean isReservedName()
    {
        return getTargetPart().isReservedName();
    }
    
    @Override
    protected boolean isAutosort()
    {
        return getTargetPart().isAutosort();
    }
    
    @Override
    public boolean isHomogeneous()
    {
        return getTargetPart().isHomogeneous();
    }
    
    /**
     * Matches parameter to the content of the referenced part.
     */
    @Override
    protected Match matchPart(Parameter parameter, ParameterCursor cursor)
    { 
        return resolveTarget().matchPart(parameter, cursor);
    }

    @Override
    protected void visit(SchemaPartHolder host, IProgressMonitor monitor)
    {
        super.visit(host, monitor);

        // references without a name are bound directly
        if (getKeyword() == null)
        {
            host.bindSchemaPart(getTargetPart());
        }
        
        try
        {
            // Checks that the target resolves; a failure is recorded as an annotation rather than
            // thrown.
            resolveTarget();
        }
        catch (IllegalArgumentException e)
        {
            setAnnotations(new JunosException(JunosErrorCode.UNKNOWN_SCHEMA_TYPE, targetPartName, path));
        }

        // The path is needed only for errors during the visit and is cleared afterwards.
        path = null;

        // Needs the parent set and, for a repeatable parent, the target resolved.
        markCliIgnore();
    }
    
    /**
     * Filters by the referenced content unless the parent is configurable.
     */
    @Override
    List<ChildEntry> filterChildren(List<ChildEntry> vector, ChildChoice part, ProgressContext options)
    {
        super.filterChildren(vector, part, options);
        // Content under a configurable parent isn't filtered by the referenced part.
        if (!getParent().isConfigurable())
        {
            return resolveTarget().filterChildren(vector, part, options);
        }
        
        return vector;
    }
    
    private void markCliIgnore()
    {
        // Only repeatable parents are cast to named sections; a target that did not resolve has
        // nothing to mark.
        if (targetPart != null && getParent().isRepeatable())
        {
            SchemaNamedSection parent = (SchemaNamedSection) getParent();
            if (getTargetPart().isOneLiner())
            {
                if (getTargetPart().isOneLinerPlus())
                {
                    parent.applyKeyword(SchemaKeywords.keywordHW);
                }
                else
                {
                    parent.applyKeyword(SchemaKeywords.keywordHV);
                }
            }
        }
    }
    
    @Override
    protected List<SchemaNode> getDirectChildren()
    {
        // the referenced content is the only child
        return Collections.singletonList(resolveTarget());
    }
    
    /**
     * Collects all descendants of the referenced content.
     * @see #findChild
     */
    @Override
    protected void collectDescendants(List<SchemaNode> vector)
    {
        resolveTarget().collectDescendants(vector);
    }

    /**
     * Collects references of the referenced content.
     */
    @Override
    protected void collectReferences(List<SchemaNode> vector)
    {
        resolveTarget().collectReferences(vector);
    }

    @Override
    protected SchemaNamedSection findChild(String name)
    {
        return resolveTarget().findChild(name);
    }
    
    /**
     * Searches given config lines for a child matching the referenced content.
     * @return subpart of matching statement or either statement if no subpart matches to distinguish
     */
    @Override
    protected JunosConfigurationPart matchChild(ConfigurationStatement parent,
        List<JunosConfigurationPart> sequence, boolean strict, boolean multiChild)
    {
        // A homogeneous target under a repeatable parent is matched as multiple.
        if (getTargetPart().isHomogeneous() && getParent().isMultiple())
        {
            multiChild = true;
        }
        // Strict checking applies only when this reference is itself required.
        return resolveTarget().matchChild(parent, sequence, strict && isRequired(), multiChild || isMultiple());
    }

    /**
     * Completes by passing the call to the referenced content.
     */
    @Override
    protected boolean completeParts(SchemaNamedSection parent, List<CompletionEntry> completions, 
        List<SchemaNamedSection> partTrace, List<SchemaNode> skippedParts, boolean indent, 
        ParseResult<JunosConfigurationPart> existingParts, Parameter parameter, int parameterCount,
        boolean isMultiCandidate)
    {
        return resolveTarget().completeParts(parent, completions, partTrace, skippedParts, indent,
            existingParts, parameter, parameterCount, isMultiCandidate || isMultiple());
    }
    
    @Override
    protected boolean hasValueCompletions()
    {
        // Depends on whether the target has completions of its own.
        return resolveTarget().hasOwnCompletions();
    }
}
