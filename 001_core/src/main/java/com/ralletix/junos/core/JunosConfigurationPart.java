package com.ralletix.junos.core;

import com.ralletix.core.ChangeListener;
import com.ralletix.core.ChangeListenerList;
import com.ralletix.core.ConfigurationContext;
import com.ralletix.core.ConfigurationPart;
import com.ralletix.core.EditLocation;
import com.ralletix.core.InsertionMode;
import com.ralletix.core.KeywordMatcher;
import com.ralletix.core.Location;
import com.ralletix.core.LogSupport;
import com.ralletix.core.MessageOrigin;
import com.ralletix.core.ParseResult;
import com.ralletix.core.Part;
import com.ralletix.core.PartFactory;
import com.ralletix.core.PartHandler;
import com.ralletix.core.PartLocator;
import com.ralletix.core.PartReference;
import com.ralletix.core.PartVisitor;
import com.ralletix.core.PathInfo;
import com.ralletix.core.Position;
import com.ralletix.core.TextCollector;
import com.ralletix.core.TextRange;
import com.ralletix.core.TextUtils;
import com.ralletix.core.Variable;
import com.ralletix.core.VariableCollector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Transient;

@Entity(name = "JunosConfigurationPart")
public abstract class JunosConfigurationPart extends ConfigurationPart implements CommandBinding {

    @Transient
    private SchemaNode schemaPart;

    @Transient
    private SchemaMismatchException schemaPartException;

    @Transient
    private ConfigurationListenerSuspension configurationListenerSuspension;

    /**
     * Returns the parent part.
     */
    public JunosConfigurationPart getParentPart() {
        return (JunosConfigurationPart) super.getParent();
    }

    protected void attachToParent(final JunosConfigurationPart parentPart) {
        super.setParent(parentPart);
    }

    /**
     * Returns the command words that lead to the part, as the router's command line takes them:
     * a value completed inside the part follows these words.
     */
    @Override
    public String getPrefix() {
        return getCommandPath();
    }

    /**
     * Returns whether the part is written inline: it has no opening brace of its own, so its
     * words stand in the text of the part that holds it.
     */
    public boolean isInline() {
        return getStartTerminator() == null;
    }

    /**
     * Returns the parser handler for the part.
     */
    public ConfigurationContainer getHandler() {
        // Handler and configuration come from the root; every part except the root must have a
        // parent.
        return getParentPart().getHandler();
    }

    /**
     * Returns whether the part's text has its end; an annotation keeps its closing marker as its
     * own terminator rather than as an end terminator.
     */
    @Override
    public boolean isClosed() {
        if (this instanceof Annotation) {
            return ((Annotation) this).getTerminator() != null;
        }
        return super.isClosed();
    }

    /**
     * Returns the configuration object.
     */
    public Configuration getConfiguration() {

        if (getParentPart() == null) {
            throw new IllegalStateException(String.format("Missing parent: %s", getDebugName()));
        }

        return getParentPart().getConfiguration();
    }

    /**
     * Finds the nearest part, starting with this one, which is configurable in the schema or, without
     * schema, anchors its path.
     */
    public JunosConfigurationPart findOwnerPart() {

        try {
            if (getConfiguration().isSchemaEnabled()) {
                if (getSchemaPart().isConfigurable()) {
                    return this;
                }
            } else {
                final PathInfo pathInfo = getPathInfo();

                if (pathInfo != null) {
                    if (pathInfo.isAnchor()) {
                        return this;
                    }
                }
            }
        } catch (final SchemaMismatchException e) {
            LogSupport.log(getLogger(), e);
        }

        return getParentPart().findOwnerPart();
    }

    /**
     * Indicates whether this part is an anchor for a named section in the configuration tree.
     */
    public boolean isNamedSection() {
        return false;
    }

    /**
     * Finds matching part in the current configuration tree which is "equivalent" to the provided
     * part, as an instance of this class.
     */
    public JunosConfigurationPart findEquivalentPart(final Part part) {
        return (JunosConfigurationPart) super.findMatchingPart(part);
    }

    @Override
    protected boolean isStructureOnly() {
        return super.isStructureOnly();
    }

    /**
     * Creates a new instance of THIS part. This may be used to perform certain manipulations
     * on preexisting part of the same type in tree context.
     */
    protected abstract JunosConfigurationPart createInstance();

    /**
     * Creates a new blank instance of THIS part, suitable for use as a prototype to match to
     * and clone real parts. Defaults to {@link #createInstance()}.
     */
    protected JunosConfigurationPart createPrototype() {
        return createInstance();
    }

    protected void suspendListeners() {
        // Suspensions nest: each suspendListeners must be matched by one resumeListeners, and
        // listeners return only at depth zero.
        if (isListenersSuspended()) {
            this.configurationListenerSuspension.suspendCount++;
        } else {
            this.configurationListenerSuspension = new ConfigurationListenerSuspension(this);
        }
    }

    protected void resumeListeners(final boolean fireEvent) {

        if (isListenersSuspended()) {
            this.configurationListenerSuspension.suspendCount--;

            if (this.configurationListenerSuspension.suspendCount == 0) {
                this.configurationListenerSuspension = null;
            }
        }

        // An event is fired only when this call ends the outermost suspension.
        if (fireEvent && !isListenersSuspended()) {
            getChangeListeners().partChanged(this);
        }
    }

    protected boolean isListenersSuspended() {
        if (this.configurationListenerSuspension != null) {
            return true;
        }

        return false;
    }

    /**
     * Returns the part's listeners.
     */
    protected final ChangeListener getChangeListeners() {
        // While suspended, events go to the suspension object, which sends them on to the parent's
        // listeners.
        if (isListenersSuspended()) {
            return this.configurationListenerSuspension;
        } else {
            return getRootListeners();
        }
    }

    /**
     * Returns the part's inherited listeners.
     */
    protected ChangeListener getRootListeners() {
        if (getParentPart() == null) {
            return ChangeListenerList.EMPTY;
        } else {
            return getParentPart().getChangeListeners();
        }
    }

    protected void attachPart(final JunosConfigurationPart part, final boolean asNextChild) {
        super.addChild(part, asNextChild);
        // A part's schema node depends on its parent, so a moved or new child must drop its cached
        // schema.
        part.clearSchemaCache();
    }

    @Override
    public int insertFrom(final ConfigurationPart source, final TextRange from,
            final TextRange to, final boolean checkLeadingAndTrailingSiblings,
            final boolean asNextChild, final InsertionMode detector,
            final PartFactory declarations) {
        return super.insertFrom(source, from, to,
                checkLeadingAndTrailingSiblings, asNextChild, detector, declarations);
    }

    /**
     * Returns the completions for the given location, or an empty list if the part does not
     * support completion.
     */
    public List<CompletionEntry> getCompletions(final PartLocator<JunosConfigurationPart> contextRole,
            final EditLocation location, final Parameter hint) {

        if (supportsCompletion()) {
            return buildCompletions(contextRole, location, getSchemaParts(location, hint), hint);
        } else {
            return Collections.emptyList();
        }
    }

    protected abstract List<SchemaNode> getSchemaParts(final Position location,
            final Parameter hint);

    protected abstract List<CompletionEntry> buildCompletions(final PartReference<JunosConfigurationPart> partAtPosition,
            final Position position, final List<SchemaNode> schemaParts, final Parameter currentParameter);

    /**
     * Same as {@link #parseContent(TextRange, Position, PartReference[])}, but the part listeners are suspended during the operation
     * to prevent unnecessary calls.
     */
    protected ParseResult parseSuspended(final TextRange range, final EditLocation location,
            final PartLocator<? extends Part>[] dependencies) {
        // The finally block keeps suspend and resume balanced even when parsing throws.
        suspendListeners();
        try {
            return parseContent(range, location, dependencies);
        } finally {
            resumeListeners(false);
        }
    }

    protected abstract ParseResult parseContent(final TextRange range, final Position location,
            final PartReference<? extends Part>[] dependencies);

    public final SchemaNode getSchemaPart() {

        // A failure is cached as well, so later calls rethrow the same exception without loading
        // again until clearSchemaCache.
        if (this.schemaPart == null) {

            if (this.schemaPartException != null) {
                throw this.schemaPartException;
            }

            try {
                this.schemaPart = loadSchemaPart(shouldExplodeGroups());
            } catch (final SchemaMismatchException e) {
                this.schemaPartException = e;
                throw e;
            }

            // Once the schema resolves, a stale syntax-tree message is cleared; messages from
            // other origins stay.
            if (getPartMessage() != null && getPartMessage().getOrigin() == MessageOrigin.SYNTAX_TREE) {
                setPartMessage(null);
            }
        }

        return this.schemaPart;
    }

    /**
     * Fetches the part's schema subtree.
     * 
     * @return the part's schema node
     */
    protected SchemaNode loadSchemaPart(final boolean explodeGroups) {

        final SchemaNode parentSchemaPart = resolveSchemaPart();

        return parentSchemaPart.matchStart(getStartParameter(), explodeGroups);
    }

    /**
     * Delegates schema instance resolution to the parent instance.
     */
    protected SchemaNode resolveSchemaPart() {
        final SchemaNode inheritedParentSchemaPart = getParentPart().getSchemaPart();

        final SchemaNode effectiveSchemaPart = inheritedParentSchemaPart.getEffectiveParent();
        /*
         * If the effective parent is a schema node, resolve further up the part hierarchy.
         */
        if (effectiveSchemaPart.isSchema()) {
            return getParentPart().resolveSchemaPart();
        }
        return effectiveSchemaPart;
    }

    @Override
    protected boolean hasSchema() {
        return super.hasSchema();
    }

    @Override
    public boolean matches(final Part part) {

        if (super.matches(part)) {
            return true;
        }

        if (part instanceof JunosConfigurationPart) {
            final JunosConfigurationPart juniperPart = (JunosConfigurationPart) part;
            // Parts whose schema lookup already failed never match by schema, so no exception is
            // thrown again here.
            if (this.schemaPartException == null && juniperPart.schemaPartException == null) {
                try {
                    if (getSchemaPart().isSamePart(juniperPart.getSchemaPart())) {
                        return true;
                    } else {
                        if (getSchemaPart().isConfigurable() && juniperPart.getSchemaPart().isConfigurable()) {
                            /*
                             * At least both parts are configurable, they're probably the same
                             * despite having different schema parts.
                             */
                            return true;
                        } else {
                            return false;
                        }
                    }
                } catch (final SchemaMismatchException e) {
                    LogSupport.log(getLogger(), e);
                    return false;
                }

            }
        }

        return false;
    }

    public String getPathString() {
        return getPathFrom(findOwnerPart());
    }

    public String formatText(final String... options) {
        final TextCollector collector = new TextCollector();
        // With no options the current parameter is used, otherwise the leaf parameter, and the
        // options are appended after its output.
        final Parameter parameter = options.length == 0 ? getCurrentParameter() : getLeafParameter();
        if (parameter != null) {
            parameter.collectOptions(collector);
        }
        for (final String option : options) {
            collector.append(option);
        }
        return collector.toString();
    }

    public void collectInto(final TextCollector<Part> lineCollector) {
        final Parameter currentParameter = getCurrentParameter();
        if (currentParameter != null) {
            currentParameter.collectOptions(lineCollector);
        }
    }

    @Override
    public List<Variable<Part>> getVariables(final String format) {
        final Parameter leafParameter = getLeafParameter();
        if (leafParameter != null) {
            Parameter leaf = leafParameter;
            // A statement carrying on the line of the leaf's handler moves variable collection to
            // that statement's last parameter.
            final ConfigurationStatement statementSection = leaf.getHandler().getSameLineStatement();
            if (statementSection != null) {
                leaf = statementSection.getEndParameter();
            }

            final List<Variable<Part>> result = new ArrayList<Variable<Part>>(5);
            leaf.visitRelated(null, new VariableCollector(result, format), true);
            return result;
        }
        return super.getVariables(format);
    }

    @Override
    protected void visitRelated(final Part targetPart, final PartVisitor<ConfigurationPart> visitor, final boolean bubbleUp) {
        super.visitRelated(targetPart, visitor, bubbleUp);
    }

    @Override
    protected void visit(final PartVisitor<ConfigurationPart> visitor) {
        super.visit(visitor);
    }

    @Override
    protected void appendPart(final TextCollector<Part> collector, final Part part) {
        super.appendPart(collector, part);
    }

    protected abstract Parameter getLeafParameter();

    protected abstract Parameter getCurrentParameter();

    protected String expandPlaceholders(String source) {

        // A schema-prefixed path is stripped of its prefix and its slashes become spaces; then
        // variables are expanded and the angle brackets around a single word are removed.
        if (source.startsWith(SchemaKeywords.PREFIX)) {
            source = source.substring(SchemaKeywords.PREFIX.length()).replaceAll("/", " ");
        }

        final List<Variable<Part>> variableList = getVariables("${%s}");
        final Variable<Part>[] variables =
                new Variable[variableList.size()];
        variableList.toArray(variables);
        return TextUtils.expandVariables(source, variables).replaceAll(
                "<(\\S+)>", "$1").trim();
    }

    protected boolean validateSchema(final InsertionMode detector, final boolean checkSchema,
            final PartFactory declarations) {
        // The schema is checked only when asked for; otherwise the result is always false.
        if (checkSchema) {
            try {
                getSchemaPart();
                return true;
            } catch (final SchemaMismatchException e) {
                getLogger().debug(e.getMessage());
            }
        }

        return false;
    }

    public boolean isInSchemaTree() {
        return getParentPart().isInSchemaTree();
    }

    public boolean clearSchemaCache() {
        // Returns whether anything was cached, so callers can tell if a reset took place.
        if (this.schemaPart != null || this.schemaPartException != null) {
            this.schemaPart = null;
            this.schemaPartException = null;
            return true;
        } else {
            return false;
        }
    }

    public abstract Parameter getStartParameter();

    public abstract Parameter getEndParameter();

    /**
     * Returns the part's nested parameter index.
     */
    protected abstract int indexOfParameter(final Parameter parameter);

    /**
     * Returns the part's nested parameter.
     */
    protected abstract Parameter getParameterAt(final int position);

    /**
     * Returns the part's sibling parameter.
     */
    protected abstract Parameter getNextParameter(final Parameter parameter);

    /**
     * Returns the parameter that follows the given one in this part.
     */
    protected abstract Parameter getFollowingParameter(final Parameter parameter);

    /**
     * Returns the parameter before the given one in this part.
     */
    protected abstract Parameter getPreviousParameter(final Parameter parameter);

    protected abstract void removeParameter(final Parameter parameter);

    @Override
    protected Part findByPath(final String path, final KeywordMatcher matcher) {
        return super.findByPath(EditPathNormalizer.normalize(path), matcher);
    }

    @Override
    public PartReference<ConfigurationPart> resolve(final String path, final com.ralletix.core.LabelMatcher matcher) {
        return super.resolve(EditPathNormalizer.normalize(path), matcher);
    }

    public String toConfigurationText() {
        final TextCollector lineCollector = new TextCollector();
        appendConfigurationLines(lineCollector);
        return lineCollector.toString();
    }

    public void appendConfigurationLines(final TextCollector<Part> lineCollector) {
        writeLines(lineCollector);
    }

    public void collectLines(final TextCollector<Part> lineCollector) {
        writeLines(lineCollector);
    }

    /**
     * Attempts a keywords match at this part level and returns the match type.
     */
    protected MatchType matchKeywords(final String[] keywords, final KeywordMatcher matcher) {

        // No keywords matches every part exactly.
        if (keywords == null || keywords.length == 0) {

            return MatchType.EXACT;
        }

        final String[] labels = getLabels();
        final String[] groups = matcher.match(labels, keywords);

        if (groups != null) {

            // PARTIAL means the matcher accepted the keywords but they differ from the labels.
            if (TextUtils.arraysMatch(keywords, labels)) {
                return MatchType.EXACT;
            } else {
                return MatchType.PARTIAL;
            }

        } else {
            return MatchType.NONE;
        }
    }

    public String getPartName() {
        return getParentPart().getPartName();
    }

    protected String getNewLine() {
        // Generated configuration text always uses CRLF line endings.
        return "\r\n";
    }

    @Override
    public Part findMatchingPart(final Part part) {
        return findEquivalentPart(part);
    }

    @Override
    public PartHandler getMessageHandler() {
        return getHandler();
    }

    public ConfigurationContext getConfigurationContext() {
        return getConfiguration();
    }

    protected ConfigurationPart createFreshPart() {
        return createInstance();
    }

    @Override
    public Part getContainer() {
        return getParentPart();
    }

    @Override
    public ConfigurationPart getParent() {
        return getParentPart();
    }

}
