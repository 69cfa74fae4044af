/*
 * Abstract persisted leaf of the parsed configuration: one token of a statement, with subclasses
 * supplying its text and value. The parent part owns the order of parameters, so sibling
 * navigation goes through the parent. The parent-side queries inherited here throw, because a
 * parameter has no children. The schema part and role (keyword, identifier, reference) are worked
 * out from preceding siblings. They drive reference lookup, declaration paths and completion,
 * which walk siblings backward. The outer schema part and parent parameter are transient caches
 * cleared by clearSchemaCache, while the identifier flag is cached as text, filled during schema
 * validation and before persisting.
 */
package com.ralletix.junos.core;

import com.ralletix.core.CollectingListener;
import com.ralletix.core.CommandContext;
import com.ralletix.core.CommandInput;
import com.ralletix.core.CommandOptions;
import com.ralletix.core.CommandTokenizer;
import com.ralletix.core.CompletionItem;
import com.ralletix.core.ConfigurationElement;
import com.ralletix.core.ConfigurationItem;
import com.ralletix.core.ConfigurationPart;
import com.ralletix.core.DeclarationFile;
import com.ralletix.core.DeclarationPath;
import com.ralletix.core.DeclarationResolver;
import com.ralletix.core.InsertionMode;
import com.ralletix.core.ItemContainer;
import com.ralletix.core.ItemListener;
import com.ralletix.core.LogUtil;
import com.ralletix.core.OptionCollector;
import com.ralletix.core.ParseResult;
import com.ralletix.core.Part;
import com.ralletix.core.PartFactory;
import com.ralletix.core.PartPointer;
import com.ralletix.core.PartReference;
import com.ralletix.core.PartVisitor;
import com.ralletix.core.ItemStack;
import com.ralletix.core.PathNode;
import com.ralletix.core.Position;
import com.ralletix.core.SchemaBinding;
import com.ralletix.core.SourcePosition;
import com.ralletix.core.TextRange;

import java.util.Collections;
import java.util.List;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.PrePersist;
import javax.persistence.Transient;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.Index;

@Entity(name = "Parameter")
public abstract class Parameter extends JunosConfigurationPart
{
    /**
     * Declaration path this parameter resolves to, persisted as a lazy many-to-one link. It is set
     * by resolveDeclarationPath during schema validation or translated by copyStateFrom, and stays
     * null when neither applies.
     */
    @ManyToOne(targetEntity = DeclarationPath.class, fetch = FetchType.LAZY)
    @ForeignKey(name = "ConfigurationPart_declaration")
    @Index(name = "ConfigurationPart_declaration")
    @JoinColumn(name = "declarationpath_id")
    private DeclarationPath declarationPath;
    
    /**
     * Cached schema part loaded with fallback. It is transient and reset to null by
     * clearSchemaCache, so getOuterSchemaPart reloads it after a schema change.
     */
    @Transient
    private SchemaNode outerSchemaPart;
    
    /**
     * Identifier flag cached as the text "true" or "false", null until first computed. It is not
     * marked transient and clearSchemaCache does not reset it, so once set it stays, and
     * copyStateFrom carries it to copies.
     */
    private String isIdentifier;
    
    /**
     * Transient cache for getParentParameter; null means not yet worked out, and clearSchemaCache
     * resets it.
     */
    @Transient
    private Parameter parentParameter;
    
    @Override
    public boolean isParameter() {
        return true;
    }
    
    /**
     * True only for the parameter that starts its parent part, compared by identity.
     */
    public boolean isRootParameter() {
        return (this == getParentPart().getStartParameter());
    }
    
    /**
     * Property-style mapping of the owner link: persistence reads the parent part through this
     * getter and writes it back through setOwner.
     */
    @Access(AccessType.PROPERTY)
    @ManyToOne(targetEntity = JunosConfigurationPart.class)
    @ForeignKey(name = "none")
    @Index(name = "Parameter_owner")
    private JunosConfigurationPart getOwner() {
        return getParentPart();
    }
    
    /**
     * The owner, whether a section adding the parameter or persistence loading it, becomes the
     * parent part.
     */
    void setOwner(JunosConfigurationPart owner) {
        attachToParent(owner);
    }
    
    /**
     * Returns whether the parameter's value is one of the values its schema part enumerates.
     *
     * @throws SchemaMismatchException when the parameter matches no part of the schema
     */
    public boolean isEnumerated() {
        return getSchemaPart().isEnumerated();
    }

    /**
     * A detached parameter is never a keyword. An attached one qualifies only when its schema part
     * is repeatable. If that part also takes an optional value, it is cast to a named section and
     * the label must match it; otherwise every repeatable match is a keyword. Non-repeatable parts
     * give false.
     */
    public boolean isKeyword() {
        if (!isAttached())
            return false;
        if (getSchemaPart().isRepeatable()) {
            if (getSchemaPart().isOptionalValue()) {
                SchemaNamedSection sectionSchemaPart = (SchemaNamedSection)getSchemaPart();
                return sectionSchemaPart.matchesLabel(this);
            }
            else {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Computes the schema part's identifier flag once and stores it as text. Later calls parse the
     * stored text without touching the schema, so a SchemaMismatchException can arise only while
     * the cache is empty.
     */
    public boolean isIdentifier() {
        if (isIdentifier == null)
            isIdentifier = Boolean.valueOf(getSchemaPart().isIdentifier()).toString();
        return Boolean.valueOf(isIdentifier);
    }
    
    @Override
    public boolean isAttached() {
        return getParentPart().isAttached();
    }
    
    /**
     * Value used for references, completion items and qualified names; subclasses decide whether
     * it differs from the label.
     */
    public abstract String getValue();
    
    public DeclarationPath getDeclarationPath() {
        return declarationPath;
    }
    
    protected void setDeclarationPath(DeclarationPath declarationPath) {
        this.declarationPath = declarationPath;
    }
    
    /**
     * Walks backward over preceding siblings, appending each visited one to path, and returns a
     * cursor on the first keyword with the path so far. The walk stops early at a sibling of
     * another handler whose schema part takes an optional value; that sibling has already been
     * appended by then. With no keyword found, the cursor holds null plus the accumulated path.
     */
    public ParameterCursor resolveKeyword(ItemStack<Parameter> path) {
        for (Parameter parm = getPreviousSibling(); parm != null; parm = parm.getPreviousSibling()) {
            path = PathNode.append(path, parm);
            if (parm.isKeyword())
                return new ParameterCursor(parm, path);
            /*
             * Do not go beyond an optional value of another handler.
             */
            if (parm.getHandler() != getHandler() && parm.getHandler().getSchemaPart().isOptionalValue())
                break;
        }
        return new ParameterCursor(null, path);
    }
    
    /**
     * Only an attached, non-keyword parameter whose resolved schema part has a path reference
     * is a reference.
     */
    public boolean isReference() {
        if (!isAttached())
            return false;
        if (isKeyword())
            return false;
        SchemaNode schemaPart = resolvePathReferencePart();
        return schemaPart.hasPathReference();
    }
    
    /**
     * Returns the reference from this parameter to the declaration its value names, the section
     * found at the path reference of its schema part.
     */
    public PartReference<Parameter> getReference() {
        // getReferencedSection runs here, so its IllegalStateException propagates when no path
        // reference can be found.
        return new PartReference<Parameter>(this, getReferencedSection(), com.ralletix.core.RelativePosition.OVERLAP);
    }

    /**
     * Builds the path of the section the value refers to and parses it. For an interface
     * reference, a value split by UNIT_SEPARATOR at a position above 0 is formatted as a lower and
     * upper bound; otherwise the path reference is used with any trailing "*" removed.
     */
    public ConfigurationSection getReferencedSection() {
        SchemaNode schemaPart;
        try {
            schemaPart = resolvePathReferencePart();
        }
        catch (SchemaMismatchException e) {
            // The schema mismatch is rethrown as an IllegalStateException with this parameter's
            // description, keeping the mismatch as its cause.
            throw new IllegalStateException(String.format("Failed to find path reference for %s", getDescription()), e);
        }
        
        String pathString;
        if (schemaPart.isInterfaceReference()) {
            int rangeSeparatorPos;
            // indexOf gives -1 when the separator is absent and 0 when the value begins with it;
            // both take the plain interfaces path. Example: with the separator at index 3 of a
            // seven-character value, the first three characters become the lower bound and the
            // last three the upper bound.
            if ((rangeSeparatorPos = getValue().indexOf(ParserConstants.UNIT_SEPARATOR)) > 0) {
                String lowerBound = getValue().substring(0, rangeSeparatorPos);
                String upperBound = getValue().substring(rangeSeparatorPos + 1);
                pathString = String.format(ParserConstants.INTERFACE_UNIT_PATH, lowerBound, upperBound);
            }
            else
                pathString = ParserConstants.INTERFACES_KEYWORD + " " + getValue();
        }
        else {
            // Example: a path reference that expands to "a b *" loses the one-character star and
            // the trailing blank, giving "a b". Then a blank and the value are appended, so value
            // v yields "a b v".
            pathString = schemaPart.getPathReference();
            pathString = expandPlaceholders(pathString);
            if (pathString.endsWith("*"))
                pathString = pathString.substring(0, pathString.length() - "*".length()).trim();
            pathString += " " + getValue();
        }
        return getConfiguration().parseSection(pathString, false);
    }
    
    /**
     * Prefers the schema part found through the nearest container sibling. When that part has no
     * path reference, it falls back to the effective part of this parameter's own schema part,
     * which callers then test again.
     */
    private SchemaNode resolvePathReferencePart() {
        SchemaNode schemaPart = resolveSchemaPart();
        if (!schemaPart.hasPathReference())
            schemaPart = getSchemaPart().getEffectivePart();
        return schemaPart;
    }
    
    /**
     * Index of this parameter inside its parent part, passed back to the parent by
     * getPreviousSibling.
     */
    protected int getPosition() {
        return getParentPart().indexOfParameter(this);
    }
    
    /**
     * Null never matches; otherwise labels are compared with equals, so this parameter's label
     * must be non-null.
     */
    public boolean isSameLabel(final Parameter other) {
        if (other == null)
            return false;
        return getLabel().equals(other.getLabel());
    }
    
    @Override
    public Parameter getStartParameter() {
        return this;
    }
    
    @Override
    public Parameter getEndParameter() {
        return this;
    }
    
    /**
     * A parameter contains only itself; visitRelated relies on this to find which handler
     * parameter holds the current one.
     */
    public List<Parameter> getParameters() {
        return Collections.singletonList(this);
    }
    
    /**
     * A parameter is a leaf, so each of these parent-side queries is invalid on it and fails with
     * an IllegalStateException naming both parts instead of returning a value.
     */
    @Override
    protected int indexOfParameter(Parameter parameter) {
        throw new IllegalStateException(String.format("Attempt to retrieve parameter position for \"%s\" from %s", parameter.getDescription(), getDescription()));
    }
    
    @Override
    protected Parameter getParameterAt(int pos) {
        throw new IllegalStateException(String.format("Attempt to retrieve parameter %d from %s", pos, getDescription()));
    }
    
    @Override
    protected Parameter getNextParameter(Parameter parameter) {
        throw new IllegalStateException(String.format("Attempt to retrieve next parameter for \"%s\" from %s", parameter.getDescription(), getDescription()));
    }
    
    @Override
    protected Parameter getFollowingParameter(Parameter parameter) {
        throw new IllegalStateException(String.format("Attempt to retrieve following parameter for \"%s\" from %s", parameter.getDescription(), getDescription()));
    }
    
    @Override
    protected Parameter getPreviousParameter(Parameter parameter) {
        throw new IllegalStateException(String.format("Attempt to retrieve previous parameter for \"%s\" from %s", parameter.getDescription(), getDescription()));
    }
    
    @Override
    protected void removeParameter(Parameter parameter) {
        throw new IllegalStateException(String.format("Attempt to remove parameter \"%s\" from %s", parameter.getDescription(), getDescription()));
    }
    
    /**
     * Asks the parent for the parameter at this one's own index. The backward sibling walks in
     * this class end when this returns null.
     */
    public Parameter getPreviousSibling() {
        int pos = getPosition();
        return getParentPart().getParameterAt(pos);
    }
    
    /**
     * Returns what was entered for this parameter: a blank was entered before it when the
     * previous sibling ends before this parameter starts on the same line.
     */
    public CommandInput getInput() {
        Parameter previous = getPreviousSibling();
        Position end = previous != null ? previous.getEnd() : null;
        return new CommandInput(end != null && getStart() != null && end.getLine() == getStart().getLine()
                && end.getColumn() < getStart().getColumn());
    }
    
    /**
     * Returns the parameter that heads the part this parameter belongs to.
     */
    public Parameter getTopLevel() {
        return getParentPart().getStartParameter();
    }
    
    /**
     * Worked out lazily and cached until clearSchemaCache.
     */
    public Parameter getParentParameter() {
        if (parentParameter == null) {
            if (isInSchemaTree()) {
                try {
                    // Called only for its effect: resolving the schema part may fill
                    // parentParameter, which is why the field is tested again below. A mismatch is
                    // ignored and leads to the sibling fallback.
                    getSchemaPart();
                }
                catch (SchemaMismatchException e) {
                }
            }
            if (parentParameter == null) {
                /*
                 * Fall back to the previous sibling.
                 */
                parentParameter = getPreviousSibling();
            }
        }
        return parentParameter;
    }
    
    public void setParentParameter(Parameter parentParameter) {
        this.parentParameter = parentParameter;
    }
    
    /**
     * The source must be a Parameter, since it is cast after the base copy. The identifier flag is
     * copied only when the source had computed it. The declaration path is translated into the
     * declaration file of the target binding.
     */
    @Override
    public int copyStateFrom(ConfigurationElement source, ItemContainer sourceContainer, ItemContainer targetContainer, boolean startingSection, boolean isRecursive, SchemaBinding schemaBinding, DeclarationResolver resolver) {
        int numCloned = super.copyStateFrom(source, sourceContainer, targetContainer, startingSection, isRecursive, schemaBinding, resolver);
        final Parameter parameter = (Parameter)source;
        if (parameter.isIdentifier != null)
            this.isIdentifier = parameter.isIdentifier;
        if (parameter.getDeclarationPath() != null)
            setDeclarationPath(resolver.translate(parameter.getDeclarationPath(), schemaBinding.getDeclarationFile()));
        return numCloned;
    }
    
    /**
     * Notifies the listener in order. First come the parent section's related parts, unless the
     * target is this parameter or that section. Then come the handler's parameters before this
     * one, and last this parameter itself. The loop stops at the first handler parameter whose
     * parameter list contains this one.
     */
    @Override
    protected void visitRelated(Part target, PartVisitor<ConfigurationPart> listener, boolean ignoreSchemaMismatch) {
        ConfigurationSection parentBlock = getHandler().getParentSection();
        if (this != target && parentBlock != target)
            parentBlock.visitRelated(target, listener, ignoreSchemaMismatch);
        List<Parameter> parameters = getHandler().getParameters();
        Parameter lastParameter = null;
        boolean checkIfSequence = false;
        // With ignoreSchemaMismatch, earlier parameters are filtered by schema shape, starting
        // from the sibling just before the handler's first parameter.
        if (ignoreSchemaMismatch) {
            lastParameter = getHandler().getStartParameter().getPreviousSibling();
            checkIfSequence = isSchemaCompatible(lastParameter);
        }
        for (final Parameter parameter : parameters) {
            if (parameter.getParameters().contains(this))
                break;
            if (ignoreSchemaMismatch) {
                // Until a parameter whose schema part contains this one's is found, each parameter
                // becomes the new anchor and is still notified, including the one that makes the
                // check succeed.
                if (!checkIfSequence) {
                    lastParameter = parameter;
                    checkIfSequence = isSchemaCompatible(lastParameter);
                }
                else {
                    // Once an anchor exists it stays fixed. A later parameter is notified only if
                    // its schema part lies under the anchor's and their common ancestor, found
                    // with this parameter's schema part, is a sequence. Any other parameter, or
                    // one whose schema lookup fails, is skipped.
                    boolean isSequence = false;
                    try {
                        if (lastParameter != null && lastParameter.getSchemaPart().hasDescendant(parameter.getSchemaPart())) {
                            SchemaNode commonAncestor = lastParameter.getSchemaPart().findCommonAncestor(parameter.getSchemaPart(), getSchemaPart());
                            isSequence = commonAncestor.isSequence();
                        }
                    }
                    catch (SchemaMismatchException e) {
                        if (!ignoreSchemaMismatch)
                            throw new IllegalStateException("Schema mismatches should only happen when checking for unrelated parameters", e);
                    }
                    if (!isSequence) {
                        continue;
                    }
                }
            }
            parameter.notifyListener(listener);
        }
        notifyListener(listener);
    }
    
    /**
     * True when parameter is non-null and its schema part has this parameter's schema part as a
     * descendant. A schema mismatch on either side counts as false.
     */
    private boolean isSchemaCompatible(Parameter parameter) {
        if (parameter == null)
            return false;
        try {
            return parameter.getSchemaPart().hasDescendant(getSchemaPart());
        }
        catch (SchemaMismatchException e) {
            return false;
        }
    }
    
    /**
     * Keywords contribute their label. Other parameters contribute the completion label built with
     * the configuration's completion prefix, or nothing when that label is null. If the schema
     * lookup fails, the error is logged and the label is used instead.
     */
    protected void collectSuggestions(OptionCollector<ConfigurationItem> options) {
        try {
            if (isKeyword()) {
                collectByLabel(options);
                return;
            }
            final String identifier;
            if ((identifier = getCompletionLabel(getConfiguration().getCompletionPrefix())) == null)
                return;
            options.add(identifier, this);
        }
        catch (SchemaMismatchException e) {
            LogUtil.logException(getLogger(), e);
            /*
             * Fall back to the label itself.
             */
            collectByLabel(options);
        }
    }
    
    /**
     * Gathers options from every part related to this one, starting at the root item. Schema
     * mismatches are tolerated, so unrelated parameters are filtered out rather than causing a
     * failure.
     */
    public void collectOptions(OptionCollector<ConfigurationItem> collector) {
        final CollectingListener listener = new CollectingListener(collector);
        visitRelated(getRootItem(), listener, true);
    }
    
    /**
     * Formats the name from this parameter's schema part, its outer schema part and the previous
     * sibling's schema part. A previous sibling is expected to exist, since its schema part is
     * read directly.
     */
    protected String getCompletionLabel(String initialValue) {
        return getSchemaPart().formatPartName(getOuterSchemaPart(), getPreviousSibling().getSchemaPart(), initialValue);
    }
    
    /**
     * Keywords add nothing. In an interface unit, the item shows the interface name placeholder
     * and inserts the qualified value; otherwise it shows the completion label and inserts the
     * plain value. A schema mismatch is logged and no item is added.
     */
    protected void addCompletionItem(List<CompletionItem<ConfigurationItem>> itemList, String prefix) {
        try {
            if (isKeyword())
                return;
            CompletionItem<ConfigurationItem> completionItem;
            if (getHandler().isInterfaceUnit()) {
                completionItem = new CompletionItem<ConfigurationItem>(ParserConstants.INTERFACE_NAME_PLACEHOLDER, getQualifiedValue(), this);
            }
            else {
                completionItem = new CompletionItem<ConfigurationItem>(getCompletionLabel(prefix), getValue(), this);
            }
            itemList.add(completionItem);
        }
        catch (SchemaMismatchException e) {
            LogUtil.logException(getLogger(), e);
        }
    }
    
    /**
     * Formed as the interface name followed by UNIT_SEPARATOR and the value.
     */
    String getQualifiedValue() {
        // The interface name is the value of the start parameter of the handler's parent section.
        // Example: interface name X and value 0 give X, the separator, then 0.
        final String interfaceName = getHandler().getParentSection().getStartParameter().getValue();
        return interfaceName + ParserConstants.UNIT_SEPARATOR + getValue();
    }
    
    /**
     * Joins the earlier and latest input with one blank, applies the option replacements while
     * tokenizing, and lets the leaf parameter search for a completion.
     */
    @Override
    public String completeInput(String previousParameters, String latestParameters) {
        CommandTokenizer tokenizer = new CommandTokenizer(previousParameters + " " + latestParameters);
        tokenizer.addReplacements(CommandListFetcher.optionReplacements);
        CommandContext commandOptions = new CommandContext(tokenizer);
        return getLeafParameter().findCompletion(commandOptions);
    }
    
    /**
     * Tries this parameter first, then each preceding sibling in turn. It returns the first usable
     * suggestion, or null once the first sibling has been tried.
     */
    private String findCompletion(CommandContext commandOptions) {
        Parameter parameter = this;
        while (true) {
            Parameter next = parameter.getNextSibling();
            Parameter previous = parameter.getPreviousSibling();
            try {
                SchemaNode previousPart = null;
                if (previous != null)
                    previousPart = previous.getSchemaPart();
                String option = commandOptions.getLastOption();
                // When the last option is the interface name placeholder, an interface unit
                // answers with its qualified value. An interface answers with the qualified value
                // of its unit zero's last parameter, or with its own label when there is no unit
                // zero. Other handlers fall through to schema completion.
                if (ParserConstants.INTERFACE_NAME_PLACEHOLDER.equals(option)) {
                    if (parameter.getHandler().isInterfaceUnit())
                        return parameter.getQualifiedValue();
                    else if (parameter.getHandler().isInterface()) {
                        ConfigurationStatement interfaceHolder = parameter.getHandler().getUnitZero();
                        if (interfaceHolder != null)
                            return interfaceHolder.getEndParameter().getQualifiedValue();
                        else
                            return parameter.getLabel();
                    }
                }
                CommandOptions completion = parameter.getSchemaPart().getCompletionContext(commandOptions, parameter.getLabel(), previousPart, false, next, false);
                if (completion != null) {
                    // Only the last command option of the completion context is considered. When
                    // it matches the parameter-completion pattern it is rejected, and the walk
                    // moves on to the previous sibling.
                    String suggestion = completion.getCommandOptions()[completion.getCommandOptions().length - 1];
                    if (!PatternRules.PARAMETER_COMPLETION.matches(suggestion))
                        return suggestion;
                }
            }
            catch (SchemaMismatchException e) {
                // A schema mismatch is logged and the search continues with the previous sibling.
                LogUtil.logException(parameter.getLogger(), e);
            }
            if (previous == null)
                return null;
            parameter = previous;
        }
    }
    
    /**
     * Outside the schema tree the parent decides. A choice parameter is its own leaf. Otherwise
     * the next sibling is chosen when it is a choice nested under this parameter's schema part. A
     * mismatch is logged and this parameter is used.
     */
    @Override
    protected Parameter getLeafParameter() {
        if (!isInSchemaTree()) {
            return getParentPart().getLeafParameter();
        }
        try {
            if (getSchemaPart().isChoice())
                return this;
            Parameter nextParm = getNextSibling();
            if (nextParm != null && nextParm.getSchemaPart().isChoice() && getSchemaPart().hasDescendant(nextParm.getSchemaPart()))
                return nextParm;
            else
                return this;
        }
        catch (SchemaMismatchException e) {
            LogUtil.logException(getLogger(), e);
            return this;
        }
    }
    
    /**
     * Works in the other direction from getLeafParameter. A choice parameter defers to the
     * previous sibling's current parameter while that sibling belongs to the same handler, so a
     * chain of choices resolves to the first non-choice before them. A missing previous sibling is
     * not in the handler's list and yields this parameter.
     */
    @Override
    protected Parameter getCurrentParameter() {
        if (!isInSchemaTree()) {
            return getParentPart().getCurrentParameter();
        }
        try {
            if (!getSchemaPart().isChoice())
                return this;
            Parameter previous = getPreviousSibling();
            if (!getHandler().getParameters().contains(previous))
                return this;
            return previous.getCurrentParameter();
        }
        catch (SchemaMismatchException e) {
            LogUtil.logException(getLogger(), e);
            return this;
        }
    }
    
    /**
     * Finds and stores the declaration path of this parameter within declaringFile. Parameters
     * outside the schema tree, and those in a named section with a fixed declaration, keep what
     * they have.
     */
    protected void resolveDeclarationPath(PartFactory resolver, DeclarationFile declaringFile) {
        DeclarationPath declarationPath;
        if (!isInSchemaTree())
            return;
        if (getParentPart().isNamedSection() && getParentPart().hasFixedDeclaration())
            return;
        declarationPath = null;
        // The parent parameter's path is the base only when its outer schema part is not
        // configurable, and a mismatch counts as not configurable. A null path there also falls
        // back to the file's root.
        if (getParentParameter() != null) {
            boolean isConfigurable;
            try {
                isConfigurable = getParentParameter().getOuterSchemaPart().isConfigurable();
            }
            catch (SchemaMismatchException e) {
                isConfigurable = false;
            }
            if (!isConfigurable)
                declarationPath = getParentParameter().getDeclarationPath();
        }
        if (declarationPath == null)
            declarationPath = resolver.getRoot(declaringFile);
        DeclarationPath resolved = null;
        // Keywords are looked up by label, other parameters by completion label, and nothing is
        // looked up when that label is null. A schema mismatch falls back to the label. The stored
        // path changes only when a child is found.
        try {
            if (isKeyword())
                resolved = resolver.getChild(declarationPath, getLabel(), declaringFile);
            else {
                String identifier;
                if ((identifier = getCompletionLabel(getConfiguration().getCompletionPrefix())) != null) {
                    resolved = resolver.getChild(declarationPath, identifier, declaringFile);
                }
            }
        }
        catch (SchemaMismatchException e) {
            resolved = resolver.getChild(declarationPath, getLabel(), declaringFile);
        }
        if (resolved != null) {
            setDeclarationPath(resolved);
        }
    }
    
    /**
     * Own path first. A parameter without one borrows the path of a named-section parent, and
     * otherwise has none.
     */
    @Override
    public DeclarationPath getEffectiveDeclarationPath() {
        if (getDeclarationPath() != null)
            return getDeclarationPath();
        if (getParentPart().isNamedSection())
            return getParentPart().getEffectiveDeclarationPath();
        return null;
    }
    
    public List<? extends ConfigurationElement> getChildParameters() {
        return Collections.emptyList();
    }
    
    /**
     * Moves to the next parameter in the same parent part, and hands over to the general item
     * order only after the last one; getPreviousItem does the same backward.
     */
    @Override
    public ConfigurationItem getNextItem() {
        Parameter sibling;
        if ((sibling = getParentPart().getNextParameter(this)) != null)
            return sibling;
        return super.getNextItem();
    }
    
    protected void detachFromOwner() {
        getParentPart().removeParameter(this);
    }
    
    public Parameter getNextSibling() {
        return getParentPart().getFollowingParameter(this);
    }
    
    @Override
    public ConfigurationItem getPreviousItem() {
        Parameter sibling;
        if ((sibling = getParentPart().getPreviousParameter(this)) != null)
            return sibling;
        return super.getPreviousItem();
    }
    
    /**
     * Creates a fresh parameter of the concrete kind; createInstance relies on it so copies keep
     * their subclass.
     */
    protected abstract Parameter duplicate();
    
    /**
     * Narrows the base copy to Parameter; copyNew routes through here so subclasses can override
     * copying under a schema binding.
     */
    protected Parameter copyWithSchema(ItemContainer sourceContainer, ItemContainer targetContainer, boolean openInclusive, boolean closeInclusive, SchemaBinding binding, DeclarationResolver resolver) {
        return (Parameter)super.copyNew(sourceContainer, targetContainer, openInclusive, closeInclusive, binding, resolver);
    }
    
    /**
     * Parameters do not have any schema descriptions.
     */
    @Override
    protected List<SchemaNode> getSchemaParts(Position position, Parameter parameter) {
        return Collections.emptyList();
    }
    
    @Override
    protected List<CompletionEntry> buildCompletions(PartReference<JunosConfigurationPart> partAtPosition, Position position, List<SchemaNode> schemaParts, Parameter currentParameter) {
        throw new IllegalStateException("Parameter.availableParts() - should only be able to use content assist in a ListParameter or ConfigurationStatement");
    }
    
    /**
     * A parameter has no inner content: it only consumes the position and returns no parse result.
     */
    @Override
    protected ParseResult parseContent(TextRange sourceContainer, Position position, PartReference<? extends Part>[] pointers) {
        consumePosition(position);
        return null;
    }
    
    /**
     * Walks back through preceding siblings and returns the first schema part that is a container.
     * A SchemaMismatchException from a sibling's lookup propagates. With no container sibling, the
     * inherited resolution is used.
     */
    @Override
    public SchemaNode resolveSchemaPart() {
        /*
         * Use the nearest preceding sibling whose schema part is a container.
         */
        for (Parameter parm = getPreviousSibling(); parm != null; parm = parm.getPreviousSibling()) {
            if (parm.getSchemaPart().isContainer())
                return parm.getSchemaPart();
        }
        return super.resolveSchemaPart();
    }
    
    /**
     * getSchemaPart runs first, so a mismatch surfaces before anything is cached. The fallback
     * load is then stored until clearSchemaCache.
     */
    public SchemaNode getOuterSchemaPart() {
        if (outerSchemaPart == null) {
            getSchemaPart();
            outerSchemaPart = loadSchemaPart(true);
        }
        return outerSchemaPart;
    }
    
    /**
     * Drops only the transient caches; the identifier flag and the declaration path are kept.
     */
    @Override
    public boolean clearSchemaCache() {
        outerSchemaPart = null;
        parentParameter = null;
        return super.clearSchemaCache();
    }
    
    /**
     * After a successful base validation the identifier flag is computed so it gets cached, and a
     * mismatch there is only logged. Declaration paths are resolved whenever checkSchema is set
     * and declarations are given, even if validation failed. Without a detector the declaring file
     * is null.
     */
    @Override
    protected boolean validateSchema(InsertionMode detector, boolean checkSchema, PartFactory declarations) {
        boolean schemaOK;
        if (schemaOK = super.validateSchema(detector, checkSchema, declarations)) {
            /*
             * Cache the identifier flag while the schema is valid.
             */
            try {
                isIdentifier();
            }
            catch (SchemaMismatchException e) {
                LogUtil.logException(getLogger(), e);
            }
        }
        if (checkSchema && declarations != null)
            resolveDeclarationPath(declarations, detector != null ? detector.getDeclarationFile() : null);
        return schemaOK;
    }
    
    /**
     * Runs before the entity is stored. For subclasses whose isIdentifierValue calls isIdentifier,
     * this fills the cached flag so it is persisted.
     */
    @PrePersist
    private void prepareForPersist() {
        isIdentifierValue();
    }

    @Override
    protected ConfigurationElement copyNew(ItemContainer sourceContainer, ItemContainer targetContainer, boolean openInclusive, boolean closeInclusive, SchemaBinding binding, DeclarationResolver resolver) {
        return copyWithSchema(sourceContainer, targetContainer, openInclusive, closeInclusive, binding, resolver);
    }

    /**
     * Copies start from duplicate, which keeps the concrete parameter type.
     */
    @Override
    protected JunosConfigurationPart createInstance() {
        return duplicate();
    }
}
