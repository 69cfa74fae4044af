/*
 * Models one persisted configuration section that keeps its own ordered lists of option tokens and
 * parameters, separate from the child sections reached through the parent part class. Insert and
 * remove methods keep the lists ordered, set the owner back-references, recompute the inactive and
 * protect flags from the option labels and, when tracking is on, invalidate the section and notify
 * change listeners. Invalidation clears the stored checksum on this section and on each ancestor,
 * and updateCheckSum rebuilds it from the options and parameters plus each child's stored
 * checksum. replaceContent parses new text, merges it through replaceFrom and insertFrom,
 * revalidates the schema, and fires one replacement event once the listeners resume.
 */
package com.ralletix.junos.core;

import com.ralletix.core.AggregatingMatcher;
import com.ralletix.core.ChangeDetector;
import com.ralletix.core.CheckSumBuilder;
import com.ralletix.core.ConfigElement;
import com.ralletix.core.ConfigTree;
import com.ralletix.core.ConfigurationPart;
import com.ralletix.core.CoreUtil;
import com.ralletix.core.DeclarationScope;
import com.ralletix.core.DefaultChangeDetector;
import com.ralletix.core.DefaultMatcher;
import com.ralletix.core.ElementVisitor;
import com.ralletix.core.EmptyRange;
import com.ralletix.core.FormatResult;
import com.ralletix.core.FormatStep;
import com.ralletix.core.InsertionMode;
import com.ralletix.core.LabelMatch;
import com.ralletix.core.LabelMatcher;
import com.ralletix.core.LabelTokenizer;
import com.ralletix.core.ListUtil;
import com.ralletix.core.LogUtil;
import com.ralletix.core.Marker;
import com.ralletix.core.MarkerRange;
import com.ralletix.core.ModelPart;
import com.ralletix.core.NodeVisitor;
import com.ralletix.core.PartComparator;
import com.ralletix.core.PartFactory;
import com.ralletix.core.PartMatch;
import com.ralletix.core.Platform;
import com.ralletix.core.Position;
import com.ralletix.core.Preferences;
import com.ralletix.core.RelativePosition;
import com.ralletix.core.ResolveException;
import com.ralletix.core.SchemaItem;
import com.ralletix.core.Section;
import com.ralletix.core.Severity;
import com.ralletix.core.TextPosition;
import com.ralletix.core.TextRange;
import com.ralletix.core.Token;
import com.ralletix.core.TraversalException;
import com.ralletix.core.SourceElement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.Index;

/**
 * Base class for configuration sections. Each section has a list of {@link Token options}, and a list of
 * {@link Parameter parameters}.
 */
@Entity(name = "ConfigurationSection")
@SuppressWarnings("unchecked")
public abstract class ConfigurationSection extends JunosConfigurationPart implements Section {

    /**
     * Shared immutable empty list that getOptions returns while the options field is still null,
     * so callers never receive null but cannot add to it.
     */
    private static final List<Token> EMPTY_OPTIONS = Collections.emptyList();

    /** Child options */
    @BatchSize(size=100)
    @ForeignKey(name="Token_owner")
    @OneToMany(targetEntity=Token.class, fetch=FetchType.LAZY, cascade=CascadeType.ALL, orphanRemoval=true, mappedBy="tokenOwner")
    @OrderBy(value="sequence")
    private List<Token> options;

    /**
     * Mirrors whether an option labelled with the inactive keyword (ignoring case) is present;
     * updateFlags keeps it in step with each insert and removal.
     */
    private boolean inactive = false;

    /**
     * Mirrors whether an option labelled with the protect keyword (ignoring case) is present,
     * maintained the same way as inactive.
     */
    private boolean protect = false;

    /** Child parameters */
    @BatchSize(size=100)
    @ForeignKey(name="Parameter_owner")
    @OneToMany(targetEntity=Parameter.class, fetch=FetchType.LAZY, cascade=CascadeType.ALL, orphanRemoval=true,
            mappedBy="owner")
    @OrderBy(value="sequence")
    private List<Parameter> parameters = Collections.emptyList();

    /** Checksum of the section's contents and of its child sections. */
    @Column(name="checksum")
    private String checkSum;

    /** Text of the section's own contents, as used for the checksum */
    private transient String cachedText;

    /** Whether additions are reported to the change listeners */
    private transient boolean trackChanges = true;

    /**
     * With trackChanges false, insertOption and insertParameter still update lists, owners and
     * flags, but skip invalidation and listener events until enableTracking is called.
     */
    protected ConfigurationSection(boolean trackChanges) {
        this.trackChanges = trackChanges;
    }

    /** Start tracking changes (internal use only). */
    void enableTracking() {
        this.trackChanges = true;
        // Untracked inserts skipped invalidation, so the stored checksum may not match the current
        // contents; invalidating here discards it for this section and its ancestors.
        invalidate();
    }

    /**
     * Gets the {@link ConfigurationContainer container} with which this section is associated.
     *
     * @return The section owner
     */
    public ConfigurationContainer getParentSection() {
        // The cast assumes the parent part is a ConfigurationContainer; any other parent type
        // causes a ClassCastException.
        return (ConfigurationContainer) super.getParentPart();
    }

    /**
     * Force a section owner on this token
     * @param owner
     */
    public void attachToOwner(Section owner) {
        // The owner must be a JunosConfigurationPart, since it is cast before being passed to the
        // superclass.
        super.attachToParent((JunosConfigurationPart) owner);
    }

    /**
     * Mapped by JPA through property access, so the persisted owner column is read from the
     * current parent section; the matching setter ignores its argument, so loading a row does not
     * set the parent link.
     */
    @Access(AccessType.PROPERTY)
    @ManyToOne(targetEntity=ConfigurationContainer.class)
    @ForeignKey(name="none")
    @Index(name="Section_owner")
    protected ConfigurationContainer getSectionOwner() {
        return getParentSection();
    }

    /**
     * Intentionally empty: the parent link is maintained by attachToOwner and the superclass, not
     * by the persistence layer.
     */
    private void setSectionOwner(ConfigurationContainer owner) {}

    @Override
    public List<? extends ConfigurationContainer> getOwnerSections() {
        // Narrows the superclass result with an unchecked cast, which the class-level annotation
        // suppresses.
        return (List<? extends ConfigurationContainer>) super.getOwnerSections();
    }

    @Override
    public List<? extends ConfigurationContainer> getSectionsFor(ConfigElement token) {
        return (List<? extends ConfigurationContainer>) super.getSectionsFor(token);
    }

    /**
     * @return The {@link Token tokens} which hold the section options, or an empty list when there are no options;
     * this list contains the <i>&quot;inactive&quot;</i> and <i>&quot;protect&quot;</i> options, which have
     * additional fields in {@link ConfigurationSection}.
     */
    public List<Token> getOptions() {
        // Returns the live list when one exists, so changing it directly bypasses the
        // resequencing, flag updates and events that insertOption and removeOption perform.
        return options != null ? options : EMPTY_OPTIONS;
    }

    /**
     * Finds the first section option having the given label, in the order they appear in the configuration. Labels
     * are case-sensitive.
     *
     * @param label The label to search for
     * @return The option having the given label, or <code>null</code> if none was found
     */
    public Token findOption(String label) {
        // The options list is created lazily by insertOption, so a section that never had options
        // has a null field here.
        if (options != null) {
            for (Token option : options) {
                // Exact, case-sensitive comparison, unlike updateFlags and hasOption, which ignore
                // case for the inactive and protect keywords.
                if (option.getLabel().equals(label))
                    return option;
            }
        }
        return null;
    }

    /**
     * Builds a new list on each call, in option order and with duplicates kept; diffOptions relies
     * on getting a fresh list it can modify.
     */
    List<String> getOptionLabels() {
        List<String> names = new ArrayList<String>();
        for (Token opt : getOptions()) {
            names.add(opt.getLabel());
        }
        return names;
    }

    /**
     * @return <code>true</code> if this section has the inactive option
     */
    public boolean isInactive() {
        // Only reflects this section's own options; isEffectivelyInactive also takes ancestors
        // into account.
        return inactive;
    }

    /**
     * @return <code>true</code> if this section has the inactive option, or if one of its parent sections returns
     * <code>true</code> here
     */
    public boolean isEffectivelyInactive() {
        // Returns true when this or any ancestor has the inactive flag; the chain ends at a parent
        // whose isEffectivelyInactive does not recurse.
        return inactive || getParentSection().isEffectivelyInactive();
    }

    /**
     * Reports only this section's own protect option, without consulting ancestors.
     */
    public boolean isProtectSet() {
        return protect;
    }

    /**
     * @return <code>true</code> if this section has the protect option, or if any of its parent sections is
     * protected.
     */
    public boolean isProtected() {
        // Short-circuits on this section's own flag before asking the parent, so ancestors are
        // consulted only when this section lacks the protect option.
        return protect || getParentSection().isProtected();
    }

    /**
     * Visits the descendant ConfigurationSection parts with a MatchCollector built from the given
     * schema sections; the traversal can be cut short by a TraversalException.
     */
    protected void replaceChildren(List<ConfigElement> schemaSections) {
        MatchCollector matcher = new MatchCollector(this, schemaSections);
        try {
            visit(ConfigurationSection.class, matcher, true);
        }
        catch (TraversalException t) {
            // The traversal exception is swallowed, so the method returns normally whether or not
            // the visit ran to completion.
            return;
        }
    }

    /**
     * Adds a new section option (token).
     *
     * @param option The option token to add
     */
    void addOption(Token option) {
        // An index of -1 makes insertOption append at the end.
        insertOption(-1, option);
    }

    /**
     * Inserts the given option at the given position in this section.
     *
     * @param index The insertion index (a negative index means at the end)
     * @param option The option to insert
     */
    public void insertOption(int index, Token option) {
        // A null option is silently ignored: no list is created and no event fires.
        if (option == null)
            return;

        // Created on first insertion; until then getOptions returns the shared empty list.
        if (options == null) {
            options = new ArrayList<Token>(1);
        }
        if (index >= 0) {
            // A non-negative index must lie between 0 and the current size, as ArrayList.add
            // requires, or an IndexOutOfBoundsException is thrown.
            options.add(index, option);
        }
        else {
            options.add(option);
        }
        // Runs after the add so the sequence values reflect the final positions; the persisted
        // list is ordered by the sequence column.
        ListUtil.resequence(options, index);
        // The token is the owning side of the mapping (mappedBy tokenOwner), so the relation is
        // stored only once the token points back at this section.
        option.setTokenOwner(this);
        // Flags are updated even when tracking is off, so isInactive and isProtectSet are correct
        // for sections built without tracking.
        updateFlags(option);
        if (trackChanges) {
            invalidate();
            // Fired after invalidate so listeners observe a section whose checksum has already
            // been cleared.
            getChangeListeners().fireAdded(option);
        }
    }

    /**
     * Only an option labelled inactive or protect (ignoring case) triggers a rescan; scanning
     * instead of setting true means removing one of two duplicate keywords keeps the flag true,
     * while removing the last one clears it.
     */
    private void updateFlags(Token option) {
        if (ParserConstants.INACTIVE_KEYWORD.equalsIgnoreCase(option.getLabel()))
            inactive = hasOption(ParserConstants.INACTIVE_KEYWORD);
        if (ParserConstants.PROTECT_KEYWORD.equalsIgnoreCase(option.getLabel()))
            protect = hasOption(ParserConstants.PROTECT_KEYWORD);
    }

    /**
     * Expects the option to belong to this section and the option list to exist; the event fires
     * while the option is still in the list, and invalidation runs whether or not tracking is on.
     */
    void removeOption(Token option) {
        getChangeListeners().fireRemoved(option);
        options.remove(option);
        // Called after the removal so hasOption no longer sees the removed token when recomputing
        // the flag.
        updateFlags(option);
        invalidate();
    }

    /**
     * Case-insensitive scan; it assumes the options list exists, which holds because it is only
     * reached from updateFlags after an option was added or removed.
     */
    private boolean hasOption(String opt) {
        for (Token option : options) {
            if (opt.equalsIgnoreCase(option.getLabel()))
                return true;
        }
        return false;
    }

    /**
     * @return The parameters of this section
     */
    public List<Parameter> getParameters() {
        // Returns the stored list itself; it starts as an immutable empty list, and
        // insertParameter replaces the field with whatever ListUtil.insert returns, so callers
        // should add through insertParameter.
        return parameters;
    }

    /**
     * @return The options and then the parameters of this section, which it keeps in its own
     * lists rather than among its child parts
     */
    @Override
    public List<? extends SourceElement> getOptionsAndParameters() {
        // A new list each call, so the caller may modify it without affecting the section.
        final List<SourceElement> items = new ArrayList<SourceElement>(getOptions());
        items.addAll(getParameters());
        return items;
    }

    /**
     * @return The first parameter of this section, or null when it has none; the parameters are
     * kept in the section's own list rather than among its child parts
     */
    @Override
    public Parameter getFirstParameter() {
        // Unlike getStartParameter, this returns null instead of throwing when there are no
        // parameters.
        return parameters.isEmpty() ? null : parameters.get(0);
    }

    /**
     * Adds a new parameter at the end of this section.
     *
     * @param parameter The parameter to add
     */
    public void addParameter(Parameter parameter) {
        // An index of -1 makes insertParameter append at the end.
        insertParameter(-1, parameter);
    }

    /**
     * Inserts a new parameter into this section.
     *
     * @param index The insertion index (a negative index means at the end)
     * @param parameter The parameter to insert
     */
    public void insertParameter(int index, Parameter parameter) {
        // The result is assigned back because ListUtil.insert returns the list to use, which need
        // not be the one passed in, for example when the field still holds the immutable empty
        // list.
        parameters = ListUtil.insert(parameters, index, parameter);
        ListUtil.resequence(parameters, index);
        // Sets the owning side of the mapping (mappedBy owner), so the parameter persists under
        // this section.
        parameter.setOwner(this);
        if (trackChanges) {
            invalidate();
            getChangeListeners().fireAdded(parameter);
        }
    }

    /**
     * Removes the given parameter from this section.
     *
     * @param parameter
     */
    @Override
    public void removeParameter(Parameter parameter) {
        // The removal event fires while the parameter is still present; invalidation runs
        // regardless of the tracking flag.
        getChangeListeners().fireRemoved(parameter);
        parameters = ListUtil.remove(parameters, parameter);
        invalidate();
    }

    @Override
    public Parameter getStartParameter() {
        // Callers must ensure the section has at least one parameter; the exception message names
        // this section's path.
        if (getParameters().isEmpty())
            throw new IllegalStateException("Missing parameter at: " + getPath());
        return getParameters().get(0);
    }

    @Override
    public Parameter getEndParameter() {
        if (getParameters().isEmpty())
            throw new IllegalStateException("Missing parameter at " + getPath());

        // Also requires at least one parameter; with a single parameter the start and end
        // parameter are the same object.
        return getParameters().get(getParameters().size() - 1);
    }

    @Override
    protected int indexOfParameter(Parameter parameter) {
        int index;
        // Returns a one-based position: the first parameter yields 1 and the third yields 3; an
        // unknown parameter throws instead of returning -1.
        if ((index = getParameters().indexOf(parameter)) < 0)
            throw new IllegalArgumentException("Parameter \"" + parameter.getDisplayName() + "\" not found in " + getDisplayName());
        else
            return index + 1;
    }

    /**
     * @throws IllegalArgumentException if the parameter index is out of range
     */
    @Override
    protected Parameter getParameterAt(int idx) {
        // Index 1 maps to the parent's end parameter (null under the root), and index n from 2 to
        // size+1 maps to parameters[n-2]; for example, with three parameters, 2 gives the first, 4
        // the third, and 5 throws.
        if (idx == 1) {
            // Index 1 is the parent's last parameter
            return getParentSection().isRoot() ? null : getParentSection().getEndParameter();
        }
        if (idx <= 0 || idx > getParameters().size() + 1) {
            throw new IllegalArgumentException(
                String.format("getContextParameterFor(%d) - Parameter index not in range 1-%d",
                                idx, getParameters().size() + 1));
        }
        return getParameters().get(idx - 2);
    }

    @Override
    protected Parameter getNextParameter(Parameter parameter) {
        // The one-based index equals the zero-based index of the following element; with three
        // parameters, the second yields 2 and so get(2), the third, while the third yields 3,
        // which is not below 3, so null.
        int index = indexOfParameter(parameter);
        return index < getParameters().size() ? getParameters().get(index) : null;
    }

    @Override
    protected Parameter getFollowingParameter(Parameter parameter) {
        // Within a section the following parameter is just the next one in the list.
        return getNextParameter(parameter); // Same as next
    }

    @Override
    protected Parameter getPreviousParameter(Parameter param) {
        // With the one-based index, index-2 is the preceding element; the second parameter yields
        // get(0), while the first yields index 1 and therefore null.
        int index = indexOfParameter(param);
        return index > 1 ? getParameters().get(index - 2) : null;
    }

    /** Passes the given visitor to all parameters in this section. */
    @Override
    public void forEachParameter(final ElementVisitor<ConfigElement> visitor) {
        // Each parameter forwards the visitor through its own forEachParameter, so the traversal
        // follows whatever nesting the parameters define.
        for (Parameter p : getParameters())
            p.forEachParameter(visitor);
    }

    /** Passes the given visitor to all parameters in this section. */
    @Override
    public void applyToParameters(NodeVisitor<ModelPart> visitor) {
        // Delegates to each parameter in list order, as forEachParameter does, but with a
        // NodeVisitor over model parts.
        for (Parameter p : getParameters())
            p.applyToParameters(visitor);
    }

    /**
     * Checks whether the content of this section is equivalent to the given section (same options,
     * parameters, and children).
     *
     * @param other The section to compare this one with
     * @return <code>true</code> If both objects are considered equivalent
     */
    protected boolean isEquivalentTo(ConfigurationSection other) {
        // Uses &= rather than &&, so all three comparisons always run; the result is true only
        // when parameters, options and child sections are all equivalent.
        boolean result = PartComparator.equivalent(getParameters(), other.getParameters());
        result &= PartComparator.equivalent(getOptions(), other.getOptions());
        result &= PartComparator.equivalent(getChildSections(), other.getChildSections());
        return result;
    }

    /**
     * Checks whether <code>other</code> has the same parameters as this section.
     */
    protected boolean matchesParameters(ModelPart other) {
        // other must be a ConfigurationSection or the cast throws; an other section without
        // parameters never matches, even when this one also has none.
        ConfigurationSection otherSection = (ConfigurationSection) other;
        if (otherSection.getParameters().isEmpty())
            return false;
        return PartComparator.equivalent(getParameters(), otherSection.getParameters());
    }

    @Override
    public void visitAll(ElementVisitor<ConfigElement> visitor) {
        // Visiting all elements amounts to emitting this section's configuration lines to the
        // visitor.
        appendConfigurationLines(visitor);
    }

    @Override
    public String[] getParameterLabels() {
        // The array has one slot per parameter; if any parameter has a variable label, the whole
        // result comes from the superclass instead of being partly filled.
        String[] labels = new String[getParameters().size()];
        int i = 0;
        for (Parameter p : getParameters()) {
            if (p.hasVariableLabel())
                return super.getParameterLabels();
            labels[i++] = p.getLabel();
        }
        return labels;
    }

    @Override
    public List<? extends ConfigurationSection> getChildSections() {
        // Narrows the superclass child list with an unchecked cast to sections.
        return (List<? extends ConfigurationSection>) super.getChildSections();
    }

    /**
     * getContents, getContentsList and getNodes all return collectNodes, and getAllNodes goes
     * through getNodes, so a subclass overriding getNodes also changes getAllNodes and
     * getLeafParameter.
     */
    public List<? extends ModelPart> getContents() {
        return collectNodes();
    }

    public List<? extends ModelPart> getContentsList() {
        return collectNodes();
    }

    public List<? extends ModelPart> getNodes() {
        return collectNodes();
    }

    public List<? extends ModelPart> getAllNodes() {
        return getNodes();
    }

    /**
     * @return The options followed by the parameters of this section
     */
    protected List<? extends ModelPart> collectNodes() {
        // With no options list the parameter list itself is returned, not a copy; once the options
        // list exists, even if it is empty, a new combined list is built.
        if (options == null)
            return getParameters();

        List<ModelPart> nodes = new ArrayList<ModelPart>(getOptions().size() + getParameters().size());
        nodes.addAll(getOptions());
        nodes.addAll(getParameters());
        return nodes;
    }

    /**
     * @return The parameters held by this section's parameters, followed by the child sections
     */
    public List<JunosConfigurationPart> getNestedSections() {
        // Gathers the parameters held by each of this section's parameters, in order, then appends
        // the child sections.
        List<JunosConfigurationPart> sections = new ArrayList<JunosConfigurationPart>();
        for (Parameter parameter : getParameters())
            sections.addAll(parameter.getParameters());
        sections.addAll(getChildSections());
        return sections;
    }

    /**
     * Works on the section returned by getHandler, which may differ from this one; the last node
     * is returned if it is a parameter, otherwise the root yields null and any other section
     * yields its start parameter, which throws if it has none.
     */
    @Override
    protected Parameter getLeafParameter() {
        List<? extends ModelPart> nodes;
        ModelPart part;
        ConfigurationSection section = getHandler();
        if (!(nodes = section.getAllNodes()).isEmpty()) {
            if ((part = nodes.get(nodes.size() - 1)) instanceof Parameter)
                return (Parameter) part;
        }
        if (section.isRoot())
            return null;
        return section.getStartParameter();
    }

    @Override
    protected Parameter getCurrentParameter() {
        // Also uses the handler section, returning null only for the root and otherwise its first
        // parameter.
        ConfigurationSection section = getHandler();
        return section.isRoot() ? null : section.getStartParameter();
    }

    /**
     * The indent is one step deeper than a reference column: the first option or parameter's start
     * column, or the parent's indent for an empty section; for example, a first option at column 4
     * gives 4 plus INDENT_WIDTH.
     */
    protected int getIndent() {
        int indent;
        List<? extends ModelPart> nodes = collectNodes();
        if (nodes.isEmpty()) {
            // Empty section
            indent = getParentSection().getIndent();
        }
        else {
            // The indentation of the first part is the reference
            indent = nodes.get(0).getStartMarker().getColumn();
        }
        indent += ParserConstants.INDENT_WIDTH;
        return indent;
    }

    /**
     * Sections allow formatting; subclasses may override to return false.
     */
    protected boolean supportsFormatting() {
        return true;
    }

    /**
     * Options and parameters are walked in collectNodes order; the last of them, and any section
     * child, falls back to the superclass to find what follows.
     */
    @Override
    protected ConfigElement getNextChild(ConfigElement child) {
        if (!child.isSection()) {
            List<? extends ModelPart> children;
            int pos = (children = collectNodes()).indexOf(child);
            if (pos < 0) {
                // A non-section child that is not among this section's options and parameters is
                // treated as a broken structure and reported by name.
                throw new IllegalStateException(String.format("Child \"%s\" not known: %s", child.getDisplayName(), getDisplayName()));
            }
            else if (pos + 1 < children.size()) {
                return (ConfigElement) children.get(pos + 1);
            }
        }
        return super.getNextChild(child);
    }

    /**
     * The next sibling comes from the parent's child-section list only when the parent reports
     * that it contains sections; the last sibling, or a parent without sections, defers to the
     * superclass.
     */
    @Override
    public ConfigElement getNextSection() {
        List<? extends ConfigElement> sections;
        int i;
        if (getParentSection().containsSections()) {
            if ((i = (sections = getParentSection().getChildSections()).indexOf(this)) < 0)
                throw new IllegalArgumentException("Section \"" + getDisplayName() + "\" not found in "
                        + getParentSection().getDisplayName());
            if (i + 1 < sections.size())
                return sections.get(i + 1);
        }
        return super.getNextSection();
    }

    /**
     * Adds this section to its current parent's children, so the parent must already be set.
     */
    protected void registerWithParent() {
        getParentSection().addSection(this);
    }

    /**
     * Looks up this section among the parent's child sections; a missing entry throws, and the
     * first sibling defers to the superclass.
     */
    @Override
    public ConfigElement getPreviousSection() {
        List<? extends ConfigElement> sections;
        int i;
        if ((i = (sections = getParentSection().getChildSections()).indexOf(this)) < 0)
            throw new IllegalArgumentException("Section \"" + getDisplayName() + "\" not found in " + getParentSection().getDisplayName());
        else if (i > 0)
            return sections.get(i - 1);
        else
            return super.getPreviousSection();
    }

    /**
     * Fixed default answers for the section kind; subclasses override the ones that differ.
     */
    public boolean isFinal() {
        return false;
    }

    @Override
    public boolean isSection() {
        return true;
    }

    public boolean isAnnotation() {
        return false;
    }

    public boolean isComment() {
        return false;
    }

    protected boolean canBeMerged() {
        return false;
    }

    @Override
    public boolean isInSchemaTree() {
        return true;
    }

    @Override
    protected boolean isStructureOnly() {
        return false;
    }

    public boolean isVisible() {
        return true;
    }

    protected String[] matchLabels(String[] labels, LabelMatcher matcher) {
        // Matches the given labels against this section's parameter labels, with the matcher
        // deciding how much of the input is consumed.
        return matcher.match(getParameterLabels(), labels);
    }

    /**
     * Splits a section's start parameter label and comment if appropriate.
     *
     * @param text The section label including any comments
     * @return The section label, and its comments if any
     */
    protected String[] splitLabelAndComment(String text) {
        int startComment = text.indexOf(" /* ");
        // Math.max keeps the later marker position, and stays -1 only when neither marker is
        // present.
        int startBlock = Math.max(startComment, text.indexOf(" ## "));

        String comment = null;

        if (startBlock >= 0) {
            // Save the comment
            comment = text.substring(startBlock + 4);
            // Remove the comment
            text = text.substring(0, startBlock);
        }

        // Run the regular parsing
        String[] result = new LabelTokenizer(text, false).tokenize();

        if (comment != null) {
            int count = result.length;

            int endComment = startComment >= 0 ? comment.indexOf(" */") : -1;
            // 1 or 2 comment tokens
            result = Arrays.copyOf(result, count + (endComment >= 0 ? 2 : 1));

            if (endComment >= 0) {
                result[count] = comment.substring(0, endComment).trim();
                result[count + 1] = comment.substring(endComment + 3).trim();
            }
            else {
                result[count] = comment.trim();
            }
        }
        return result;
    }

    /**
     * Creates a new section instance.
     *
     * @return The created section
     */
    protected abstract ConfigurationSection createSection();

    /**
     * Creates a default section; returns by default the same as {@link #createSection()}.
     *
     * @return The newly created section
     */
    protected ConfigurationSection createDefaultSection() {
        // Subclasses override this when their default instance differs from a plain new section.
        return createSection();
    }

    /**
     * Copies the given range of this section.
     *
     * @return The copied section
     */
    protected ConfigurationSection copySection(TextRange from, TextRange to,
                                               boolean openInclusive, boolean closeInclusive,
                                               InsertionMode detector,
                                               PartFactory declarations) {

        // The superclass copy is cast back, relying on createInstance producing a
        // ConfigurationSection.
        return (ConfigurationSection) super.copyPart(from, to, openInclusive, closeInclusive,
                    detector, declarations);
    }

    protected void copyContentsTo(ConfigurationSection copy) {
        // Options are recreated from their labels only, while parameters are duplicated; both go
        // through addOption and addParameter, so the copy's flags, sequences, owners and events
        // follow its own tracking setting.
        for (Token opt : getOptions())
            copy.addOption(new Token(opt.getLabel()));
        for (Parameter p : getParameters())
            copy.addParameter(p.duplicate());
    }

    /**
     * A copy made of a section takes over the source's options and parameters with their places
     * in the text, so those a fresh instance of some kinds duplicates without a place give way.
     */
    @Override
    public int copyStateFrom(com.ralletix.core.ConfigurationElement source, com.ralletix.core.ItemContainer sourceContainer,
            com.ralletix.core.ItemContainer targetContainer, boolean openInclusive, boolean closeInclusive,
            com.ralletix.core.SchemaBinding binding, com.ralletix.core.DeclarationResolver resolver) {
        // Iterates over snapshots because removeOption and removeParameter change the live lists;
        // each removal fires an event and invalidates, and only then is the source state copied by
        // the superclass.
        for (Token opt : new ArrayList<Token>(getOptions()))
            removeOption(opt);
        for (Parameter p : new ArrayList<Parameter>(getParameters()))
            removeParameter(p);
        return super.copyStateFrom(source, sourceContainer, targetContainer, openInclusive, closeInclusive, binding, resolver);
    }

    /**
     * Collects child {@link ModelPart parts} which match the given labels.
     */
    protected void findMatches(String[] labels, boolean lastMatchesComplete, com.ralletix.core.MatchStrategy matcher, List<PartMatch> list) {

        // No labels left means this section itself is the match.
        if (labels.length == 0) {
            list.add(new LabelMatch(this));
            return;
        }
        String[] currentLabels = labels;
        // Options and parameters are tried in order, each consuming a prefix of the labels; for
        // ["unit", "0"], a parameter matching "unit" leaves ["0"] for the next part, and a
        // FULL_MATCH ends the search with that part.
        for (ModelPart part : getContentsList()) {
            String[] remainingLabels;
            // AbstractNode parts are skipped and consume no labels.
            if (part instanceof AbstractNode) {
                continue;
            }
            else if ((remainingLabels = matcher.match(part.getParameterLabels(), currentLabels)) == CoreUtil.FULL_MATCH) {
                list.add(new LabelMatch(part));
                return;
            }
            else if (remainingLabels == null) {
                // Not a match: a parameter ends the search
                if (part.isParameter()) {
                    LabelMatch match;
                    // A non-matching parameter ends the search; its own partial match is kept only
                    // when complete or when lastMatchesComplete allows an incomplete one. A
                    // non-matching option is simply skipped.
                    if ((match = part.match(currentLabels, matcher)).isComplete() || lastMatchesComplete) {
                        list.add(match);
                    }
                    return;
                }
                continue;
            }
            // Matched so far: continue with the remaining labels
            currentLabels = remainingLabels;
        }
        // The fallback records the original labels, not the remaining ones, and is added only if
        // the shared list is still empty, including entries left by earlier calls.
        if (lastMatchesComplete && list.isEmpty()) {
            list.add(new LabelMatch(this, labels));
        }
    }

    /**
     * Resolves the given text below this section.
     *
     * @param text The text to resolve
     * @param aggregate Whether to use the aggregating matcher
     * @return The resolved section
     * @throws ResolveException If an error occurs when resolving the text
     */
    public ConfigurationSection parseSection(String text, boolean aggregate) {
        LabelMatcher matcher;

        // The aggregating matcher is the one that may yield a partial result on failure below.
        if (aggregate) {
            matcher = new AggregatingMatcher();
        }
        else {
            matcher = new DefaultMatcher();
        }

        // Resolve the provided text
        try {
            return (ConfigurationSection) resolve(text, matcher).getTarget();
        }
        catch (ResolveException t) {
            // With the aggregating matcher, a failure that still got below this section returns
            // the deepest section reached and only logs the message; otherwise the exception
            // propagates.
            if (aggregate && this != t.getLastResolved().getTarget()) {
                getLogger().info(t.getLocalizedMessage());
                return (ConfigurationSection) t.getLastResolved().getTarget();
            }
            else {
                throw t;
            }
        }
    }

    @Override
    public ConfigElement resolveSection(ConfigTree tree) {
        // Within its own configuration the section resolves to itself without a path lookup.
        if (tree == getConfiguration()) {
            return this;
        }
        try {
            return tree.find(getPath(), false);
        }
        catch (ResolveException t) {
            Parameter start = getStartParameter();
            try {
                // As a fallback, a keyword start parameter whose schema part is not top level is
                // looked up by the parameter's own path.
                if (start.isKeyword() && !start.getSchemaPart().isTopLevel()) {
                    return (ConfigElement) tree.findByPath(start.getPath()).getTarget();
                }
            }
            catch (ResolveException e) {
                LogUtil.debug(getLogger(), e);
            }
            catch (SchemaMismatchException e) {
                LogUtil.debug(getLogger(), e);
            }
            // Failures of the fallback are only logged at debug level, and the original path
            // lookup exception is the one rethrown.
            throw t;
        }
    }

    public void replaceContent(String content, TextRange range,
                               boolean force) {

        getLogger().debug("{} replacement: {}", getPath(), content);
        Configuration replacement;
        try {
            // The content is parsed as a standalone configuration at this section's path, with
            // this section's source identity and its start line and column.
            replacement = Configuration.parseConfiguration(
                    content,
                    getPath(),
                    getConfiguration().getFile(),
                    null,
                    getConfiguration().getSourceName(),
                    getConfiguration().getSourceKey(),
                    getStartMarker().getLine(), getStartMarker().getColumn(),
                    true);

        }
        catch (ConfigurationException t) {
            // A parse failure is logged and leaves the section unchanged without firing any event.
            LogUtil.error(getLogger(), t);
            return;
        }

        // Block the replacement if it had errors
        if (force && Severity.ERROR.compareTo(replacement.getMaxSeverity()) <= 0) {
            // When force is set and the replacement's maximum severity is at or above ERROR, the
            // method returns before anything is changed.
            return;
        }

        // Captured before the merge so the final replaced event refers to the old end position.
        final Marker changeMarker = getEndMarker();

        // Listeners stay suspended for the whole merge and are resumed in the finally block even
        // if the merge throws, so listeners get the single fireReplaced below instead of every
        // intermediate change.
        suspendListeners();

        DeclarationScope declarations = getConfiguration().getDeclarationsFactory();
        try {
            // Comments are kept but indentation is not when merging the parsed replacement into
            // this section.
            replaceFrom(replacement, range, true, false, new DefaultChangeDetector(null));

            // The replacement's header is taken only if this section has none, so an existing
            // header is never overwritten.
            if (replacement.getHeader() != null && getHeader() == null) {
                setHeader(replacement.getHeader());
            }

            DefaultChangeDetector detector = new DefaultChangeDetector(null);
            // Declarations are committed only after this section's schema validation ran; a
            // non-root parent then revalidates its sections, given this result.
            boolean valid = validateSchema(detector, true, declarations);
            if (declarations != null)
                declarations.commit();

            if (!isRoot()) {
                getParentSection().validateSections(detector, valid,
                        getConfiguration().getDeclarationsFactory(), false);
            }
        }
        finally {
            // Errors while closing the declaration scope are only logged, so they neither hide an
            // exception from the merge nor prevent resumeListeners from running.
            try {
                if (declarations != null) {
                    declarations.close();
                }
            }
            catch (Throwable e) {
                LogUtil.warn(getLogger(), e);
            }
            resumeListeners(true);
        }
        if (hasUnparsedRanges()) {
            getLogger().info("{} has unparsed ranges after replacement", getPath());
        }

        // Signal the replacement all at once
        getChangeListeners().fireReplaced(this, changeMarker);
    }

    /**
     * Returns the count reported by insertFrom, or 0 when the source has no sections; the end
     * marker is captured first so any unparsed range can be marked from the old end.
     */
    protected int replaceFrom(Configuration source, TextRange range,
                               boolean keepComments, boolean keepIndentation,
                               InsertionMode detector) {

        final Marker changeMarker = getEndMarker();
        TextRange start = prepareRange(source, range);

        if (detector != null)
            detector.addRange(start);

        int diff = 0;
        // An empty replacement leaves the contents as they were, but marks this section and its
        // parent unparsed, except at the root.
        if (source.getChildSections() == null || source.getChildSections().isEmpty()) {
            getLogger().warn("replacementConfiguration is empty");

            // Mark current section as unparsed to avoid stale information
            if (!isRoot()) {
                markUnparsed();
                if (getParentSection() != null)
                    getParentSection().markUnparsed();
            }
        }
        else {
            ConfigurationSection replacementSection = source.getChildSections().get(0);
            // More than one parsed section, or a first section of a different class, still merges
            // that first section, then marks this section and its parent unparsed.
            if (source.getChildSections().size() != 1 ||
                    !getClass().equals(replacementSection.getClass())) {
                getLogger().info("replacementConfiguration has more than one section - will " //
                        + "mark unparsed: {}", source.getChildSections());

                diff = insertFrom(replacementSection, range, start, keepComments,
                                keepIndentation, detector, getConfiguration().getDeclarationsFactory());
                // Mark current section as unparsed to avoid stale information
                markUnparsed();
                if (getParentSection() != null)
                    getParentSection().markUnparsed();
            }
            else {
                diff = insertFrom(replacementSection, range, start, keepComments, keepIndentation,
                        detector, getConfiguration().getDeclarationsFactory());
            }
        }

        // If unparsed ranges remain after the merge, everything from the pre-merge end marker is
        // marked unparsed.
        if (hasUnparsedRanges())
            markUnparsedFrom(changeMarker);

        return diff;
    }

    protected TextRange prepareRange(Configuration source, TextRange range) {
        // The range is converted once before and once after the parsed state is set from the
        // source, and the second conversion is the one returned.
        TextRange start = concreteRange(range);
        if (source.hasUnparsedRanges()) {
            markUnparsed();
        }
        else {
            markParsed();
        }
        return concreteRange(start);
    }

    @Override
    public int insertFrom(ConfigurationPart source, TextRange from,
                           TextRange to, boolean keepComments, boolean keepIndentation,
                           InsertionMode detector,
                           PartFactory declarations) {
        // Gather the parameters and options to insert from the given section
        List<Token> opts;
        List<Parameter> params;
        // Only a ConfigurationSection source contributes options and parameters; for other sources
        // both lists are empty, but the superclass insertion still runs.
        if (source instanceof ConfigurationSection) {
            if (keepComments) {
                copyCommentsFrom((ConfigurationSection) source, false);
            }
            opts = ((ConfigurationSection) source).getOptions();
            params = ((ConfigurationSection) source).getParameters();
            // Uses the non-short-circuit | so both markers are checked; a section missing either
            // marker, or having a deleted one, counts as detached and takes the source tokens
            // unfiltered.
            boolean detached = (getStartMarker() == null || getStartMarker().isDeleted())
                    | (getEndMarker() == null || getEndMarker().isDeleted());
            if (!detached) {
                opts = filterInRange(opts, to);
                params = filterInRange(params, to);
            }
        }
        else {
            getLogger().warn("Replacement part isn't a ConfigurationSection: {}", source);
            opts = Collections.emptyList();
            params = Collections.emptyList();
        }

        // New tokens list options then parameters; oldTokens holds this section's current options
        // and parameters but not its child sections, and the capacities are only size hints.
        List<ConfigElement> newTokens = new ArrayList<ConfigElement>(
                opts.size() + params.size());
        newTokens.addAll(opts);
        newTokens.addAll(params);

        List<ConfigElement> oldTokens = new ArrayList<ConfigElement>(
                opts.size() + params.size());
        oldTokens.addAll(getOptions());
        oldTokens.addAll(getParameters()); // Do not include child sections

        TextRange tokenWindow = to;
        // The window is only recomputed when parameters are being inserted and the target range is
        // not an EmptyRange; it grows to span both the target range and the new tokens.
        if (!params.isEmpty() && !(to instanceof EmptyRange)) {
            ConfigElement start = newTokens.get(0);

            Marker oldFarthestMarker = tokenWindow.getStartMarker();
            Marker newFarthestMarker = start.getStartMarker();
            oldFarthestMarker = TextPosition.earliest(oldFarthestMarker,
                    newFarthestMarker);

            ConfigElement end = newTokens.get(newTokens.size() - 1);
            Marker oldClosestMarker = tokenWindow.getEndMarker();
            Marker newClosestMarker = end.getEndMarker();
            oldClosestMarker = TextPosition.latest(oldClosestMarker,
                    newClosestMarker);

            if (!oldTokens.isEmpty()) {
                boolean nextInGroup = start.positionRelativeTo(oldFarthestMarker) != RelativePosition.AFTER;
                boolean prevInGroup = end.positionRelativeTo(oldClosestMarker) != RelativePosition.BEFORE;
                // If the new tokens reach the window's edges, the window is widened to cover all
                // existing options and parameters, and the full unfiltered source lists are used
                // again.
                if (nextInGroup || prevInGroup) {

                    // Extend the window over the existing tokens
                    oldFarthestMarker = TextPosition.earliest(oldFarthestMarker,
                            oldTokens.get(0).getStartMarker());
                    oldClosestMarker = TextPosition.latest(oldClosestMarker,
                            oldTokens.get(oldTokens.size() - 1).getEndMarker());

                    // Take all options and parameters of the replacement section
                    opts = ((ConfigurationSection) source).getOptions();
                    params = ((ConfigurationSection) source).getParameters();
                }
            }
            tokenWindow = new MarkerRange(oldFarthestMarker, oldClosestMarker);
        }

        // The superclass insertion runs first, and its count starts the running total that option
        // and parameter insertions add to.
        int diff = super.insertFrom(source, from, to,
                keepComments, keepIndentation,
                detector,
                declarations);

        // Find options to remove
        List<Token> options = getOptions();
        // Walks backwards from the last option until one reports AFTER relative to the window;
        // startOpt ends at the lowest index visited and removeEnd at the lowest visited index
        // reporting BEFORE, or the list size if none did.
        int startOpt = -1;
        int removeEnd = options.size();
        for (int i = options.size() - 1; i >= 0; i--) {
            Token opt = options.get(i);
            if (RelativePosition.AFTER == opt.positionRelativeTo(tokenWindow)) {
                break;
            }
            startOpt = i;
            if (RelativePosition.BEFORE == opt.positionRelativeTo(tokenWindow)) {
                removeEnd = i;
            }
        }
        // mergeParts reconciles the affected options with the new ones and returns how many new
        // ones it consumed, which shifts the removal range start.
        if (startOpt >= 0) {
            int added = mergeParts(
                    options, opts, startOpt, removeEnd,
                    from, to,
                    keepIndentation, keepComments,
                    detector,
                    declarations);
            diff += added;
            startOpt += added;
            removeEnd--;
            // Removing from the highest index down keeps the lower indices valid while the list
            // shrinks.
            for (int i = removeEnd; i >= startOpt; i--) {
                removeOption(options.get(i));
            }
            // New options consumed by mergeParts are dropped, so only the rest are inserted below.
            opts = opts.subList(added, opts.size());
        }

        List<Parameter> allParameters = getParameters();

        // Find parameters to remove
        int startParam = -1;
        // Same backward scan as for options, applied to the parameters against the same window.
        removeEnd = allParameters.size();
        for (int i = allParameters.size() - 1; i >= 0; i--) {
            Parameter parameter = allParameters.get(i);
            if (RelativePosition.AFTER == parameter.positionRelativeTo(tokenWindow)) {
                break;
            }
            startParam = i;
            if (RelativePosition.BEFORE == parameter.positionRelativeTo(tokenWindow)) {
                removeEnd = i;
            }
        }
        if (startParam >= 0) {
            // Cached schema data for this section, and for its parameters when the superclass
            // reports a clear, is dropped before the parameters change.
            clearSchemaCache();
            int added = mergeParts(
                    allParameters, params,
                    startParam, removeEnd,
                    from, to,
                    keepIndentation, keepComments,
                    detector,
                    declarations);
            diff += added;
            startParam += added;
            // Starting at removeEnd-1 here matches the options branch, which decrements removeEnd
            // before its loop.
            for (int i = removeEnd - 1; i >= startParam; i--) {
                removeParameter(allParameters.get(i));
            }
            params = params.subList(added, params.size());
        }

        // Insert the remaining new options
        for (Token opt : opts) {
            // With startOpt at -1 each copy is appended; otherwise the index advances after each
            // insert so the remaining options keep their source order.
            insertOption(startOpt, opt.copyRange(from,
                    to,
                    keepIndentation, keepComments,
                    detector,
                    declarations));

            if (startOpt >= 0)
                startOpt++;
            // The total grows by the token count of the source option, not of the inserted copy.
            diff += opt.getTokenCount();
        }

        // Insert the remaining new parameters
        for (Parameter p : params) {
            // Parameters are inserted as range copies in the same way as options, appended when
            // startParam is -1 and otherwise placed in order.
            insertParameter(startParam, (Parameter) p.copyRange(
                    from, to,
                    keepIndentation, keepComments,
                    detector,
                    declarations));

            if (startParam >= 0)
                startParam++;
            diff += p.getTokenCount();
        }
        return diff;
    }

    protected void copyCheckSum(ConfigurationSection other) {
        // Copies the other section's stored checksum as it is, firing a change event if it differs
        // from this one's.
        setCheckSum(other.checkSum);
    }

    public FormatResult format(TextRange replaceEnd, FormatStep<? extends ConfigElement>... steps) {
        // The flag follows info-level logging, and every message below is logged at info level.
        boolean debug = getLogger().isInfoEnabled();
        if (debug) {
            getLogger().info("Formatting: {}", getText(replaceEnd));
        }

        // The formatted text is laid out starting on the line after the parent's start, at the
        // parent's indent.
        int line = getParentSection().getStartMarker().getLine() + 1;
        int indent = getParentSection().getIndent();
        FormatResult range = formatRange(replaceEnd,
                new TextPosition(line, indent),
                steps);

        if (debug) {
            getLogger().info("Formatted to: {}", range != null ? range.getText() : null);
            if (range != null)
                getLogger().info("Formatted old range: {} - {}", range.getOldStart().toPositionString(),
                    range.getOldEnd().toPositionString());
        }
        // May return null, as the logging above allows for.
        return range;
    }

    public ConfigurationSection getEnclosingSection() {
        // Casts the superclass parent node to a section; a parent of another type throws.
        return (ConfigurationSection) super.getParentNode();
    }

    @Override
    protected List<SchemaNode> getSchemaParts(Position position, Parameter start) {
        List<SchemaNode> schemaParts;
        // The owner chain contributes first, then each child section's schema part, skipping a
        // child that starts with the given parameter or is outside the schema tree.
        schemaParts = getCompletionsFromOwner(position, start);

        for (ConfigurationSection child : getChildSections()) {
            if (child.getStartParameter() != start && child.isInSchemaTree()) {
                try {
                    schemaParts.add(child.getSchemaPart());
                }
                catch (SchemaMismatchException t) {
                    // A child whose schema part does not match is logged and skipped, and the
                    // others are still collected.
                    LogUtil.log(getLogger(), null, t);
                }
            }
        }
        return schemaParts;
    }

    /**
     * Ancestors are visited first, so their schema parts precede this section's; position must be
     * a TextRange because of the cast below.
     */
    List<SchemaNode> getCompletionsFromOwner(Position position, Parameter start) {
        List<SchemaNode> schemaParts;
        schemaParts = new ArrayList<SchemaNode>(getParameters().size());
        if (getParentSection() != null)
            schemaParts.addAll(getParentSection().getCompletionsFromOwner(
                position, start));
        try {
            for (Parameter part : getParameters()) {
                // Collection stops at the first parameter that is not AFTER the position, so only
                // parameters before the cursor contribute, and start itself is left out.
                if (RelativePosition.AFTER != part.positionRelativeTo((TextRange) position))
                    return schemaParts;
                else if (part != start)
                    schemaParts.add(part.getSchemaPart());
            }
        }
        catch (SchemaMismatchException t) {
            // A schema mismatch ends the collection but keeps the parts gathered so far.
            LogUtil.log(getLogger(), null, t);
        }
        return schemaParts;
    }

    protected List<SchemaNamedSection> collectCompletions(TextRange position) {
        List<SchemaNamedSection> candidates = new ArrayList<SchemaNamedSection>(getParameters().size());
        try {
            // The parent's parameter completions are added first only when the parent has exactly
            // one parameter whose repeatable schema part has a sequence content with more than one
            // child.
            if (getParentSection() != null &&  getParentSection().getParameters().size() == 1
                    && getParentSection().getSchemaPart().isRepeatable()) {
                SchemaNamedSection parentLoop = (SchemaNamedSection) getParentSection().getSchemaPart();
                if (parentLoop.getContentPart().isSequence() && parentLoop.getContentPart().countChildren() > 1) {
                    // Parent is a repeatable sequence
                    getParentSection().collectParameterCompletions(position,
                            candidates);
                }
            }
            // This section's own parameter completions are always appended, unless a schema
            // mismatch aborts the collection.
            collectParameterCompletions(position, candidates);
        }
        catch (SchemaMismatchException t) {
            LogUtil.log(getLogger(), null, t);
        }
        return candidates;
    }

    /**
     * Considers only the leading parameters that report AFTER relative to the position, stopping
     * at the first that does not.
     */
    protected void collectParameterCompletions(TextRange position, List<SchemaNamedSection> candidates) {
        boolean first = true;
        for (Parameter param : getParameters()) {
            if (RelativePosition.AFTER != param.positionRelativeTo(position))
                break;
            SchemaNode part = param.getSchemaPart();
            if (part != null
                    && part.getParent() != null) {
                SchemaNamedSection tag;
                // The enclosing tag is offered when it is marked to be ignored on the command line
                // or has an optional value.
                if (((tag = part.getParent().getEffectivePart()).isCliIgnore()
                        || tag.isOptionalValue())) {
                    candidates.add(tag);
                    // For the first parameter only, a repeatable iterator, either its outer schema
                    // part or this section's own resolved part, is put at index 0 of the whole
                    // candidate list, ahead of any parent candidates.
                    if (first) {
                        SchemaNamedSection iterator = null;
                        if (param.getOuterSchemaPart().isRepeatable()) {
                            iterator = (SchemaNamedSection) param.getOuterSchemaPart();
                        }
                        else if (resolveSchemaPart().isRepeatable()) {
                            iterator = (SchemaNamedSection) resolveSchemaPart();
                        }
                        if (iterator != null) {
                            candidates.add(0, iterator);
                        }
                    }
                }
            }
            // A repeatable schema part of the parameter is offered as a candidate itself.
            if (part != null && part.isRepeatable()) {
                SchemaNamedSection loop = (SchemaNamedSection) part;
                candidates.add(loop);
            }
            // Cleared after the first parameter whether or not it added anything, so the iterator
            // is considered only once.
            first = false;
        }
    }

    /**
     * Internal getter method.
     *
     * @return The current checksum of this section
     */
    public String getCheckSum() {
        // Returns the stored value, which is null after invalidation until updateCheckSum runs
        // again.
        return checkSum;
    }

    /**
     * Internal setter method.
     *
     * @param checkSum The new check sum
     */
    private void setCheckSum(String checkSum) {
        // The event fires only when CoreUtil.equal reports a difference, so listeners are not
        // notified for an unchanged value.
        boolean changed = !CoreUtil.equal(this.checkSum, checkSum);
        this.checkSum = checkSum;
        if (changed)
            getChangeListeners().fireCheckSumChanged(this);
    }

    /**
     * Computes the checksum from this section's contents and the checksums of its child sections.
     */
    protected void updateCheckSum() {
        // Child checksums are read as stored, not recomputed, so children must be updated first
        // for the result to reflect the current subtree.
        cachedText = buildText();
        CheckSumBuilder code = new CheckSumBuilder();
        code.append(cachedText);

        // Children contribute in list order, so reordering child sections changes the resulting
        // checksum.
        for (ConfigurationSection child : getChildSections()) {
            child.appendCheckSum(code);
        }
        setCheckSum(code.getValue());
    }

    @Override
    public void appendCheckSum(CheckSumBuilder code) {
        // Contributes the stored checksum, which may be null if this section was invalidated and
        // not updated.
        code.append(getCheckSum());
    }

    /**
     * @return The text of this section (not including children).
     */
    private String buildText() {
        // Each content node appends its own checksum contribution, and the builder's value is
        // cached as the section's text.
        CheckSumBuilder text = new CheckSumBuilder();
        for (ModelPart part : getContentNodes()) {
            part.appendCheckSum(text);
        }
        return text.getValue();
    }

    protected List<? extends ModelPart> getContentNodes() {
        // Subclasses can override this to change which nodes count toward the section's own
        // checksum.
        return collectNodes();
    }

    @Override
    public void invalidate() {
        // The checksum is cleared on this section and up the parent chain before the superclass
        // invalidation runs.
        clearCheckSumChain();
        super.invalidate();
    }

    protected void clearCheckSum() {
        cachedText = null;
        // Goes through setCheckSum so listeners hear about the change to null.
        setCheckSum(null);
    }

    protected void clearCheckSumChain() {
        clearCheckSum();
        // Clears upward only; child sections keep their checksums, since their contents did not
        // change.
        if (getParentSection() != null)
            getParentSection().clearCheckSumChain();
    }

    @Override
    protected boolean validateSchema(InsertionMode detector,
                                     boolean checkSchema,
                                     PartFactory declarations) {

        // The start marker is recorded before validation, whatever its outcome.
        if (detector != null)
            detector.addMarker(getStartMarker());
        boolean valid;
        // Parameters are validated only if the superclass check passes; &= keeps visiting every
        // parameter, but after a failure the remaining ones receive false for checkSchema.
        if (valid = super.validateSchema(detector, checkSchema,
                                            declarations)) {
            for (JunosConfigurationPart modelPart : getParameters()) {
                valid &= modelPart.validateSchema(detector, valid, declarations);
            }
        }
        return valid;
    }

    @Override
    public boolean clearSchemaCache() {
        boolean cleared;
        // Parameter caches are cleared only when the superclass reports that it cleared something.
        if (cleared = super.clearSchemaCache()) {
            for (JunosConfigurationPart modelPart : getParameters()) {
                modelPart.clearSchemaCache();
            }
        }
        return cleared;
    }

    /**
     * Defaults for the generic section; the interface-specific answers are given by subclasses.
     */
    public boolean isSpecial() {
        return false;
    }

    protected boolean isInterface() {
        return false;
    }

    protected boolean isInterfaceUnit() {
        return false;
    }

    protected ConfigurationStatement getUnitZero() {
        return null;
    }

    public boolean isCollapsed() {
        Preferences prefs = Platform.getInstance().getPreferences();
        // Depends only on this section's own inactive option, not on inactive ancestors, and then
        // follows the CollapseInactiveSections preference.
        if (isInactive()) {
            return prefs.getBoolean("CollapseInactiveSections");
        }
        return false;
    }

    /**
     * Show differences in <b>options</b>
     */
    public String diffOptions(Section other) {
        // Computes the symmetric difference of option labels; for this [inactive, protect] and
        // other [protect, apply], the result joins inactive and apply, and it is null when nothing
        // differs or other is not a ConfigurationSection.
        if (other instanceof ConfigurationSection) {
            List<String> options = getOptionLabels();
            List<String> otherOptions = ((ConfigurationSection) other).getOptionLabels();
            options.removeAll(otherOptions);
            // Fetches this section's labels again because the local list was already reduced by
            // the first removeAll.
            otherOptions.removeAll(getOptionLabels());
            options.addAll(otherOptions);
            if (!options.isEmpty())
                return ListUtil.join(options, "[", " ", " ", "]", "");
        }
        return null;
    }

    @Override
    protected String getDisplayLabel() {
        String label;
        // Each option label is followed by a space and then the section label, so options inactive
        // and protect on label x give "inactive protect x".
        if (!getOptions().isEmpty()) {
            StringBuilder opts = new StringBuilder();
            for (Token opt : getOptions()) {
                opts.append(opt.getLabel());
                opts.append(' ');
            }
            opts.append(getLabel());
            label = opts.toString();
        }
        else {
            label = super.getDisplayLabel();
        }
        return label;
    }

    public Section parseText(String candidate, boolean aggregateSchema) {
        // Delegates to parseSection, so the same ResolveException behaviour applies.
        return parseSection(candidate, aggregateSchema);
    }

    @Override
    public ModelPart getParentNode() {
        // Same as getEnclosingSection, so the parent node must be a ConfigurationSection.
        return getEnclosingSection();
    }

    public SchemaItem getCompletionItem() {
        // The completion item is this section's schema part.
        return getSchemaPart();
    }

    @Override
    protected ModelPart copyPart(TextRange from,
                                    TextRange to,
                                    boolean openInclusive,
                                    boolean closeInclusive,
                                    InsertionMode detector,
                                    PartFactory declarations) {

        // Routes copies through copySection, whose default calls the superclass copyPart, so the
        // call does not loop back here.
        return copySection(from, to, openInclusive, closeInclusive,
                detector, declarations);
    }

    @Override
    protected JunosConfigurationPart createInstance() {
        // New instances come from the subclass's createSection.
        return createSection();
    }

    @Override
    protected JunosConfigurationPart createPrototype() {
        // Prototypes come from createDefaultSection, which by default is also createSection.
        return createDefaultSection();
    }

    @Override
    public ConfigElement getOwnerNode() {
        // The owner node, the owner section and the parent part below all resolve to the same
        // parent container.
        return getParentSection();
    }

    public Section getOwnerSection() {
        return getParentSection();
    }

    @Override
    public JunosConfigurationPart getParentPart() {
        return getParentSection();
    }
}
