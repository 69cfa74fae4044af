/*
 * Models a configuration statement that owns an ordered list of child sections, and holds the
 * operations that walk or rewrite that list: adding and removing children, label-path matching,
 * merging a reparsed source over the existing tree, laying out brace and semicolon tokens, and
 * drag-and-drop moves and copies. Child lists change through linkSection and detachSection, which
 * keep sequence numbers, the cached hasSections flag and the validated flag in step, while
 * insertSection and detachSection also notify change listeners. A detached container edits its
 * ArrayList in place; an attached one reassigns the field from ListUtil helpers. Move and copy
 * suspend listeners on one container, rewrite the tree, format the affected ranges and resume
 * listeners in a finally block.
 */
package com.ralletix.junos.core;

import com.ralletix.core.ConfigurationPart;
import com.ralletix.core.ContentItem;
import com.ralletix.core.DeclarationTracker;
import com.ralletix.core.EmptyRange;
import com.ralletix.core.InsertionMode;
import com.ralletix.core.Location;
import com.ralletix.core.LogUtil;
import com.ralletix.core.LookupFailure;
import com.ralletix.core.MessageCategory;
import com.ralletix.core.ParseResult;
import com.ralletix.core.Part;
import com.ralletix.core.PartFactory;
import com.ralletix.core.PartHandler;
import com.ralletix.core.PartLookupException;
import com.ralletix.core.PartMatch;
import com.ralletix.core.PartMessage;
import com.ralletix.core.PartRange;
import com.ralletix.core.PartReference;
import com.ralletix.core.PartUtils;
import com.ralletix.core.Position;
import com.ralletix.core.ReferenceRegister;
import com.ralletix.core.RelativeLocation;
import com.ralletix.core.Severity;
import com.ralletix.core.SimpleMessage;
import com.ralletix.core.TextPosition;
import com.ralletix.core.TextRange;
import com.ralletix.core.Token;
import com.ralletix.core.TokenLocation;
import com.ralletix.core.TokenSpan;
import com.ralletix.core.TreeNode;
import com.ralletix.core.UserMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.ForeignKey;

/**
 * A configuration statement which may (but is not required to) contain other
 * configuration sections.
 */
@Entity(name = "ConfigurationContainer")
public abstract class ConfigurationContainer extends ConfigurationSection {

	/**
	 * Constant for Invalid Index
	 */
	protected static final int NO_INDEX = -1;

	/**
	 * Drag here message
	 */
	protected static final UserMessage DRAG_HERE_MESSAGE = new SimpleMessage(Severity.WARNING, MessageCategory.DRAG_DROP, "Please drag another statement to here"); //$NON-NLS-1$

	/**
	 * Copy message
	 */
	protected static final UserMessage COPY_SELF_MESSAGE = new SimpleMessage(Severity.WARNING, MessageCategory.DRAG_DROP, "Cannot copy to child of self"); //$NON-NLS-1$

	/**
	 * Move message
	 */
	protected static final UserMessage MOVE_SELF_MESSAGE = new SimpleMessage(Severity.WARNING, MessageCategory.DRAG_DROP, "Cannot move to child of self"); //$NON-NLS-1$

	/** 
	 * List of configuration sections 
	 */
	@OneToMany(targetEntity = ConfigurationSection.class, fetch = FetchType.LAZY, mappedBy = "sectionOwner", cascade = CascadeType.REMOVE, orphanRemoval = true)
	@ForeignKey(name = "Section_owner")
	@BatchSize(size = 100)
	@OrderBy("sequence")
	private List<ConfigurationSection> sections = Collections.emptyList();

	/** 
	 * Cached "true"/"false" flag whether there are child sections
	 */
	private String hasSections;

	/**
	 * Whether the child sections were validated since the last change
	 */
	private transient boolean validated = false;

	/**
	 * Constructor for container
	 * 
	 * @param detached
	 */
	protected ConfigurationContainer(boolean detached) {
		super(detached);

		// Only a detached container gets a mutable ArrayList here; an attached one starts with the
		// immutable Collections.emptyList, which is why linkSection and detachSection reassign the
		// field through ListUtil instead of editing it when the container is not detached.
		if (isDetached()) {
			this.sections = new ArrayList<ConfigurationSection>();
		}
	}

	@Override
	public List<ConfigurationSection> getChildSections() {
		// Returns the field itself rather than a copy, so callers that change children while
		// walking them, such as insertFrom, splitOffParameters and validateSections, first copy it
		// into a new list.
		return this.sections;
	}

	/** The parts below a container are its child sections, which it keeps in its own list. */
	@Override
	public List<? extends JunosConfigurationPart> getSubParts() {
		return getChildSections();
	}

	/**
	 * A null flag means unknown and is computed once from the list, then cached as the string
	 * "true" or "false"; mergeSectionsFrom sets it back to null to force a recount, while
	 * linkSection, detachSection and clearSections write it directly.
	 */
	protected boolean checkHasSections() {
		if (this.hasSections == null) {
			// An unset list counts as having no sections, and getChildSections is only read when
			// the field is not null.
			this.hasSections = Boolean.valueOf(this.sections != null && !getChildSections().isEmpty()).toString();
		}

		return Boolean.valueOf(this.hasSections);
	}

	/**
	 * Builds a new list on each call holding, in stored order, the children whose canBeMerged is
	 * true; this class's canBeMerged returns true, so container children pass unless a subclass
	 * overrides it.
	 */
	public List<ConfigurationSection> getEnabledSections() {
		List<ConfigurationSection> enabledSections = new ArrayList<ConfigurationSection>();
		for (ConfigurationSection section : getChildSections()) {
			if (section.canBeMerged()) {
				enabledSections.add(section);
			}
		}

		return enabledSections;
	}

	/**
	 * Return list for creation views
	 * 
	 * @return
	 */
	protected List<ConfigurationSection> getActiveSections() {
		// findMatches walks this list in its keyword passes, so a subclass can narrow the children
		// considered for matching by overriding it.
		return getEnabledSections();
	}

	/**
	 * Returns the statement that carries on the line of this container: the first child section,
	 * when it is a statement starting on the line where this container's parameters end, as the
	 * statement split off by {@link #splitOffParameters(int, boolean)} does. Null when there is none.
	 */
	public ConfigurationStatement getSameLineStatement() {
		// Without parameters there is no line end to compare against, and without children there
		// is no candidate statement.
		if (getParameters().isEmpty() || getChildSections().isEmpty()) {
			return null;
		}
		ConfigurationSection first = getChildSections().get(0);
		if (!(first instanceof ConfigurationStatement) || first.getParameters().isEmpty()) {
			return null;
		}
		Position lineEnd = getEndParameter().getEnd();
		Position nextStart = first.getStartParameter().getStart();
		// Parts that have not been laid out yet have no place to compare.
		if (lineEnd == null || nextStart == null || lineEnd.getLine() != nextStart.getLine()) {
			return null;
		}
		return (ConfigurationStatement) first;
	}

	/**
	 * Finishes a merge from a section of the same kind once its parts have been taken over. An
	 * equal non-empty checksum on both sides means nothing changed, as in insertFrom; otherwise the
	 * checksum kept here no longer describes the merged content, so the checksums up to the root
	 * are cleared to be computed again, and the cached flag of child sections is recomputed from
	 * the merged list.
	 */
	protected void mergeSectionsFrom(ConfigurationSection source) {
		// isNotEmpty makes a null or empty checksum never count as unchanged, so two blank
		// checksums still lead to the chain being cleared.
		if (com.ralletix.core.TextUtil.isNotEmpty(getCheckSum()) && getCheckSum().equals(source.getCheckSum())) {
			return;
		}
		clearCheckSumChain();
		this.hasSections = null;
	}

	/**
	 * Appends at the end through NO_INDEX, and unlike attachSection it invalidates and notifies
	 * listeners.
	 */
	public void addSection(ConfigurationSection section) {
		insertSection(NO_INDEX, section);
	}

	/**
	 * Links the section first, then clears validation through invalidate, then fires
	 * notifyAfterChange, so listeners see the section already in the list, renumbered and pointing
	 * at this parent.
	 */
	void insertSection(int index, ConfigurationSection section) {
		linkSection(index, section);
		invalidate();

		getChangeListeners().notifyAfterChange(section);
	}

	/**
	 * Links without invalidate or listener notification, so the validated flag and listeners are
	 * left as they were.
	 */
	void attachSection(ConfigurationSection section) {
		linkSection(NO_INDEX, section);
	}

	/**
	 * Adds the section at the index, or at the end for a negative index,
	 * without notifying listeners.
	 */
	private void linkSection(int index, ConfigurationSection section) {
		if (!isDetached()) {
			this.sections = com.ralletix.core.ListUtil.insertCopy(this.sections, index, section);
		}
		else {
			if (index >= 0) {
				this.sections.add(index, section);
			}
			else {
				this.sections.add(section);
			}
		}

		// Sequence numbers are refreshed after each insert because the mapping orders children by
		// the sequence column.
		com.ralletix.core.ListUtil.renumber(this.sections, index);
		// The child gets its parent link only once it is in the list, and the flag is set to true
		// without a recount because the list now holds at least one element.
		section.attachToParent(this);
		this.hasSections = String.valueOf(true);
	}

	@Override
	public void invalidate() {
		// Clearing validated makes the next validateSchema call rerun validateSections, which
		// redoes the duplicate check over the children.
		super.invalidate();

		this.validated = false;
	}

	void detachSection(ConfigurationSection section) {
		// Listeners are told before the section leaves the list; afterwards the flag is recomputed
		// from what remains and the container is invalidated.
		getChangeListeners().notifyBeforeChange(section);

		if (!this.isDetached()) {
			this.sections = com.ralletix.core.ListUtil.removeCopy(this.sections, section);
		}
		else {
			this.sections.remove(section);
		}

		this.hasSections = String.valueOf(!(this.sections.isEmpty()));
		invalidate();
	}

	public void clearSections() {
		// Puts in a fresh mutable list even for an attached container, and does this without
		// detaching each child one by one or notifying listeners.
		this.sections = new ArrayList<ConfigurationSection>();
		this.hasSections = String.valueOf(false);
		invalidate();
	}

	/**
	 * 
	 * @param pathLabel
	 * @param singleRequiredMatch
	 * @return the visual containers of all hits
	 */
	public List<PartHandler> findParts(String pathLabel, boolean singleRequiredMatch) {
		// The flag only chooses strict or lenient matching; findMatchesByLabel is called with
		// singleRequiredMatch false, so every match under this container is collected.
		com.ralletix.core.MatchStrategy matchStrategy = singleRequiredMatch ? new com.ralletix.core.StrictMatchStrategy() : new com.ralletix.core.LenientMatchStrategy();

		List<PartMatch> matches = new ArrayList<PartMatch>();
		findMatchesByLabel(pathLabel, false, matchStrategy, matches);

		List<PartHandler> parts = new ArrayList<PartHandler>(matches.size());
		// Misses are skipped, and for each hit the visual container of its part is returned in
		// match order.
		for (PartMatch match : matches) {
			if (match.isHit()) {
				try {
					parts.add(match.getPart().getVisualContainer());
				} catch (PartLookupException e) {
					/* Cannot happen since we checked */
					throw new IllegalStateException("Only isHit() matches should be being processed", e); //$NON-NLS-1$
				}
			}
		}

		return parts;
	}

	@Override
	public ConfigurationContainer getHandler() {
		// A container is its own handler, and getVisualContainer below returns the same object.
		return this;
	}

	/**
	 * Subclasses return a fresh, empty instance of their own type; cloneWithSections,
	 * createSection and performCopy build on it.
	 */
	protected abstract ConfigurationContainer newInstance();

	protected ConfigurationContainer cloneWithSections() {
		// Copies structure recursively: each child supplies its default section, which for a
		// container child is again cloneWithSections, and addSection notifies listeners of the
		// clone once per child.
		ConfigurationContainer clone = this.newInstance();

		for (ConfigurationSection section : this.getChildSections()) {
			clone.addSection(section.createDefaultSection());
		}

		return clone;
	}

	@Override
	public boolean isContainer() {
		return true;
	}

	/**
	 * @param resultPath
	 * @return
	 */
	public List<Parameter> findParameterMatches(String resultPath) {

		// Placeholders are expanded first, and the search then runs from the whole configuration
		// with strict matching, not from this container.
		resultPath = expandPlaceholders(resultPath);

		List<PartMatch> matches = new ArrayList<PartMatch>();
		getConfiguration().findMatchesByLabel(resultPath, false, new com.ralletix.core.StrictMatchStrategy(), matches);
		List<Parameter> parameters = new ArrayList<Parameter>(matches.size());

		for (PartMatch match : matches) {
			Part part = null;

			try {
				part = match.getPart();
			} catch (PartLookupException e) {
				throw new IllegalStateException(
						"getPartMatches() should return an empty list", e); //$NON-NLS-1$
			}

			// Non-parameter hits are dropped. A non-root parameter is kept as it is; for a root
			// parameter the following parameter is taken, or failing that the root itself when its
			// section's schema has an effective value, or else the start parameter of each child
			// section whose schema has one.
			if (part.isParameter()) {
				Parameter parameter = (Parameter) part;
				if (!parameter.isRootParameter()) {
					parameters.add(parameter);
				}
				else {
					Part nextItem = parameter.getNextItem();
					if (nextItem != null && nextItem.isParameter()) {
						parameters.add((Parameter) nextItem);
					}
					else {
						ConfigurationSection section = parameter.getHandler();
						boolean parentKeywordHasValue = false;

						try {
							// A schema mismatch is only traced and leaves the flag false, so the
							// child sections are searched instead.
							parentKeywordHasValue = section.getSchemaPart().hasEffectiveValue();
						} catch (SchemaMismatchException e) {
							LogUtil.logTrace(getLogger(), e);
						}
						if (parentKeywordHasValue) {
							parameters.add(parameter);
						}
						else {
							for (ConfigurationSection subSection : section.getChildSections()) {
								try {
									boolean ancestorKeywordHasValue = subSection.getSchemaPart().hasEffectiveValue();
									if (ancestorKeywordHasValue) {
										parameters.add(subSection.getStartParameter());
									}
								} catch (SchemaMismatchException e) {
									LogUtil.logTrace(getLogger(), e);
								}
							}
						}
					}
				}
			}
		}

		return parameters;
	}

	@Override
	public PartMatch findSingleMatch(String[] labels, com.ralletix.core.MatchStrategy matchStrategy) {
		List<PartMatch> matches = new ArrayList<PartMatch>();

		/* Prepend parameter labels to be sure of finding the match(es) */
		String[] actualLabels = new String[this.getParameterLabels().length + labels.length];
		System.arraycopy(this.getParameterLabels(), 0, actualLabels, 0, this.getParameterLabels().length);
		System.arraycopy(labels, 0, actualLabels, this.getParameterLabels().length, labels.length);

		this.findMatches(actualLabels, true, matchStrategy, matches);
		// singleRequiredMatch is passed as true, so findMatches is expected to leave at least one
		// hit or miss; an empty list is treated as an internal error.
		if (matches.isEmpty()) {
			throw new IllegalStateException(String.format("getPartMatches(%s, singleRequiredMatch) should have returned match(es) or misses: %s", labels, this)); //$NON-NLS-1$
		}

		// A hit is preferred; when every entry is a miss, the first miss is returned.
		for (PartMatch match : matches) {
			/* Return first hit/match */
			if (match.isHit()) {
				return match;
			}
		}

		return matches.get(0);
	}

	protected void findMatchesByLabel(String pathLabel, boolean singleRequiredMatch, com.ralletix.core.MatchStrategy matchStrategy, List<PartMatch> matches) {
		// The path is normalized and then prefixed with this container's path label and a space;
		// for example, "b c" under a container whose path label is "a" is searched as "a b c".
		pathLabel = EditPathNormalizer.normalize(pathLabel);
		pathLabel = getPathLabel() + " " + pathLabel; //$NON-NLS-1$
		findMatchesByPath(pathLabel, singleRequiredMatch, matchStrategy, matches);
	}

	protected void findMatchesByPath(String pathLabel, boolean singleRequiredMatch, com.ralletix.core.MatchStrategy matchStrategy, List<PartMatch> matches) {
		// splitLabelAndComment turns the path string into the label array that findMatches
		// consumes.
		String[] labels = splitLabelAndComment(pathLabel);

		this.findMatches(labels, singleRequiredMatch, matchStrategy, matches);
	}

	@Override
	protected void findMatches(String[] labels, boolean singleRequiredMatch, com.ralletix.core.MatchStrategy matchStrategy, List<PartMatch> matches) {
		// keywords are the labels matchLabels returns for this statement; when it returns none,
		// only the superclass matching on the original labels runs and the method returns without
		// searching children.
		String[] keywords = this.matchLabels(labels, matchStrategy);
		String[] ownLabels = labels;
		boolean noKeywords = keywords == null || keywords.length == 0;
		boolean matched = false;

		/* A wildcard followed by a label that matches this statement */
		if (!noKeywords && keywords.length == 2 && "*".equals(keywords[0]) && !isDetached()) { //$NON-NLS-1$
			String keyword = keywords[1];

			if (matched = matchStrategy.matches(this.getStartParameter().getLabel(), keyword)) {
				ownLabels = new String[] { keywords[1] };
			}
		}

		if (noKeywords || matched) {
			super.findMatches(ownLabels, singleRequiredMatch, matchStrategy, matches);
			// After this statement's own match the search stops when nothing is left to match or a
			// single match is wanted; otherwise the children are searched as well.
			if (noKeywords || singleRequiredMatch) {
				return;
			}
		}

		// Children are tried in three passes: exact keyword matches first, which end the search;
		// then every partial match if no exact one was found; and last any child whose start
		// parameter label equals the first keyword ignoring case. If none of these returns, the
		// superclass matches the original labels.
		boolean foundExact = false;
		List<ConfigurationSection> partialMatches = new ArrayList<ConfigurationSection>(this.getChildSections().size());

		for (ConfigurationSection section : getActiveSections()) {
			MatchType match = section.matchKeywords(keywords, matchStrategy);

			if (match == MatchType.EXACT) {
				section.findMatches(keywords, singleRequiredMatch, matchStrategy, matches);

				// With a single match required, the first exact child decides and later children
				// are not searched.
				if (singleRequiredMatch) {
					return;
				}

				foundExact = true;
			}
			if (match == MatchType.PARTIAL) {
				partialMatches.add(section);
			}
		}

		if (foundExact) {
			return;
		}

		if (!partialMatches.isEmpty()) {
			for (ConfigurationSection section : partialMatches) {
				section.findMatches(keywords, singleRequiredMatch, matchStrategy, matches);
			}
			return;
		}

		for (ConfigurationSection section : getActiveSections()) {
			// keywords is not empty here, because the no-keyword case already returned above.
			if (!section.getParameters().isEmpty() && keywords[0].equalsIgnoreCase(section.getStartParameter().getLabel())) {
				section.findMatches(keywords, singleRequiredMatch, matchStrategy, matches);
				// In single-match mode the first collected entry decides: a hit ends the search,
				// while a miss is logged and removed, and any entry still left after that breaks
				// the single-match rule.
				if ((singleRequiredMatch && !matches.isEmpty())) {
					PartMatch match = matches.get(0);

					if (match.isHit()) {
						return;
					}

					match.logMiss(getLogger());
					matches.remove(0);
					if (!matches.isEmpty()) {
						throw new IllegalStateException(
								String.format("singleRequiredMatch - returned more than one match: {} + {}", match, matches)); //$NON-NLS-1$
					}
				}
			}
		}

		super.findMatches(labels, singleRequiredMatch, matchStrategy, matches);
	}

	public String getValue(String path) {
		// The path must lead to a parameter followed by another parameter; the first must be a
		// keyword whose named schema section has the follower's schema below it, and a list
		// follower must hold exactly one parameter. Every other case throws PartLookupException:
		// NO_SINGLE_VALUE for longer lists, KEYWORD_NOT_RECOGNIZED for schema mismatches and
		// NO_VALUE otherwise.
		Part node = this.findPart(path);
		if (node == null || !node.isParameter() || node.getNextItem() == null || !node.getNextItem().isParameter()) {
			throw new PartLookupException(this, LookupFailure.NO_VALUE, new Object[] { node });
		}

		Parameter parameter = (Parameter) node;
		Part valueRef = node.getNextItem();

		try {
			if (parameter.isKeyword() && valueRef.isParameter()) {
				SchemaNamedSection section = (SchemaNamedSection) parameter.getSchemaPart();
				Parameter value = (Parameter) valueRef;

				if (section.hasDescendant(value.getSchemaPart())) {
					if (value.isList()) {
						if (value.getParameters().isEmpty()) {
							throw new PartLookupException(this, LookupFailure.NO_VALUE, new Object[] { node });
						}
						// A list of more than one parameter has no single value.
						if (value.getParameters().size() > 1) {
							throw new PartLookupException(this, LookupFailure.NO_SINGLE_VALUE, new Object[] { node });
						}
					}

					return value.getValue();
				}
			}
		} catch (SchemaMismatchException e) {
			throw new PartLookupException(this, LookupFailure.KEYWORD_NOT_RECOGNIZED, e, new Object[] { node });
		}

		throw new PartLookupException(this, LookupFailure.NO_VALUE, new Object[] { node });
	}

	/**
	 * Subclasses store the opening and closing tokens that buildTokensFrom creates, moves and
	 * clears; null means the token is absent.
	 */
	protected abstract Token getStartTerminator();

	protected abstract void setStartTerminator(Token terminator);

	protected abstract Token getEndTerminator();

	protected abstract void setEndTerminator(Token terminator);

	@Override
	public int insertFrom(ConfigurationPart source, TextRange from, TextRange to, boolean strict, boolean suppressListeners, InsertionMode detector, PartFactory declarations) {
		// Both child lists are copied and consumed from their heads, so inserting into or
		// detaching from the live list does not disturb the walk.
		List<ConfigurationSection> thisSections = new ArrayList<ConfigurationSection>(this.getChildSections());
		List<ConfigurationSection> thatSections = Collections.emptyList();

		if (source instanceof ConfigurationContainer) {
			// The insertion detector is reset at the source start before the checksum test, so it
			// restarts even when nothing is merged.
			if (detector != null) {
				detector.reset();
				detector.addPosition(source.getStart());
			}

			// Equal non-empty checksums mean the source has the same content; 0 is returned
			// without calling the superclass or touching children.
			if (com.ralletix.core.TextUtil.isNotEmpty(this.getCheckSum()) && this.getCheckSum().equals(((ConfigurationContainer) source).getCheckSum())) {
				return 0;
			}

			thatSections = new ArrayList<ConfigurationSection>(((ConfigurationContainer) source).getChildSections());
		}
		else {
			// A non-container source leaves the incoming list empty, so the loop below detaches
			// every existing child, whether or not it overlaps the range.
			this.getLogger().warn(
					"ConfigurationContainer {} not replaced with another container {} ({})", new String[] //$NON-NLS-1$
							{ this.getDisplayName(), source.getClass().getName(), source.getDisplayName() });
		}

		// The superclass handles this statement's own parts first, and its count starts the
		// running total that child merges and copies add to.
		int diff = super.insertFrom(source, from, to, strict, suppressListeners, detector, declarations);

		int thisIndex = 0;

		// Every branch removes at least one head from the two lists, so the loop ends once both
		// are empty.
		while (!(thisSections.isEmpty() && thatSections.isEmpty())) {
			ConfigurationSection thisSection = !thisSections.isEmpty() ? thisSections.get(0) : null;
			ConfigurationSection thatSection = !thatSections.isEmpty() ? thatSections.get(0) : null;

			/* Pair the first sections only if each is the other's match */
			if (thatSection != null && findMatchingSection(thatSections, thisSection) != thatSection) {
				thisSection = null;
			}
			else if (thisSection != null && findMatchingSection(thisSections, thatSection) != thisSection) {
				// Example: existing [A, B] and incoming [B]; the incoming head B picks existing B,
				// not A, so A loses its partner and is detached, and the next pass pairs B with B.
				thatSection = null;
				// The second range is emptied once an existing section has no counterpart at the
				// head.
				to = new EmptyRange();
			}

			// Matched sections are merged only when one of them overlaps the first range or is
			// incomplete; otherwise both are consumed unchanged.
			if (thisSection != null && thatSection != null && thatSection.matchesParameters(thisSection)) {

				if (RelativeLocation.OVERLAP == thisSection.locate(from) || RelativeLocation.OVERLAP == thatSection.locate(from) || thisSection.isIncomplete() || thatSection.isIncomplete()) {
					// Listener calls around the nested merge are skipped when suppressListeners is
					// set, but invalidate still runs.
					if (!suppressListeners) {
						getChangeListeners().notifyBeforeChange(thisSection);
					}

					diff += thisSection.insertFrom(thatSection, from, to, strict, suppressListeners, detector, declarations);
					invalidate();

					if (!suppressListeners) {
						getChangeListeners().notifyAfterChange(thisSection);
					}
				}

				// thisIndex moves past the kept section, so later incoming copies are inserted
				// after it.
				thisSections.remove(thisSection);
				thisIndex++;
				thatSections.remove(thatSection);
			}

			else if (thisSection != null && (RelativeLocation.OVERLAP == thisSection.locate(from))) {
				// An existing section inside the replaced range that has no partner is removed.
				detachSection(thisSection);
				thisSections.remove(thisSection);
			}

			else if (thatSection != null && (RelativeLocation.OVERLAP == thatSection.locate(from) || thisSection == null)) {
				// An incoming section is copied in at thisIndex when it lies in the range or no
				// existing section is left, and its part count is added to the total.
				this.insertSection(thisIndex, thatSection.copySection(from, to, suppressListeners, strict, detector, declarations));
				thisIndex++;
				thatSections.remove(thatSection);
				diff += thatSection.getPartCount();
			}

			else if (thisSection != null) {
				getLogger().info("Unmatched existing section outside the replacement range: {}", thisSection); //$NON-NLS-1$

				detachSection(thisSection);
				thisSections.remove(thisSection);
			}

			else {
				thisSections.remove(thisSection);
				thisIndex++;
				thatSections.remove(thatSection);
			}
		}

		return diff;
	}

	/**
	 * Returns the first of the sections with the same parameters as the given
	 * section, else the first of the sections, or null if there are none.
	 */
	private ConfigurationSection findMatchingSection(List<ConfigurationSection> sections, ConfigurationSection section) {
		if (section != null) {
			for (ConfigurationSection candidate : sections) {
				if (PartUtils.equalParameters(section.getParameters(), candidate.getParameters())) {
					return candidate;
				}
			}
		}

		// With no equal parameters, or with a null section, the head is returned; insertFrom
		// relies on this so that a missing partner never breaks the pairing of the head.
		if (!sections.isEmpty()) {
			return sections.get(0);
		}

		return null;
	}

	@Override
	protected boolean validateSchema(InsertionMode detector, boolean checkSchema, PartFactory declarations) {
		// The superclass result is returned unchanged; the child check runs once until invalidate
		// clears the flag, and receives that result as its checkSchema argument rather than the
		// caller's.
		boolean valid = super.validateSchema(detector, checkSchema, declarations);
		if (!this.validated) {
			this.validateSections(detector, valid, declarations, true);
			this.validated = true;
		}

		return valid;
	}

	/**
	 * Validates the child sections and warns about duplicate statements.
	 */
	protected void validateSections(InsertionMode detector, boolean checkSchema, PartFactory declarations, boolean deep) {

		ArrayList<ConfigurationSection> sections = new ArrayList<ConfigurationSection>(this.getChildSections());
		Map<String, ConfigurationSection> statementMap = new HashMap<String, ConfigurationSection>(sections.size());

		for (ConfigurationSection section : sections) {
			if (deep) {
				section.validateSchema(detector, checkSchema, declarations);
			}

			// Only final sections are checked for duplicates, keyed by getKey or, on a schema
			// mismatch, by the path label, which casts the section to ConfigurationStatement.
			// Example: a second section keyed "x" warns itself and the first; a third with key "x"
			// warns itself and the second.
			if (section.isFinal()) {
				String key;
				try {
					key = section.getKey();
				} catch (SchemaMismatchException e) {
					key = ((ConfigurationStatement) section).getPathLabel();
				}

				ConfigurationSection previous = statementMap.put(key, section);

				if (previous != null) {
					String message = String.format("Duplicate configuration statement: %s", key); //$NON-NLS-1$
					this.addWarning(previous, message, null);
					this.addWarning(section, message, null);
				}

				else if (section.getMessage() != null && section.getMessage().getCategory() == MessageCategory.PART_VALIDATION) {
					section.setMessage(null);
				}
			}
		}
	}

	private void addWarning(ConfigurationSection section, String messageSummary, String messageDetails) {
		// The warning covers the section from its first to its last parameter.
		PartRange range = new PartRange(section.getStartParameter(), section.getEndParameter());

		section.setMessage(new PartMessage(Severity.WARNING, MessageCategory.PART_VALIDATION, messageSummary, messageDetails, section, range));
	}

	@Override
	public boolean clearSchemaCache() {
		// Children are cleared only when this part reported a cached schema, so a second call on
		// an already cleared container stops here.
		boolean wasCached = super.clearSchemaCache();

		if (wasCached) {
			for (JunosConfigurationPart section : this.getChildSections()) {
				section.clearSchemaCache();
			}
		}

		return wasCached;
	}

	@Override
	public List<? extends ContentItem> getContents() {
		// Own contents come first, then children; without children the superclass list is returned
		// as it is, with no own contents the live child list is returned, and otherwise a new list
		// joins both.
		List<? extends ContentItem> contents = (List<? extends ContentItem>) super.getContents();
		if (!checkHasSections()) {
			return contents;
		}

		if (contents.isEmpty()) {
			return getChildSections();
		}

		List<ContentItem> newContent = new ArrayList<ContentItem>(contents.size()
				+ getChildSections().size());

		newContent.addAll(contents);
		newContent.addAll(getChildSections());

		return newContent;
	}

	/**
	 * Overriding for all containers
	 */
	@Override
	protected boolean canBeMerged() {
		return true;
	}

	@Override
	protected ParseResult parseContent(TextRange range, Position constraintRange, PartReference<? extends Part>[] parsedRefs) {
		// Passing no start location makes buildTokensFrom record the start of the first token it
		// lays out.
		return buildTokensFrom(range, constraintRange, null, parsedRefs);
	}

	/**
	 * Lays out parameters, terminators and child sections starting at the
	 * given position.
	 * 
	 * @return the span of the rewritten tokens, or null if there is none
	 */
	protected TokenSpan buildTokensFrom(TextRange range, Position constraintRange, TokenLocation start, PartReference<? extends Part>[] parsedRefs) {
		// line and column track the next free text position, starting at the constraint position;
		// tokens placed on a line advance the column, and each child is laid out one line further
		// down and INDENT_WIDTH columns to the right.
		int line = constraintRange.getLine();
		int column = constraintRange.getColumn();

		TokenLocation tokenStart = start;
		TokenLocation tokenEnd = null;

		/* Location of the current end terminator relative to the range */
		RelativeLocation endTerminatorRange = RelativeLocation.OVERLAP;

		// The end terminator counts as overlapping unless it has a position, and it is rewritten
		// later unless it lies before the range with the same label.
		if (getEndTerminator() != null && getEndTerminator().getStart() != null) {
			endTerminatorRange = getEndTerminator().locate(range);
		}

		RelativeLocation endParameterRange = RelativeLocation.OVERLAP;

		if (!getParameters().isEmpty()) {
			Parameter endParameter = getEndParameter();
			endParameterRange = endParameter.locate(range);
			// Unless the last parameter is after the range, this statement's line is laid out
			// again: nested statements are split off first, then options and parameters are placed
			// left to right, each one column past the previous end; an option moved to column 5
			// that ends at column 9 puts the first parameter at column 10.
			if (RelativeLocation.AFTER != endParameterRange) {
				splitNestedStatements();

				if (tokenStart == null) {
					Position startPosition = (getStart() != null ? getStart() : constraintRange);
					tokenStart = new TokenLocation(this, this.boundLocation(startPosition));
				}

				/* Parameters are at the same level */
				if (start == null) {
					setStart(new TextPosition(line, column));
				}
				for (Token option : this.getOptions()) {
					option.moveTo(new TextPosition(line, column));
					column = option.getEnd().getColumn() + 1;
				}
				for (Parameter param : this.getParameters()) {
					param.parseContent(null, new TextPosition(line, column), parsedRefs);
					column = param.getEnd().getColumn() + 1;
				}
			}
			else {
				// Otherwise the parameters stay where they are, and layout resumes just after the
				// last one on its adjusted line.
				line = this.getAdjustedLine(endParameter);
				column = endParameter.getEnd().getColumn() + 1;
			}

		}

		Token oldTerminator = null;
		// Without children, or when detached, there is no opening brace; the old one is kept so
		// its references can move to the end terminator, and the column steps back one so that
		// terminator starts at the last parameter's end column.
		if (this.getChildSections().isEmpty() || this.isDetached()) {
			oldTerminator = this.getStartTerminator();
			this.setStartTerminator(null);
			if (!this.getParameters().isEmpty()) {
				column--;
			}
		}
		else {
			/* Add/fix start terminator */
			Token upToDateTerminator = getStartTerminator();
			// Otherwise a fresh opening brace is placed at the current position, references move
			// to it from the old one, and the column returns to the base column for the children
			// and the closing brace.
			Token temp = new Token(ParserConstants.OPEN_BRACE_CHAR);
			temp.setStart(new TextPosition(line, column));
			temp.setEnd(new TextPosition(line, column
					+ temp.getLabel().length()));
			this.setStartTerminator(temp);
			this.replaceReferences(upToDateTerminator, temp, parsedRefs);

			column = constraintRange.getColumn();
		}

		/* Recurse with each child section */
		for (ConfigurationSection childSection : this.getChildSections()) {
			/* Calculate position */
			RelativeLocation location;
			// A child without a position counts as overlapping and is laid out; a child whose
			// location is AFTER is skipped but still moves the line on; the first child whose
			// location is BEFORE stops the loop.
			TextRange childRange = range;
			if (childSection.getStart() != null) {
				location = childSection.locate(range);
			}
			else {
				location = RelativeLocation.OVERLAP;
			}

			/* Must be before or overlapping current position */
			if (RelativeLocation.AFTER != location) {
				line++;
				TokenSpan childRefs;

				if (RelativeLocation.BEFORE == location) {
					break;
				}
				if ((childRefs = (TokenSpan) childSection.parseContent(childRange, new TextPosition(line, column
						+ ParserConstants.INDENT_WIDTH), parsedRefs)) != null) {

					// The span starts at the first laid-out token and ends at the latest child's
					// end; a child that returns no tokens clears the end, so the fallbacks below
					// set it.
					tokenStart = (tokenStart == null) ? childRefs.getStart() : tokenStart;
					tokenEnd = childRefs.getEnd();
				}

				/* No tokens for invisible section */
				else {
					tokenEnd = null;
				}
			}
			// line follows the child's adjusted end line, so the next child or the closing brace
			// starts on the following line.
			line = this.getAdjustedLine(childSection);
		}

		/* Handle unclosed/missing end terminator */
		Token endTerminator = null;
		// Attached containers end with a closing brace when they have children, end at their last
		// parameter when that lies before the range, and otherwise end with a semicolon; detached
		// ones get no end terminator here.
		if (!isDetached()) {
			if (!getChildSections().isEmpty()) {
				line++;
				endTerminator = new Token(ParserConstants.CLOSE_BRACE_CHAR);
			}
			else if (RelativeLocation.BEFORE == endParameterRange) {
				if (getEnd() != null) {
					tokenEnd = new TokenLocation(this, getEnd());
				}

				/* End parameter is final to this container */
				setEnd(getEndParameter().getEnd());
			}
			else {
				endTerminator = new Token(ParserConstants.SEMICOLON_CHAR);
			}
		}
		if (endTerminator != null) {
			Token fixedUp = this.getEndTerminator();

			/*
			 * Re-add the terminator unless the current one has the same label
			 * and lies before the range.
			 */
			if (fixedUp == null || !endTerminator.getLabel().equals(fixedUp.getLabel()) || RelativeLocation.BEFORE != endTerminatorRange) {
				ContentItem anchor = this;
				// With no start yet, the span starts at the old terminator's bounded position,
				// anchored on the new terminator, or else at this container's start or the
				// constraint position.
				if (tokenStart == null) {
					if (fixedUp != null) {
						anchor = endTerminator;
						tokenStart = new TokenLocation(anchor, this.boundLocation(fixedUp.getStart()));
					}
					else {
						Position startPosition = (getStart() != null ? getStart() : constraintRange);
						tokenStart = new TokenLocation(anchor, this.boundLocation(startPosition));
					}
				}

				// The span's end takes this container's previous end when known, before setEnd
				// below moves it to the new terminator.
				if (getEnd() != null) {
					tokenEnd = new TokenLocation(anchor, getEnd());
					getLogger().debug("Terminator/End = {}/{}", this, tokenEnd.getPosition()); //$NON-NLS-1$
				}

				else if (tokenEnd != null) {
					tokenEnd = new TokenLocation(anchor, tokenEnd.getPosition());
				}

				endTerminator.setStart(new TextPosition(line, column));
				endTerminator.setEnd(new TextPosition(line, column
						+ endTerminator.getLabel().length()));
				this.setEndTerminator(endTerminator);
				this.setEnd(endTerminator.getEnd());
				this.replaceReferences(fixedUp, endTerminator, parsedRefs);
			}

			// References to a dropped opening brace move to the end terminator as well.
			if (oldTerminator != null) {
				this.replaceReferences(oldTerminator, endTerminator, parsedRefs);
			}
		}

		// A start without an end falls back to this container's bounded end, and having neither is
		// an internal error; no start at all means nothing was laid out, so null is returned.
		if (tokenStart != null) {
			if (tokenEnd == null) {
				if (getEnd() != null) {
					tokenEnd = new TokenLocation(this, this.boundLocation(this.getEnd()));
				}

				else {
					throw new IllegalStateException("Had an old start location, but no end? - " + this.getPathDescription()); //$NON-NLS-1$
				}
			}

			return new TokenSpan(this, tokenStart, tokenEnd);
		}

		return null;
	}

	protected Position boundLocation(Position position) {
		// Passes the position through TextPosition.bound against the start of the next part, or
		// the configuration end when there is no next part, and then against the start of the
		// parent's end terminator when it has one.
		Part nextSection = this.getNextItem();

		if (nextSection != null) {
			if (nextSection.getStart() != null) {
				position = TextPosition.bound(position, nextSection.getStart());
			}
		}

		else {
			/* There isn't a next section, so use the end of the configuration */
			position = TextPosition.bound(position, getConfiguration().getEnd());
		}

		/* A boundary could be at the closing brace for the parent as well */
		Part parentTerminator = getParentSection().getEndTerminator();
		if (parentTerminator != null && parentTerminator.getStart() != null) {
			position = TextPosition.bound(position, parentTerminator.getStart());
		}

		return position;
	}

	/**
	 * Moves trailing parameters that belong to a nested statement into a new
	 * child statement.
	 */
	private void splitNestedStatements() {
		// Scans parameters from last to second, collecting trailing ones with repeatable schema
		// nodes that are not below their predecessor. A parameter that is a value for the nearest
		// earlier keyword is split off with all child sections. Once a predecessor has collected
		// followers below it, the qualifying followers, plus the current parameter when
		// repeatable, are split into child statements if there are at least two and this schema is
		// terminal. Schema mismatches are logged and the scan goes on.
		List<Parameter> nonLeadingParameters = new ArrayList<Parameter>(this.getParameters().size());

		for (int i = this.getParameters().size() - 1; i > 0; i--) {
			Parameter parameter = this.getParameters().get(i);

			try {

				SchemaNode currentPart;
				if (parameter.isList()) {
					// For a list parameter, the outer schema node of its first element stands for
					// the whole list.
					currentPart = ((ListParameter) parameter).getParameters().get(0).getOuterSchemaPart();
				}
				else {
					currentPart = parameter.getOuterSchemaPart();
				}

				SchemaNamedSection repeatableRef = null;
				if (currentPart != null) {
					if (currentPart.isRepeatable()) {
						repeatableRef = (SchemaNamedSection) currentPart;
					}

				}

				/* Is this a value for an enumerated keyword? */
				boolean isValue = this.allowsValue(parameter, currentPart);
				if (isValue) {
					this
							.splitOffParameters(i, true);
					nonLeadingParameters.clear();
				}

				// After a split at i, exactly i parameters remain, so index i - 1 is still valid.
				SchemaNode prevPart = this.getParameters().get(i - 1).getSchemaPart();
				if (!prevPart.hasDescendant(currentPart)) {
					if (repeatableRef != null) {
						nonLeadingParameters.add(parameter);
					}
				}

				/* Candidates collected from the following parameters */
				else if (!nonLeadingParameters.isEmpty()) {
					SchemaNode lowestRepeatableRef = repeatableRef;

					List<Parameter> repeatableRefParameters = new ArrayList<Parameter>(
							nonLeadingParameters.size());

					for (Parameter follower : nonLeadingParameters) {
						SchemaNode followerPart = follower.getSchemaPart();
						/* Only use followers below the previous parameter */
						if (prevPart.hasDescendant(followerPart)) {
							// When neither the current parameter nor an earlier follower has set
							// the reference, the follower is taken outright; later ones join only
							// when their common ancestor with that first reference has a single
							// child, and the reference is not updated afterwards.
							if (lowestRepeatableRef == null) {
								lowestRepeatableRef = followerPart;
								repeatableRefParameters.add(follower);
							}
							else {
								SchemaNode commonAncestor = prevPart
										.findCommonAncestor(
												lowestRepeatableRef,
												followerPart);

								if (commonAncestor.isSingleChild()) {
									repeatableRefParameters.add(follower);
								}
							}
						}
					}

					if (repeatableRef != null) {
						repeatableRefParameters.add(parameter);
					}

					if (repeatableRefParameters.size() >= 2 && this.getSchemaPart().isTerminal()) {
						boolean detach = true;

						// Each index is looked up again because every split shrinks the list; a
						// parameter already moved by an earlier split is not found and is skipped,
						// and only the first split carries the child sections.
						for (Parameter toDetach : repeatableRefParameters) {
							int toDetachIndex = getParameters().indexOf(toDetach);
							if (toDetachIndex >= 0) {
								this.splitOffParameters(toDetachIndex, detach);
							}

							/* Detach the child sections just once */
							detach = false;
						}

						/* Make sure the next iteration starts clean */
						nonLeadingParameters.clear();
					}
				}
			} catch (SchemaMismatchException e) {
				LogUtil.logError(getLogger(), null, e);
			}
		}
	}

	protected boolean allowsValue(Parameter parameter, SchemaNode subParameterPart) {
		// True only when an earlier sibling has a repeatable schema node and that node's
		// allowsValue accepts the schema part; splitNestedStatements uses it to spot values of
		// enumerated keywords.
		SchemaNamedSection keyword = this
				.findNearestKeyword(parameter);
		if (keyword != null && keyword.allowsValue(subParameterPart)) {
			return true;
		}

		return false;
	}

	protected boolean permitsValue(Parameter parameter, SchemaNode subParameterPart) {
		// Same lookup as allowsValue, but asks the keyword's permitsValue instead.
		SchemaNamedSection keyword = this
				.findNearestKeyword(parameter);
		if (keyword != null && keyword.permitsValue(subParameterPart)) {
			return true;
		}

		return false;
	}

	/**
	 * Returns the schema node of the nearest earlier sibling that is a named section, or null if
	 * no earlier sibling is one.
	 */
	private SchemaNamedSection findNearestKeyword(Parameter parameter) {
		// Walks back from the sibling just before the parameter, testing isRepeatable on each
		// sibling's outer schema node.
		Parameter prev = parameter.getPreviousSibling();
		SchemaNode nearestKeyword = null;

		/* Iterate backwards through the parameters */
		while (prev != null) {

			nearestKeyword = prev.getOuterSchemaPart();

			/* Stop at the nearest named section */
			if (nearestKeyword.isRepeatable()) {
				break;
			}

			prev = prev.getPreviousSibling();
		}

		return prev != null ? (SchemaNamedSection) nearestKeyword : null;
	}

	/**
	 * Line of the node's end, or the line before if it ends in the first
	 * column.
	 */
	private int getAdjustedLine(Part node) {
		int line = node.getEnd().getLine();
		if (node.getEnd().getColumn() == 1) {
			line--;
		}

		return line;
	}

	/**
	 * Moves the parameters from the index on into a new first child
	 * statement.
	 * 
	 * @param index
	 * @param unwrapChildSections also move all child sections into it
	 */
	private void splitOffParameters(int index, boolean unwrapChildSections) {

		// Parameters move in order because removing the one at index shifts the next one into its
		// place. Example: with parameters [a, b, c, d] and index 2, c and then d move, leaving [a,
		// b] here and [c, d] in the new statement.
		ConfigurationStatement statement = new ConfigurationStatement();

		while (this.getParameters().size() > index) {
			Parameter orphanedPart = this.getParameters().get(index);
			removeParameter(orphanedPart);
			statement.addParameter(orphanedPart);
		}

		statement.enableTracking();

		if (unwrapChildSections) {

			/* Copy since list is modified */
			ArrayList<ConfigurationSection> childSections = new ArrayList<ConfigurationSection>(this.getChildSections());

			for (ConfigurationSection section : childSections) {
				// Each child is detached with listener notification and added to the new
				// statement, keeping its order.
				this.detachSection(section);
				statement.addSection(section);
			}
		}

		/* Add the statement as the first child section */
		this.insertSection(0, statement);
		Token terminator = this.getEndTerminator();
		// The end terminator passes to the new statement, which now ends the line, and this
		// container is left without one.
		if (terminator != null) {
			statement.setEndTerminator(terminator);
			this.setEndTerminator(null);
		}

	}

	/**
	 * Replace oldObject with newObject
	 * 
	 * @param oldObject
	 * @param newObject
	 * @param parsedRefs
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected void replaceReferences(Part oldObject, Part newObject, PartReference<? extends Part>[] parsedRefs) {
		// Targets are compared by identity, so only references to that exact object are changed; a
		// null array is ignored, and a null oldObject retargets references whose target is null.
		if (parsedRefs != null) {
			for (PartReference ref : parsedRefs) {
				if (oldObject == ref.getTarget()) {
					ref.setTarget(newObject);
				}
			}
		}
	}

	@Override
	protected List<CompletionEntry> buildCompletions(PartReference<JunosConfigurationPart> partAtPosition, Position position, List<SchemaNode> schemaParts, Parameter currentParameter) {
		// endMatch is set when the position lies after the opening brace or the container is
		// detached, and it is passed on to completeList; the position is cast to TextRange for the
		// test.
		boolean endMatch = false;
		if (this.getStartTerminator() != null && RelativeLocation.AFTER == this.getStartTerminator().locate((TextRange) position)) {
			endMatch = true;
		}

		if (this.isDetached()) {
			endMatch = true;
		}

		List<CompletionEntry> completions = new ArrayList<CompletionEntry>();

		try {
			SchemaNode schemaPart = getSchemaPart();
			if (schemaPart == null) {
				throw new SchemaMismatchException(this, null);
			}

			List<SchemaNamedSection> parentSchemaParts = this.collectCompletions(position);

			// The container's own schema node builds the list when it is repeatable, else the
			// resolved schema node when that is; with neither the list stays empty. A missing
			// schema or any mismatch is logged as a warning and the list is returned as it stands.
			if (schemaPart.isRepeatable()) {
				schemaPart.completeList(completions, parentSchemaParts, schemaParts, endMatch, partAtPosition, currentParameter, this.getPartName());
			}
			else if (this.resolveSchemaPart().isRepeatable()) {
				SchemaNamedSection namedSection = (SchemaNamedSection) this.resolveSchemaPart();
				namedSection.completeList(completions, parentSchemaParts, schemaParts, endMatch, partAtPosition, currentParameter, this.getPartName());
			}

			Collections.sort(completions);
		} catch (SchemaMismatchException e) {
			LogUtil.logWarning(getLogger(), null, e);
		}

		return completions;
	}

	public UserMessage getMoveMessage(List<Part> mObjects, RelativeLocation location) {
		// The first non-section object, or one this container lies below, decides the warning, and
		// an empty list also gets the drag-here warning; otherwise the quoted labels fill the
		// "Move %s to %s %s" format.
		List<String> objectNames = new ArrayList<String>(mObjects.size());
		for (Part mObject : mObjects) {

			if (!(mObject instanceof ConfigurationSection)) {
				return DRAG_HERE_MESSAGE;
			}

			if (isDescendantOf(mObject)) {
				return MOVE_SELF_MESSAGE;
			}

			objectNames.add(com.ralletix.core.TextUtil.quote(mObject.getLabel()));
		}

		if (mObjects.isEmpty()) {
			return DRAG_HERE_MESSAGE;
		}

		return this.buildDragMessage(
				"Move %s to %s %s", objectNames, location); //$NON-NLS-1$
	}

	@SuppressWarnings("unchecked")
	public List<TokenSpan> moveSections(List<Part> mObjects, RelativeLocation location, PartReference<? extends Part>... refs) {
		// BEFORE inserts each statement at this container's index in its parent, OVERLAP appends
		// into this container, and AFTER inserts at index plus one over the reversed list, so the
		// moved statements keep their order after this one.
		if (mObjects.contains(this)) {
			throw new IllegalStateException(String.format("Cannot move to self: %s", this)); //$NON-NLS-1$
		}

		List<Part> objects = mObjects;
		List<TokenSpan> locations = new ArrayList<TokenSpan>(mObjects.size());
		List<ConfigurationContainer> containers = new ArrayList<ConfigurationContainer>(mObjects.size());

		int position = 0;
		int offset = 0;
		ConfigurationContainer targetParentPart = this.getParentSection();
		ConfigurationContainer targetPart = this;
		switch (location) {
		case BEFORE:
			break;

		case OVERLAP:
			targetParentPart = this;
			position = NO_INDEX;
			targetPart = null;
			break;

		case AFTER:
			objects = new ArrayList<Part>(mObjects);
			Collections.reverse(objects);
			offset = 1;
			break;

		default:
			throw new IllegalStateException(String.format("Unrecognized relativeLocation: %s", location)); //$NON-NLS-1$
		}

		targetParentPart.suspendListeners();

		try {
			for (Part object : objects) {
				// Only ConfigurationStatement objects can be moved; anything else fails this cast.
				ConfigurationStatement moved = (ConfigurationStatement) object;

				/* Remove moved statement from old parent and add to new */
				ConfigurationContainer oldParent = moved.getParentSection();
				oldParent.detachSection(moved);

				containers.add(oldParent);

				// The target index is looked up after each detach, because removing a sibling from
				// the same parent shifts it.
				if (targetPart != null && (position = targetParentPart.getChildSections().indexOf(targetPart)) < 0) {
					throw new IllegalStateException(String.format("Cannot find self in parent sections: %s", this)); //$NON-NLS-1$
				}

				targetParentPart.insertSection(position + offset, moved);
			}

			// Every old parent and the target parent are collected, passed through
			// PartUtils.prune, and each is formatted from its own parent, or from itself when it
			// has none.
			containers.add(targetParentPart);
			PartUtils.prune(containers);

			for (ConfigurationContainer part : containers) {
				/* Reformat from the parent, or the part itself if it has none */
				ConfigurationContainer formatStart = part.getParentSection();
				if (formatStart == null) {
					formatStart = part;
				}

				locations.add(formatStart.format(new PartRange(part, part)));
			}

			return locations;
		} finally {
			/* Always restore listeners */
			targetParentPart.resumeListeners(false);
		}
	}

	public UserMessage getCopyMessage(List<Part> mObjects, RelativeLocation location) {
		// Unlike moving, copying a container onto itself is allowed; only copying an object that
		// this container lies below is refused.
		List<String> objectNames = new ArrayList<String>(mObjects.size());

		for (Part mObject : mObjects) {
			if (!(mObject instanceof ConfigurationSection)) {
				return DRAG_HERE_MESSAGE;
			}
			if (isDescendantOf(mObject) && this != mObject) {
				return COPY_SELF_MESSAGE;
			}

			objectNames.add(com.ralletix.core.TextUtil.quote(mObject.getLabel()));
		}

		if (mObjects.isEmpty()) {
			return DRAG_HERE_MESSAGE;
		}

		return this.buildDragMessage(
				"Copy %s to %s %s", objectNames, location); //$NON-NLS-1$
	}

	/**
	 * Copies the parts into this container, recreating missing ancestors, and
	 * replaces the entries of the list with the copies.
	 */
	protected List<TokenSpan> performCopy(List<TreeNode> mObjects, int position) {
		boolean multiPart = false;
		try {
			// For each object the ancestors it needs come from getSectionsFor minus its first
			// entry; when that lookup fails, a configurable schema takes the full owner chain
			// without its leading Configuration, else none. Existing ancestors found by label are
			// reused and missing ones are created, and the copy is then inserted at position.
			multiPart = this.getSchemaPart().isConfigurable();
		} catch (SchemaMismatchException e) {

			if (getConfiguration().isVerbose()) {
				LogUtil.logDebug(getLogger(), e);
			}
		}

		/* The outermost parent that received a copy */
		ConfigurationContainer target = null;

		/* The topmost new part of each copy */
		List<ConfigurationSection> locations = new ArrayList<ConfigurationSection>(mObjects.size());

		this.suspendListeners();
		try {
			for (int i = 0; i < mObjects.size(); i++) {
				ConfigurationSection moved = (ConfigurationSection) mObjects.get(i);
				List<ConfigurationContainer> movedAncestors;
				try {
					movedAncestors = (List<ConfigurationContainer>) moved.getSectionsFor(this);
					if (!movedAncestors.isEmpty()) {
						movedAncestors.remove(0);
					}
				} catch (PartLookupException e) {
					LogUtil.logInfo(getLogger(), e,
							"performCopy: no matching parent found: {}", //$NON-NLS-1$
							new Object[] { com.ralletix.core.ExceptionUtil.describe(e) });
					if (multiPart) {
						movedAncestors = (List<ConfigurationContainer>) moved.getOwnerSections();
						ConfigurationContainer ancestor = null;
						if (!movedAncestors.isEmpty()) {
							ancestor = movedAncestors.get(0);
						}

						if (!(ancestor instanceof Configuration)) {
							throw new IllegalStateException(String.format("No Configuration found as first parent: %s", moved)); //$NON-NLS-1$
						}

						/* Skip the Configuration */
						movedAncestors.remove(0);
					}
					else {
						movedAncestors = Collections.emptyList();
					}
				}

				// parent descends through the ancestor chain, immediateParent stays on the deepest
				// ancestor that already existed, and topmost records the first one created.
				ConfigurationContainer parent = this;
				ConfigurationContainer immediateParent = this;
				ConfigurationSection topmost = null;
				for (ConfigurationContainer part : movedAncestors) {
					ConfigurationSection ancestorSection;
					try {
						ancestorSection = parent
								.parseSection(part.getLabel(), false);
					} catch (PartLookupException e) {
						ancestorSection = null;
					}

					if (ancestorSection instanceof ConfigurationContainer) {
						/* Use an existing parent */
						parent = (ConfigurationContainer) ancestorSection;
						immediateParent = parent;
					}
					else {
						/* Add a new parent */
						ConfigurationContainer newParent = part.newInstance();
						parent.addSection(newParent);

						parent = newParent;

						if (topmost == null) {
							topmost = newParent;
						}
					}

					/* Copies below an ancestor are appended */
					position = NO_INDEX;
				}
				/* Place the copy into the parent */
				ConfigurationSection copy = moved.createDefaultSection();
				parent.insertSection(position, copy);

				// A direct insert advances position so copies keep their order: copying two
				// sections at position 2 with no ancestors puts them at 2 and 3; once ancestors
				// were walked, position is NO_INDEX and copies are appended.
				if (position >= 0) {
					position++;
				}

				/* Replace the moved parts with the copies */
				mObjects.set(i, copy);

				if (topmost == null) {
					topmost = copy;
				}

				locations.add(topmost);

				// target ends as the outermost existing parent over all copies, since it is
				// replaced whenever the current target lies below this copy's immediate parent.
				if (target == null || target.isDescendantOf(immediateParent)) {
					target = immediateParent;
				}

			}

			if (target == null) {
				throw new IllegalStateException(String.format("No parent part selected: %s", mObjects)); //$NON-NLS-1$
			}

			ConfigurationContainer targetParentPart = target.getParentSection();
			if (targetParentPart == null) {
				targetParentPart = target;
			}

			// Each topmost new part is formatted from the target's parent, or from the target at
			// the root. The range starts at the part, or at its parent when it is the first child,
			// and ends at the next item, replaced by the parent's end terminator when that item is
			// missing or outside the parent and the terminator exists.
			PartUtils.prune(locations);
			/* Format from the targeted parent, not the containing part */
			List<TokenSpan> results = new ArrayList<TokenSpan>(mObjects.size());
			while (!locations.isEmpty()) {
				ConfigurationSection location = locations.remove(0);
				ConfigurationSection fileLocation = location;
				if (location.getParentSection()
						.getChildSections().indexOf(location) == 0) {
					fileLocation = location
							.getParentSection();
				}

				Part endSection = location.getNextItem();
				Part parentTerminator;
				if ((endSection == null ||
						endSection.getContainer() != location.getParentSection()) &&
						(parentTerminator = location.getParentSection().getEndTerminator()) != null) {
					endSection = parentTerminator;
				}

				TextRange range = null;
				if (endSection != null) {
					range = new PartRange(fileLocation, endSection);
				}
				else {
					range = new PartRange(fileLocation, fileLocation);
				}

				results.add(targetParentPart.format(range));
			}
			return results;
		} finally {
			this.resumeListeners(false);
		}

	}

	/**
	 * 
	 * @param formattedList format with the object names, drag word and target label
	 * @param objectNames
	 * @param relativeLocation
	 * @return
	 */
	protected UserMessage buildDragMessage(String formattedList, List<String> objectNames, RelativeLocation relativeLocation) {
		// Joins the quoted names with ", " and " and ", then fills the format with the names, the
		// location's drag word and this container's quoted label, in a message of no severity.
		String objects = com.ralletix.core.ListUtil.join(objectNames, null, ", ", " and ", null, null); //$NON-NLS-1$ //$NON-NLS-2$
		String verb = relativeLocation.getDragWord();
		String partName = com.ralletix.core.TextUtil.quote(this.getLabel());

		return new SimpleMessage(
				Severity.NONE, MessageCategory.DRAG_DROP, String.format(formattedList, objects, verb, partName));
	}

	@Override
	protected ConfigurationSection createSection() {
		return newInstance();
	}

	@Override
	public PartHandler getVisualContainer() {
		return getHandler();
	}

	@Override
	protected ConfigurationSection createDefaultSection() {
		// createSection gives an empty container of the same type, while this also copies the
		// child structure through cloneWithSections.
		return cloneWithSections();
	}
}
