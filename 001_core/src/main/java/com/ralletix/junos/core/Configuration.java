package com.ralletix.junos.core;

import com.ralletix.core.ConfigElement;
import com.ralletix.core.FormatResult;
import com.ralletix.core.FormatStep;
import com.ralletix.core.InsertionMode;
import com.ralletix.core.PartCallback;
import com.ralletix.core.PartHandler;
import com.ralletix.core.PartIterator;
import com.ralletix.core.DeclarationsFactory;
import com.ralletix.core.PartLocator;
import com.ralletix.core.PartMatch;
import com.ralletix.core.TextLocation;
import com.ralletix.core.TextRange;
import com.ralletix.core.DeclarationHolder;
import com.ralletix.core.DeclarationVisitor;
import com.ralletix.core.SectionVisitor;
import com.ralletix.core.Terminator;
import com.ralletix.core.ConfigurationListener;
import com.ralletix.core.Location;
import com.ralletix.core.Part;
import com.ralletix.core.Section;
import com.ralletix.core.ChangeEvent;
import com.ralletix.core.Range;
import com.ralletix.core.Delta;
import com.ralletix.core.PartVisitor;
import com.ralletix.core.TokenSpan;
import com.ralletix.core.TreeNode;
import com.ralletix.core.VisitStopException;
import com.ralletix.core.ConfigurationTree;
import com.ralletix.core.ConfigurationContent;
import com.ralletix.core.Message;
import com.ralletix.core.ChangeFailedException;
import com.ralletix.core.PathQuery;
import com.ralletix.core.Edit;
import com.ralletix.core.Reference;
import com.ralletix.core.PartMessage;
import com.ralletix.core.Overlap;
import com.ralletix.core.ConfigurationTopPart;
import com.ralletix.core.StatusMessage;
import com.ralletix.core.MessageCategory;
import com.ralletix.core.DefaultRange;
import com.ralletix.core.Severity;
import com.ralletix.core.Logging;
import com.ralletix.core.MarkerTarget;
import com.ralletix.core.DeclarationsLoader;
import com.ralletix.core.OperationContext;
import com.ralletix.core.StringUtil;
import com.ralletix.core.PathBuilder;
import com.ralletix.core.LabelMatcher;
import com.ralletix.core.ExceptionUtil;

import java.io.File;
import java.io.StringReader;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.PostLoad;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Transient;

import org.antlr.runtime.ANTLRReaderStream;
import org.antlr.runtime.CharStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.Token;
import org.slf4j.Marker;

/**
 * Persisted root of a parsed configuration tree. The named queries filter on fields of the
 * embedded top part, so renaming those fields breaks the query strings.
 */
@Entity(name = "Configuration")
@NamedQueries({
	@NamedQuery(name = Configuration.BY_RESOURCE_FILE_AND_TYPE_QUERY,
		query = "SELECT c FROM Configuration c WHERE c.topPart.resourceFileName = :resourceFileName " + "AND c.topPart.configurationType = :configurationType"),
	@NamedQuery(name = Configuration.BY_RESOURCE_FILE_QUERY, query = "SELECT c FROM Configuration c WHERE c.topPart.resourceFileName = :resourceFileName"),
	@NamedQuery(name = Configuration.ALL_QUERY, query = "SELECT c FROM Configuration c") })
public class Configuration extends ConfigurationContainer implements ConfigurationListener, ConfigurationTree, ConfigurationContent,
		com.ralletix.core.ParseResult<Configuration> {
	public static final String BY_RESOURCE_FILE_AND_TYPE_QUERY = "Configuration.byResourceFileAndType";
	public static final String BY_RESOURCE_FILE_QUERY = "Configuration.byResourceFile";
	public static final String ALL_QUERY = "Configuration.all";

	// Every configuration starts at line 1, column 1. An empty tree also ends there, so start and
	// end stay equal until sections are added.
	private static final TextLocation ORIGIN = new TextLocation(1, 1);
	private static final Message CANNOT_MOVE_TO_TOP_LEVEL_ERROR =
		new StatusMessage(Severity.WARNING, MessageCategory.DRAG_DROP, "Cannot move statements up to top level - try copying");

	@Embedded
	private ConfigurationTopPart topPart = new ConfigurationTopPart();

	@Transient
	private JunosSchema schema;
	@Transient
	private boolean hasSchema = false;
	// Guards both schema and hasSchema. It is transient and final, so every instance, including
	// one built by the persistence provider, gets its own lock.
	private final transient Object schemaLock = new Object();
	// Held while the tree is rebuilt from a changed text; like the schema lock, every instance gets
	// its own.
	private final transient com.ralletix.core.ProgressLock lock = new com.ralletix.core.ProgressLock();
	@Transient
	private DeclarationsFactory declarationsFactory;
	@Transient
	private ConfigurationSection lastSection;

	private transient Marker marker;

	// Package-private so that only the parser, copies and the persistence provider create
	// instances. Start and end are both set to the origin, giving an empty range.
	Configuration() {
		super(true);
		setStart(ORIGIN);
		setEnd(ORIGIN);
	}

	public File getFile() {
		return topPart.getFile();
	}

	// The logging marker follows the file, so changing the file without this method would leave
	// child parts logging under the old marker.
	private void setFile(File file) {
		topPart.setFile(file);
		marker = Logging.markerFor(file);
		propagateMarker(marker);
	}

	public void setFileAndLabel(File file, String label) {
		setFile(file);
		setLabel(label);
	}

	protected void applyMarker(MarkerTarget target) {
		target.setMarker(marker);
	}

	@Override
	public String getSourceName() {
		return topPart.getSourceName();
	}

	void setSourceName(String source) {
		topPart.setSourceName(source);
	}

	public String getSourceKey() {
		return topPart.getSourceKey();
	}

	void setSourceKey(String sourceKey) {
		topPart.setSourceKey(sourceKey);
	}

	@Override
	public Date getTimestamp() {
		return topPart.getTimestamp();
	}

	private void setTimestamp(Date timestamp) {
		topPart.setTimestamp(timestamp);
	}

	private void touch() {
		topPart.touch();
	}

	public JunosSchema getSchema() {
		synchronized (schemaLock) {
			return schema;
		}
	}

	public void setSchema(JunosSchema schema) {
		synchronized (schemaLock) {
			this.schema = schema;
		}
	}

	@Override
	public boolean hasSchema() {
		synchronized (schemaLock) {
			return hasSchema;
		}
	}

	public DeclarationsFactory getDeclarationsFactory() {
		return declarationsFactory;
	}

	public void setDeclarationsFactory(DeclarationsFactory factory) {
		declarationsFactory = factory;
	}

	@Override
	public Configuration getConfiguration() {
		return this;
	}

	@Override
	public JunosConfigurationPart getContainerPart() {
		return this;
	}

	@Override
	public boolean isTopLevel() {
		return true;
	}

	@Override
	public boolean isEffectivelyInactive() {
		return false;
	}

	@Override
	public boolean isProtected() {
		return false;
	}

	public Part getRootParent() {
		return null;
	}

	public String getTopPartLabel() {
		return topPart.getLabel();
	}

	@Override
	public String getLabel() {
		return topPart.getLabel();
	}

	void setLabel(String label) {
		topPart.setLabel(label);
	}

	@Override
	public void appendPath(PathBuilder<Part> itr) {
		itr.append(getLabel());
	}

	@Override
	protected String getLeadingText() {
		return "";
	}

	@Override
	public String[] getParameterLabels() {
		return StringUtil.EMPTY_ARRAY;
	}

	@Override
	protected int getIndent() {
		return 1;
	}

	@Override
	public JunosConfigurationPart findEquivalentPart(Part part) {
		if (part.isWithin(this)) {
			return this;
		}

		throw new IllegalArgumentException("Different parse trees.  Other part " + part.getPathDescription() + " is not in this Configuration tree: " + getPathDescription());
	}

	// The left lookup uses the schema unless ignoreSchema is set, while the right lookup uses it
	// only when ignoreSchema is set. Swapping the flags changes which part each cursor resolves
	// to.
	public ConfigurationSection diffBetween(Location leftCursor, Location rightCursor, boolean ignoreSchema) {
		PartLocator<JunosConfigurationPart> left = findPartAt(leftCursor, JunosConfigurationPart.class, !ignoreSchema);
		PartLocator<JunosConfigurationPart> right = findPartAt(rightCursor, JunosConfigurationPart.class, ignoreSchema);
		return ((JunosConfigurationPart) left.getPart()).findEquivalentPart(right.getPart()).getHandler();
	}

	// Only the configuration itself counts as within the root. Any other part returns false here.
	@Override
	public boolean isWithin(Part configurationPart) {
		if (configurationPart == this) {
			return true;
		}
		return false;
	}

	@Override
	public List<PartHandler> findParts(String pathLabel, boolean singleRequiredMatch) {
		return super.findParts(pathLabel, singleRequiredMatch);
	}

	@Override
	public ConfigurationSection parseSection(String text, boolean aggregate) {
		return super.parseSection(text, aggregate);
	}

	@Override
	protected void findMatchesByLabel(String pathLabel, boolean singleRequiredMatch, com.ralletix.core.MatchStrategy matchStrategy, List<PartMatch> matches) {
		findMatchesByPath(EditPathNormalizer.normalize(pathLabel), singleRequiredMatch, matchStrategy, matches);
	}

	@Override
	public Part toPart(ConfigurationTree cloned) {
		return (Part) cloned;
	}

	@Override
	public Part getPreviousPart() {
		return null;
	}

	@Override
	public Part getNextPart() {
		return null;
	}

	// Only another Configuration can match. Any other part type gives false without comparing
	// content.
	public boolean matchesPart(Part cp) {
		if (cp instanceof Configuration) {
			return matchesSection((ConfigurationSection) cp);
		}
		return false;
	}

	public boolean matchesConfiguration(ConfigurationTree config) {
		return topPart.matchesConfiguration(config);
	}

	@Override
	protected void registerWithParent() {
	}

	public List<Part> collectBetween(Part begin, Part end) {
		return topPart.collectBetween(begin, end);
	}

	@Override
	protected Parameter getParameterAt(int index) {
		return null;
	}

	// Any part inside this tree overlaps the root. A part from another tree throws instead of
	// returning a non-overlap value.
	public Overlap checkOverlap(Part configurationPart) {
		if (configurationPart.isWithin(this)) {
			return Overlap.OVERLAP;
		}

		throw new IllegalArgumentException("Different parse trees.  Other part " + configurationPart.getPathDescription() + " is not in this Configuration tree");
	}

	@Override
	protected com.ralletix.core.Token getStartTerminator() {
		return null;
	}

	@Override
	protected void setStartTerminator(com.ralletix.core.Token startTerm) {
	}

	@Override
	protected com.ralletix.core.Token getEndTerminator() {
		return null;
	}

	@Override
	protected void setEndTerminator(com.ralletix.core.Token endTerm) {
	}

	@Override
	public String getDescription() {
		return (getFile() != null) ? getFile().getPath() : null;
	}

	// The copy carries over label, file, source name and source key. Timestamp and schema are not
	// copied, and setFile also rebuilds the copy's marker.
	@Override
	protected ConfigurationContainer newInstance() {
		final Configuration result = new Configuration();

		result.setLabel(getLabel());
		result.setFile(getFile());
		result.setSourceName(getSourceName());
		result.setSourceKey(getSourceKey());

		return result;
	}

	protected Configuration getCopy() {
		return (Configuration) super.cloneWithSections();
	}

	public PartIterator<Section> iterate(PartCallback<Section> itr) {
		final TreeComparator result = new TreeComparator(itr);
		result.setIgnoreSchema(true);
		return result;
	}

	// A schema is adopted only when this configuration has none and the other reports one. A
	// non-Configuration source that reports a schema throws, even when no copy would be made.
	public void mergeSchemaFrom(ConfigurationTree config) {
		if ((getSchema() == null) && config.hasSchema()) {
			if (config instanceof Configuration) {
				setSchema(((Configuration) config).getSchema());
			} else {
				throw new IllegalArgumentException(String.format("Unexpected configuration type: %s", (config != null) ? config.getSourceName() : null));
			}
		}
	}

	// Adds a section given by the framework's Section type.
	public void addSection(Section section) {
		super.addSection((ConfigurationSection) section);
	}

	@Override
	public void replaceContent(String content, TextRange range, boolean force) {
		// The start is pinned to the origin before replacing, so the new content is laid out from
		// line 1, column 1.
		setStart(ORIGIN);
		super.replaceContent(content, range, force);
	}

	@Override
	protected int replaceFrom(Configuration source, TextRange range, boolean ignoreSchema, boolean updateTimestamp, InsertionMode detector) {
		// The range is computed before the detector prepares the source. The start and end are then
		// reset, because insertion shifts locations and the root must begin at the origin and end
		// at its last section.
		TextRange delta = prepareRange(source, range);

		if (detector != null) {
			detector.prepare(source);
		}
		int result = insertFrom(source, range, delta, ignoreSchema, updateTimestamp, detector, declarationsFactory);
		setStart(ORIGIN);
		resetLocation();

		return result;
	}

	// The timestamp comes from the merged configuration and is then touched. The whole tree is
	// replaced, since the default range passed in spans everything, and overwrite is passed as
	// ignoreSchema.
	public int merge(ConfigurationTree config, boolean overwrite, boolean updateTimestamp, DeclarationsLoader declarationsLoader) {
		if (config instanceof Configuration) {
			setTimestamp(config.getTimestamp());
			touch();
			return replaceFrom((Configuration) config, new DefaultRange(), overwrite, updateTimestamp, declarationsLoader);
		} else {
			throw new IllegalArgumentException(String.format("Unexpected configuration type: %s", (config != null) ? config.getSourceName() : null));
		}
	}

	// When parts exist, the range is widened to cover the source as well. For example,
	// a range of 3:1–5:1 and a source of 1:1–8:4 give 1:1–8:4.
	@Override
	protected TextRange prepareRange(Configuration source, TextRange range) {
		TextRange delta = range;
		if (hasParts()) {
			final Location begin = TextLocation.min(range.getStart(), source.getStart());
			final Location end = TextLocation.max(range.getEnd(), source.getEnd());
			delta = new TextRange(begin, end);
		}
		return super.prepareRange(source, delta);
	}

	// The end follows the last child section recorded by invalidate(). With no sections, or a
	// section without an end, it falls back to the origin.
	void resetLocation() {
		Location next = null;
		if (lastSection != null) {
			next = lastSection.getEnd();
		}

		if (next == null) {
			next = ORIGIN;
		}

		setEnd(new TextLocation(next));
	}

	// The last child is cached here so that resetLocation and partRemoved can find the end without
	// rescanning the children.
	@Override
	public void invalidate() {
		super.invalidate();

		if (!getChildSections().isEmpty()) {
			lastSection = getChildSections().get(getChildSections().size() - 1);
		} else {
			lastSection = null;
		}
	}

	@Override
	public FormatResult format(TextRange region, FormatStep<? extends ConfigElement>... conditions) {
		// The column offset is 1 − INDENT_WIDTH. With a width of 4 that gives −3, which cancels
		// the root's own indent so top-level statements start at column 1.
		return formatRange(region, new TextLocation(0, 1 - ParserConstants.INDENT_WIDTH), conditions);
	}

	// When the delta fails on a container, the message is moved down to its start parameter at
	// WARNING level. If the failed part is null, addMessage throws.
	public void applyChange(ChangeEvent event) {
		final Delta delta = event.getDelta();

		if (delta != null) {
			Message message = event;
			Severity level = event.getSeverity();
			Part part;
			try {
				part = delta.applyTo(this);
			} catch (ChangeFailedException e) {
				part = e.getPart();
				if (part instanceof JunosConfigurationPart) {
					level = Severity.WARNING;
					try {
						part = ((JunosConfigurationPart) part).getStartParameter();
					} catch (Exception pe) {
						Logging.warn(getLogger(), pe);
					}
				}
				message = new StatusMessage(level, event.getCategory(), event.getText(), event.getHelpContextId());
			}

			part.addMessage(message);
		}
	}

	@Override
	protected ConfigurationListener getListener() {
		return this;
	}

	public void addListener(ConfigurationListener listener) {
		topPart.addListener(listener);
	}

	public void removeListener(ConfigurationListener listener) {
		topPart.removeListener(listener);
	}

	public OperationContext getHistory() {
		return topPart.getHistory();
	}

	@Override
	public void partAdded(Part part) {
		topPart.partAdded(part);
	}

	@Override
	public void partChanged(Part part) {
		topPart.partChanged(part);
	}

	public void insertPart(Part part, Location cursor) {
		topPart.insertPart(part, cursor);
	}

	// The cached end is reset only when the removed part is the cached last section: the cache is
	// taken again from the remaining sections first. The reset runs before listeners are notified.
	@Override
	public void partRemoved(Part part, Location index) {
		if (part == lastSection) {
			invalidate();
			resetLocation();
		}
		topPart.partRemoved(part, index);
	}

	public void removePart(Part part) {
		topPart.removePart(part);
	}

	@Override
	public void sectionChanged(Section part) {
		topPart.sectionChanged(part);
	}

	public void updateSchemaFlag() {
		synchronized (schemaLock) {
			hasSchema = (schema != null);
		}
		topPart.refresh();
	}

	@Override
	public SchemaNode requireSchema(boolean allow) {
		synchronized (schemaLock) {
			if (schema == null) {
				throw new SchemaMismatchException(this);
			}
			return schema;
		}
	}

	// The root's schema part is the schema itself; without a schema it has none.
	@Override
	protected SchemaNode loadSchemaPart(boolean explodeGroups) {
		return requireSchema(true);
	}

	// Taking and releasing the read lock waits out any writer holding the schema. The lock is not
	// held by the caller after return.
	@Override
	protected SchemaNode resolveSchemaPart() {
		final JunosSchema result;
		synchronized (schemaLock) {
			result = schema;
		}

		if (result != null) {
			try {
				result.getReadLock().lock(String.format("Open XML schema for %s", getLabel()), new OperationContext[0]);
				return result;
			} finally {
				result.getReadLock().unlock();
			}
		}
		return null;
	}

	// Moving into the root is always refused with a warning; only copying is offered.
	@Override
	public Message getMoveMessage(List<Part> parts, Overlap overlap) {
		return CANNOT_MOVE_TO_TOP_LEVEL_ERROR;
	}

	// A successful copy is upgraded to INFO when the first part's parent is not top level. An
	// empty list throws on get(0).
	@Override
	public Message getCopyMessage(List<Part> parts, Overlap overlap) {
		Message result = super.getCopyMessage(parts, overlap);

		// When the first part's parent is not top level, a top-level copy has to find or clone that parent in the target.
		if ((result != null) && (Severity.NONE == result.getSeverity())) {
			final Part firstPart = parts.get(0);
			final Part parentPart = firstPart.getParent();
			if ((parentPart != null) && !parentPart.isTopLevel()) {
				result = new StatusMessage(Severity.INFO, MessageCategory.DRAG_DROP,
					String.format("Copying to top level node will find or clone %s in target", StringUtil.quote(parentPart.getName())));
			}
		}

		return result;
	}

	// Only the OVERLAP strategy is supported. NO_INDEX is passed through to the superclass copy.
	public List<TokenSpan> copyParts(List<TreeNode> parts, Overlap strategy) {
		if (Overlap.OVERLAP == strategy) {
			return super.performCopy(parts, NO_INDEX);
		}
		throw new IllegalStateException(String.format("Copy %s operation not supported", strategy));
	}

	// Listeners stay suspended while declarations are validated and committed. The factory is
	// always closed, close failures are only logged, and listeners resume without a notification.
	public void applyTransaction(DeclarationsLoader declarationsLoader) {
		suspendListeners();
		try {
			if (declarationsLoader != null) {
				declarationsLoader.prepare(this);
			}

			validateSchema(declarationsLoader, true, getDeclarationsFactory());
			if (getDeclarationsFactory() != null) {
				getDeclarationsFactory().commit();
			}
		} finally {
			try {
				if (getDeclarationsFactory() != null) {
					getDeclarationsFactory().close();
				}
			} catch (Throwable t) {
				Logging.error(getLogger(), t);
			}
			resumeListeners(false);
		}
	}

	@Override
	protected void visitDeclarations(Part configurationPart, PartVisitor<DeclarationHolder> decorator, boolean inclusive) {
	}

	// A VisitStopException ends the walk early as a normal outcome, not an error.
	public void loadDeclarations(DeclarationsLoader declarationsLoader) {
		try {
			walk(DeclarationHolder.class, (PartVisitor) new DeclarationVisitor(getDeclarationsFactory(), (declarationsLoader != null) ? declarationsLoader.getContext() : null), true, false, false, declarationsLoader);
		} catch (VisitStopException e) {
			return;
		}
	}

	public void loadSections(DeclarationsLoader declarationsLoader) {
		try {
			walk(Section.class, (PartVisitor) new SectionVisitor(), true, true, false, declarationsLoader);
		} catch (VisitStopException e) {
			return;
		}
	}

	@Override
	public List<Reference<Part>> findReferences(String key) {
		return Collections.emptyList();
	}

	public String getFormatPattern() {
		return "<%s>";
	}

	public String getDefaultQueryName() {
		return Configuration.BY_RESOURCE_FILE_AND_TYPE_QUERY;
	}

	@Override
	protected String[] matchLabels(String[] labels, LabelMatcher matcher) {
		return labels;
	}

	@Override
	public String getDetail() {
		return null;
	}

	@PrePersist
	private void onPrePersist() {
		getLogger().debug("PrePersist: {}", getLabel());
		topPart.beforeSave();
	}

	@PreUpdate
	private void onPreUpdate() {
		getLogger().debug("PreUpdate: {}", getLabel());
		topPart.beforeSave();
	}

	@PostLoad
	private void onPostLoad() {
		getLogger().debug("PostLoad: {}", getLabel());
		topPart.afterLoad();
	}

	// Parsing starts at line 1, column 1.
	/**
	 * The configuration as the result of parsing its document: the whole text lies inside it.
	 */
	@Override
	public Configuration getPart() {
		return this;
	}

	@Override
	public com.ralletix.core.MatchKind getMatchKind() {
		return com.ralletix.core.RelativePosition.OVERLAP;
	}

	/**
	 * Returns the lock that a reparse of the configuration holds, so that readers of the tree do not
	 * see it half rebuilt.
	 */
	public com.ralletix.core.ProgressLock getLock() {
		return lock;
	}

	/**
	 * Returns whether the whole text is parsed and no part of it has an error, so that its parts can
	 * be trusted to stand for the text.
	 */
	public boolean isWellFormed() {
		return isComplete() && getMaxSeverity().compareTo(Severity.ERROR) < 0;
	}

	/**
	 * Finds the part of the given type that holds a place of the text.
	 *
	 * @param location the place
	 * @param type the type of part looked for
	 * @param strict true to take only a part whose text holds the place, false to take also the
	 *        one just before it
	 * @return the lookup of the part found
	 * @throws com.ralletix.core.NodeLookupException when no part of the type holds the place
	 */
	public <T> com.ralletix.core.NodeLookup findNodeAt(Location location, Class<T> type, boolean strict) {
		final T owner;
		try {
			owner = findPartAt(location, type, strict).getOwner();
		}
		catch (com.ralletix.core.PartNotFoundException ex) {
			throw new com.ralletix.core.NodeLookupException(ex.getMessage(), ex);
		}
		return new com.ralletix.core.NodeLookup((com.ralletix.core.ConfigNode) owner);
	}

	/**
	 * Finds where text typed at a place would go: the part of the given type that holds the place,
	 * and the part at the place, or the one just before or after it.
	 *
	 * @param location the place
	 * @param type the type of the part that takes the text
	 * @param strict true to take only a part whose text holds the place
	 */
	public <T> com.ralletix.core.InsertPoint findInsertPoint(Location location, Class<T> type, boolean strict) {
		final com.ralletix.core.PartLocator<T> locator = findPartAt(location, type, strict);
		return new com.ralletix.core.InsertPoint((Part) locator.getOwner(), (com.ralletix.core.ConfigNode) locator.getPart(),
				locator.getRelation());
	}

	/**
	 * Finds the statement with the given label among the top-level statements or, when deep, among
	 * all statements, the top-level ones first.
	 *
	 * @throws com.ralletix.core.PartNotFoundException when no statement has the label
	 */
	public ConfigurationStatement findStatement(String label, boolean deep) {
		final ConfigurationStatement found = findStatementBelow(this, label, deep);
		if (found == null) {
			throw new com.ralletix.core.PartNotFoundException(this,
					String.format("No statement \"%s\" in %s", label, getPathDescription()));
		}
		return found;
	}

	private static ConfigurationStatement findStatementBelow(ConfigurationContainer parent, String label,
			boolean deep) {
		// A statement is found by its keyword, the label of its first parameter.
		for (ConfigurationSection child : parent.getChildSections()) {
			if (child instanceof ConfigurationStatement && !child.getParameters().isEmpty()
					&& label.equals(child.getParameters().get(0).getLabel())) {
				return (ConfigurationStatement) child;
			}
		}
		if (deep) {
			for (ConfigurationSection child : parent.getChildSections()) {
				if (child instanceof ConfigurationStatement) {
					final ConfigurationStatement found = findStatementBelow((ConfigurationStatement) child, label, true);
					if (found != null) {
						return found;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the innermost node whose text holds a place of the text.
	 *
	 * @throws com.ralletix.core.NodeLookupException when the place lies outside the configuration
	 */
	public com.ralletix.core.ConfigNode getNodeAt(Location location) {
		if (getStart() == null || getEnd() == null
				|| com.ralletix.core.Ranges.compare(location, getLocation()) != com.ralletix.core.RelativePosition.OVERLAP) {
			throw new com.ralletix.core.NodeLookupException(String.format("No node at %s in %s", location, getLabel()));
		}
		return findNodeAt(location, com.ralletix.core.ConfigurationPart.class, true).getNode();
	}

	/**
	 * Detaches the configuration from the document it was parsed from: the places of its parts that
	 * follow the document's text are fixed at the line and column they have now, so the tree no
	 * longer tracks the document's edits.
	 *
	 * @param document the document the configuration is taken from
	 */
	public void detachDocument(Object document) {
		getLogger().debug("Detaching {} from {}", getLabel(), document);
		fixPositions(this);
	}

	/**
	 * Parses the whole configuration again, after what its parts are matched against changed, such
	 * as the paths the schema ignores: what was derived from the schema is dropped first, so every
	 * part is matched anew.
	 */
	public void reparse() {
		clearSchemaCache();
		reparse(getLocation(), getLocation(), true);
	}

	private static void fixPositions(com.ralletix.core.ConfigurationPart part) {
		if (part.getStart() instanceof com.ralletix.core.DocumentPosition) {
			part.setStart(new com.ralletix.core.TextPosition(part.getStart().getLine(), part.getStart().getColumn()));
		}
		if (part.getEnd() instanceof com.ralletix.core.DocumentPosition) {
			part.setEnd(new com.ralletix.core.TextPosition(part.getEnd().getLine(), part.getEnd().getColumn()));
		}
		for (com.ralletix.core.ConfigurationPart child : part.getSubParts()) {
			fixPositions(child);
		}
	}

	public static Configuration createConfiguration(String text, String label, File file, Date date, String source, String sourceKey, boolean addCC) {
		return parseConfiguration(text, label, file, date, source, sourceKey, 1, 1, addCC);
	}

	// There is no timestamp and CC is always added.
	public static Configuration createConfiguration(String text, String label, File file, String source, String sourceKey) {
		return parseConfiguration(text, label, file, null, source, sourceKey, 1, 1, true);
	}

	// The column is 1-based, while ANTLR's position in the line is 0-based, hence col − 1.
	public static Configuration parseConfiguration(String text, String label, File file, Date timestamp, String source, String sourceKey, int line, int col,
		boolean addCC) {
		try {
			final CharStream stream = new ANTLRReaderStream(new StringReader(text));
			stream.setLine(line);
			stream.setCharPositionInLine(col - 1);
			final ConfigurationLexer lexer = new ConfigurationLexer(stream);
			final CommonTokenStream tokenStream = new CommonTokenStream(lexer);
			final ConfigurationParser parser = new ConfigurationParser(tokenStream);
			if (file != null) {
				parser.setMarker(Logging.markerFor(file));
			}
			parser.setAddCC(addCC);
			parser.setLexer(lexer);
			parser.parse();
			final Configuration result = parser.getConfiguration();
			if (result == null) {
				throw new IllegalStateException(String.format("Parser returned no Configuration for %s", file));
			}
			// An empty label becomes "<Unknown>".
			result.setLabel(StringUtil.isEmpty(label) ? "<Unknown>" : label);
			result.setFile(file);
			result.setTimestamp(timestamp);
			result.touch();
			result.setSourceName(source);
			result.setSourceKey(sourceKey);

			// Tokens left over after parsing are reported as an error on the configuration.
			if (tokenStream.index() != tokenStream.size()) {
				Token currentToken = null;
				// The bounds check keeps get() from throwing when index sits outside the buffer.
				if ((tokenStream.index() >= 0) && (tokenStream.index() < tokenStream.size())) {
					currentToken = tokenStream.get(tokenStream.index());
				}

				if (currentToken == null) {
					throw new IllegalStateException(String.format(
						"Configuration parsing - not all tokens used, currentToken not found.  9index=%d, size=%d)", tokenStream.index(), tokenStream.size()));
				}

				final String message = String.format("unexpected token '%s' expecting 'EOF'", currentToken.getText());
				final Token stop = parser.getLastToken();
				final TextRange error = new TextRange(parser.startLocation(currentToken), parser.endLocation(stop));
				result.resetParts();
				parser.reportError(result, new PartMessage(Severity.ERROR, MessageCategory.PARSER, message, result, error), false);
			} else {
				parser.finish((DeclarationHolder) result, (Range) null);
			}

			return result;
		} catch (Exception e) {
			// Every failure, including the parser's own IllegalStateExceptions, is wrapped with
			// the label and a description of the cause.
			throw new ConfigurationException(ConfigurationMessage.CONFIGURATION_PARSING_ERROR, e, new Object[] { label, ExceptionUtil.describe(e) });
		}
	}

	@Override
	public ConfigurationTree getRootConfiguration() {
		return getConfiguration();
	}

	@Override
	public Section parseText(String text, boolean add) {
		return parseSection(text, add);
	}

	public Section computeDelta(Location leftCursor, Location rightCursor, boolean ignoreSchema) {
		return diffBetween(leftCursor, rightCursor, ignoreSchema);
	}

	@Override
	public Part findCommonPart(Part cloned) {
		return findEquivalentPart(cloned);
	}

	@Override
	protected ConfigurationContainer cloneWithSections() {
		return getCopy();
	}
}
