package com.ralletix.junos.core;

import com.ralletix.core.AnnotationLog;
import com.ralletix.core.ChildChoice;
import com.ralletix.core.ChildEntry;
import com.ralletix.core.CommandContext;
import com.ralletix.core.EditPathExtra;
import com.ralletix.core.IntegerSet;
import com.ralletix.core.MatchKind;
import com.ralletix.core.ParseResult;
import com.ralletix.core.Problem;
import com.ralletix.core.ProblemCategory;
import com.ralletix.core.ProgressContext;
import com.ralletix.core.SchemaDefinition;
import com.ralletix.core.Severity;
import com.ralletix.core.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.ManyToOne;
import javax.persistence.PostLoad;
import javax.persistence.PrePersist;

import org.eclipse.core.runtime.IProgressMonitor;
import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.Index;
import org.hibernate.proxy.HibernateProxy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for Junos CLI schema nodes.
 */
@Entity(name = "JunosSchemaPart")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
public abstract class SchemaNode implements SchemaDefinition {
    
    /**
     * Names a part may not use besides those starting with the reserved prefix; checked by
     * isReservedName. The list cannot be modified, so the set is fixed for all instances.
     */
    private static final List<String> reservedNames =
            Collections.unmodifiableList(Arrays.asList(new String[] { SchemaKeywords.LEADING_RESERVED_NAME,
                    SchemaKeywords.COMMENT, SchemaKeywords.TRAILING_RESERVED_NAME }));
    
    /**
     * Image shown on range completions to hint that pressing '.' continues into the units beneath
     * the completed value.
     */
    private static final char[] continueKey = new char[] { '.' };
    
    /** The logger. */
    private transient final Logger logger = LoggerFactory.getLogger(getClass());
    
    /**
     * Database identity generated on persist; all subclasses share one table through single-table
     * inheritance.
     */
    @Id
    @GeneratedValue
    private long id;
    
    private String name;
    
    private boolean required;
    
    private boolean multiple;
    
    private String description;
    
    /**
     * Parent link stored as a foreign key with an index, since lookups by parent are common. Once
     * set it can only be set again on a fresh instance, see setParent.
     */
    @ManyToOne(targetEntity = SchemaNode.class)
    @ForeignKey(name = "JSP_parent")
    @Index(name = "JSP_parent")
    private SchemaNode parent;
    
    /**
     * Transient: annotations are not persisted, so a part loaded from the database always starts
     * with none.
     */
    private transient JunosException annotationSet;
    
    private String baseTypeName;
    
    private boolean identifier;
    
    /**
     * Widened column because path references can be long expressions; longer values will not fit
     * the column.
     */
    @Column(length = 8192)
    private String pathReference;
    
    /**
     * Defaults to SPECIFIC. Unlike the other setters, setPartPriority skips checkModifiable, so it
     * can change on a read-only part.
     */
    private Specificity partPriority = Specificity.SPECIFIC;
    
    /**
     * Null until first requested through getOrCreateProducts; the OrNull getters let callers tell
     * "never set" from "empty".
     */
    private IntegerSet products;
    
    private IntegerSet interfaceAcceptable;
    
    private IntegerSet interfaceExclude;
    
    /**
     * Fixed by the constructor that built the part: the no-argument constructor, used when
     * loading, makes it read-only, while the named constructor makes it modifiable. Transient, so
     * a loaded part is never modifiable.
     */
    private final transient boolean modifiable;
    
    /**
     * Lazily built caches. They are never cleared, so children added after the first call to
     * getDescendants or getReferences will not show up in them.
     */
    private transient List<SchemaNode> descendants = null;
    
    private transient List<SchemaNode> references = null;
    
    /**
     * Creates a read-only schema part.
     */
    SchemaNode() {
        // Persistence loading uses this constructor, so loaded parts refuse every setter that
        // calls checkModifiable.
        modifiable = false;
    }
    
    /**
     * Creates a modifiable SchemaNode.
     * 
     * @param name the name
     * @param required <code>true</code> if required
     * @param multiple <code>true</code> if multiple
     */
    SchemaNode(String name, boolean required, boolean multiple) {
        this.name = name;
        this.required = required;
        this.multiple = multiple;
        // Only parts built in code through this constructor accept the guarded setters.
        modifiable = true;
    }
    
    /**
     * Gets the name.
     * 
     * @return the name
     */
    public String getName() {
        return name;
    }
    
    /**
     * Sets the name.
     * 
     * @param name the name
     */
    void setName(String name) {
        // Unlike the other setters this one does not call checkModifiable, so a read-only part can
        // still be renamed.
        this.name = name;
    }
    
    /**
     * Returns whether the equivalent configuration part is required.
     *
     * @return <code>true</code> if required
     */
    public boolean isRequired() {
        return required;
    }
    
    /**
     * Returns whether multiple parts are allowed, if they are equivalent to each other.
     * 
     * @return <code>true</code> if many can be allowed
     */
    public boolean isMultiple() {
        return multiple;
    }
    
    /**
     * Returns true if the part can be repeated in parsing (is a statement or leaf).
     * 
     * @return true if the part is repeatable
     */
    public boolean isRepeatable() {
        return false;
    }
    
    /**
     * Indicates whether this schema part is a schema.
     * 
     * @return <code>true</code> if this is a JunosSchema
     */
    @Override
    public boolean isSchema() {
        return false;
    }
    
    public boolean isChoice() {
        return false;
    }
    
    protected boolean hasHiddenChildren() {
        return false;
    }

    protected boolean isEmpty() {
        return false;
    }

    /**
     * Indicates whether this schema part is terminal.
     * 
     * @return <code>true</code> if this is a terminal part
     */
    public boolean isTerminal() {
        return false;
    }
    
    /**
     * Indicates whether this schema part is terminal and takes an identifier.
     * 
     * @return <code>true</code> if this part takes an identifier
     */
    public boolean allowsIdentifierMatch() {
        return false;
    }
    
    protected boolean isWildcard() {
        return false;
    }
    
    /**
     * Indicates whether this schema part will take child parts.
     * 
     * @return <code>true</code> if this is container
     */
    public boolean isContainer() {
        return false;
    }
    
    public boolean isSingleChild() {
        return false;
    }
    
    public boolean isSequence() {
        return false;
    }
    
    public boolean isOptionalValue() {
        return false;
    }
    
    /**
     * Returns true if this part takes an optional value or its effective part is ignored by the CLI.
     * 
     * @return true if the part has an effective value
     */
    public boolean hasEffectiveValue() {
        // Delegates through getEffectivePart, which needs a parent chain that resolves; a
        // parent-less part fails here.
        return isOptionalValue() || getEffectivePart().isCliIgnore();
    }
    
    public boolean isHidden() {
        return false;
    }
    
    /**
     * Indicates whether this part is a schema part that is enumerated (i.e. Is one of multiple values only).
     * 
     * @return <code>true</code> if this is enumerated
     */
    public boolean isEnumerated() {
        return false;
    }
    
    /**
     * Returns whether this schema part is marked autosort.
     * 
     * @return true if the part is autosort
     */
    protected boolean isAutosort() {
        return false;
    }
    
    /**
     * Returns whether this part is marked homogeneous.
     * 
     * @return true if the part is homogeneous
     */
    public boolean isHomogeneous() {
        return false;
    }

    public boolean isOrdered() {
        return false;
    }

    /**
     * Gets the description.
     * 
     * @return the description
     */
    public String getDescription() {
        return description;
    }
    
    /**
     * Sets the description.
     * 
     * @param description the new description
     */
    void setDescription(String description) {
        // Throws IllegalStateException on a part loaded from persistence.
        checkModifiable();
        this.description = description;
    }
    
    /**
     * Gets the parent.
     * 
     * @return the parent
     */
    public SchemaNode getParent() {
        return parent;
    }
    
    /**
     * Sets the parent.
     * 
     * @param parent the new parent
     */
    void setParent(SchemaNode parent) {
        checkModifiable();
        // The parent may be assigned only once; a second call throws even when it passes the same
        // parent.
        if (this.parent != null) {
            throw new IllegalStateException("JunosSchemaPart: parent already set - " + this);
        }
        this.parent = parent;
    }
    
    /**
     * Gets the baseTypeName.
     * 
     * @return the baseTypeName
     */
    public String getBaseTypeName() {
        return baseTypeName;
    }
    
    /**
     * Sets the baseTypeName.
     * 
     * @param baseTypeName the baseTypeName to set
     */
    void setBaseTypeName(String baseTypeName) {
        checkModifiable();
        this.baseTypeName = baseTypeName;
    }

    /**
     * Returns whether the part belongs to the top level of the configuration: the nearest named
     * section above it, skipping the lists in between, is the schema root.
     *
     * @return true if the part sits directly under the schema root
     */
    public boolean isTopLevel() {
        SchemaNode ancestor = getParent();
        while (ancestor != null && !ancestor.isRepeatable()) {
            ancestor = ancestor.getParent();
        }
        return ancestor != null && ancestor.isSchema();
    }

    /**
     * Returns whether the node is one of the schema's named type definitions, which elements use,
     * rather than an element of the configuration.
     */
    public boolean isTypeDefinition() {
        return this instanceof SchemaNamedSection && ((SchemaNamedSection) this).isGlobalType();
    }

    /**
     * Returns whether identifier.
     * 
     * @return the identifier
     */
    public boolean isIdentifier() {
        return identifier;
    }

    /**
     * Sets the identifier.
     * 
     * @param identifier the value to set
     */
    void setIdentifier(boolean identifier) {
        checkModifiable();
        this.identifier = identifier;
    }

    /**
     * Gets the pathReference.
     * 
     * @return the pathReference
     */
    public String getPathReference() {
        return pathReference;
    }

    /**
     * Returns true if this part has a path type reference or refers to an interface.
     * 
     * @return true if the part has a path reference or refers to an interface
     */
    public boolean hasPathReference() {
        // An empty or null reference string counts as no reference, but a part that refers to an
        // interface always reports one.
        return TextUtil.isNotEmpty(getPathReference()) || isInterfaceReference();
    }

    /**
     * Sets the pathReference.
     * 
     * @param pathReference the pathReference to set
     */
    void setPathReference(String pathReference) {
        checkModifiable();
        this.pathReference = pathReference;
    }

    /**
     * Returns true if the effective part of this part is configurable.
     * 
     * @return true if this part is configurable
     */
    public boolean isConfigurable() {
        // Recurses to the effective part; subclasses that are the effective part must override
        // this, or the call never ends.
        return getEffectivePart().isConfigurable();
    }

    /**
     * Returns true if this part is read-only.
     * 
     * @return true if this part is read-only
     */
    public boolean isReadOnly() {
        return false;
    }

    /**
     * Gets the partPriority.
     * 
     * @return the partPriority
     */
    Specificity getPartPriority() {
        return partPriority;
    }
    
    /**
     * Sets the partPriority.
     * 
     * @param priority the priority to set
     */
    void setPartPriority(Specificity priority) {
        // No modifiable check here, unlike the other setters.
        partPriority = priority;
    }
    
    /**
     * @return the products
     */
    IntegerSet getOrCreateProducts() {
        // Created on first use so that parts without product restrictions keep a null field.
        if (products == null) {
            products = new IntegerSet();
        }
        return products;
    }
    
    /**
     * @return the products
     */
    protected IntegerSet getProductsOrNull() {
        return products;
    }
    
    /**
     * @return the interfaceAcceptable
     */
    IntegerSet getOrCreateInterfaceAcceptable() {
        if (interfaceAcceptable == null) {
            interfaceAcceptable = new IntegerSet();
        }
        return interfaceAcceptable;
    }
    
    /**
     * @return the interfaceAcceptable
     */
    protected IntegerSet getInterfaceAcceptableOrNull() {
        return interfaceAcceptable;
    }
    
    /**
     * @return the interfaceExclude
     */
    IntegerSet getOrCreateInterfaceExclude() {
        if (interfaceExclude == null) {
            interfaceExclude = new IntegerSet();
        }
        return interfaceExclude;
    }
    
    /**
     * @return the interfaceExclude
     */
    protected IntegerSet getInterfaceExcludeOrNull() {
        return interfaceExclude;
    }
    
    /**
     * Calculates the expected name used in the keyword matching.
     * 
     * @return the keyword
     */
    protected String getKeyword() {
        return getName();
    }
    
    /**
     * Calculates the typical name for this schema object when displayed to the user.
     * 
     * @return the display name
     */
    protected String getDisplayName() {
        return getName();
    }
    
    /**
     * The schema part returns the schema to which it belongs or to its ancestor that is linked to the schema.
     * 
     * @return the schema
     */
    public JunosSchema getSchema() {
        // Walks up until a subclass that is the schema returns itself; reaching a part with no
        // parent first throws.
        SchemaNode parent = getParent();
        if (parent == null) {
            throw new IllegalStateException("JunosSchemaPart: missing parent - " + this);
        }
        return getParent().getSchema();
    }
    
    /**
     * Returns the path from the schema root node to the schema part, in displayable form, with the display names
     * separated by spaces.
     * 
     * @return the path
     */
    public final String getPathText() {
        StringBuilder builder = new StringBuilder();
        appendPath(builder);
        return builder.toString();
    }
    
    /**
     * Returns the path from the schema root node to the schema part.
     * 
     * @param builder the string builder to hold the path.
     */
    protected void appendPath(StringBuilder builder) {
        // The root, which has no parent, adds nothing to the path. Parts with an empty name are
        // skipped so no double spaces appear. For example, the chain root → "interfaces" → "" →
        // "unit" gives "interfaces unit".
        if (getParent() != null) {
            getParent().appendPath(builder);
            if (TextUtil.isNotEmpty(getName())) {
                if (builder.length() > 0) {
                    builder.append(' ');
                }
                builder.append(getDisplayName());
            }
        }
    }
    
    /**
     * Returns whether another schema part is defined the same.
     * 
     * @param other the other schema part
     * @return true if the two parts are equivalent
     */
    public boolean isSamePart(SchemaDefinition other) {
        if (other == null) {
            return false;
        } else if (!(other instanceof SchemaNode)) {
            return false;
        }
        SchemaNode otherPart = (SchemaNode)other;
        // The type name is compared first, so parts with the same name but of different kinds
        // never match.
        if (!getTypeName().equals(otherPart.getTypeName())) {
            return false;
        }
        if (!TextUtil.equal(getName(), otherPart.getName())) {
            return false;
        }
        // Only the other part's parent is checked; if this part has no parent, the call below
        // throws NullPointerException.
        if (otherPart.getParent() == null) {
            return false;
        }
        // The parents are compared through their effective parts, so the comparison recurses up to
        // the root sections.
        SchemaNamedSection parent = getParent().getEffectivePart();
        SchemaNamedSection otherParent = otherPart.getParent().getEffectivePart();
        return parent.isSamePart(otherParent);
    }
    
    /**
     * Returns the effective parent of this part, as resolved by one of its ancestors.
     * 
     * @return the parent
     * @throws MissingParentException if this part has no parent
     */
    public SchemaNode getEffectiveParent() {
        // Only the part that started the call sees MissingParentException. If a parent lacks an
        // ancestor, the exception turns into IllegalStateException below.
        if (getParent() == null) {
            throw new MissingParentException(this);
        }
        try {
            return getParent().getEffectiveParent();
        } catch (MissingParentException ex) {
            // Lets a subclass that resolves the effective parent stop the recursion; if none does,
            // the walk ends here.
            throw new IllegalStateException(String.format("No effective parent found for %s", this));
        }
    }
    
    /**
     * Returns the schema part that defines general operation of this part, with any Hibernate proxy resolved.
     * 
     * @return the parameter
     */
    public final SchemaNamedSection getEffectivePart() {
        // Both the resolution here and the one in getUnproxiedPart unwrap Hibernate proxies, so
        // the cast to SchemaNamedSection works on the real class.
        SchemaNode part = getUnproxiedPart();
        if (part instanceof HibernateProxy) {
            part = (SchemaNode)((HibernateProxy)part).getHibernateLazyInitializer().getImplementation();
        }
        return (SchemaNamedSection)part;
    }
    
    /**
     * Returns the base schema part that defines the unit, as resolved through the parent.
     * 
     * @return the schema part
     */
    protected SchemaNode getUnproxiedPart() {
        // Requires a parent; a parent-less part that does not override this throws
        // NullPointerException.
        SchemaNode part = getParent().getUnproxiedPart();
        if (part instanceof HibernateProxy) {
            part = (SchemaNode)((HibernateProxy)part).getHibernateLazyInitializer().getImplementation();
        }
        return (SchemaNamedSection)part;
    }
    
    /**
     * Returns this schema part's annotations.
     * 
     * @return the annotations
     */
    public JunosException getAnnotations() {
        return annotationSet;
    }
    
    /**
     * Sets this schema part's annotations.
     * 
     * @param annotations the annotations.
     */
    void setAnnotations(JunosException annotations) {
        checkModifiable();
        annotationSet = annotations;
        // Null clears the annotations without logging anything.
        if (annotationSet != null) {
            AnnotationLog.log(getLogger(), annotationSet);
        }
    }
    
    /**
     * Returns the quoted raw name of the part.
     * 
     * @return the name
     */
    protected String getQuotedName() {
        return TextUtil.quote(getRawName());
    }
    
    /**
     * Returns the name used for diagnostic messages. Usually the same as the general name.
     * 
     * @return the name
     */
    protected String getRawName() {
        return getName();
    }
    
    /**
     * Returns the name to be used in identifying the part when matching values.
     * 
     * @return the value description
     */
    protected String getValueDescription() {
        return String.format("Value for %s", TextUtil.quote(getEffectivePart().getRawName()));
    }
    
    /**
     * Returns the schema part matching the parameter when matching starts at this part. Not supported by this base
     * class.
     *
     * @param parameter the parameter to match
     * @param hideValues true if values are hidden
     * @return the schema part
     */
    public SchemaNode matchStart(Parameter parameter, boolean hideValues) {
        throw new IllegalStateException(String.format("%s should not be called as starting point for a match: %s",
                getTypeName(), getPathText()));
    }
    
    /**
     * Matches the parameter against the schema part.
     * 
     * @param parameter the parameter model to match
     * @param previous the cursor of the previous parameter
     * 
     * @return the match
     */
    protected abstract Match matchPart(Parameter parameter, ParameterCursor previous);
    
    /**
     * Visits a schema part and binds it to the appropriate objects, using the given progress monitor and schema part
     * holder.
     * 
     * @param holder the schema part holder
     * @param monitor the progress monitor
     */
    protected void visit(SchemaPartHolder holder, IProgressMonitor monitor) {
        // On cancellation the holder is refreshed, but the part is still bound and counted below;
        // cancelling does not stop the visit.
        if (monitor.isCanceled()) {
            holder.refresh();
        }
        holder.bindSchemaPart(this);
        monitor.worked(1);
    }
    
    /**
     * Fails the match of this schema node to the given parameter, unless the schema cache holds an ignored node for
     * it.
     * 
     * @param parameter the parameter model to match
     * @return the ignored node
     * @throws SchemaMismatchException if no ignored node exists
     */
    protected IgnoreNode failMatch(Parameter parameter) {
        IgnoreNode ignore;
        // A cached ignore entry for this node and parameter suppresses the mismatch; the ignore
        // node is tied to this part and returned in place of throwing.
        if ((ignore = getSchema().getCache().findIgnored(this, parameter)) != null) {
            ignore.setParent(this);
            return ignore;
        }
        SchemaMismatchException ex = new SchemaMismatchException(parameter, this);
        // Adds a warning only when the parameter has none yet, or has a different message, so
        // repeated failed matches do not stack the same warning.
        if (parameter.getProblem() == null || !ex.getShortMessage().equals(parameter.getProblem().getShortMessage())) {
            final Problem problem = 
                    new Problem(Severity.WARNING, ProblemCategory.SYNTAX_TREE, ex.getShortMessage(), ex
                            .getHelpContextId(), parameter);
            problem.setSchemaPart(this);
            parameter.addProblem(problem);
        }
        // Always throws when nothing is ignored, even after adding the problem; callers must catch
        // SchemaMismatchException.
        throw ex;
    }
    
    /**
     * Adds the value for this part to the schema's ignored paths and saves them.
     * 
     * @param value the value
     */
    public void ignoreValue(String value) {
        IgnorePathStore cache = getSchema().getCache();
        // Each call saves the whole cache straight away, so bulk additions pay for one save per
        // value.
        cache.add(this, value);
        cache.save();
    }

    /**
     * Returns the name that describes the type of schema part.
     * 
     * @return the name
     */
    protected abstract String getTypeName();
    
    /**
     * Gets the child entries under this part.
     * 
     * @return the children
     */
    public List<ChildEntry> getChildren() {
        return Collections.<ChildEntry>emptyList();
    }

    List<ChildEntry> filterChildren(List<ChildEntry> children, ChildChoice choice, ProgressContext monitor) {
        // Counts one unit of progress even though the base class filters nothing.
        monitor.getMonitor().worked(1);
        return children;
    }

    /**
     * Returns true if the design part is present in the hierarchy descending from this part.
     * 
     * @param candidate the design part
     * @return true if the design part is present
     */
    public boolean hasDescendant(SchemaNode candidate) {
        return getDescendants().contains(candidate);
    }

    /**
     * Collects a list of schema parts that will lead to the given schema node. If false is returned, the given part does
     * not lead to the candidate part.
     * 
     * @param candidate the schema part
     * @param path the collected schema parts along the path
     * @return true if the parts lead to the candidate part
     */
    protected boolean collectPath(SchemaNode candidate, List<SchemaNode> path) {
        // When the candidate is this part it is not added to path; only the ancestors above the
        // candidate are collected.
        if (candidate == this) {
            return true;
        } else if (hasDescendant(candidate)) {
            path.add(this);
            // Exactly one child leads to the candidate, because descendants were checked first;
            // the loop stops at that child.
            for (SchemaNode child : getDirectChildren()) {
                // If the child part has the target part, no need to check the others.
                if (child.collectPath(candidate, path)) {
                    break;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true if the design part is present as a reference in the hierarchy descending from this part.
     * 
     * @param candidate the design part
     * @return true if the design part is present
     */
    public boolean hasReference(SchemaNode candidate) {
        return getReferences().contains(candidate);
    }
    
    /**
     * Returns the direct child parts under this part.
     * 
     * @return the children
     */
    protected List<SchemaNode> getDirectChildren() {
        return Collections.<SchemaNode>emptyList();
    }
    
    /**
     * Returns the number of direct children of the schema part.
     * 
     * @return the number of children
     */
    public int countChildren() {
        return getDirectChildren().size();
    }

    /**
     * Returns a list of parts contained directly within this part and in any possible descendant.
     * 
     * @return the list of parts descended from this part.
     */
    protected List<SchemaNode> getDescendants() {
        // Empty results are swapped for the shared immutable empty list, so the returned list must
        // not be modified.
        if (descendants == null) {
            descendants = new ArrayList<SchemaNode>();
            collectDescendants(descendants);
            if (descendants.isEmpty()) {
                descendants = Collections.<SchemaNode>emptyList();
            }
        }
        return descendants;
    }

    /**
     * Collects (accumulates) a list of parts contained directly within this part and in any possible descendant.
     * 
     * @param tally the list to accumulate the parts
     */
    protected abstract void collectDescendants(List<SchemaNode> tally);
    
    /**
     * Returns a list of parts referenced by this part and in any possible descendant.
     * 
     * @return the list of parts referenced by this part
     */
    protected List<SchemaNode> getReferences() {
        if (references == null) {
            references = new ArrayList<SchemaNode>();
            collectReferences(references);
            if (references.isEmpty()) {
                references = Collections.<SchemaNode>emptyList();
            }
        }
        return references;
    }
    
    /**
     * Collects (accumulates) a list of parts referenced by this part and in any possible descendant.
     * 
     * @param tally the list to accumulate the parts
     */
    protected abstract void collectReferences(List<SchemaNode> tally);
    
    /**
     * Gets the child named part that matches the given keyword, if any.
     * 
     * @param keyword the keyword
     * @return the named part matching.
     */
    protected abstract SchemaNamedSection findChild(String keyword);

    public SchemaNode getNextSibling() {
        return null;
    }

    /**
     * Calculates the common ancestor shared by the two given parts.
     * 
     * @param first the first child part
     * @param second the second child part
     * @return the common ancestor;
     */
    public SchemaNode findCommonAncestor(SchemaNode first, SchemaNode second) {
        // Goes down while one child contains both parts, so the deepest shared ancestor is
        // returned.
        for (SchemaNode child : getDirectChildren()) {
            if (child.hasDescendant(first) && child.hasDescendant(second)) {
                return child.findCommonAncestor(first, second);
            }
        }
        // Reached when the two parts lie under different children, or when one is missing
        // entirely; the latter throws.
        if (!hasDescendant(first)) {
            throw new IllegalStateException(String.format("First child part (%s) is not a direct child of %s", first,
                    this));
        } else if (!hasDescendant(second)) {
            throw new IllegalStateException(String.format("Second child part (%s) is not a direct child of %s", second,
                    this));
        }
        return this;
    }
    
    /**
     * Validates the child parts of a statement. Not supported by this base class.
     * 
     * @param statement the statement whose child parts are validated
     */
    public void validateChildren(ConfigurationStatement statement) {
        throw new IllegalStateException(String.format("%s should not be called as starting point for validating child parts: %s",
                getTypeName(), statement.getLocation()));
    }
    
    /**
     * Attempts to match the parameter to one of the given direct children, if any do.
     *
     * @param parameter the parameter
     * @param children the direct children
     * @param skip true if the children should be skipped
     * @param validate true if the search should validate the tree by the end of the list
     * @return the matching child, or null
     */
    protected abstract JunosConfigurationPart matchChild(ConfigurationStatement parameter,
            List<JunosConfigurationPart> children, boolean skip, boolean validate);
    
    /**
     * Selects the child whose schema part is the same as this part. A child whose schema part cannot be resolved is
     * taken as the match.
     *
     * @param parameter the parameter
     * @param children the direct children
     * @param spotCheck true if a warning is added when no child matches
     * @param duplicateAllowed true if no warning is added for further matching children
     * @return the matching child, or null
     */
    protected JunosConfigurationPart selectMatch(ConfigurationStatement parameter,
            List<JunosConfigurationPart> children, boolean spotCheck, boolean duplicateAllowed) {
        // Returns the first child whose schema matches. A child whose schema lookup throws
        // SchemaMismatchException wins at once and ends the search.
        JunosConfigurationPart match = null;
        for (JunosConfigurationPart child : children) {
            try {
                if (isSamePart(child.getSchemaPart())) {
                    if (match == null) {
                        match = child;
                    } else if (!duplicateAllowed) {
                        // Later matches get a duplicate warning; the first match is returned.
                        child.addProblem(warnDuplicate(child));
                    }
                }
            } catch (SchemaMismatchException ex) {
                match = child;
                break;
            }
        }
        // A missing warning is added only when nothing matched and spotCheck is requested.
        if (match == null && spotCheck) {
            warnMissing(parameter);
        }
        return match;
    }

    /**
     * Adds a warning that the part is missing to the given parameter.
     * 
     * @param parent the parent parameter
     */
    protected void warnMissing(ConfigurationStatement parent) {
        // Skipped when the statement already carries a problem at SYNTAX_TREE level or above, so
        // one syntax issue is not reported twice.
        if (parent.getProblem() == null || parent.getProblem().getCategory().compareTo(ProblemCategory.SYNTAX_TREE) < 0) {
            String targetMessage;
            String version = getSchema().getVersion();
            // Schemas older than the threshold version never get missing warnings.
            if (!JunosVersions.isAtLeast(version, SchemaKeywords.MISSING_WARNING_VERSION)) {
                return;
            } else {
                targetMessage = String.format("%s missing at: %s", getQuotedName(), parent.getLocation());
            }
            final Problem problem =
                    new Problem(Severity.WARNING, ProblemCategory.SYNTAX_TREE, targetMessage, null, parent);
            problem.setSchemaPart(this);
            problem.markMissing();
            parent.addProblem(problem);
        }
    }
    
    /**
     * Creates a warning that the child appears more than once.
     * 
     * @param child the child part of the parent
     * @return the problem
     */
    protected Problem warnDuplicate(JunosConfigurationPart child) {
        String targetMessage = String.format("%s should appear no more than once at: %s", getQuotedName(),
                child.getLocation());
        final Problem problem =
                new Problem(Severity.WARNING, ProblemCategory.PART_VALIDATION, targetMessage, null, child);
        problem.setSchemaPart(this);
        return problem;
    }

    /**
     * Adds completions for this part. Does nothing by default.
     */
    public void completeList(List<CompletionEntry> completions, List<SchemaNamedSection> sections, List<SchemaNode> includes,
            boolean refresh, ParseResult<JunosConfigurationPart> parseResult, Parameter currentParameter,
            String currentText) {
    }
    
    /**
     * Completes the list and finds any associated parts that are missing as described by the schema information.
     * 
     * @param section the schema part to be analyzed
     * @param completions the list of completions
     * @param sections the schema sections associated with the completions
     * @param includes the list of section includes leading to the completions
     * @param refresh true if the list should be refreshed
     * @param parseResult the parseResult
     * @param currentParameter the current parameter
     * @param depth the number of sections to skip before doing completions
     * @param alternate true if alternate search
     * 
     * @return true if the result was completed from the schema information, rather than any leaf parameter
     */
    protected abstract boolean completeParts(SchemaNamedSection section, List<CompletionEntry> completions,
            List<SchemaNamedSection> sections, List<SchemaNode> includes, boolean refresh,
            ParseResult<JunosConfigurationPart> parseResult, Parameter currentParameter, int depth, boolean alternate);
    
    /**
     * Completes the set of entries using the last section, if there is one.
     * 
     * @param section the schema section to complete from
     * @param completions the list of completions
     * @param sections the sections besides the last
     * @param includes the includes besides the last
     * @param refresh true if this is a refresh
     * @param parseResult the parse result
     * @param depth the depth of this part in the includes
     * @param currentParameter the current parameter
     * @param index the index
     */
    protected void completeFromLast(SchemaNamedSection section, List<CompletionEntry> completions,
            List<SchemaNamedSection> sections, List<SchemaNode> includes, boolean refresh,
            ParseResult<JunosConfigurationPart> parseResult, int depth, Parameter currentParameter, int index) {
        // Hands the work to the last section, passing a sublist without that section. The
        // recursion shortens the list on each step, and an empty list ends it.
        if (!sections.isEmpty()) {
            SchemaNamedSection lastPart = sections.get(sections.size() - 1);
            if (lastPart != null) {
                lastPart.completeFromLast(section, completions, sections.subList(0, sections.size() - 1), includes,
                        refresh, parseResult, depth, currentParameter, index);
            } else {
                getLogger().warn("Missing lastPart in {} from {}", includes, this);
            }
        }
    }
    
    /**
     * Adds the completions for the effective section and included statements.
     * 
     * @param section the schema part
     * @param completions the list of completions
     * @param sections the combined schema path
     * @param parseResult the parse result
     * @param currentParam the current parameter
     * @param describer the describer
     */
    protected void addCompletions(SchemaNamedSection section, List<CompletionEntry> completions,
            List<SchemaNamedSection> sections, ParseResult<JunosConfigurationPart> parseResult,
            Parameter currentParam, ParseContext describer) {
        // The depth is the number of sections on the combined path, recorded in every entry
        // created here.
        int depth = sections.size();
        List<CompletionEntry> newCompletions = new ArrayList<CompletionEntry>();
        // A part's own value completions take priority over path-reference completions; only one
        // of the two is used.
        if (hasOwnCompletions()) {
            addValueCompletions(newCompletions, section, parseResult, depth, currentParam, describer);
        } else if (section != null && section.hasPathReference()) {
            addNamedCompletions(newCompletions, section, section.getPathReference(), parseResult, depth, "", describer);
        }
        SortedSet<EditPathExtra> configs =
                EditPathExtras.getEditPathExtrasConfig().getExtras(parseResult.getPart());
        for (EditPathExtra config : configs) {
            if (config.isDirect()) {
                CompletionEntry newCompletion = new CompletionEntry(section, this, depth, config.getName(), config.getName());
                newCompletion.setDescription(config.getDescription());
                newCompletion.setDescriber(describer);
                newCompletions.add(newCompletion);
            }
        }
        // Duplicates are removed only among the new entries, before they join the caller's list.
        removeDuplicateCompletions(newCompletions, parseResult);
        completions.addAll(newCompletions);
    }
    
    /**
     * Removes completions whose labels are already used by parameters of this part.
     * 
     * @param newCompletions the new completions
     * @param parseResult the parse result
     */
    private void removeDuplicateCompletions(List<CompletionEntry> newCompletions,
            ParseResult<JunosConfigurationPart> parseResult) {
        if (!newCompletions.isEmpty()) {
            List<Parameter> currentParameters = new ArrayList<Parameter>();
            if (parseResult.getPart().isSection()) {
                currentParameters.addAll(((ConfigurationSection)parseResult.getPart()).getParameters());
            } else if (parseResult.getPart().isList()) {
                currentParameters.addAll(((ListParameter)parseResult.getPart()).getParameters());
            } else if (parseResult.getPart().isParameter() && MatchKind.OVERLAP != parseResult.getMatchKind()) {
                currentParameters.add((Parameter)parseResult.getPart());
            }
            List<String> currentLabels = new ArrayList<String>();
            for (Parameter parameter : currentParameters) {
                try {
                    // Identity comparison: only parameters bound to this very part instance count.
                    if (parameter.getSchemaPart() == this) {
                        currentLabels.add(parameter.getLabel());
                    }
                } catch (SchemaMismatchException ex) {
                    // A parameter that does not match is skipped.
                    continue;
                }
            }
            for (Iterator<CompletionEntry> iter = newCompletions.iterator(); iter.hasNext();) {
                CompletionEntry newCompletion = iter.next();
                if (newCompletion.hasLabel() && currentLabels.contains(newCompletion.getLabel())) {
                    iter.remove();
                }
            }
        }
    }
    
    /**
     * Adds completions to the list based the parameters matching the given path and prefix.
     * 
     * @param newCompletions the new completions
     * @param section the schema part
     * @param pathReference the path reference
     * @param parseResult the parse result
     * @param depth the depth
     * @param prefix the prefix
     * @param describer the describer
     */
    private void addNamedCompletions(List<CompletionEntry> newCompletions, SchemaNamedSection section,
            String pathReference, ParseResult<JunosConfigurationPart> parseResult, int depth, String prefix,
            ParseContext describer) {
        List<Parameter> matches =
                parseResult.getPart().getHandler().findParameterMatches(pathReference);
        for (Parameter match : matches) {
            CompletionEntry newCompletion =
                    new CompletionEntry(section, this, depth, prefix + match.getLabel(), prefix + match.getValue());
            newCompletion.setDescription(match.getHandler().getDescription());
            newCompletion.setParameter(match);
            newCompletion.setDescriber(describer);
            newCompletions.add(newCompletion);
        }
    }

    /**
     * Adds the completions for "value" based on the schema part.
     * 
     * @param newCompletions the list of completions
     * @param schemaPart the schema section
     * @param parseResult the parse result
     * @param depth the depth of the schema in the schema path
     * @param currentParam the current parameter
     * @param describer the describer
     */
    protected void addValueCompletions(List<CompletionEntry> newCompletions, SchemaNamedSection schemaPart,
            ParseResult<JunosConfigurationPart> parseResult, int depth,
            Parameter currentParam, ParseContext describer) {
        String alias = null;
        if (currentParam != null) {
            String currentValue = currentParam.getValue();
            int suffixIndex;
            // The index must be greater than 0, so a value that starts with the suffix gets no
            // alias.
            if ((suffixIndex = currentValue.indexOf(ParserConstants.UNIT_SEPARATOR)) > 0) {
                alias = currentValue.substring(0, suffixIndex);
            }
        }
        if (TextUtil.isNotEmpty(alias)) {
            // The value has been assigned an alias.
            String pathReference = String.format(ParserConstants.INTERFACE_UNIT_PATH, alias, SchemaKeywords.ALIAS_PATH_TARGET);
            addNamedCompletions(newCompletions, schemaPart, pathReference, parseResult, depth,
                    alias + ParserConstants.UNIT_SEPARATOR, describer);
        } else {
            // Remembers where this call's entries begin so that only they get the continue hint.
            int start = newCompletions.size();
            addNamedCompletions(newCompletions, schemaPart, ParserConstants.INTERFACES_KEYWORD, parseResult, depth, "",
                    describer);
            for (CompletionEntry newCompletion : newCompletions.subList(start, newCompletions.size())) {
                newCompletion.setTriggerCharacters(continueKey);
                newCompletion.setNote(String.format("(Press '.' to continue to the units under \"%s\")",
                        newCompletion.getDisplayName()));
            }
        }
    }
    
    /**
     * Returns a marker if the child part is the last of the includes.
     * 
     * @param includes the includes
     * @param childPart the child part
     * @param parseResult the parse result
     * @param refresh when true, marker is not needed
     * @return a marker or null
     */
    ParseContext getCompletionMarker(List<SchemaNode> includes, SchemaNode childPart,
            ParseResult<JunosConfigurationPart> parseResult, boolean refresh) {
        ParseContext newMarker = null;
        // A marker is only made for a non-refresh completion outside a list, and only when
        // childPart is the last include; a missing child gives -1, which never equals size-1 once
        // the list is not empty.
        if (!refresh && !parseResult.getPart().isList()) {
            int lastPartIndex = includes.indexOf(childPart);
            if (lastPartIndex == includes.size() - 1) {
                newMarker = new NewListParameterCompletion();
            }
        }
        return newMarker;
    }

    /**
     * @param section the section
     * @param includes the includes
     * @param describer the describer
     * @return the completion entry
     */
    CompletionEntry createPlaceholder(SchemaNamedSection section, List<SchemaNamedSection> includes,
            ParseContext describer) {
        final String label = String.format("<%s>", section.getName());
        CompletionEntry newCompletion =
                new CompletionEntry(section, this, includes.size(), null, label);
        newCompletion.setIconName("BLACK_DOT_EMPTY");
        if (TextUtil.isNotEmpty(getDescription())) {
            newCompletion.setDescription(getDescription());
        } else {
            newCompletion.setDescription(section.getDescription());
        }
        newCompletion.setDescriber(describer);
        return newCompletion;
    }
    
    /**
     * Returns true if the part's value refers to an interface.
     * 
     * @return true if the value refers to an interface
     */
    public boolean isInterfaceReference() {
        return false;
    }
    
    /**
     * Returns true if the part, or the part it holds, supplies its own value completions.
     * 
     * @return true if value completions are supplied
     */
    protected boolean hasValueCompletions() {
        return false;
    }
    
    /**
     * Returns false unless overridden.
     * 
     * @return true if the part supplies its own value completions
     */
    protected boolean hasOwnCompletions() {
        return false;
    }
    
    /**
     * Returns false if the value is explicitly excluded on this interface.
     * 
     * @param interfaceMask the bitmask identifying the interface
     * 
     * @return true if value is allowed
     */
    protected boolean isAcceptedValue(int interfaceMask) {
        // Exclusion wins over acceptance. With no sets at all every interface is accepted; with
        // only an accept set, only its members are.
        if (getInterfaceExcludeOrNull() != null && getInterfaceExcludeOrNull().contains(interfaceMask)) {
            return false;
        } else if (getInterfaceAcceptableOrNull() != null) {
            return getInterfaceAcceptableOrNull().contains(interfaceMask);
        }
        return true;
    }
    
    /**
     * Returns true if the values of this part are secret, such as passwords: a part is secret when
     * the named section it belongs to is.
     * 
     * @return true if the part is secret
     */
    public boolean isSecret() {
        final SchemaNode effectiveParent = getEffectiveParent();
        // A part that is its own effective parent, such as an ignore node, has no section above.
        return effectiveParent != this && effectiveParent.isSecret();
    }

    /**
     * Returns true if this part can follow the given part.
     * 
     * @param part the preceding part
     * @return true if this part can follow it
     */
    public boolean canFollow(SchemaNode part) {
        // Under a multiple effective parent, a part never follows another.
        if (getEffectiveParent().isMultiple()) {
            return false;
        } else if (isSamePart(part)) {
            // The same part may follow itself only when it is not itself multiple.
            return !isMultiple();
        } else if (getParent() != null && getParent().isSamePart(part.getParent()) &&
                getParent().isSingleChild() && !getParent().isMultiple()) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if this identifier part can follow the given identifier part.
     * 
     * @param part the preceding part
     * @return true if this part can follow it
     */
    public boolean canFollowIdentifier(SchemaNode part) {
        if (!isSamePart(part)) {
            return false;
        } else if (isIdentifier() && part.isIdentifier()) {
            if (getEffectiveParent().allowsIdentifierMatch()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns the completion context for this part; null by default.
     * 
     * @param context the completion context
     * @param text the text
     * @param part the schema part
     * @param refresh true if this is a refresh
     * @param parameter the parameter
     * @param hideValues true if values are hidden
     * @return the completion context, or null
     */
    public CommandContext getCompletionContext(CommandContext context,
            String text, SchemaNode part, boolean refresh, Parameter parameter,
            boolean hideValues) {
        return null;
    }

    /**
     * @return the help text for this part, or null
     */
    protected String getHelpText() {
        return null;
    }
    
    /**
     * Formats the name of the child's effective part, or of the given part if the effective part is ignored by the
     * CLI or is a global type.
     * 
     * @param child the child
     * @param part the part
     * @param format the format
     * @return the formatted name, or null
     */
    public String formatPartName(SchemaNode child, SchemaNode part, String format) {
        String name;
        SchemaNamedSection schemaPart = child.getEffectivePart();
        // For ignored or global-type effective parts the given part's own name is used, and only
        // when it is repeatable; otherwise null.
        if (schemaPart.isCliIgnore() || schemaPart.isGlobalType()) {
            if (!part.isRepeatable()) {
                return null;
            }
            name = part.getName();
        } else {
            name = schemaPart.getName();
        }
        return String.format(format, name);
    }
    
    /**
     * Checks whether the parts of the schema are modifiable.
     * 
     * @throws IllegalStateException if the schema part is read-only
     */
    protected void checkModifiable() {
        if (!modifiable) {
            throw new IllegalStateException(String.format("Attempt to modify read-only schema: %s",
                    getDescriptionText()));
        }
    }

    /**
     * Checks whether the part has a reserved name.
     * 
     * @return true if the schema has a reserved name part
     */
    protected boolean isReservedName() {
        // A null name is allowed; only names listed or starting with the prefix count as reserved.
        if (reservedNames.contains(getName())) {
            return true;
        } else if (getName() != null && getName().startsWith(SchemaKeywords.RESERVED_NAME_PREFIX)) {
            return true;
        }
        return false;
    }

    /**
     * Pre save actions for persisting reference objects.
     */
    @PrePersist
    private void prePersist() {
        // Each IntegerSet prepares its persisted form before save; unset sets stay null.
        if (products != null) {
            products.prePersist();
        }
        if (interfaceAcceptable != null) {
            interfaceAcceptable.prePersist();
        }
        if (interfaceExclude != null) {
            interfaceExclude.prePersist();
        }
    }

    /**
     * Post load to restore reference objects.
     */
    @PostLoad
    private void postLoad() {
        // Rebuilds each set's in-memory form after load; this mirrors prePersist.
        if (products != null) {
            products.postLoad();
        }
        if (interfaceAcceptable != null) {
            interfaceAcceptable.postLoad();
        }
        if (interfaceExclude != null) {
            interfaceExclude.postLoad();
        }
    }
    
    /**
     * Returns a string describing the schema part by its path and type.
     * 
     * @return the string describing the schema part
     */
    public String getDescriptionText() {
        String text = getPathText();
        // The root has an empty path, so it falls back to its bare name.
        if (TextUtil.isEmpty(text) && TextUtil.isNotEmpty(getName())) {
            text = getName();
        }
        return text + " (" + getTypeName() + ")";
    }
    
    /**
     * Gets the logger.
     * 
     * @return the logger
     */
    protected Logger getLogger() {
        return logger;
    }
    
    /**
     * Returns a string representation of the object.
     * 
     * @return the string representation
     */
    @Override
    public String toString() {
        return getDescriptionText();
    }

    /**
     * Returns whether this object corresponds to another schema definition.
     *
     * @param object the other object
     *
     * @return true if the two objects correspond to one another.
     */
    public boolean matches(Object object) {
        // A non-SchemaDefinition argument throws ClassCastException; null gives false.
        return isSamePart((SchemaDefinition)object);
    }
    
}
