package com.ralletix.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.antlr.runtime.RecognitionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A node of a parsed configuration tree: it knows its parent and children, the stretch of text it
 * was parsed from, whether that text still has to be parsed again, the problems found in it, a set
 * of named properties, and how to name itself in paths. Changes made to a part are recorded, and
 * the configuration's listener is told about parts that are added, changed and removed.
 * <p>
 * The hooks that the concrete parts override have default bodies that work on the tree alone, so
 * that an override can call {@code super} and add what its kind of part needs.
 * <p>
 * Parts are persisted in the single table {@code ConfigurationPart}, one row a part whatever its
 * kind; the tree state kept here is rebuilt by parsing and is not stored.
 */
@Entity(name = "ConfigurationPart")
@Table(name = "ConfigurationPart")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
public abstract class ConfigurationPart extends ConfigurationItem
        implements ConfigElement, ConfigurationElement, ConfigPart, ConfigNode, ConfigScope, DocumentModel, DocumentNode, Span, Location,
        TraverserContext, MarkerSource {

    /** The character that asks for completion and stands for a path delimiter once applied. */
    public static final char TAB = '\t';

    /** The character that ends a line of configuration text. */
    public static final char NEWLINE_CHAR = '\n';

    /** The character between the words of a configuration path. */
    public static final char PATH_DELIM_CHAR = ' ';

    /** The character that ends a statement without a block. */
    public static final char STATEMENT_END_CHAR = ';';

    /** The character that opens the block of a statement. */
    public static final char OPEN_BRACE = '{';

    /** The text that ends a statement without a block. */
    public static final String SEMICOLON = ";";

    /** The text that closes the block of a statement. */
    public static final String CLOSE_BRACE = "}";

    /** The indentation of one level of nesting in configuration text. */
    public static final String INDENT_SPACES = "    ";

    /** The delimiter of the paths shown to the user. */
    private static final String DISPLAY_PATH_DELIMITER = " > ";

    /** The name of the property that holds the phase the configuration last ran. */
    private static final String PHASE_PROPERTY = "phase";

    /** The database id of a stored part; null while the part is not stored. */
    @Id
    @GeneratedValue
    private Long id;

    /**
     * The part's parent, or null for the top of a tree and for a part cut off from one. It is
     * rebuilt by parsing, so it is not stored.
     */
    @Transient
    private ConfigurationPart parent;

    /**
     * The parts added by addChild, kept in text order. Only addChild, removeChild, resetParts and
     * dispose change the list, so the dirty flags and the listener stay in step with it.
     */
    @Transient
    private final List<ConfigurationPart> children = new ArrayList<ConfigurationPart>();

    /**
     * Where the part's text starts; null while the part is not placed, which is what isImplicit
     * reports.
     */
    @Transient
    private Position start;

    /**
     * Where the part's text ends; null while the part is not placed or is only partly parsed.
     */
    @Transient
    private Position end;

    /** Set while the whole text of the part waits to be parsed again. */
    @Transient
    private boolean unparsed;

    /** The stretches of the part's text that wait to be parsed again. */
    @Transient
    private final List<TextRange> unparsedRanges = new ArrayList<TextRange>();

    /** The problems found in the part itself; those of its children are kept by the children. */
    @Transient
    private final List<Problem> problems = new ArrayList<Problem>();

    /** The problems among {@link #problems} that the router reported for the last change. */
    @Transient
    private final List<Problem> appliedProblems = new ArrayList<Problem>();

    /**
     * The message the part shows. Setting it also records it among the part's messages.
     */
    @Transient
    private PartMessage partMessage;

    /**
     * The message the last operation on the part attached to it; nothing here adds it to the
     * part's messages.
     */
    @Transient
    private PartMessage message;

    /**
     * What heads the part's text, such as a comment or an annotation. copyCommentsFrom and
     * copyPropertiesTo carry it to another part.
     */
    @Transient
    private Object header;

    /**
     * The named properties, kept in the order they were first set. A null value counts as unset,
     * so getProperty looks on to the ancestors.
     */
    @Transient
    private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

    /**
     * The token that opens the part's text; with no end terminator it makes the part open-ended.
     */
    @Transient
    private Token startTerminator;

    /**
     * The token that closes the part's text; isClosed holds exactly while this is set.
     */
    @Transient
    private Token endTerminator;

    /** Set when the part or one of its descendants changed since the changes were last cleared. */
    @Transient
    private boolean dirty;

    /**
     * The marker the part logs under, set by propagateMarker.
     */
    @Transient
    private org.slf4j.Marker logMarker;

    /** The registry of the nodes outside the tree; only the top of a tree keeps one. */
    @Transient
    private NodeRegistry nodeRegistry;

    /**
     * The logger, created on first use; it is reset when the marker changes so that the next call
     * picks up the new marker.
     */
    @Transient
    private Logger logger;

    // ---------------------------------------------------------------------------------------
    // Tree
    // ---------------------------------------------------------------------------------------

    @Override
    public ConfigurationPart getParent() {
        return parent;
    }

    /**
     * Sets the part's parent without adding it to the parent's children; {@link #addChild} does
     * both.
     */
    public void setParent(final ConfigurationPart parent) {
        // Only the link upward changes: the parent's list, the dirty flags and the listener are
        // left alone, so callers keep both sides consistent.
        this.parent = parent;
    }

    /**
     * Returns the parts below this one: those added by {@link #addChild}, unless a kind of part
     * that keeps its parts in lists of its own overrides it. The walks, lookups and checks of the
     * tree go through it.
     */
    @Override
    public List<? extends ConfigurationPart> getSubParts() {
        // The view is read-only, so every change has to go through addChild or removeChild. The
        // view follows later changes to the list.
        return Collections.unmodifiableList(children);
    }

    /**
     * Returns the number of direct children.
     */
    public int getPartCount() {
        // Counts through getSubParts, so a kind that keeps its parts in lists of its own counts
        // those.
        return getSubParts().size();
    }

    /**
     * Returns whether the part has children.
     */
    public boolean hasParts() {
        return !getSubParts().isEmpty();
    }

    /**
     * Adds a child. A child added as next child goes after the last child; otherwise it goes
     * where its text starts among the children's texts, so the children stay in text order.
     */
    public void addChild(final ConfigurationPart child, final boolean asNextChild) {
        // A child that hangs under another part is taken out there first. That parent's listener
        // hears of the removal, and the child never sits in two lists.
        if (child.parent != null && child.parent != this) {
            child.parent.removeChild(child);
        }
        // Adding a child that is already here moves it rather than listing it twice.
        children.remove(child);
        // By default the child goes last; this also holds for a child that has not been placed.
        int index = children.size();
        if (!asNextChild && child.getStart() != null) {
            for (int i = 0; i < children.size(); i++) {
                final Position childStart = children.get(i).getStart();
                if (childStart != null && Ranges.comparePositions(child.getStart(), childStart) < 0) {
                    index = i;
                    break;
                }
            }
        }
        // The child is listed and linked to this part before the listener is told, so the listener
        // sees it in its place in the tree.
        children.add(index, child);
        child.setParent(this);
        // Marks this part and its ancestors; the child's own flag is left as it was.
        markDirty();
        partAdded(child);
    }

    /**
     * Removes a child and tells the listener where it was.
     */
    protected void removeChild(final ConfigurationPart child) {
        // Only a child actually in the list is unlinked and reported, so removing a part that is
        // not a child does nothing.
        if (children.remove(child)) {
            child.setParent(null);
            markDirty();
            // The child's old start is reported as the place it left; this is null for a child
            // that was never placed.
            partRemoved(child, child.getStart());
        }
    }

    /**
     * Drops all children.
     */
    public void resetParts() {
        // Iterates a copy, because removeChild shrinks the list; each child removed is reported to
        // the listener.
        for (final ConfigurationPart child : new ArrayList<ConfigurationPart>(children)) {
            removeChild(child);
        }
    }

    /**
     * Finds a child by its label, among the direct children or, when deep, among all descendants
     * breadth first; null when there is none.
     */
    public ConfigurationPart findChild(final String label, final boolean deep) {
        // A direct child with the label wins over any deeper one. Among the deeper ones, the whole
        // subtree of each child is searched before the next child's.
        for (final ConfigurationPart child : getSubParts()) {
            // equals is called on the label, so a null label throws a NullPointerException.
            if (label.equals(child.getLabel())) {
                return child;
            }
        }
        if (deep) {
            for (final ConfigurationPart child : getSubParts()) {
                final ConfigurationPart found = child.findChild(label, true);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Finds the descendant named by a path of labels relative to this part; null when a word of
     * the path names no child.
     */
    public Part findPart(final String path) {
        // The empty path names this part itself, and each word has to be the full label of a
        // direct child.
        ConfigurationPart current = this;
        for (final String word : splitPath(path)) {
            current = current.findChild(word, false);
            if (current == null) {
                return null;
            }
        }
        return current;
    }

    /**
     * Finds the part named by a path, matching the words with a keyword matcher: each child whose
     * labels the matcher accepts consumes its words, and the search goes on below it with the rest.
     */
    protected Part findByPath(final String path, final KeywordMatcher matcher) {
        // The path is trimmed and split on runs of whitespace before matching.
        return findByWords(splitPath(path), matcher);
    }

    private Part findByWords(final String[] words, final LabelMatcher matcher) {
        // With no words left, this part is the one the path names; an empty path therefore names
        // the part it was asked on.
        if (words.length == 0) {
            return this;
        }
        for (final ConfigurationPart child : getSubParts()) {
            // The matcher returns the words left after the child's labels, or null when they do
            // not match.
            final String[] remaining = matcher.match(child.getLabels(), words);
            // A child has to consume at least one word before the search goes below it. When
            // nothing is found below a child, the next child is tried.
            if (remaining != null && remaining.length < words.length) {
                final Part found = child.findByWords(remaining, matcher);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a path to a reference holding the part it names, or holding null when no part
     * takes its first words.
     *
     * @throws ResolveException when the words lead part of the way: it keeps the deepest part
     *             they name
     */
    public PartReference<ConfigurationPart> resolve(final String path, final LabelMatcher matcher) {
        // Three outcomes are possible: the part found; a reference holding null when no child
        // takes the first words; or an exception holding the deepest part reached.
        final String[] words = splitPath(path);
        final Part found = findByWords(words, matcher);
        if (found == null) {
            // Finding the deepest part follows only the first child that takes words at each
            // level, with no trying of other children.
            final Part deepest = findDeepest(words, matcher);
            // Reaching no further than this part means the first word matched nothing, which is
            // reported as a null reference rather than an exception.
            if (deepest != this) {
                throw new ResolveException(String.format("No part \"%s\" in %s", path, getPathDescription()),
                        new PartReference<ConfigurationPart>(this, deepest, RelativePosition.OVERLAP));
            }
        }
        return new PartReference<ConfigurationPart>(this, found, RelativePosition.OVERLAP);
    }

    /**
     * The walk stops at the first child whose labels take some words, even when the rest of the
     * words lead nowhere below it.
     */
    private Part findDeepest(final String[] words, final LabelMatcher matcher) {
        for (final ConfigurationPart child : getSubParts()) {
            final String[] remaining = matcher.match(child.getLabels(), words);
            if (remaining != null && remaining.length < words.length) {
                return child.findDeepest(remaining, matcher);
            }
        }
        return this;
    }

    /**
     * Returns whether the part has no parent.
     */
    public boolean isRoot() {
        return parent == null;
    }

    /**
     * Only the configuration at the top of a tree is top-level.
     */
    @Override
    public boolean isTopLevel() {
        return false;
    }

    /**
     * Returns whether the given part is this part or one of its ancestors.
     */
    public boolean isDescendantOf(final Part ancestor) {
        return isWithin(ancestor);
    }

    /**
     * Returns whether the part has been cut off from a configuration: the top of its chain of
     * parents is no configuration.
     */
    public boolean isDetached() {
        // A tree whose top answers false to isTopLevel counts as detached. Plain parts always
        // answer false, so only a top that overrides isTopLevel makes its tree attached.
        return !getRootItem().isTopLevel();
    }

    /**
     * Returns whether the part hangs in a configuration.
     */
    public boolean isAttached() {
        return !isDetached();
    }

    /**
     * Returns the top of the part's chain of parents.
     */
    public ConfigurationPart getRootItem() {
        ConfigurationPart root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        return root;
    }

    /**
     * Returns the index of the tokens that open and close the statements of the part's
     * configuration: its registry of the nodes outside the tree of parts.
     */
    public NodeRegistry getTokenIndex() {
        return getNodeRegistry();
    }

    /**
     * Returns the registry of the nodes that belong to the part's configuration but stand outside
     * its tree of parts; the top of the tree keeps it.
     */
    public NodeRegistry getNodeRegistry() {
        // The registry is created on first use and kept only on the top of the tree, so every part
        // of one tree shares it. A part cut off from the tree reaches the registry of its new top
        // instead.
        final ConfigurationPart root = getRootItem();
        if (root.nodeRegistry == null) {
            root.nodeRegistry = new NodeRegistry();
        }
        return root.nodeRegistry;
    }

    /**
     * Returns the nearest part, starting with this one, that is a container of statements, or
     * null when none is.
     */
    public ConfigurationPart getContainerPart() {
        // The search starts with this part itself, so a container is its own container part.
        for (ConfigurationPart part = this; part != null; part = part.parent) {
            if (part.isContainer()) {
                return part;
            }
        }
        return null;
    }

    /**
     * Returns the configuration the part belongs to, when the top of its tree is one.
     */
    public ConfigurationTree getRootConfiguration() {
        final ConfigurationPart root = getRootItem();
        // Null when the top of the chain is no ConfigurationTree, as for a part cut off from its
        // configuration.
        return root instanceof ConfigurationTree ? (ConfigurationTree) root : null;
    }

    /**
     * Returns the nearest part that contains both this part and the given one.
     */
    public Part findCommonPart(final Part other) {
        // The search starts with this part, so a part within this one gives this part. Parts of
        // different trees have no common part and give null.
        for (ConfigurationPart candidate = this; candidate != null; candidate = candidate.parent) {
            if (other.isWithin(candidate)) {
                return candidate;
            }
        }
        return null;
    }

    @Override
    public ModelPart getParentNode() {
        return parent;
    }

    /**
     * Returns the part that owns this one in the tree: its parent.
     */
    public ConfigElement getOwnerNode() {
        return parent;
    }

    @Override
    public ConfigurationItem getNextItem() {
        return sibling(1);
    }

    /**
     * Returns the previous sibling, or null for a first child.
     */
    @Override
    public ConfigurationItem getPreviousItem() {
        return sibling(-1);
    }

    /**
     * Returns the part after this one in the tree.
     */
    public Part getNextPart() {
        return getNextItem();
    }

    /**
     * Returns the part before this one in the tree.
     */
    public Part getPreviousPart() {
        return getPreviousItem();
    }

    /**
     * The siblings come from the parent's getSubParts, so kinds with lists of their own are
     * followed. An index outside the list gives null.
     */
    private ConfigurationPart sibling(final int distance) {
        if (parent == null) {
            return null;
        }
        final List<? extends ConfigurationPart> siblings = parent.getSubParts();
        final int index = siblings.indexOf(this) + distance;
        return index >= 0 && index < siblings.size() ? siblings.get(index) : null;
    }

    /**
     * Returns the child after the given one, or null after the last.
     */
    protected ConfigElement getNextChild(final ConfigElement child) {
        final List<? extends ConfigurationPart> parts = getSubParts();
        // A part that is not among the children gives -1, which the range check turns into null.
        final int index = parts.indexOf(child);
        return index >= 0 && index + 1 < parts.size() ? parts.get(index + 1) : null;
    }

    /**
     * Returns the next section among the parent's children, or null after the last.
     */
    public ConfigElement getNextSection() {
        // Siblings that are not sections are stepped over; the search never leaves the parent's
        // children.
        for (ConfigurationPart next = sibling(1); next != null; next = next.sibling(1)) {
            if (next.isSection()) {
                return next;
            }
        }
        return null;
    }

    /**
     * Returns the previous section among the parent's children, or null before the first.
     */
    public ConfigElement getPreviousSection() {
        for (ConfigurationPart previous = sibling(-1); previous != null; previous = previous.sibling(-1)) {
            if (previous.isSection()) {
                return previous;
            }
        }
        return null;
    }

    /**
     * Returns the children that are sections.
     */
    public List<? extends ConfigurationPart> getChildSections() {
        final List<ConfigurationPart> sections = new ArrayList<ConfigurationPart>();
        for (final ConfigurationPart child : getSubParts()) {
            if (child.isSection()) {
                sections.add(child);
            }
        }
        return sections;
    }

    /**
     * Returns the children that are parameters.
     */
    public List<? extends TreeNode> getChildParameters() {
        return parameterChildren();
    }

    private List<ConfigurationPart> parameterChildren() {
        final List<ConfigurationPart> parameters = new ArrayList<ConfigurationPart>();
        for (final ConfigurationPart child : getSubParts()) {
            if (child.isParameter()) {
                parameters.add(child);
            }
        }
        return parameters;
    }

    /**
     * Returns the first child that is a parameter, or null.
     */
    public ConfigurationPart getFirstParameter() {
        for (final ConfigurationPart child : getSubParts()) {
            if (child.isParameter()) {
                return child;
            }
        }
        return null;
    }

    /**
     * Returns whether one of the children is a section.
     */
    public boolean containsSections() {
        return !getChildSections().isEmpty();
    }

    /**
     * Returns the sections that enclose this part, nearest first.
     */
    public List<? extends ConfigurationPart> getOwnerSections() {
        final List<ConfigurationPart> owners = new ArrayList<ConfigurationPart>();
        // The search starts at the parent, so the part itself is never listed, even when it is a
        // section.
        for (ConfigurationPart owner = parent; owner != null; owner = owner.parent) {
            if (owner.isSection()) {
                owners.add(owner);
            }
        }
        return owners;
    }

    /**
     * Returns the child sections whose text holds the start of the given element.
     */
    public List<? extends ConfigurationPart> getSectionsFor(final ConfigElement element) {
        final List<ConfigurationPart> sections = new ArrayList<ConfigurationPart>();
        // An element without a start marker matches no section, and the list comes back empty.
        final Position at = element.getStartMarker();
        for (final ConfigurationPart child : getSubParts()) {
            // Sections that are not fully placed are skipped, because they have no range to hold
            // the position.
            if (child.isSection() && at != null && child.getStart() != null && child.getEnd() != null
                    && child.locate((Location) at) == RelativePosition.OVERLAP) {
                sections.add(child);
            }
        }
        return sections;
    }

    /**
     * Returns the children in text order; the parts override it with the nodes they hold.
     */
    public List<? extends ModelPart> getContents() {
        // The plain part reports its children for every one of these views; the kinds with nodes
        // of their own override them.
        return getSubParts();
    }

    /**
     * Returns every node of the part, in text order.
     */
    public List<? extends ModelPart> getContentsList() {
        return getSubParts();
    }

    /**
     * Returns the nodes that make up the part's own content.
     */
    protected List<? extends ModelPart> getContentNodes() {
        return getSubParts();
    }

    /**
     * Returns every node below the part.
     */
    public List<? extends ModelPart> getAllNodes() {
        return getSubParts();
    }

    /**
     * Returns the nodes a statement shows when it has no options of its own.
     */
    public List<? extends SourceElement> getDefaultNodes() {
        return getSubParts();
    }

    /**
     * Returns the options and parameters of the part, in text order.
     */
    public List<? extends SourceElement> getOptionsAndParameters() {
        // A plain part takes no options, so only its parameters are listed here.
        return parameterChildren();
    }

    // ---------------------------------------------------------------------------------------
    // Visiting
    // ---------------------------------------------------------------------------------------

    /**
     * Walks the tree below the part, handing each part of the given type to the visitor. A
     * visitor may throw {@link SkipSubtreeException} to pass over the children of the part it was
     * given, or a {@link VisitStopException} to end the walk, which then returns normally.
     *
     * @param includeSelf whether the part itself is visited
     * @param intoMatches whether the children of a part of the given type are walked too
     * @param childrenFirst whether children are visited before their parent
     * @param loader when not null, prepared with the part before the walk
     */
    public <T> void walk(final Class<T> type, final PartVisitor<? super T> visitor, final boolean includeSelf,
            final boolean intoMatches, final boolean childrenFirst, final DeclarationsLoader loader) {
        // The loader is prepared before the walk starts, even when no part of the type is found.
        if (loader != null) {
            loader.prepare(this);
        }
        try {
            walkFrom(type, visitor, includeSelf, intoMatches, childrenFirst);
        } catch (final VisitStopException e) {
            getLogger().debug("Walk stopped at {}", getDebugName());
        }
    }

    private <T> void walkFrom(final Class<T> type, final Visitor<? super T> visitor, final boolean visitSelf,
            final boolean intoMatches, final boolean childrenFirst) {
        // Only the starting part can be left out; every part below it is offered to the visitor.
        final boolean match = visitSelf && type.isInstance(this);
        // On a visit before the children, a SkipSubtreeException passes over the children, and no
        // later visit of this part follows.
        if (match && !childrenFirst) {
            try {
                visitor.visit(type.cast(this));
            } catch (final SkipSubtreeException e) {
                return;
            }
        }
        // Parts that do not match are always entered, so matches below them are found. The
        // children of a match are walked only when intoMatches is set.
        if (!match || intoMatches) {
            // Iterates a copy, so a visitor may add or remove children without breaking the loop.
            for (final ConfigurationPart child : new ArrayList<ConfigurationPart>(getSubParts())) {
                child.walkFrom(type, visitor, true, intoMatches, childrenFirst);
            }
        }
        if (match && childrenFirst) {
            try {
                visitor.visit(type.cast(this));
            } catch (final SkipSubtreeException e) {
                // The children were visited already; there is nothing left to skip.
            }
        }
    }

    /**
     * Hands the part and, depth first, every descendant of the given type to the visitor; the
     * visit exceptions skip a subtree or end the walk as in {@link #walk}.
     */
    public <T> void visit(final Class<T> type, final Visitor<? super T> visitor, final boolean includeSelf) {
        try {
            // The children of a match are walked too, and each part is visited before its
            // children.
            walkFrom(type, visitor, includeSelf, true, false);
        } catch (final VisitStopException e) {
            getLogger().debug("Visit stopped at {}", getDebugName());
        }
    }

    /**
     * Hands the part and its descendants to the visitor.
     */
    protected void visit(final PartVisitor<ConfigurationPart> visitor) {
        visit(ConfigurationPart.class, visitor, true);
    }

    /**
     * Hands the part alone to the visitor.
     */
    public void acceptVisitor(final PartVisitor<ConfigurationPart> visitor) {
        visitor.visit(this);
    }

    /**
     * Hands the part and every element below it to the visitor.
     */
    public void visitAll(final ElementVisitor<ConfigElement> visitor) {
        appendConfigurationLines(visitor);
    }

    /**
     * Hands the part and every element below it, in text order, to a visitor that writes them.
     */
    public void appendConfigurationLines(final ElementVisitor<ConfigElement> visitor) {
        visit(ConfigElement.class, visitor, true);
    }

    /**
     * Hands the parameters of the part, and when deep those of its descendants, of the given type
     * to the visitor.
     */
    public <T> void visitParameters(final Class<T> type, final Visitor<? super T> visitor, final boolean deep) {
        // Iterates a copy; when deep, every child is entered, including the parameters themselves.
        for (final ConfigurationPart child : new ArrayList<ConfigurationPart>(getSubParts())) {
            if (child.isParameter() && type.isInstance(child)) {
                visitor.visit(type.cast(child));
            }
            if (deep) {
                child.visitParameters(type, visitor, true);
            }
        }
    }

    /**
     * Hands each parameter child to the visitor.
     */
    public void applyToParameters(final NodeVisitor<ModelPart> visitor) {
        for (final ConfigurationPart parameter : parameterChildren()) {
            visitor.visit(parameter);
        }
    }

    /**
     * Hands each parameter child to the visitor.
     */
    public void forEachParameter(final ElementVisitor<ConfigElement> visitor) {
        for (final ConfigurationPart parameter : parameterChildren()) {
            visitor.visit(parameter);
        }
    }

    /**
     * Hands the part to the visitor and then, when bubbling up, its ancestors up to but not
     * including the target part (all of them when the target is null).
     */
    protected void visitRelated(final Part targetPart, final PartVisitor<ConfigurationPart> visitor,
            final boolean bubbleUp) {
        // This part is always visited. Climbing stops below the target, or at the top when the
        // target is null or is no ancestor.
        visitor.visit(this);
        if (bubbleUp && parent != null && parent != targetPart) {
            parent.visitRelated(targetPart, visitor, true);
        }
    }

    /**
     * Hands each descendant that holds declarations to the visitor; when deep, also the ones
     * below a holder.
     */
    protected void visitDeclarations(final Part from, final PartVisitor<DeclarationHolder> visitor,
            final boolean deep) {
        // The starting part is a candidate only when it is the part the visit is asked from; deep
        // also walks into the holders found.
        walk(DeclarationHolder.class, visitor, from == this, deep, false, null);
    }

    /**
     * Returns the variables the part offers to templates, formatted with the given format; a part
     * without parameters offers none.
     */
    public List<Variable<Part>> getVariables(final String format) {
        // Each call returns a new list that the caller may change.
        return new ArrayList<Variable<Part>>();
    }

    // ---------------------------------------------------------------------------------------
    // Text extent
    // ---------------------------------------------------------------------------------------

    @Override
    public Position getStart() {
        return start;
    }

    @Override
    public Position getEnd() {
        return end;
    }

    /**
     * Sets where the part's text starts: the start of the given location.
     */
    public void setStart(final Location location) {
        // A null location clears the start, and the part counts as unplaced again.
        this.start = location == null ? null : location.getStart();
    }

    /**
     * Sets where the part's text ends: the end of the given location.
     */
    public void setEnd(final Location location) {
        this.end = location == null ? null : location.getEnd();
    }

    /**
     * Returns the text the part stands for: its label; the parts that hold a value override it.
     */
    @Override
    public String getValue() {
        return getLabel();
    }

    /**
     * Moves the part's text so that it starts at the given position: its end and the parts below
     * it move with it, and a part not yet placed takes the position as its start.
     */
    @Override
    public void moveTo(final Position position) {
        // A part not yet placed only takes the position as its start: its end stays null and its
        // children do not move.
        if (start == null) {
            start = position;
        } else {
            // The old start is passed as a fixed value, so reassigning the field during the move
            // does not change the shift applied to the children.
            moveWithin(start, position);
        }
        markDirty();
    }

    /**
     * Every position of this part and of the parts below it is shifted from the same old start to
     * the new one.
     */
    private void moveWithin(final Position from, final Position to) {
        if (start != null) {
            start = Spans.shiftEnd(from, start, to);
        }
        if (end != null) {
            end = Spans.shiftEnd(from, end, to);
        }
        for (final ConfigurationPart child : getSubParts()) {
            child.moveWithin(from, to);
        }
    }

    /**
     * Widens the part's extent so that it covers the given location.
     */
    public void extendTo(final Location location) {
        // The extent only grows. A missing start or end takes the location's own.
        if (start == null || Ranges.comparePositions(location.getStart(), start) < 0) {
            start = location.getStart();
        }
        if (end == null || Ranges.comparePositions(location.getEnd(), end) > 0) {
            end = location.getEnd();
        }
    }

    @Override
    public Marker getStartMarker() {
        // A zero-width marker at the start; null for a part not placed.
        return start == null ? null : new Marker(start, start);
    }

    /**
     * Returns a marker at the end of the part's text.
     */
    public Marker getEndMarker() {
        return end == null ? null : new Marker(end, end);
    }

    /**
     * Returns the part's extent.
     */
    public TextRange getLocation() {
        // The range holds nulls for a part not fully placed.
        return new TextRange(start, end);
    }

    /**
     * Returns where the part's first label starts.
     */
    public Position getStartLabel() {
        return start;
    }

    /**
     * Returns where the part's last label ends.
     */
    public Position getEndLabel() {
        return end;
    }

    /**
     * Returns where the part's text starts.
     */
    public Location getStartLocation() {
        return start;
    }

    /**
     * Returns where the part's text ends.
     */
    public Location getEndLocation() {
        return end;
    }

    /**
     * Tells where the part lies relative to the given location: before it, overlapping it or after
     * it.
     */
    public RelativePosition locate(final Location location) {
        return Ranges.compare(getLocation(), location);
    }

    /**
     * Tells where the part lies relative to the given range, in the words a move or an insert
     * uses: before it, into it or after it.
     */
    public RelativeLocation locate(final TextRange range) {
        return RelativeLocation.of(Ranges.compare(getLocation(), range));
    }

    /**
     * Tells where the part lies relative to the given range.
     */
    public RelativePosition positionRelativeTo(final TextRange range) {
        return locate((Location) range);
    }

    /**
     * Tells where the part lies relative to the given range.
     */
    public RelativePosition relativeTo(final TextRange range) {
        return locate((Location) range);
    }

    /**
     * Returns whether the part lies within the given part, in the tree.
     */
    @Override
    public boolean isWithin(final Part ancestor) {
        return super.isWithin(ancestor);
    }

    /**
     * Binds a position met while parsing to the part: it becomes the part's start when the part
     * has none, and the part's extent is widened to it.
     */
    public SourcePosition bindPosition(final SourcePosition position) {
        // A null position is handed back unchanged and leaves the extent as it was.
        if (position != null) {
            extendTo(position);
        }
        return position;
    }

    /**
     * Consumes a position met while parsing: the part's text now ends there.
     */
    public void consumePosition(final Position position) {
        if (position != null) {
            // Only the first position consumed sets the start.
            if (start == null) {
                start = position;
            }
            // The end is overwritten rather than widened, so the last position consumed wins even
            // when it lies before the earlier ones.
            end = position;
        }
    }

    /**
     * Returns the labels of the parts within the given range, in text order and separated by
     * spaces; this is the text the range holds, as far as the tree knows it.
     */
    public String getText(final TextRange range) {
        final StringBuilder text = new StringBuilder();
        collectText(range, text);
        return text.toString();
    }

    private void collectText(final TextRange range, final StringBuilder text) {
        // Parts that are not placed or that lie outside the range add nothing, and neither do
        // their children.
        if (start == null || end == null || locate((Location) range) != RelativePosition.OVERLAP) {
            return;
        }
        // Only leaves add words; a part with children adds through them. Example: leaf parameters
        // "unit" and "0" inside the range give "unit 0".
        if (getSubParts().isEmpty()) {
            if (text.length() > 0) {
                text.append(PATH_DELIM_CHAR);
            }
            text.append(getLabel());
        } else {
            for (final ConfigurationPart child : getSubParts()) {
                child.collectText(range, text);
            }
        }
    }

    /**
     * Keeps of the given items those that overlap the range.
     */
    public <T extends Range> List<T> filterInRange(final List<T> items, final TextRange range) {
        final List<T> inRange = new ArrayList<T>();
        for (final T item : items) {
            // An item counts only when its range overlaps; one that just touches the range on the
            // other side is left out, as Ranges.compare reports it.
            if (Ranges.compare(new TextRange(item.getStart(), item.getEnd()), range) == RelativePosition.OVERLAP) {
                inRange.add(item);
            }
        }
        return inRange;
    }

    // ---------------------------------------------------------------------------------------
    // Parse state
    // ---------------------------------------------------------------------------------------

    /**
     * Records that the part's text has been parsed: it no longer waits for parsing.
     */
    public void markParsed() {
        // Only this part's own flags are cleared; its children keep theirs, and the change is not
        // marked dirty.
        unparsed = false;
        unparsedRanges.clear();
    }

    /**
     * Records that the whole text of the part has to be parsed again.
     */
    public void markUnparsed() {
        unparsed = true;
        markDirty();
    }

    /**
     * Records that the part's text from the given marker to its end has to be parsed again.
     */
    public void markUnparsedFrom(final Marker marker) {
        // Without a usable marker (null, deleted) or without an end to run to, the whole part is
        // marked instead.
        if (marker == null || marker.isDeleted() || end == null) {
            markUnparsed();
        } else {
            // Stretches are added, not merged; concreteRange joins them when the part is parsed.
            unparsedRanges.add(new TextRange(marker.getStart(), end));
            markDirty();
        }
    }

    /**
     * Checks the markers the source holds on the text of this part: when an edit has deleted the
     * text at the start or the end, the part waits to be parsed again; otherwise each child is
     * checked against its own markers.
     */
    public void checkMarkers(final MarkerSource source) {
        final Marker startMarker = source.getStartMarker();
        final Marker endMarker = source.getEndMarker();
        // A deleted marker at either end means the whole text is read again, so the children need
        // no checking.
        if ((startMarker != null && startMarker.isDeleted()) || (endMarker != null && endMarker.isDeleted())) {
            markUnparsed();
            return;
        }
        for (final ConfigurationPart child : getSubParts()) {
            // Each child is checked against its own markers.
            child.checkMarkers(child);
        }
    }

    /**
     * Returns whether some text of the part or of its descendants waits to be parsed again.
     */
    public boolean hasUnparsedRanges() {
        if (unparsed || !unparsedRanges.isEmpty()) {
            return true;
        }
        for (final ConfigurationPart child : getSubParts()) {
            if (child.hasUnparsedRanges()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns whether the part was left incomplete by the parser: some of its text, or of its
     * descendants' text, waits to be parsed again or could not be read, so a parse error was put on
     * it.
     */
    public boolean isIncomplete() {
        // Unlike hasUnparsedRanges, a parse error in the part or below it also counts.
        if (unparsed || !unparsedRanges.isEmpty() || hasParseError()) {
            return true;
        }
        for (final ConfigurationPart child : getSubParts()) {
            if (child.isIncomplete()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns whether the parser could not read the part's own text: it holds an error of the
     * parser, as a problem or as the message it shows.
     */
    private boolean hasParseError() {
        for (final Problem problem : problems) {
            // Only errors of the parser count; warnings and problems of other categories leave the
            // part complete.
            if (problem.getCategory() == MessageCategory.PARSER && problem.getSeverity() == Severity.ERROR) {
                return true;
            }
        }
        final PartMessage shown = getCurrentMessage();
        return shown != null && shown.getOrigin() == MessageCategory.PARSER && shown.getSeverity() == Severity.ERROR;
    }

    /**
     * Widens the given range to cover the part's text that waits to be parsed again, so the
     * parser reads every stretch it has to read.
     */
    public TextRange concreteRange(final TextRange range) {
        TextRange concrete = range;
        // An unplaced part cannot add its extent, even when its whole text waits.
        if (unparsed && start != null && end != null) {
            concrete = union(concrete, getLocation());
        }
        for (final TextRange pending : unparsedRanges) {
            // Example: a range 10:1–10:20 with a stretch 12:3–15:1 waiting gives 10:1–15:1.
            concrete = union(concrete, pending);
        }
        return concrete;
    }

    private static TextRange union(final TextRange first, final TextRange second) {
        // The result runs from the earlier start to the later end, and takes in any gap between
        // them. Example: 3:1–4:5 and 8:2–9:1 give 3:1–9:1.
        final Position from = Ranges.comparePositions(first.getStart(), second.getStart()) <= 0 ? first.getStart()
                : second.getStart();
        final Position to = Ranges.comparePositions(first.getEnd(), second.getEnd()) >= 0 ? first.getEnd()
                : second.getEnd();
        return new TextRange(from, to);
    }

    /**
     * Parses the part's content over a range; the concrete parts put what they find in the range
     * into the tree and report how the parse went.
     */
    protected abstract ParseResult parseContent(TextRange range, Position location,
            PartReference<? extends Part>[] dependencies);

    /**
     * Parses a changed range again. The deepest statement whose text holds the whole range parses
     * its text again, widened to the range and to what of its text waits for parsing; parameters
     * are parsed by their statement. The problems of that part and its descendants are dropped
     * first, as the parse finds them again, while every other part keeps its own. The part is
     * marked parsed and the listener is told it changed.
     */
    @SuppressWarnings("unchecked")
    public ParseResult parseRange(final PartRange range, final PartLocator<?>... dependencies) {
        // The owner is the deepest statement holding the whole range, or this part when no child
        // does.
        final ConfigurationPart owner = findOwnerOf(range);
        // The owner's problems, and those of all its descendants, are dropped before the parse,
        // which reports them again.
        owner.clearProblems();
        TextRange concrete = owner.concreteRange(range);
        // The parse covers at least the owner's own text as well as the changed text and the text
        // waiting.
        if (owner.start != null && owner.end != null) {
            concrete = union(owner.getLocation(), concrete);
        }
        final ParseResult result = owner.parseContent(concrete,
                new EditLocation(concrete.getStart().getLine(), concrete.getStart().getColumn()),
                (PartLocator<? extends Part>[]) dependencies);
        // Marked parsed only after the parse, and only the owner's own flags; its descendants keep
        // theirs.
        owner.markParsed();
        owner.markDirty();
        owner.partChanged(owner);
        return result;
    }

    /**
     * Returns the deepest statement, starting with this part, whose text holds the whole range,
     * among the parts added by {@link #addChild}. A part that keeps its parts in lists of its own
     * is read again whole: the places of its parts are the lines and columns of the last parse,
     * which an edit of the text does not move, so only a new parse of its whole text puts the
     * parts after the change back in their places.
     */
    private ConfigurationPart findOwnerOf(final Location range) {
        // The plain children list is read, not getSubParts, so a kind with lists of its own is
        // read again whole.
        for (final ConfigurationPart child : children) {
            // Parameters are skipped because their statement parses them. Both ends are inclusive,
            // so a child whose text is exactly the range takes it.
            if (!child.isParameter() && child.getStart() != null && child.getEnd() != null
                    && Ranges.comparePositions(child.getStart(), range.getStart()) <= 0
                    && Ranges.comparePositions(range.getEnd(), child.getEnd()) <= 0) {
                return child.findOwnerOf(range);
            }
        }
        return this;
    }

    /**
     * Parses a child's text again, as one range from its start to its end, and returns the spans
     * the parse covered.
     */
    public ParsedContent reparseChild(final ConfigurationPart child, final ExtraContent<?>[] extras) {
        // Only a direct child may be reparsed here; any other part is rejected before anything
        // changes.
        if (child.parent != this) {
            throw new IllegalArgumentException(String.format("%s is no child of %s", child.getDebugName(),
                    getDebugName()));
        }
        final PartRange range = new PartRange(child, child);
        child.parseRange(range);
        // The spans come from the child's extent after the parse, which may have moved.
        return new ParsedContent(child, new NodeSpan(child, child.getStart()), new NodeSpan(child, child.getEnd()));
    }

    /**
     * Forgets what was derived from the part's content after it changed: the kinds of part drop
     * what they keep of it (a checksum, a validation) and call this, which records the change.
     * The text stays parsed: the tree calls it while it is built and merged, and a part whose text
     * the parser could not read holds the parse error, which leaves it incomplete.
     */
    public void invalidate() {
        markDirty();
    }

    /**
     * Marks every part whose text overlaps the range as waiting to be parsed again; the parts
     * that read their text in another way override it.
     */
    public void replaceContent(final String content, final TextRange range, final boolean notify) {
        // The changed range is copied, so the range passed in is not kept.
        final TextRange changed = new TextRange(range.getStart(), range.getEnd());
        for (final ConfigurationPart child : getSubParts()) {
            // Only children that are placed and overlap the change are marked; their whole text
            // waits.
            if (child.getStart() != null && child.getEnd() != null
                    && child.locate((Location) changed) == RelativePosition.OVERLAP) {
                child.markUnparsed();
            }
        }
        // This part waits from the start of the change to its own end. A part with no end waits
        // whole.
        markUnparsedFrom(new Marker(changed.getStart(), changed.getStart()));
        // The listener hears only when asked, and it hears of this part, not of the children
        // marked.
        if (notify) {
            partChanged(this);
        }
    }

    /**
     * Returns the range a replacement from the given part covers here.
     */
    protected Range prepareRange(final ConfigurationPart source, final Range range) {
        return range;
    }

    /**
     * Resets the part to the state of a part fresh from the parser: no problems, nothing waiting
     * to be parsed and no recorded change.
     */
    public void initialize() {
        // The problems and the shown message are dropped, and the pending text is cleared.
        problems.clear();
        partMessage = null;
        markParsed();
        // The flag is cleared on this part alone: its ancestors stay dirty and its children keep
        // their state.
        dirty = false;
    }

    // ---------------------------------------------------------------------------------------
    // Problems and messages
    // ---------------------------------------------------------------------------------------

    /**
     * Adds a problem found in the part.
     */
    public void addProblem(final Problem problem) {
        problems.add(problem);
        // A new problem is a change, so the part and its ancestors are marked dirty.
        markDirty();
    }

    /**
     * Returns the problems found in the part itself.
     */
    public List<Problem> getProblems() {
        return Collections.unmodifiableList(problems);
    }

    /**
     * Returns the most severe problem of the part itself, or null when it has none.
     */
    public Problem getProblem() {
        Problem worst = null;
        for (final Problem problem : problems) {
            // Only a strictly worse problem replaces the one held, so among equal severities the
            // first one added wins.
            if (worst == null || problem.getSeverity().compareTo(worst.getSeverity()) > 0) {
                worst = problem;
            }
        }
        return worst;
    }

    /**
     * Drops the problems of the part and of its descendants.
     */
    private void clearProblems() {
        problems.clear();
        for (final ConfigurationPart child : getSubParts()) {
            child.clearProblems();
        }
    }

    /**
     * Returns the severity of the worst problem of the part and its descendants, NONE when there
     * is none.
     */
    public Severity getMaxSeverity() {
        // NONE is the floor, and severities are compared by Severity's own order.
        Severity max = Severity.NONE;
        for (final Problem problem : problems) {
            if (problem.getSeverity().compareTo(max) > 0) {
                max = problem.getSeverity();
            }
        }
        for (final ConfigurationPart child : getSubParts()) {
            final Severity childMax = child.getMaxSeverity();
            if (childMax.compareTo(max) > 0) {
                max = childMax;
            }
        }
        return max;
    }

    /**
     * Records a problem the parser ran into and logs the exception that reported it.
     */
    public void reportParseError(final Problem problem, final Exception cause) {
        addProblem(problem);
        // Passed last to the logger, the exception is logged with its stack trace.
        getLogger().debug("Parse error in {}: {}", getDebugName(), problem.getText(), cause);
    }

    /**
     * Turns a recognition error of the parser into a problem of the part, at the place the message
     * gives or, without one, at the token where the parser stopped.
     */
    public void adaptParseError(final ValidationMessage message, final RecognitionException cause) {
        final Location location = message.getLocation() != null ? message.getLocation()
                : new TextPosition(cause.line, cause.charPositionInLine + 1);
        reportParseError(new Problem(message.getSeverity(), message.getCategory(), message.getText(),
                cause.getMessage(), new TextRange(location.getStart(), location.getEnd())), cause);
    }

    /**
     * Hands an error met while working on the part to the handler, or logs it when there is none.
     */
    public void handleError(final ErrorHandler handler, final Exception error) {
        // Without a handler the error is only logged as a warning, and the caller carries on.
        if (handler != null) {
            handler.handle(error);
        } else {
            getLogger().warn("Error in {}", getDebugName(), error);
        }
    }

    /**
     * Returns the message the part currently shows.
     */
    public PartMessage getPartMessage() {
        return partMessage;
    }

    /**
     * Sets the message the part shows; null clears it.
     */
    public void setPartMessage(final PartMessage partMessage) {
        this.partMessage = partMessage;
        // Null clears only the field; a message added earlier stays among the part's messages.
        if (partMessage != null) {
            addMessage(partMessage);
        }
    }

    /**
     * Returns the message attached to the part by the last operation on it.
     */
    public PartMessage getMessage() {
        return message;
    }

    /**
     * Attaches a message to the part.
     */
    public void setMessage(final PartMessage message) {
        this.message = message;
    }

    /**
     * Adds a problem reported on the part by the editor.
     */
    @Override
    public void addMessage(final ProblemMessage message) {
        super.addMessage(message);
    }

    /**
     * Returns the most severe problem of the part itself or, without one, the message the part
     * shows when it is a diagnostic, such as the router's message about it; null for neither.
     */
    @Override
    public Diagnostic getDiagnostic() {
        // A problem of the part itself wins over any message it shows.
        final Problem problem = getProblem();
        if (problem != null) {
            return problem;
        }
        final PartMessage shown = getCurrentMessage();
        // A shown message that is no Diagnostic is not reported.
        return shown instanceof Diagnostic ? (Diagnostic) shown : null;
    }

    /**
     * Applies a result the router gave for a change to the part it names: the part itself, the
     * part at a configuration path, or this part when the result names none that is found. The
     * result becomes a problem of that part until the next flush.
     */
    public void applyChange(final ValidationResult result) {
        final Object target = result.getTarget();
        ConfigurationPart part = null;
        if (target instanceof ConfigurationPart) {
            part = (ConfigurationPart) target;
        } else if (target instanceof ConfigurationPath || target instanceof String) {
            final String path = target instanceof ConfigurationPath ? ((ConfigurationPath) target).getPath()
                    : (String) target;
            final Part found = findPart(path);
            part = found instanceof ConfigurationPart ? (ConfigurationPart) found : null;
        }
        // A target that is missing, unknown or not found puts the result on this part.
        if (part == null) {
            part = this;
        }
        // A result that is not a Problem becomes one located at the target part, with no detail
        // text.
        final Problem problem = result instanceof Problem ? (Problem) result
                : new Problem(result.getSeverity(), result.getCategory(), result.getText(), null, part);
        part.addProblem(problem);
        // Recorded in both lists, so flush can take away exactly the router's problems and leave
        // the parser's.
        part.appliedProblems.add(problem);
    }

    /**
     * Drops the problems the router reported for the previous change, in the part and its
     * descendants.
     */
    public void flush() {
        // Every problem equal to an applied one is removed; the descendants are flushed whether or
        // not they hold any.
        problems.removeAll(appliedProblems);
        appliedProblems.clear();
        for (final ConfigurationPart child : getSubParts()) {
            child.flush();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Properties
    // ---------------------------------------------------------------------------------------

    /**
     * Returns the value of a property, or null when it is not set. A property set on the part
     * itself is looked up; unless own only, an ancestor's is taken when the part has none.
     */
    public Object getProperty(final String name, final boolean ownOnly) {
        // Own only stops after this part. Otherwise the first non-null value on the way to the top
        // wins.
        for (ConfigurationPart part = this; part != null; part = ownOnly ? null : part.parent) {
            final Object value = part.properties.get(name);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /**
     * Sets a flag property.
     */
    public void setProperty(final String name, final boolean value) {
        properties.put(name, value);
    }

    /**
     * Sets a text property.
     */
    public void setProperty(final String name, final String value) {
        // Setting a null text makes the part count as having none, so an ancestor's value shows
        // through.
        properties.put(name, value);
    }

    /**
     * Removes a property.
     */
    public void removeProperty(final String name) {
        properties.remove(name);
    }

    /**
     * Takes over what heads the source part's text, the comment or annotation before it; when
     * deep, each child that has a child of the same label in the source takes over that child's
     * as well.
     */
    public void copyCommentsFrom(final ConfigurationPart source, final boolean deep) {
        // The header is replaced even when the source has none.
        header = source.header;
        if (deep) {
            for (final ConfigurationPart child : getSubParts()) {
                // Each child takes the first direct child of the source with its label. Children
                // without a match keep their headers.
                final ConfigurationPart match = source.findChild(child.getLabel(), false);
                if (match != null) {
                    child.copyCommentsFrom(match, true);
                }
            }
        }
        markDirty();
    }

    /**
     * Copies the part's properties, header and message onto another part.
     */
    public void copyPropertiesTo(final ConfigurationPart target) {
        // The target's other properties are kept, while the header and the message are replaced,
        // even by null.
        target.properties.putAll(properties);
        target.header = header;
        target.partMessage = partMessage;
    }

    /**
     * Returns what stands before the part's own text, such as the comment or annotation heading
     * it.
     */
    public Object getHeader() {
        return header;
    }

    /**
     * Sets what stands before the part's own text.
     */
    public void setHeader(final Object header) {
        this.header = header;
    }

    // ---------------------------------------------------------------------------------------
    // Declarations and schema
    // ---------------------------------------------------------------------------------------

    /**
     * Records the declarations of the part and of its descendants.
     */
    public void recordDeclarations(final DeclarationRecorder recorder) {
        // Iterates a copy, so recording may change the children safely.
        for (final ConfigurationPart child : new ArrayList<ConfigurationPart>(getSubParts())) {
            child.recordDeclarations(recorder);
        }
    }

    /**
     * Applies the recorded declarations to the part and its descendants.
     */
    public void applyDeclarations(final ProgressNotifier notifier) {
        for (final ConfigurationPart child : new ArrayList<ConfigurationPart>(getSubParts())) {
            child.applyDeclarations(notifier);
        }
    }

    /**
     * Returns whether the part's declaration is fixed by its kind rather than by its labels.
     */
    public boolean hasFixedDeclaration() {
        return !hasVariableLabel();
    }

    /**
     * Returns the schema the part's configuration is checked against; a part asks its parent, and
     * the top of a tree without one fails.
     */
    public Object requireSchema(final boolean allow) {
        // The request climbs to the top. A top that does not override it throws, so a tree without
        // a schema fails here.
        if (parent == null) {
            throw new IllegalStateException(String.format("No schema for %s", getDebugName()));
        }
        return parent.requireSchema(allow);
    }

    /**
     * Returns whether the configuration holds a schema; a part asks its parent.
     */
    protected boolean hasSchema() {
        return parent != null && parent.hasSchema();
    }

    /**
     * Returns whether the part is checked against a schema.
     */
    public boolean isSchemaEnabled() {
        return hasSchema();
    }

    /**
     * Checks the part against the schema; without one nothing fails.
     */
    protected boolean validateSchema(final InsertionMode detector, final boolean checkSchema,
            final PartFactory declarations) {
        // With a schema, any error in the part or below it fails the check; warnings pass.
        return !hasSchema() || getMaxSeverity().compareTo(Severity.ERROR) < 0;
    }

    /**
     * Checks the child sections of the part after a change; each checks its own children.
     */
    protected void validateSections(final InsertionMode detector, final boolean checkSchema,
            final PartFactory declarations, final boolean deep) {
        // Unless deep, nothing is checked here.
        if (deep) {
            for (final ConfigurationPart section : getChildSections()) {
                section.validateSections(detector, checkSchema, declarations, true);
            }
        }
    }

    /**
     * Returns whether group definitions are expanded when the schema of the part is looked up; a
     * part follows its parent.
     */
    public boolean shouldExplodeGroups() {
        return parent != null && parent.shouldExplodeGroups();
    }

    /**
     * Returns whether completion is offered in the part.
     */
    public boolean supportsCompletion() {
        return true;
    }

    /**
     * Returns the text completion starts from: the part's label.
     */
    public String getCompletionPrefix() {
        return getLabel();
    }

    /**
     * Resolves an option typed after the preceding options to its full name: a parameter
     * completes that input; any other part leaves it to its last parameter, and a part without
     * parameters resolves nothing.
     */
    @Override
    public String resolveOption(final String precedingOptions, final String option) {
        // A parameter completes the input itself. A statement hands the input to its last
        // parameter, and one without parameters gives null.
        if (isParameter()) {
            return completeInput(precedingOptions, option);
        }
        final List<ConfigurationPart> parameters = parameterChildren();
        return parameters.isEmpty() ? null
                : parameters.get(parameters.size() - 1).resolveOption(precedingOptions, option);
    }

    /**
     * Completes typed input against the part's label: the label when it starts with the input,
     * the input itself otherwise.
     */
    public String completeInput(final String input, final String defaultValue) {
        final String label = getLabel();
        // Every label starts with the empty string, so empty input completes to the label.
        // Example: label "interfaces" and input "inter" give "interfaces"; input "x" gives "x".
        if (input != null && label != null && label.startsWith(input)) {
            return label;
        }
        // Null input falls back to the default value.
        return input != null ? input : defaultValue;
    }

    // ---------------------------------------------------------------------------------------
    // Labels and paths
    // ---------------------------------------------------------------------------------------

    /**
     * Returns the part's label: the labels of its parameters, separated by spaces. Parameters
     * override it with their own value.
     */
    @Override
    public String getLabel() {
        // The join skips null and empty labels. A part without parameters has the empty label, and
        // null is never returned.
        return join(getParameterLabels(), String.valueOf(PATH_DELIM_CHAR));
    }

    @Override
    public String[] getParameterLabels() {
        final List<String> labels = new ArrayList<String>();
        for (final ConfigurationPart parameter : parameterChildren()) {
            labels.add(parameter.getLabel());
        }
        return labels.toArray(new String[labels.size()]);
    }

    /**
     * Returns the words of the part's label.
     */
    public String[] getLabels() {
        return getParameterLabels();
    }

    /**
     * Returns the values the part holds: its labels.
     */
    public String[] getValues() {
        return getLabels();
    }

    /**
     * Returns the number of words the part was parsed from.
     */
    public int getTokenCount() {
        // Counts the words of the label, not tokens read from text, so an unplaced part counts
        // too.
        return getLabels().length;
    }

    /**
     * Returns the first word of the part's label, or null for a part without label.
     */
    public String getKeyword() {
        final String[] labels = getLabels();
        return labels.length > 0 ? labels[0] : null;
    }

    /**
     * Returns the key that tells the part apart from its siblings: its path.
     */
    public String getKey() {
        return getPath();
    }

    /**
     * Returns the label the part shows.
     */
    protected String getDisplayLabel() {
        return getLabel();
    }

    @Override
    public String getDisplayName() {
        return getDisplayLabel();
    }

    /**
     * Returns the label the part has in a path.
     */
    public String getPathLabel() {
        return getLabel();
    }

    /**
     * Returns whether the part's label holds a variable, written {@code $name} or {@code <name>}.
     */
    public boolean hasVariableLabel() {
        final String label = getLabel();
        // && binds before ||, so a label is a variable when it starts with "$", or both starts
        // with "<" and ends with ">". Example: "<name" is no variable.
        return label != null && (label.startsWith("$") || label.startsWith("<") && label.endsWith(">"));
    }

    /**
     * Returns the path from the top of the tree to the part: the labels of the part and its
     * ancestors below the root, separated by the path delimiter.
     */
    public String getPath() {
        return getPathFrom(null);
    }

    /**
     * Returns the path from the given ancestor, included, down to the part; from the top of the
     * tree when the ancestor is null or not an ancestor.
     */
    public String getPathFrom(final ConfigurationPart ancestor) {
        final List<String> labels = new ArrayList<String>();
        // The top is never included, because the loop stops at the part without a parent. Example:
        // top, then "a", then "b c" gives "a b c".
        for (ConfigurationPart part = this; part != null && part.parent != null; part = part.parent) {
            labels.add(0, part.getPathLabel());
            // The ancestor is included and the walk ends there. When the ancestor is the top or
            // not on the way, the full path results.
            if (part == ancestor) {
                break;
            }
        }
        return join(labels.toArray(new String[labels.size()]), String.valueOf(PATH_DELIM_CHAR));
    }

    /**
     * Returns the part's full name: its path.
     */
    public String getQualifiedName() {
        return getPath();
    }

    /**
     * Returns the path as it is shown to the user: the display names from the top of the tree
     * down to the part.
     */
    public String getDisplayPath() {
        final List<String> names = new ArrayList<String>();
        // Built the same way as the path, but from display names joined with " > ".
        for (ConfigurationPart part = this; part != null && part.parent != null; part = part.parent) {
            names.add(0, part.getDisplayName());
        }
        return join(names.toArray(new String[names.size()]), DISPLAY_PATH_DELIMITER);
    }

    /**
     * Returns the path as the router's command line takes it: words holding blanks are quoted.
     */
    public String getCommandPath() {
        final List<String> words = new ArrayList<String>();
        for (ConfigurationPart part = this; part != null && part.parent != null; part = part.parent) {
            final String[] labels = part.getLabels();
            // Walking the labels backwards while inserting at the front keeps their order.
            // Example: labels "a" and "b c" give a "b c".
            for (int i = labels.length - 1; i >= 0; i--) {
                words.add(0, quote(labels[i]));
            }
        }
        return join(words.toArray(new String[words.size()]), String.valueOf(PATH_DELIM_CHAR));
    }

    /**
     * Tells whether the part anchors a path: a part that holds other parts can be entered by an
     * edit path, a leaf cannot.
     */
    public PathInfo getPathInfo() {
        return new PathInfo(hasParts());
    }

    /**
     * Appends the part's label to a text.
     */
    public void appendName(final TextBuffer buffer) {
        buffer.append(getLabel());
    }

    /**
     * Returns the description shown for the part: its display path.
     */
    public String getDescription() {
        return getDisplayPath();
    }

    /**
     * Returns the detail shown for the part: its kind, path and extent.
     */
    public String getDetail() {
        return getDebugName();
    }

    /**
     * Returns a name for the part in logs: its kind, path and extent.
     */
    public String getDebugName() {
        // Unplaced ends are shown as "null".
        return String.format("%s[%s]@%s-%s", getClass().getSimpleName(), getPath(), start, end);
    }

    /**
     * Returns the name of the source the configuration was read from; a part asks its parent.
     */
    public String getSourceName() {
        return parent != null ? parent.getSourceName() : null;
    }

    /**
     * Returns when the configuration was read; a part asks its parent.
     */
    public Date getTimestamp() {
        return parent != null ? parent.getTimestamp() : null;
    }

    // ---------------------------------------------------------------------------------------
    // Configuration text
    // ---------------------------------------------------------------------------------------

    /**
     * Returns the text that stands before the part's line: the indentation of its depth.
     */
    protected String getLeadingText() {
        final StringBuilder indent = new StringBuilder();
        // One indentation per ancestor below the top. Example: a child of the top gets none; a
        // grandchild gets four spaces.
        for (ConfigurationPart part = parent; part != null && part.parent != null; part = part.parent) {
            indent.append(INDENT_SPACES);
        }
        return indent.toString();
    }

    /**
     * Writes the part as configuration text: its label followed by a semicolon, or by a block
     * holding its sections.
     */
    public void writeLines(final TextCollector<Part> collector) {
        final String leading = getLeadingText();
        final StringBuilder line = new StringBuilder(leading).append(getLabel());
        // Only children that are sections go into the block. Parameters appear through the label,
        // and other children are not written.
        if (containsSections()) {
            // Example: a child of the top labelled "a b", with one section "c", writes "a b {", "
            // c;", "}".
            collector.append(line.append(PATH_DELIM_CHAR).append(OPEN_BRACE).append(NEWLINE_CHAR).toString());
            for (final ConfigurationPart section : getChildSections()) {
                appendPart(collector, section);
            }
            collector.append(leading + CLOSE_BRACE + NEWLINE_CHAR);
        } else {
            collector.append(line.append(SEMICOLON).append(NEWLINE_CHAR).toString());
        }
    }

    /**
     * Writes a child part into the collector.
     */
    protected void appendPart(final TextCollector<Part> collector, final Part part) {
        if (part instanceof ConfigurationPart) {
            ((ConfigurationPart) part).writeLines(collector);
        } else {
            // A part of another kind writes its label alone, with no indentation and no line end.
            collector.append(part.getLabel());
        }
    }

    /**
     * Formats the sections within the range: their configuration text, indented one level deeper
     * than the given position's column, the column of this part, and passed through the formatting
     * steps part by part, replaces the lines from the first to the end of the last. Without
     * sections in the range there is nothing to format and null is returned.
     */
    @SuppressWarnings("unchecked")
    public FormatResult formatRange(final TextRange range, final Location origin, final FormatStep<?>... steps) {
        // Only child sections that overlap the range are formatted, in text order.
        final List<ConfigurationPart> inRange = filterInRange(new ArrayList<ConfigurationPart>(getChildSections()),
                range);
        if (inRange.isEmpty()) {
            return null;
        }
        final StringBuilder indent = new StringBuilder();
        // The indentation is the origin's column, less one, plus one level. Example: column 5
        // gives 8 spaces.
        for (int column = 1; column < origin.getColumn() + INDENT_SPACES.length(); column++) {
            indent.append(' ');
        }
        final StringBuilder text = new StringBuilder();
        for (final ConfigurationPart part : inRange) {
            final TextCollector<Part> collector = new TextCollector<Part>();
            appendPart(collector, part);
            String block = collector.toString();
            // The steps run in the order given, each on the text the last one returned.
            for (final FormatStep<?> step : steps) {
                block = ((FormatStep<ConfigElement>) step).apply(part, block);
            }
            // The part writes itself indented for its depth; the block is moved to the origin.
            final String depth = part.getLeadingText();
            for (final String line : block.split(String.valueOf(NEWLINE_CHAR))) {
                // Blank lines are dropped.
                if (!line.trim().isEmpty()) {
                    // Removing exactly the depth's indentation keeps any deeper indentation, while
                    // a line that does not start with it is trimmed. Example: depth 4, and 8
                    // spaces before a line, keep 4.
                    text.append(indent).append(line.startsWith(depth) ? line.substring(depth.length()) : line.trim())
                            .append(NEWLINE_CHAR);
                }
            }
        }
        // The first line is replaced from its start, with its indentation; the line end after the
        // last part stays.
        return new FormatResult(this, new TextPosition(inRange.get(0).getStart().getLine(), 1),
                inRange.get(inRange.size() - 1).getEnd(), text.substring(0, text.length() - 1));
    }

    // ---------------------------------------------------------------------------------------
    // Matching and copying
    // ---------------------------------------------------------------------------------------

    /**
     * Returns whether the given part is the same statement as this one: of the same kind, with
     * the same label.
     */
    public boolean matches(final Part part) {
        // The classes must be exactly the same; labels are compared safely against null, so two
        // null labels match.
        return part != null && part.getClass() == getClass() && equal(part.getLabel(), getLabel());
    }

    /**
     * Returns whether the given section is this one in another tree: it matches, and so do their
     * parents.
     */
    public boolean matchesSection(final ConfigurationPart section) {
        if (!matches(section)) {
            return false;
        }
        if (parent == null || section.parent == null) {
            // Parts at different depths cannot match.
            return parent == null && section.parent == null;
        }
        // The tops of the trees are not compared: matching stops at the children of the tops.
        return parent.parent == null && section.parent.parent == null || parent.matchesSection(section.parent);
    }

    /**
     * Returns whether the parameters of the given part have the same labels as this part's.
     */
    protected boolean matchesParameters(final TreeNode other) {
        // The labels must agree in number and order.
        return java.util.Arrays.equals(getParameterLabels(), other.getParameterLabels());
    }

    /**
     * Returns whether the given part is of the same kind and has the same labels.
     */
    public boolean isEquivalent(final ConfigurationPart other) {
        return other != null && other.getClass() == getClass() && matchesParameters(other);
    }

    /**
     * Returns whether the given part holds the same content: it is equivalent and so are its
     * children, in order.
     */
    public boolean hasSameContent(final ConfigurationPart other) {
        final List<? extends ConfigurationPart> parts = getSubParts();
        final List<? extends ConfigurationPart> otherParts = other.getSubParts();
        // Children are compared by position, through getSubParts, so the same children in another
        // order differ.
        if (!isEquivalent(other) || otherParts.size() != parts.size()) {
            return false;
        }
        for (int i = 0; i < parts.size(); i++) {
            if (!parts.get(i).hasSameContent(otherParts.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Finds, in the tree of this part, the part that matches the given one from another tree: its
     * parent is found first, then the matching child of that parent.
     */
    public Part findMatchingPart(final Part part) {
        final ConfigurationPart root = getRootItem();
        final Part otherParent = part.getParent();
        if (otherParent == null) {
            // The top of the other tree stands for the top of this one without any comparison.
            return root;
        }
        // Ancestors are matched top down by recursion; a part whose parent is the top is looked
        // for among this top's children.
        final Part parentMatch = otherParent.getParent() == null ? root : root.findMatchingPart(otherParent);
        if (!(parentMatch instanceof ConfigurationPart)) {
            return null;
        }
        for (final ConfigurationPart child : ((ConfigurationPart) parentMatch).getSubParts()) {
            // The first child that matches wins, so among equal siblings the first is taken.
            if (child.matches(part)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Returns the descendants whose label is the given name.
     */
    public List<Reference<Part>> findReferences(final String name) {
        final List<Reference<Part>> references = new ArrayList<Reference<Part>>();
        for (final ConfigurationPart child : getSubParts()) {
            if (name.equals(child.getLabel())) {
                references.add(new Reference<Part>(child));
            }
            // The search goes on below every child, matched or not, so a part and a descendant
            // with the same label are both listed, the parent first.
            references.addAll(child.findReferences(name));
        }
        return references;
    }

    /**
     * Returns the sections whose label is the given name: among the children or, when deep,
     * among all descendants.
     */
    public List<PartHandler> findParts(final String name, final boolean deep) {
        final List<PartHandler> found = new ArrayList<PartHandler>();
        for (final ConfigurationPart child : getSubParts()) {
            // Only real Section objects count here, not parts that merely answer isSection.
            if (child instanceof Section && name.equals(child.getLabel())) {
                found.add(child);
            }
            if (deep) {
                found.addAll(child.findParts(name, true));
            }
        }
        return found;
    }

    /**
     * Returns the section of the given tree that stands where this part stands.
     */
    public ConfigElement resolveSection(final ConfigTree tree) {
        // Not partial, so a path that goes further than the tree gives no nearest element.
        return tree.find(getPath(), false);
    }

    /**
     * Returns the part of the given configuration that this part stands for.
     */
    public Part toPart(final ConfigurationTree tree) {
        return findMatchingPart(this);
    }

    /**
     * Returns the message that forbids copying the given parts here, or null when they may be
     * copied.
     */
    public Message getCopyMessage(final List<Part> parts, final Overlap overlap) {
        return null;
    }

    /**
     * Returns the message that forbids moving the given parts here, or null when they may be
     * moved.
     */
    public Message getMoveMessage(final List<Part> parts, final Overlap overlap) {
        return null;
    }

    /**
     * Creates an empty part of the same kind, to be filled by a copy.
     */
    protected abstract ConfigurationPart createFreshPart();

    /**
     * Copies the state of another part of the same kind: its extent and properties. Returns the
     * number of parts whose state was copied.
     */
    public int copyStateFrom(final ConfigurationElement source, final ItemContainer sourceContainer,
            final ItemContainer targetContainer, final boolean openInclusive, final boolean closeInclusive,
            final SchemaBinding binding, final DeclarationResolver resolver) {
        // A source of another kind copies nothing and counts 0.
        if (!(source instanceof ConfigurationPart)) {
            return 0;
        }
        final ConfigurationPart part = (ConfigurationPart) source;
        // The extent is taken as it is, and properties, header and message follow.
        start = part.start;
        end = part.end;
        part.copyPropertiesTo(this);
        return 1;
    }

    /**
     * Copies the part and its descendants into new parts.
     */
    protected ConfigurationElement copyNew(final ItemContainer sourceContainer, final ItemContainer targetContainer,
            final boolean openInclusive, final boolean closeInclusive, final SchemaBinding binding,
            final DeclarationResolver resolver) {
        final ConfigurationPart copy = createFreshPart();
        copy.copyStateFrom(this, sourceContainer, targetContainer, openInclusive, closeInclusive, binding,
                resolver);
        // Children are appended in source order, so the order holds even for unplaced children.
        for (final ConfigurationPart child : children) {
            copy.addChild((ConfigurationPart) child.copyNew(sourceContainer, targetContainer, openInclusive,
                    closeInclusive, binding, resolver), true);
        }
        // Clears the dirty flags that addChild set, so the copy starts unchanged.
        copy.clearChanges();
        return copy;
    }

    /**
     * Copies the part, which is new to the place it goes, with all it holds: a fresh part of its
     * kind takes over the whole of it the way a part takes over a new parse of its text. The
     * whole part is recorded with the detector.
     */
    protected ModelPart copyPart(final TextRange from, final TextRange to, final boolean openInclusive,
            final boolean closeInclusive, final InsertionMode detector, final PartFactory declarations) {
        final ConfigurationPart copy = createFreshPart();
        // State first, then the children, which are copied from the part's whole extent as a new
        // parse would be.
        copy.copyStateFrom(this, null, null, openInclusive, closeInclusive, null, null);
        final TextRange whole = new TextRange(getStart(), getEnd());
        copy.insertFrom(this, whole, whole, openInclusive, closeInclusive, null, declarations);
        if (detector != null) {
            // The whole extent is recorded, not the ranges given.
            detector.addRange(whole);
        }
        copy.clearChanges();
        return copy;
    }

    /**
     * Copies the part over the two ranges; see {@link #copyPart}.
     */
    public ConfigurationPart copyRange(final TextRange from, final TextRange to, final boolean openInclusive,
            final boolean closeInclusive, final InsertionMode detector, final PartFactory declarations) {
        return (ConfigurationPart) copyPart(from, to, openInclusive, closeInclusive, detector, declarations);
    }

    /**
     * Inserts copies of the given part's children that lie between the two locations; when
     * checking siblings, a child that matches one already here replaces it. Returns the number of
     * parts inserted.
     */
    public int insertFrom(final ConfigurationPart source, final TextRange from, final TextRange to,
            final boolean checkLeadingAndTrailingSiblings, final boolean asNextChild,
            final InsertionMode detector, final PartFactory declarations) {
        // The place, the problems and the message of the part are those the new parse of its text
        // found.
        if (source.start != null && source.end != null) {
            // The source's extent is taken only when it has both ends, so an unplaced source
            // leaves this part where it was.
            start = source.start;
            end = source.end;
        }
        // Problems are replaced, not merged, as a new parse finds them afresh.
        problems.clear();
        problems.addAll(source.problems);
        partMessage = source.partMessage;
        takeMessagesFrom(source);
        final TextRange window = new TextRange(from, to);
        int inserted = 0;
        // Only the source's children that overlap the window are copied; a copy of the list is
        // iterated.
        for (final ConfigurationPart child : filterInRange(new ArrayList<ConfigurationPart>(source.children),
                window)) {
            final ConfigurationPart copy = (ConfigurationPart) child.copyPart(window, window, true, true, null,
                    null);
            // Every existing child that matches the copy is removed, not just the first, and each
            // removal is reported.
            if (checkLeadingAndTrailingSiblings) {
                for (final ConfigurationPart existing : new ArrayList<ConfigurationPart>(children)) {
                    if (existing.matches(copy)) {
                        removeChild(existing);
                    }
                }
            }
            // Unless asked for the end, the copy goes where its text starts.
            addChild(copy, asNextChild);
            inserted++;
        }
        return inserted;
    }

    /**
     * Replaces the children that lie in the range with copies of the source's children in it.
     * Returns the number of parts put in.
     */
    protected int replaceFrom(final ConfigurationPart source, final Range range, final boolean openInclusive,
            final boolean closeInclusive, final InsertionMode loader) {
        final Range prepared = prepareRange(source, range);
        final TextRange window = new TextRange(prepared.getStart(), prepared.getEnd());
        // Children overlapping the window are removed first, so the copies do not sit beside the
        // parts they replace.
        for (final ConfigurationPart child : filterInRange(new ArrayList<ConfigurationPart>(children), window)) {
            removeChild(child);
        }
        final int inserted = insertFrom(source, window.getStart(), window.getEnd(), false, false, null, null);
        // The part is marked parsed only after the new children are in.
        markParsed();
        return inserted;
    }

    /**
     * Merges two ordered lists of nodes over a range: the target's items from the first index up
     * to the second are taken over, in place and in order, by the source's items, which the caller
     * took from the range, as far as both go; the range is recorded with the detector. Returns the
     * number of items taken over; the caller removes the target's items left over and inserts the
     * source's items left over.
     */
    public <T extends Range> int mergeParts(final List<T> target, final List<T> source, final int fromIndex,
            final int toIndex, final TextRange from, final TextRange to, final boolean openInclusive,
            final boolean closeInclusive, final InsertionMode detector, final PartFactory declarations) {
        // Inclusive ends take the outer side of each range, exclusive ones the inner side.
        // Example: 3:1–3:9 and 7:1–7:4 give 3:1–7:4 inclusive, and 3:9–7:1 exclusive.
        final TextRange window = new TextRange(openInclusive ? from.getStart() : from.getEnd(),
                closeInclusive ? to.getEnd() : to.getStart());
        // The indices are clamped to the target. Example: size 5, indices 3 to 10 and 4 source
        // items give items 3 and 4 replaced and 2 reused.
        final int first = Math.min(Math.max(0, fromIndex), target.size());
        final int last = Math.max(first, Math.min(toIndex, target.size()));
        final int reused = Math.min(last - first, source.size());
        for (int i = 0; i < reused; i++) {
            // Items are replaced in place, with no dirty marks and no listener call.
            target.set(first + i, source.get(i));
        }
        if (detector != null) {
            detector.addRange(window);
        }
        return reused;
    }

    // ---------------------------------------------------------------------------------------
    // Lookup, completion and collecting
    // ---------------------------------------------------------------------------------------

    /**
     * Locates the part of the given type that owns the location, and the part there. When strict,
     * only a part whose text holds the location is taken; otherwise also the part just before it.
     */
    public <T> PartLocator<T> findPartAt(final Location location, final Class<T> ownerType, final boolean strict) {
        final PartLocator<T> locator = PartLocator.locate(this, location, ownerType);
        if (strict && locator.getRelation() != RelativePosition.OVERLAP) {
            // When strict, the owner is kept and the part is dropped when the location lies
            // outside it.
            return new PartLocator<T>(locator.getOwner(), null, RelativePosition.OVERLAP);
        }
        return locator;
    }

    /**
     * Finds the parts that the words of a path name, starting with this part's own labels: a part
     * whose labels take all the words is a hit; one that takes some passes the rest on to its
     * children. When a single match is required and nothing matched, a miss naming the words is
     * recorded.
     */
    protected void findMatches(final String[] labels, final boolean singleRequiredMatch,
            final MatchStrategy matchStrategy, final List<PartMatch> matches) {
        // The size before this call tells what this call added.
        final int before = matches.size();
        final String[] remaining = matchStrategy.match(getLabels(), labels);
        // Null means this part's labels do not start the words, so nothing below is searched.
        if (remaining != null) {
            if (remaining.length == 0) {
                matches.add(new PartMatch<Part>(this));
            } else {
                for (final ConfigurationPart child : getSubParts()) {
                    // Children never record misses; only the call that requires a single match
                    // does.
                    child.findMatches(remaining, false, matchStrategy, matches);
                    // With a single match required, the search stops at the first child that added
                    // a hit.
                    if (singleRequiredMatch && matches.size() > before) {
                        break;
                    }
                }
            }
        }
        if (singleRequiredMatch && matches.size() == before) {
            // The miss carries all the words this part was given.
            matches.add(new PartMatch<Part>(this, labels));
        }
    }

    /**
     * Finds the one part the words name below this part: the first hit, or the miss that tells
     * which word was not recognized.
     */
    public PartMatch findSingleMatch(final String[] labels, final MatchStrategy matchStrategy) {
        final List<PartMatch> matches = new ArrayList<PartMatch>();
        for (final ConfigurationPart child : getSubParts()) {
            // A miss is never recorded while searching, so only hits are collected.
            child.findMatches(labels, false, matchStrategy, matches);
        }
        for (final PartMatch match : matches) {
            if (match.isHit()) {
                return match;
            }
        }
        // Without a hit, the miss names every word.
        return new PartMatch<Part>(this, labels);
    }

    /**
     * Finds the part named by a path below this part and adds it to the matches as a hit; when a
     * single match is required and the path names no part, the miss is reported.
     */
    protected void findMatchesByLabel(final String path, final boolean singleRequiredMatch, final MatchStrategy matcher,
            final List<PartMatch> queries) {
        final Part found = findByWords(splitPath(path), matcher);
        if (found != null) {
            queries.add(new PartMatch<Part>(found));
        } else if (singleRequiredMatch) {
            // A path that names nothing throws here rather than adding a miss; without a single
            // match required, nothing is added.
            throw new PartNotFoundException(this, String.format("No part \"%s\" in %s", path, getPathDescription()));
        }
    }

    /**
     * Matches command arguments against the part's labels with the given matcher: the arguments
     * left over after the labels, or no match when the labels do not start the arguments.
     */
    public MatchResult matchArgs(final String[] args, final KeywordMatcher matcher) {
        final String[] remaining = matcher.match(getLabels(), args);
        // An exact match leaves no words, which is still a match.
        return remaining != null ? new MatchResult(this, remaining) : MatchResult.NO_MATCH;
    }

    /**
     * Offers the part's parameters as completions: each parameter's label, with the parameter.
     */
    public NodeCollector<TreeNode> addCompletions(final NodeCollector<TreeNode> completions) {
        for (final ConfigurationPart parameter : parameterChildren()) {
            completions.add(parameter.getLabel(), parameter);
        }
        return completions;
    }

    /**
     * Adds the path from the top of the tree down to the part to a collector: the label of each
     * part on the way, with the part. The source is the node the path is written for.
     */
    public void appendPath(final NodeCollector<TreeNode> collector, final TreeNode source) {
        // The top adds nothing. Ancestors are added first, so the collector gets the path from the
        // top down.
        if (parent != null) {
            if (parent.parent != null) {
                parent.appendPath(collector, source);
            }
            collector.add(getPathLabel(), this);
        }
    }

    /**
     * Adds the path from the top of the tree down to the part to a command line: the labels of
     * each part on the way, with the part.
     */
    public void appendPath(final CommandLine<ConfigurationItem> command) {
        if (parent != null) {
            if (parent.parent != null) {
                parent.appendPath(command);
            }
            // Each label goes in as its own token, with this part.
            for (final String label : getLabels()) {
                command.addToken(label, this);
            }
        }
    }

    /**
     * Adds the words of the part's own statement to a command line, with the part.
     */
    public void appendConfigurationLines(final CommandLine<ConfigurationItem> command) {
        for (final String label : getLabels()) {
            command.addToken(label, this);
        }
    }

    /**
     * Adds the part's label, with the part, to a collector.
     */
    public void appendTo(final NodeCollector<TreeNode> collector) {
        collector.add(getLabel(), this);
    }

    /**
     * Writes the part as configuration text into a collector.
     */
    public void appendConfigurationLines(final NodeCollector<TreeNode> collector) {
        writeLines(collector);
    }

    /**
     * Writes the words of the part's line, its labels, into a collector.
     */
    public void appendConfigurationLines(final LabelCollector<SourcePart> labels) {
        collectLabels(labels);
    }

    /**
     * Adds the labels of the part to a collector.
     */
    public void collectLabels(final LabelCollector<SourcePart> labels) {
        for (final String label : getLabels()) {
            labels.add(label);
        }
    }

    /**
     * Adds the labels by which a removal names the part to a collector; a part that cannot be
     * removed on its own refuses instead.
     */
    public void rejectRemoval(final LabelCollector<SourcePart> labels) {
        collectLabels(labels);
    }

    /**
     * Offers the part by its label.
     */
    public void collectByLabel(final OptionCollector<ConfigurationItem> options) {
        options.add(getLabel(), this);
    }

    /**
     * Returns the path the part's declarations are recorded under: its parent's, as a part
     * declares nothing by itself.
     */
    public DeclarationPath getEffectiveDeclarationPath() {
        return parent != null ? parent.getEffectiveDeclarationPath() : null;
    }

    /**
     * Returns the declaration path the part holds: the one its declarations are recorded under.
     */
    public DeclarationPath getDeclarationPath() {
        return getEffectiveDeclarationPath();
    }

    /**
     * Returns the declaration path that stands for the part's kind in the schema.
     */
    public DeclarationPath getSchemaType() {
        return getEffectiveDeclarationPath();
    }

    /**
     * Releases the tree below the part: the children are dropped, with their problems and
     * properties.
     */
    @Override
    public void dispose() {
        for (final ConfigurationPart child : new ArrayList<ConfigurationPart>(children)) {
            // Children are disposed deepest first and then unlinked. The listener is not told and
            // nothing is marked dirty, unlike removeChild.
            child.dispose();
            child.setParent(null);
        }
        children.clear();
        problems.clear();
        properties.clear();
    }

    // ---------------------------------------------------------------------------------------
    // Terminators and links
    // ---------------------------------------------------------------------------------------

    /**
     * Returns the token that opens the part's text, or null.
     */
    protected Token getStartTerminator() {
        return startTerminator;
    }

    /**
     * Sets the token that opens the part's text.
     */
    protected void setStartTerminator(final Token terminator) {
        this.startTerminator = terminator;
    }

    /**
     * Returns the token that closes the part's text, or null.
     */
    protected Token getEndTerminator() {
        return endTerminator;
    }

    /**
     * Sets the token that closes the part's text.
     */
    protected void setEndTerminator(final Token terminator) {
        this.endTerminator = terminator;
    }

    /**
     * Drops the tokens that open and close the part's text.
     */
    protected void clearDelimiters() {
        startTerminator = null;
        endTerminator = null;
    }

    /**
     * Drops the part's link to the text heading it.
     */
    protected void clearLinks() {
        header = null;
    }

    // ---------------------------------------------------------------------------------------
    // Editing in a document
    // ---------------------------------------------------------------------------------------

    /**
     * Returns whether the part is an annotation; a plain part is none.
     */
    @Override
    public boolean isAnnotation() {
        return false;
    }

    /**
     * Returns whether the part's text has its end: the token that ends it is there.
     */
    @Override
    public boolean isClosed() {
        return getEndTerminator() != null;
    }

    /**
     * Returns whether the part's text runs on to the end of the document: the top of the tree
     * does, and so does a block opened whose closing token is missing.
     */
    @Override
    public boolean isOpenEnded() {
        // The top is always open-ended. Another part is open-ended only when its block was opened
        // and never closed; a part with no tokens is not.
        return parent == null || (getStartTerminator() != null && getEndTerminator() == null);
    }

    /**
     * Returns the options written before the part; a plain part takes none.
     */
    @Override
    public List<? extends Part> getOptions() {
        return Collections.emptyList();
    }

    /**
     * Returns the part before which an option goes when there is none yet: the first parameter,
     * which starts the statement's words, or the part itself when it has no parameter.
     */
    @Override
    public ConfigPart getDefaultOption() {
        final ConfigurationPart first = getFirstParameter();
        return first != null ? first : this;
    }

    /**
     * Returns whether the whole text of the part and of its descendants is parsed.
     */
    @Override
    public boolean isComplete() {
        return !isIncomplete();
    }

    /**
     * Returns whether the part is one entry of a repeated statement: a statement that one of its
     * parameters names among its siblings, as a unit is named by its number.
     */
    @Override
    public boolean isRowInstance() {
        // A parameter is never a row instance.
        if (isParameter()) {
            return false;
        }
        for (final ConfigurationPart child : getSubParts()) {
            // One identifying parameter is enough. Plain parts never identify, so only kinds that
            // override isIdentifierValue make rows.
            if (child.isParameter() && child.isIdentifierValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the part a reparse of this one has to widen to: text the parser could not place in
     * a part is left waiting on an ancestor, so the outermost ancestor with text waiting is
     * parsed instead; without one the part itself is.
     */
    @Override
    public ConfigurationPart getExpandedNode() {
        ConfigurationPart expanded = this;
        // The walk always reaches the top, and the last ancestor found waiting is kept, which is
        // the outermost one.
        for (ConfigurationPart ancestor = parent; ancestor != null; ancestor = ancestor.parent) {
            if (ancestor.unparsed || !ancestor.unparsedRanges.isEmpty()) {
                expanded = ancestor;
            }
        }
        return expanded;
    }

    /**
     * Finds the part a reparse of a changed range starts from: the deepest statement whose text
     * holds the whole range. When asked, that statement's text is marked as waiting to be parsed,
     * so that {@link #reparse} reads it whole.
     *
     * @param from
     *            the start of the changed text
     * @param to
     *            the end of the changed text
     * @param markUnparsed
     *            true to mark the statement's text as waiting to be parsed
     */
    public ConfigurationPart parseRange(final Position from, final Position to, final boolean markUnparsed) {
        final ConfigurationPart owner = findOwnerOf(new TextRange(from, to));
        if (markUnparsed) {
            // Marking also marks the owner and its ancestors dirty.
            owner.markUnparsed();
        }
        return owner;
    }

    /**
     * Parses the part's text again over the given range, unless nothing calls for it: the change
     * lies outside the part, none of its text waits to be parsed and the parse is not forced.
     */
    @Override
    public void reparse(final TextRange range, final TextRange changed, final boolean force) {
        // Only a placed part can be touched by the change.
        final boolean touched = start != null && end != null
                && Ranges.compare(getLocation(), changed) == RelativePosition.OVERLAP;
        // Text waiting anywhere below the part also forces the parse.
        if (force || touched || hasUnparsedRanges()) {
            // The parse starts from this part but can go down to a deeper owner of the range.
            parseRange(new PartRange(this, range.getStart(), range.getEnd()));
        }
    }

    // ---------------------------------------------------------------------------------------
    // Kinds
    // ---------------------------------------------------------------------------------------

    @Override
    public boolean isParameter() {
        return false;
    }

    @Override
    public boolean isSection() {
        return false;
    }

    /**
     * Returns the value the part displays: its label.
     */
    @Override
    public String getDisplayValue() {
        return getLabel();
    }

    /**
     * Returns whether a part of the schema stands behind the part: whether the configuration has
     * a schema.
     */
    @Override
    public boolean hasSchemaPart() {
        return hasSchema();
    }

    @Override
    public boolean hasChildren() {
        return hasParts();
    }

    @Override
    public boolean isLeaf() {
        return !hasParts();
    }

    /**
     * Returns whether the part itself carries the protect option; the parts that take options
     * override it.
     */
    public boolean isProtectSet() {
        return false;
    }

    /**
     * Returns the part's protection: it is protected when it or one of its ancestors carries the
     * protect option, and that part is its protector.
     */
    @Override
    public ProtectableNode getProtectableNode() {
        // The nearest part that carries the protect option protects; the search starts with the
        // part itself.
        for (ConfigurationPart part = this; part != null; part = part.parent) {
            if (part.isProtectSet()) {
                return new Protection(part);
            }
        }
        return new Protection(null);
    }

    /**
     * The protection of a part, protected by the given part or, for null, unprotected.
     */
    private static final class Protection extends ProtectableNode {

        Protection(final ConfigNode protector) {
            if (protector != null) {
                markProtected(protector);
            }
        }
    }

    /**
     * Returns whether the part is a container of statements.
     */
    public boolean isContainer() {
        return false;
    }

    /**
     * Returns whether the part holds a list of values.
     */
    public boolean isList() {
        return false;
    }

    /**
     * Returns whether the part's value identifies it among its siblings.
     */
    public boolean isIdentifierValue() {
        return false;
    }

    /**
     * Returns whether the part needs special handling when it is written or compared: a part of
     * the plain tree does not.
     */
    public boolean isSpecial() {
        return false;
    }

    /**
     * Returns whether the part stands for something the parser added rather than read.
     */
    public boolean isImplicit() {
        // Implicit exactly while the part has no start.
        return start == null;
    }

    /**
     * Returns whether the part was recognized: its text is parsed and it has no error of its own.
     */
    public boolean isMatched() {
        final Problem problem = getProblem();
        // Only the part's own state counts: an unread child or a warning does not make the part
        // unknown.
        return !unparsed && unparsedRanges.isEmpty()
                && (problem == null || problem.getSeverity().compareTo(Severity.ERROR) < 0);
    }

    /**
     * Returns whether the part was not recognized.
     */
    public boolean isUnknown() {
        return !isMatched();
    }

    /**
     * Returns whether the part only gives structure and holds no configuration of its own.
     */
    protected boolean isStructureOnly() {
        // Structure only means no children and no label words.
        return !hasParts() && getLabels().length == 0;
    }

    /**
     * Returns whether the part holds configuration.
     */
    public boolean hasConfigurableContent() {
        return !isStructureOnly();
    }

    /**
     * Returns whether the part can be folded away in a view.
     */
    public boolean isCollapsible() {
        return hasParts();
    }

    /**
     * Returns whether the part's work is logged in detail.
     */
    public boolean isVerbose() {
        return getLogger().isDebugEnabled();
    }

    // ---------------------------------------------------------------------------------------
    // Changes and listeners
    // ---------------------------------------------------------------------------------------

    /**
     * Records that the part changed; its ancestors changed with it.
     */
    public void markDirty() {
        // The loop stops at the first part already dirty, since its ancestors are dirty too.
        // Example: marking a leaf whose parent is dirty sets only the leaf.
        for (ConfigurationPart part = this; part != null && !part.dirty; part = part.parent) {
            part.dirty = true;
        }
    }

    /**
     * Records that the part changed, as {@link #markDirty()} does.
     */
    public void markChanged() {
        markDirty();
    }

    /**
     * Returns how many parts, this one and those below it, changed since the changes were last
     * cleared.
     */
    public int countChanges() {
        // A change counts once on each dirty part. Example: one changed leaf under a section of a
        // clean top gives 3 from the top.
        int changes = dirty ? 1 : 0;
        for (final ConfigurationPart child : getSubParts()) {
            changes += child.countChanges();
        }
        return changes;
    }

    /**
     * Returns the work the part stands for when its tree is walked: one unit for the part and one
     * for each part below it.
     */
    public int getWeight() {
        // Example: a part with two leaf children weighs 3.
        int weight = 1;
        for (final ConfigurationPart child : getSubParts()) {
            weight += child.getWeight();
        }
        return weight;
    }

    /**
     * Forgets the recorded changes of the part and its descendants, with the messages a device
     * gave about the configuration at their paths.
     */
    public void clearChanges() {
        dirty = false;
        // Messages of the PathMessage kind go with the changes; other messages stay.
        removeMessages(PathMessage.class);
        for (final ConfigurationPart child : getSubParts()) {
            child.clearChanges();
        }
    }

    /**
     * Ends an edit of the part: when it changed, the listener is told, and the changes are
     * cleared.
     */
    public void endEdit() {
        // The listener hears before the flags are cleared, so it can still see which parts
        // changed.
        if (dirty) {
            partChanged(this);
        }
        clearChanges();
    }

    /**
     * Hands the part to a listener that collects related parts.
     */
    public void notifyListener(final Visitor<? super ConfigurationPart> listener) {
        listener.visit(this);
    }

    /**
     * Returns the listener of the configuration the part belongs to; a part asks its parent.
     */
    protected ConfigurationListener getListener() {
        return parent != null ? parent.getListener() : null;
    }

    /**
     * Tells the listener that a part was added.
     */
    public void partAdded(final Part part) {
        final ConfigurationListener listener = getListener();
        if (listener != null) {
            listener.partAdded(part);
        }
    }

    /**
     * Tells the listener that a part changed.
     */
    public void partChanged(final Part part) {
        final ConfigurationListener listener = getListener();
        if (listener != null) {
            listener.partChanged(part);
        }
    }

    /**
     * Tells the listener that a part was removed from where it stood.
     */
    public void partRemoved(final Part part, final Location location) {
        final ConfigurationListener listener = getListener();
        if (listener != null) {
            listener.partRemoved(part, location);
        }
    }

    /**
     * Tells the listener that a section changed.
     */
    public void sectionChanged(final Section section) {
        final ConfigurationListener listener = getListener();
        if (listener != null) {
            listener.sectionChanged(section);
        }
    }

    /**
     * Refreshes the part and its descendants after their configuration changed around them: each
     * part that changed tells the listener.
     */
    public void refresh(final ProgressNotifier notifier) {
        // Children end their edits first, so each part is reported before its parent. Iterating a
        // copy lets the listener change the tree.
        for (final ConfigurationPart child : new ArrayList<ConfigurationPart>(getSubParts())) {
            child.refresh(notifier);
        }
        endEdit();
    }

    /**
     * Runs a named phase of work over the configuration: the phase is recorded on the part and
     * shown on the monitor, when one is given.
     */
    public void runPhase(final String phase, final Object monitor) {
        // The phase overwrites the one recorded before.
        setProperty(PHASE_PROPERTY, phase);
        // A monitor of any other kind is ignored.
        if (monitor instanceof IProgressMonitor) {
            ((IProgressMonitor) monitor).subTask(phase);
        }
        getLogger().debug("Phase {} of {}", phase, getDebugName());
    }

    // ---------------------------------------------------------------------------------------
    // Logging
    // ---------------------------------------------------------------------------------------

    /**
     * Sets the marker the part and its descendants log under.
     */
    public void propagateMarker(final org.slf4j.Marker marker) {
        this.logMarker = marker;
        // Dropping the cached logger makes the next getLogger use the new marker.
        this.logger = null;
        for (final ConfigurationPart child : getSubParts()) {
            child.propagateMarker(marker);
        }
    }

    /**
     * Returns the logger of the part, marked with the configuration's marker when it has one.
     */
    public Logger getLogger() {
        if (logger == null) {
            // Created once and kept until the marker changes.
            logger = logMarker != null ? new MarkerLogger(getClass(), logMarker) : LoggerFactory.getLogger(getClass());
        }
        return logger;
    }

    // ---------------------------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------------------------

    private static String[] splitPath(final String path) {
        // A null or blank path gives no words.
        final String trimmed = path == null ? "" : path.trim();
        // Runs of any whitespace split the words, tabs and line ends included. Example: "  a \t b
        // " gives "a" and "b".
        return trimmed.isEmpty() ? new String[0] : trimmed.split("\\s+");
    }

    private static String join(final String[] words, final String delimiter) {
        final StringBuilder joined = new StringBuilder();
        for (final String word : words) {
            // Null and empty words are skipped, so no doubled delimiter appears. Example: "a", ""
            // and "b" give "a b".
            if (word == null || word.isEmpty()) {
                continue;
            }
            if (joined.length() > 0) {
                joined.append(delimiter);
            }
            joined.append(word);
        }
        return joined.toString();
    }

    private static String quote(final String word) {
        // Only a word holding whitespace is quoted. Example: my vlan becomes "my vlan".
        return word.matches(".*\\s.*") ? '"' + word + '"' : word;
    }

    private static boolean equal(final Object first, final Object second) {
        // Two nulls are equal; null and a value are not.
        return first == null ? second == null : first.equals(second);
    }
}
