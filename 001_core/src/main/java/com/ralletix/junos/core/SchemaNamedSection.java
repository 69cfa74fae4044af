package com.ralletix.junos.core;

import com.ralletix.core.ExceptionUtil;
import com.ralletix.core.ProgressContext;
import com.ralletix.core.ChildEntry;
import com.ralletix.core.LogUtil;
import com.ralletix.core.ParseResult;
import com.ralletix.core.StringUtil;
import com.ralletix.core.ChildChoice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToOne;
import javax.persistence.PostLoad;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Transient;

import org.eclipse.core.runtime.IProgressMonitor;
import org.hibernate.annotations.ForeignKey;

/**
 * Schema part for a named section in the configuration
 * hierarchy.
 * <p>
 * SchemaNamedSection is a composite part in the schema model and has a
 * contentPart to represent whatever nested content is present in the
 * schema below the section.
 */
@Entity(name="JunosSchemaNamedSection")
public class SchemaNamedSection extends SchemaNode {

	@OneToOne(targetEntity=SchemaNode.class, fetch=FetchType.LAZY)
	@ForeignKey(name="contentPart")
	private SchemaNode contentPart;

	@Transient
	private boolean simpleType = false;
	@Transient
	private boolean cliIgnore = false;
	@Transient
	private boolean homogeneous = false;
	@Transient
	private boolean oneLiner = false;
	@Transient
	private boolean oneLinerPlus = false;
	@Transient
	private boolean mandatory = false;
	@Transient
	private boolean mustQuote = false;
	@Transient
	private boolean ranged = false;
	@Transient
	private boolean removeEmpty = false;
	@Transient
	private boolean autosort = false;
	@Transient
	private boolean schemaLevel = false;
	@Transient
	private boolean secret = false;
	@Transient
	private boolean hiddenFromCli = false;
	@Transient
	private boolean globalType = false;
	@Transient
	private boolean hasAlias = false;

	/**
	 * Bitmask used to persist the transient flags above.  The
	 * specific bit assignments are swapped in and out by the load
	 * and store methods.
	 */
	private short flags;

	/**
	 * Default value taken from schema, if supplied.
	 */
	private String defaultValue;

	/**
	 * The original name of this part, kept when the part has been
	 * renamed; used as the display name.
	 */
	private String overriddenName;

	/**
	 * Cached help text derived from the name
	 */
	private transient String keyword = null;

	/** Cached result of isInterfaceReference */
	@Transient
	private Boolean isInterfaceReference;

	/** No-argument constructor used for persistence */
	SchemaNamedSection() {
	}

	/**
	 * Create a named section part for a schema element
	 *
	 * @param name		section name
	 * @param multiple	repeatable section
	 * @param isIdentifier	part name is an identifier
	 */
	SchemaNamedSection(final String name,
			   final boolean multiple,
			   final boolean isIdentifier) {
		super(name, multiple, isIdentifier);

		// The name is checked only after the superclass has stored it. An empty name is rejected
		// as well as null.
		if (StringUtil.isEmpty(name)) {
			throw new NullPointerException(getClass().getSimpleName() +
					": missing name");
		}
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	protected String getTypeName() {
		return "NamedSection";
	}

	/**
	 * Return TRUE if this part is hidden based on the
	 * implementation of its contentPart.
	 *
	 * @return		**hidden** status
	 */
	@Override
	public boolean isHidden() {
		return getContentPart().isHidden();
	}

	/**
	 * Accessor method for contentPart on a named section part
	 *
	 * @return		a SchemaNode representing the content of
	 *			this section
	 */
	public SchemaNode getContentPart() {
		return contentPart;
	}

	/**
	 * Set the "contentPart" manually when constructing a schema.
	 * This sets the parent/child relationships in the schema tree.
	 *
	 * @param value		content part
	 */
	void attachContentPart(final SchemaNode value) {
		setContentPart(value);
		// The contentPart is attached first, so the parent link is never set on a part that was
		// refused as null or as a second contentPart.
		value.setParent(this);
	}

	void setContentPart(final SchemaNode contentPart) {
		checkModifiable();

		if (contentPart == null) {
			throw new NullPointerException(getClass().getSimpleName() +
					": missing contentPart");
		}

		// The contentPart may be set only once. Replacing it needs clearContentPart first, as
		// applyKeyword does for VALUE_ONLY.
		if (this.contentPart != null) {
			throw new IllegalStateException(getClass().getSimpleName() +
					": contentPart already set");
		}

		this.contentPart = contentPart;
	}

	private void clearContentPart() {
		checkModifiable();
		this.contentPart = null;
	}

	/**
	 * Check the "simpleType" flag
	 *
	 * @return		TRUE if the flag is set
	 */
	public boolean isSimpleType() {
		return simpleType;
	}

	void setSimpleType(final boolean value) {
		checkModifiable();
		this.simpleType = true;
	}

	/**
	 * Check the "cliIgnore" flag
	 *
	 * @return		TRUE if the flag is set
	 */
	public boolean isCliIgnore() {
		return cliIgnore;
	}

	void setCliIgnore(final boolean value) {
		checkModifiable();
		this.cliIgnore = true;
	}

	/**
	 * Return TRUE if the section is homogeneous
	 *
	 * @return		TRUE if we are homogeneous
	 */
	@Override
	public boolean isHomogeneous() {
		return homogeneous;
	}

	/**
	 * Set the "homogeneous" flag
	 *
	 * @param homogeneous	new value
	 */
	void setHomogeneous(final boolean homogeneous) {
		checkModifiable();
		this.homogeneous = homogeneous;
	}

	/**
	 * Get the default value for the section, if supplied.
	 *
	 * @return		default value
	 */
	String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * Return TRUE if we have a default value
	 *
	 * @return		TRUE if there is a default value
	 */
	boolean hasDefaultValue() {
		return StringUtil.isNotEmpty(defaultValue);
	}

	/**
	 * Set the default value if one was supplied.
	 *
	 * @param defaultValue	default value
	 */
	void setDefaultValue(final String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/*
	 * Propagate the identifier flag to our contentPart.
	 */
	@Override
	void setIdentifier(final boolean value) {
		super.setIdentifier(value);
		if (getContentPart() != null) {
			getContentPart().setIdentifier(value);
		}
	}

	/*
	 * If the part was renamed, return its original name, else
	 * defer to the parent implementation and return its name.
	 */
	@Override
	protected String getDisplayName() {
		if (overriddenName != null) {
			return overriddenName;
		}

		return super.getName();
	}

	/**
	 * Signal whether this section represents an optional value
	 * that is matched through its contentPart.
	 *
	 * @return TRUE if we represent an optional leaf value
	 */
	@Override
	public boolean isOptionalValue() {

		if (isHomogeneous()) {
			if (getContentPart().hasHiddenChildren()) {
				if (!isAutosort()) {
					SchemaNamedSection parentSection =
						getParent().getEffectivePart();

					if (parentSection == null) {
						return false;
					}

					// A section whose parent section sits directly under the schema root, or has
					// no parent, is never an optional value here.
					if (parentSection.getParent() == null) {
						return false;
					}

					if (parentSection.getParent().isSchema()) {
						return false;
					}

					return true;
				}

				return false;
			}

			if (isOneLinerPlus()) {
				boolean outerHasSpecific = false;
				for (SchemaNode child : getDescendants()) {

					// A multiple descendant rules out the one-liner-plus case at once.
					if (child.isMultiple()) {
						return false;
					}

					if (child.isRepeatable() &&
					   (child.getPartPriority() == Specificity.SPECIFIC) &&
					   !child.isReservedName()) {
						outerHasSpecific = true;
					}
				}

				if (outerHasSpecific && getParent().isSingleChild())
				{
					PartList parent = (PartList)getParent();
					List<SchemaNode> siblings = parent.getVisibleParts();
					int last = siblings.size();
					// The section qualifies only when it is the last visible part of a
					// single-child parent list.
					if ((last > 0) && siblings.get(last - 1) == this)
					{
						return true;
					}
				}
			}

			if (isOneLiner()) {
				if (isOnlyChild()) {
					return true;
				}

				if (isLastChild() && (getName().endsWith(SchemaKeywords.ONE_LINER_NAME_SUFFIX))) {
					return true;
				}

				return false;
			}

			if (getContentPart().hasHiddenChildren()) {
				if (getParent().isSingleChild()) {
					PartList parent = (PartList)getParent();
					List<SchemaNode> siblings = parent.getVisibleParts();
					int position = siblings.indexOf(this);
					// With hidden children, only the first or last visible position qualifies. A
					// section that is not among the visible parts gets position -1; that still
					// qualifies when the list is empty, and otherwise does not.
					if (position == 0 || position == siblings.size() - 1) {
						return true;
					}
				}
			} else if (getContentPart().isSequence()) {
				List<SchemaNode> children = getContentPart().getReferences();
				if (!children.isEmpty() && children.get(0).isIdentifier()) {
					return isOnlyChild();
				}
			}
		}

		return false;
	}

	private boolean isOnlyChild() {
		if (getParent().isSingleChild()) {
			PartList parent = (PartList)getParent();
			List<SchemaNode> siblings = parent.getVisibleParts();
			if (siblings.size() == 1) {
				return true;
			}
		}
		return false;
	}

	private boolean isLastChild() {
		if (getParent().isSingleChild()) {
			PartList parent = (PartList)getParent();
			List<SchemaNode> siblings = parent.getVisibleParts();
			int position = siblings.indexOf(this);
			if (position >= 0 && position == siblings.size() - 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Signal that we terminate the schema processing.
	 *
	 * @return TRUE if we terminate the schema processing
	 * @see #isOneLinerPlus
	 */
	@Override
	public boolean isTerminal() {
		// By De Morgan this is true for one-liner-plus sections, and otherwise for non-one-liner
		// sections that are remove-empty or hidden.
		return !(!isOneLinerPlus() &&
			 (!isRemoveEmpty() && !isHidden() || isOneLiner()));
	}

	/**
	 * Signal that this part is capable of matching an
	 * identifier name.
	 *
	 * @return TRUE if we allow an identifier match
	 */
	@Override
	public boolean allowsIdentifierMatch() {
		return !(!isOneLinerPlus() &&
			(!isRemoveEmpty() && (!isMultiple() || !isHidden()) ||
			 isOneLiner()));
	}

	/**
	 * A section that is not an identifier acts as a wildcard.
	 *
	 * @return TRUE if we are not an identifier
	 */
	@Override
	protected boolean isWildcard() {
		return !isIdentifier();
	}

	/**
	 * Signal whether we want to be displayed as a container in
	 * the config tree.
	 *
	 * @return TRUE always
	 */
	@Override
	public boolean isContainer() {
		return true;
	}

	/**
	 * Check if our contentPart has some kind of content.
	 *
	 * @return		TRUE if we have some content
	 */
	private boolean hasContent() {
		return !getContentPart().isEmpty();
	}

	/**
	 * Report whether we are visible in the CLI grammar.
	 *
	 * @return TRUE if we are terminal
	 */
	boolean isCliVisible() {
		return isTerminal();
	}

	boolean isOneLiner() {
		return oneLiner;
	}

	/**
	 * Check the "oneLinerPlus" flag.  Setting it also sets the
	 * "oneLiner" flag.
	 *
	 * @return TRUE if the flag is set
	 */
	boolean isOneLinerPlus() {
		return oneLinerPlus;
	}

	private boolean isMustQuote() {
		return mustQuote;
	}

	boolean isMandatory() {
		return mandatory;
	}

	private boolean isRanged() {
		return ranged;
	}

	private boolean isRangedWithMinValue() {
		if (isRanged() && getContentPart().isChoice()) {
			final SchemaValue value = (SchemaValue)getContentPart();
			String min = value.getMinValue();
			if (StringUtil.isNotEmpty(min) && !"0".equals(min)) {
				return true;
			}
		}

		return false;
	}

	private boolean isRemoveEmpty() {
		return removeEmpty;
	}

	/**
	 * For a named section this reports the "autosort" flag.
	 *
	 * @return TRUE if the autosort flag is set
	 */
	@Override
	protected boolean isAutosort() {
		return autosort;
	}

	@Override
	public boolean isSecret() {
		return secret;
	}

	private boolean isHiddenFromCli() {
		return hiddenFromCli;
	}

	/**
	 * Signal whether this part is both secret and hidden from
	 * the CLI.
	 *
	 * @return TRUE if we are secret and hidden from the CLI
	 */
	@Override
	public boolean isReadOnly() {
		return isSecret() && isHiddenFromCli();
	}

	/**
	 * Signal whether we are neither autosort, nor is our
	 * contentPart, nor are we an optional value.
	 *
	 * @return TRUE if we keep the order we are written in
	 */
	@Override
	public boolean isOrdered() {
		return !(isAutosort() || getContentPart().isAutosort() || isOptionalValue());
	}

	/** {@inheritDoc} */
	@Override
	public boolean isConfigurable() {
		return schemaLevel;
	}

	void setSchemaLevel(boolean value) {
		schemaLevel = true;
	}

	boolean isGlobalType() {
		return globalType;
	}

	void setGlobalType(boolean value) {
		globalType = true;
	}

	/**
	 * @return the name of this part, prefixed with the effective
	 *	   parent's name when cli-ignored
	 */
	@Override
	protected String getRawName() {
		if (isCliIgnore()) {
			return String.format("%s %s", getParent().getEffectivePart().getName(), getName());
		} else {
			return super.getRawName();
		}
	}

	SchemaNode applyKeyword(final String keyword) {
		checkModifiable();
		SchemaValue schemaValue = null;

		if (SchemaKeywords.HOMOGENEOUS.equals(keyword)) {
			setHomogeneous(true);
		} else if (SchemaKeywords.VALUE_ONLY.equals(keyword)) {
			setCliIgnore(true);
			// The existing content is detached before a fresh value part is attached, because
			// setContentPart refuses to overwrite.
			clearContentPart();
			/* Replace the content with a plain value part */
			schemaValue = new SchemaValue(true, false);
			attachContentPart(schemaValue);
		} else if (SchemaKeywords.ONE_LINER.equals(keyword)) {
			oneLiner = true;
		} else if (SchemaKeywords.ONE_LINER_PLUS.equals(keyword)) {
			// ONE_LINER_PLUS also sets oneLiner, so every one-liner-plus section passes the
			// isOneLiner checks as well.
			oneLiner = true;
			oneLinerPlus = true;
		} else if (SchemaKeywords.REMOVE_EMPTY.equals(keyword)) {
			removeEmpty = true;
		} else if (SchemaKeywords.MUST_QUOTE.equals(keyword)) {
			mustQuote = true;
		} else if (SchemaKeywords.MANDATORY.equals(keyword)) {
			mandatory = true;
		} else if (SchemaKeywords.RANGED.equals(keyword)) {
			ranged = true;
		} else if (SchemaKeywords.AUTOSORT.equals(keyword)) {
			autosort = true;
		} else if (SchemaKeywords.SECRET.equals(keyword)) {
			secret = true;
		} else if (SchemaKeywords.HIDDEN_FROM_CLI.equals(keyword)) {
			hiddenFromCli = true;
		} else if (SchemaKeywords.LONG.equals(keyword)) {
			setCliIgnore(true);
		}

		// Only VALUE_ONLY creates a new part; every other keyword returns null.
		return schemaValue;
	}

	private boolean isAliasSet()
	{
		return hasAlias;
	}

	void setAlias()
	{
		checkModifiable();
		hasAlias = true;
	}

	/**
	 * Infer which child parts of this section are marked
	 * cli-ignore.
	 * <p>
	 * For a sequence, the first part list in the sequence is
	 * inspected: named children of a oneLiner section may be
	 * marked cli-ignore, and a single ranged child with a minimum
	 * value and no default value is marked cli-ignore.  Otherwise,
	 * an enumeration whose elements all appear in our hyphenated
	 * name marks this section cli-ignore.
	 */
	void markCliIgnoreChildren() {
		// In a sequence, only the first single-child part list is examined; the loop breaks after
		// handling it.
		if (getContentPart().isSequence()) {
			PartList list = (PartList)getContentPart();
			list.ignoreFirstIdentifier();

			// only the first part in the sequence is inspected
			boolean precededByOptional = true;

			// single ranged child with a minimum value
			SchemaNamedSection oneItem = null;

			for (SchemaNode part : list.getParts()) {

				if (part.isSingleChild()) {
					List<SchemaNode> subParts = ((PartList)part).getParts();

					for (int j = 0; j < subParts.size(); j++) {

						SchemaNode subPart = subParts.get(j);

						// Unnamed parts with hidden children are skipped. The first unnamed part
						// without hidden children ends the scan, and if it is a single-child list,
						// a named child that repeats our own name is first marked cli-ignore.
						if (!subPart.isRepeatable()) {
							if (!subPart.hasHiddenChildren()) {
								if (subPart.isSingleChild()) {
									ignoreRepeatedKeyword((PartList)subPart);
								}
								break;
							}
							continue;
						}

						if (subPart.isReservedName()) {
							continue;
						}

						SchemaNamedSection element =
								(SchemaNamedSection)subPart;

								if (precededByOptional &&
										isOneLiner()) {

									boolean cliIgnore = false;
									// A mandatory, non-ranged element is left alone when the next
									// sibling is also mandatory, or when the next sibling is not a
									// named section. When the element is the last entry, nothing
									// is checked here.
									if (element.isMandatory() && !element.isRanged()) {
										/*
										 * A mandatory part followed by another
										 * mandatory part, or by a part that is
										 * not named, is left alone
										 */

										if (subParts.size() > j + 1) {
											SchemaNode nextPart = subParts.get(j + 1);
											if (nextPart.isRepeatable()) {
												SchemaNamedSection subElement =
														(SchemaNamedSection)nextPart;

														if (subElement.isMandatory()) {
															getLogger().debug("Ignoring {} as cli-ignore - followed by another mandatory element",
																	element);
															cliIgnore = true;
														}
											} else {
												getLogger().debug("Ignoring {} as cli-ignore - mandatory part not followed by another named element",
														element);
												cliIgnore = true;
											}
										}
									}

									if (!cliIgnore && element.hasContent()) {
										if (element.isRequired()) {
											getLogger().debug("Setting {} to cli-ignore - first mandatory child part in a oneliner parent", element);
											element.setCliIgnore(true);
										} else if (!element.isMustQuote() &&
												   ((j >= (subParts.size()-3) &&
														   !isGlobalType()) ||
													(getParent() != null &&
													 getParent().isSchema() &&
													 !element.isRanged() &&
													 !element.isAliasSet()))) {
											getLogger().debug("Setting {} to cli-ignore - single child part in a oneliner parent", element);
											element.setCliIgnore(true);
										}
									}
								} else if (precededByOptional &&
										   element.isRangedWithMinValue() &&
										   ((getParent() == null) || !getParent().isSchema())) {
									// A second ranged-with-minimum candidate cancels the first, so
									// cli-ignore is applied only when exactly one such element is
									// found.
									if (oneItem != null) {
										oneItem = null;
										break;
									}

									if (!element.hasDefaultValue()) {
										oneItem = element;
										// The continue skips the remove-empty check below, so
										// scanning goes on past this candidate.
										continue;
									}
								} else if (isOneLiner() && element.isMandatory() && element.isMustQuote()) {
									getLogger().debug("Setting {} to cli-ignore - first 'mandatory' child part in a oneliner parent", element);
									element.setCliIgnore(true);
								}

								// The scan moves past an element only while that element is
								// remove-empty; the first element that is not remove-empty ends
								// the scan.
								if (!element.isRemoveEmpty()) {
									break;
								}
					}

					break;
				}

				precededByOptional = false;
			}

			if (oneItem != null) {
				getLogger().debug("Setting {} to cli-ignore - single 'rangedWithMinValue' child part in parent that is not 'remove-empty'", oneItem);
				oneItem.setCliIgnore(true);
			}
		} else if (contentPart.isSingleChild() && (getName().indexOf('-') > 0)) {
			PartList list = (PartList) getContentPart();
			if (list.isEnumeration()) {
				ignoreEnumElements(list);
			}
		}
	}

	private void ignoreRepeatedKeyword(final PartList partList) {
		List<SchemaNode> childParts = partList.getParts();

		// only the first named part is checked
		for (SchemaNode element : childParts) {
			if (!element.isRepeatable()) {
				continue;
			}

			SchemaNamedSection elementPart = (SchemaNamedSection)element;

			if (elementPart.getName().equals(getName())) {
				getLogger().debug("Setting {} to cli-ignore - repeated keyword", elementPart);
				elementPart.setCliIgnore(true);
			}

			return;
		}
	}

	private void ignoreEnumElements(final PartList partList) {
		List<SchemaNode> childParts = partList.getParts();

		String name = "";

		for ( SchemaNode element : childParts) {
			if (element.isRepeatable()) {
				SchemaNamedSection elementPart = (SchemaNamedSection)element;

				// The names of the named enum elements are joined with '-' in order, and each
				// prefix built so far must begin our name; the first mismatch, outside the special
				// case, returns without marking anything.
				if (!name.isEmpty()) {
					name += '-';
				}
				name += elementPart.getName();

				if (getName().startsWith(name)) {
					continue;
				}

				/*
				 * Special case where our name does not start
				 * with the joined enum element names
				 */
				if ((SchemaKeywords.ENUM_SPECIAL_NAME.equals(getName())) && (SchemaKeywords.ENUM_SPECIAL_ELEMENTS.equals(name))) {
					name = SchemaKeywords.ENUM_SPECIAL_NAME;
					continue;

				}
				return;
			}
		}

		// We are marked cli-ignore only when the full joined name equals our name, with or without
		// the NONE suffix; for example, elements "a" and "b" match the name "a-b".
		if (getName().equals(name) || getName().equals(name + SchemaKeywords.NONE)) {
			getLogger().debug("Setting \"{}\" to cli-ignore - all enum elements present in parent name", getName());
			setCliIgnore(true);
		}
	}

	private void applyRenameRules() {
		// This one path is marked cli-ignore directly and returns at once, so none of the rename
		// rules below apply to it.
		if ("policy".equals(getName())) {
			if ("security policies policy".equals(getPathText())) {
				cliIgnore = true;
				return;
			}
		}

		// Cli-ignored sections keep their name, and a section without a parent is never renamed.
		if ((getParent() != null) && (!isCliIgnore())) {

			String newName = null;

			SchemaNamedSection parent = getParent().getEffectivePart();
			// The parent prefix is stripped only when the effective parent section sits directly
			// under the schema root; for example, parent "foo" and name "foo-bar" give "bar".
			if (parent != null && parent.getParent() != null && parent.getParent().isSchema()) {
				String parentName = parent.getName();
				if (parentName.endsWith(SchemaKeywords.PARENT_NAME_SUFFIX)) {
					parentName = parentName.substring(0, parentName.length() - SchemaKeywords.PARENT_NAME_SUFFIX.length());
				}

				if (getName().startsWith(parentName + "-")) {
					newName = getName().substring(parentName.length() + 1);
				}
			}

			// The rules below run in order and each one overwrites newName, so when several match,
			// the last matching rule decides the name.
			if (getName().endsWith(SchemaKeywords.SEQUENCE_NAME_SUFFIX) && (getParent() != null) && getParent().isSequence()) {
				newName = getName().substring(0, getName().length() - SchemaKeywords.SEQUENCE_NAME_SUFFIX.length());
			}
			if (getName().startsWith(SchemaKeywords.TRUNCATED_PREFIX)) {
				newName = SchemaKeywords.TRUNCATED_PREFIX;
			}
			if (getName().equals(SchemaKeywords.NAME_ALIAS)) {
				newName = SchemaKeywords.NAME;
			}
			if (getName().equals(SchemaKeywords.RENAME_SOURCE)) {
				newName = SchemaKeywords.RENAME_TARGET;
			}
			if (getName().startsWith(SchemaKeywords.STRIPPED_PREFIX)) {
				newName = getName().substring(SchemaKeywords.STRIPPED_PREFIX.length());
			}

			if (newName != null) {
				getLogger().debug("Rename {} to {}", getPathText(), newName);
				// The old name is kept so that getDisplayName still returns it after setName.
				overriddenName = getName();
				setName(newName);
			}
		}
	}

	/**
	 * {@inheritDoc} A leading keyword matching our name is skipped
	 * before matching the contentPart.  If that fails, the keywords
	 * of prior parameters are tried.
	 *
	 * @param ranged	return the effective part of the match
	 */
	@Override
	public SchemaNode matchStart(Parameter startParam, final boolean ranged) {
		Parameter keyword = null;
		ParameterCursor keywordCursor = null;
		Match m = null;

		// The keyword stack is resolved without an existing stack. If our own name leads the
		// stack, that keyword is consumed before the contentPart is matched.
		ParameterCursor pristineCursor = startParam.resolveKeyword(null);

		keywordCursor = pristineCursor;
		keyword = pristineCursor.getKeyword();
		if (keyword != null && matchesLabel(keyword)) {
			keywordCursor = keywordCursor.next();
		}

		Parameter pristineKeyword = pristineCursor.getKeyword();
		m = getContentPart().matchPart(startParam, keywordCursor);
		/*
		 * Try using the keyword from the prior Parameter instance as a basis for matching
		 * (if we have such instance).
		 */
		ParameterCursor lastKeyword = pristineCursor;

		// When the direct match fails, the loop walks back through earlier keywords. It goes on
		// only while the keyword still belongs to the previous sibling's handler parameters, and
		// stops at the first keyword that is not a named section.
		while ((m == null || m.getPart() == null) && pristineKeyword != null &&
		       startParam.getPreviousSibling().getHandler().getParameters().contains(pristineKeyword)) {
			lastKeyword = pristineKeyword.resolveKeyword(lastKeyword.getStack());
			pristineKeyword = lastKeyword.getKeyword();
			if (pristineKeyword == null) {
				break;
			}

			SchemaNode fromPart = pristineKeyword.getSchemaPart();
			if (!fromPart.isRepeatable()) {
				getLogger().warn("Schema part for {} is not a named" +
						 " section ({1}).  Trying to match {2}",
						 new Object[] {pristineKeyword, fromPart, startParam});
				break;
			}

			getLogger().debug("Matching to prior keyword {} for named" +
					  " section ({}).  Trying to match {}",
					  new Object[] {pristineKeyword, fromPart, startParam});

			final SchemaNamedSection parent = (SchemaNamedSection)fromPart;

			/*
			 * Try to match the schema starting from the matched keyword.
			 */
			m = parent.matchPart(startParam, lastKeyword);
			if ((m != null) && (m.getPart() != null)) {
				// A successful match through an earlier keyword re-parents the parameter under
				// that keyword.
				startParam.setParentParameter(pristineKeyword);
			}
		}

		if (m != null) {
			if (m.getPart() == null) {
				getLogger().debug("Only managed to match to offset {} out"
						  + " of {} for parameter {} at {}",
						  new Object[] {m.getOffset(), pristineCursor.getStackSize(),
						  startParam, this });
				// A match without a part only records how far matching got. It is logged, and the
				// result is treated as a failure.
				return failMatch(startParam);
			}

			return ranged ? m.getEffectivePart() : m.getPart();
		}

		return failMatch(startParam);
	}

	public boolean matchesLabel(Parameter param) {
		return getName().equalsIgnoreCase(param.getLabel());
	}

	/**
	 * Generates a {@link Match} that represents the partial matching of
	 * the supplied {@link Parameter} to this schema node in the context
	 * of the parameter stack represented by the {@link ParameterCursor}.
	 * <ul>
	 * <li>cli-ignored sections match through their contentPart</li>
	 * <li>a parameter labelled with our name and an empty stack
	 * matches this section</li>
	 * <li>a keyword labelled with our name is consumed and the
	 * contentPart matched against the rest of the stack</li>
	 * <li>optional values match through their contentPart</li>
	 * </ul>
	 */
	@Override
	protected Match matchPart(final Parameter parameter, final ParameterCursor keywordOffset) {

		if (matchesLabel(parameter)) {
			getLogger().debug("Parameter match for {} ignored, keywordOffset={}", parameter, keywordOffset.getStackSize());
		}

		if (isCliIgnore()) {
			Match m = getContentPart().matchPart(parameter, keywordOffset);

			if ((m != null) && (m.getPart() != null) &&
					hasReference(m.getPart())) {
				m.setCliIgnored(true);
			}

			return m;
		} else if (matchesLabel(parameter) && keywordOffset.isEmpty()) {
			return new Match(this);
		} else if ((keywordOffset.getKeyword() != null) &&
				   matchesLabel(keywordOffset.getKeyword())) {
			/*
			 * The keyword matches us: consume it and match our
			 * content.
			 */
			Match m = getContentPart().matchPart(parameter, keywordOffset.next());

			if (m != null) {
				if (m.getPart() != null) {
					return m;
				}

				// One is added to the offset to count our own keyword, which was consumed before
				// the contentPart was matched. If the contentPart gives no match at all, the
				// offset reported is 1.
				return new Match(m.getOffset() + 1);
			}

			return new Match(1);
		} else if (isOptionalValue()) {
			Match m = getContentPart().matchPart(parameter, keywordOffset);
			if ((m != null) && (m.getPart() != null) &&
					hasReference(m.getPart())) {
				// An optional value hides its own keyword, so the match is resolved to this
				// section and flagged as cli-ignored.
				m.setResolvedPart(this);
				m.setCliIgnored(true);
			}

			return m;
		} else {
			return null;
		}
	}

	@Override
	protected void visit(SchemaPartHolder parameterBuilder, IProgressMonitor progress) {

		super.visit(parameterBuilder, progress);

		// Visiting requires a contentPart, and the section itself is visited first.
		if (getContentPart() == null) {
			throw new IllegalStateException("JunosSchemaSection: missing contentPart - " +
					getPathText());
		}

		getContentPart().visit(parameterBuilder, progress);
	}

	@Override
	List<ChildEntry> filterChildren(final List<ChildEntry> values,
						  final ChildChoice v,
						  final ProgressContext context) {
		List<ChildEntry> replacedValues = values;

		// Only sections that show their own keyword in the configuration apply the filter to each
		// value under their name. Reserved, cli-ignored and optional-value sections pass the
		// values through unchanged.
		if (!isReservedName() && !isCliIgnore() &&
				!isOptionalValue()) {
			replacedValues =
				new ArrayList<ChildEntry>(
							values.size());
			for (ChildEntry currentValue : values) {
				replacedValues.add(v.apply(currentValue,
						getName(), context));
			}
		}

		// Each section reports one unit of progress, whether or not its values were filtered.
		context.getMonitor().worked(1);

		return getContentPart().filterChildren(replacedValues, v, context);
	}

	/**
	 * @see com.ralletix.junos.core.SchemaNode#getDirectChildren()
	 */
	@Override
	protected List<SchemaNode> getDirectChildren() {
		return Collections.singletonList(
						 getContentPart());
	}

	/**
	 * @see com.ralletix.junos.core.SchemaNode#getDescendants()
	 */
	@Override
	protected List<SchemaNode> getDescendants() {
		return getContentPart().getDescendants();
	}

	/**
	 * @see com.ralletix.junos.core.SchemaNode#getReferences()
	 */
	@Override
	protected List<SchemaNode> getReferences() {
		return getContentPart().getReferences();
	}

	/**
	 * When sections have been flagged as "ignored" we collect
	 * descendants through them to get a complete view.
	 */
	@Override
	protected void collectDescendants(List<SchemaNode> list) {
		if (isCliIgnore()) {
			getContentPart().collectDescendants(list);
		} else {
			list.add(this);
		}
	}

	/*
	 * @see com.ralletix.junos.core.SchemaNode#collectReferences(List)
	 */
	@Override
	protected void collectReferences(List<SchemaNode> list) {
		if (isCliIgnore()) {
			getContentPart().collectReferences(list);
		} else {
			list.add(this);
		}
	}

	/**
	 * @see com.ralletix.junos.core.SchemaNode#findChild(String)
	 */
	@Override
	protected SchemaNamedSection findChild(final String name) {
		if (getName().equals(name)) {
			return this;
		}

		return null;
	}

	/**
	 * Returns the only descendant, if there is exactly one.
	 *
	 * @return SchemaNode next in sequence, or null
	 */
	@Override
	public SchemaNode getNextSibling() {

		final List<SchemaNode> descendants = getDescendants();

		if (descendants.size() == 1) {
			return descendants.get(0);
		}

		return null;
	}

	/**
	 * Return the effective version of this part's parent: the
	 * inherited result when cli-ignored, the parent for a global
	 * type, else this section itself.
	 */
	@Override
	public SchemaNode getEffectiveParent() {

		if (isCliIgnore()) {
			return super.getEffectiveParent();
		}

		if (isGlobalType()) {
			return getParent();
		}

		return this;
	}

	protected SchemaNamedSection self() {
		return this;
	}

	@Override
	public void validateChildren(final ConfigurationStatement parent) {

		boolean repeatable = false;

		if (isMultiple() && (isHomogeneous() || !isTerminal())) {
			repeatable = true;
		}

		boolean tailOnly = true;

		final List<JunosConfigurationPart> subParts = (List<JunosConfigurationPart>) parent.getSubParts();

		// Terminal sections, and sections whose parent is not a sequence, match children through
		// their content. Otherwise the enclosing sequence matches them, so that sibling parts are
		// considered too.
		if (isTerminal() || !getParent().isSequence()) {
			getContentPart().matchChild(parent, subParts, tailOnly, repeatable);
		} else {
			getParent().matchChild(parent, subParts, tailOnly, repeatable);
		}
	}

	@Override
	protected JunosConfigurationPart matchChild(
			final ConfigurationStatement parent,
			final List<JunosConfigurationPart> subParts,
			boolean tailOnly,
			boolean repeatable) {

		JunosConfigurationPart child;

		// The tail-only restriction survives only through mandatory or required sections, while
		// repeatability, once granted by an outer section, carries on downward.
		tailOnly = tailOnly && (isMandatory() || isRequired());
		repeatable = repeatable || isMultiple() || isHomogeneous();

		if (isCliIgnore()) {
			return getContentPart().matchChild(parent, subParts, tailOnly, repeatable);
		}

		// The contentPart is matched further only when the selected child is a parameter; the
		// selected child is returned either way.
		if (((child = selectMatch(parent, subParts, tailOnly, repeatable)) != null) && (child.isParameter())) {
			getContentPart().matchChild(parent, subParts, tailOnly, repeatable);
		}

		return child;
	}

	@Override
	public void completeList(List<CompletionEntry> completions,
				   List<SchemaNamedSection> sections,
				   List<SchemaNode> parts,
				   boolean tailOnly,
				   ParseResult<JunosConfigurationPart> context,
				   Parameter keyword,
				   String text) {

		SchemaNamedSection parentSection = null;
		if (!sections.isEmpty()) {
			parentSection = sections.get(sections.size() - 1);
		}

		int position = -1;
		if (StringUtil.isNotEmpty(text)) {
			try {
				// If the text is not a known value, the position stays at -1, so the lookup
				// failure only changes which values are accepted.
				position = getSchema().getInterfacePrefixNames().indexOf(text);
			} catch(IllegalArgumentException iae) {
				getLogger().debug(ExceptionUtil.describe(iae));
			}
		}

		if (parentSection != null) {
			parentSection.getContentPart().completeParts(parentSection,
					completions, sections, parts, tailOnly,
					context, keyword, position, parentSection.isMultiple());
		} else {
			getContentPart().completeParts(this,
					completions, sections, parts, tailOnly,
					context, keyword, position, isMultiple());
		}
	}

	@Override
	protected boolean completeParts(SchemaNamedSection parentSection,
					List<CompletionEntry> completions,
					List<SchemaNamedSection> sections,
					List<SchemaNode> parts,
					boolean tailOnly,
					ParseResult<JunosConfigurationPart> context,
					Parameter keyword,
					int position,
					boolean repeatable) {
		if (isReservedName()) {
			if (hasOwnCompletions()) {
				addValueCompletions(completions, parentSection,
						context, sections.size(), keyword,
						null);
			}
			return false;
		}

		if (!isCliIgnore() && !isOptionalValue()) {

			/*
			 * Skip parts already seen unless they may repeat,
			 * and values not accepted at this position.
			 */
			if (parts.contains(this) &&
			    !repeatable && (!isTerminal() || !isMultiple()) &&
				!isHomogeneous() || !isAcceptedValue(position)) {
				return true;
			}

			CompletionEntry completionEntry =
				new CompletionEntry(parentSection, this, sections.size());
			completionEntry.setDescription(getDescription());

			if (!tailOnly && (parentSection != null) &&
					(parentSection.allowsFollowing(this))) {
				completionEntry.setDescriber(new NewSectionCompletion());
			}

			completions.add(completionEntry);

			return false;
		}

		// cli-ignored sections and optional values complete their content
		repeatable = repeatable ||
				(isMultiple() &&
				 (isCliIgnore() || isOptionalValue()) &&
				 !sections.contains(this));

		return getContentPart().completeParts(
					 this,
					 completions,
					 sections,
					 parts,
					 tailOnly,
					 context,
					 keyword,
					 position,
					 repeatable);
	}

	@Override
	protected void
	completeFromLast(SchemaNamedSection parentSection,
			 List<CompletionEntry> completions,
			 List<SchemaNamedSection> sections,
			 List<SchemaNode> parts,
			 boolean tailOnly,
			 ParseResult<JunosConfigurationPart> context,
			 int keywordsLeft,
			 Parameter keyword,
			 int position) {

		List<CompletionEntry> virtuals =
			new ArrayList<CompletionEntry>();

		List<SchemaNode> tmpParts =
			new ArrayList<SchemaNode>(parts);

		// The path is collected into a copy, so the caller's parts list is left unchanged.
		collectPath(parentSection, tmpParts);

		getContentPart().completeParts(this,
					   virtuals,
					   sections,
					   tmpParts,
					   tailOnly,
					   context,
					   keyword,
					   position,
					   false);

		// Attach a completion to entries that share a part list
		// ancestor with the parts already seen, on the first line

		for (int i=0; i < parts.size(); i++) {

			SchemaNode part = parts.get(i);

			if (hasDescendant(part)) {

				AbstractCompletion completion = null;

				if (isTerminal()) {
					completion = new NewSectionCompletion();
				} else if (i == (parts.size() - 1) &&
					   part.getParent().getEffectivePart() == this) {
					completion = new NewListParameterCompletion();
				}

				// Follow-on completions are attached only on the first line of the parse context.
				// An entry gets one only when its common ancestor with an already-seen part is a
				// single-child list.
				if ((completion != null) && (context != null) &&
					(context.getPosition() != null) &&
					(context.getPosition().getLine() == 1)) {

					for (CompletionEntry s : virtuals) {

						if (hasDescendant(s.getPart())) {

							SchemaNode ancestor =
								findCommonAncestor(part, s.getPart());

							if (ancestor.isSingleChild()) {
								s.setDescriber(completion);
							}
						}
					}
				}
			}
		}

		completions.addAll(virtuals);

		// Each recursive call consumes one keyword, so the recursion ends when a single keyword is
		// left.
		if (keywordsLeft > 1) {
			super.
				completeFromLast(parentSection,
						 completions,
						 sections,
						 parts,
						 tailOnly,
						 context,
						 keywordsLeft - 1,
						 keyword,
						 position);
		}
	}

	/**
	 * Cached result of {@link #hasValueCompletions()} on the
	 * contentPart.
	 *
	 * @return		cached value
	 */
	@Override
	public boolean isInterfaceReference() {
		// The cached value is computed once from the contentPart and never reset, so later changes
		// to the contentPart are not reflected. It is transient and is recomputed after each load.
		if (isInterfaceReference == null) {
			isInterfaceReference =
					getContentPart().hasValueCompletions();
		}

		return isInterfaceReference;

	}

	/**
	 * @return		TRUE if we or our contentPart have own
	 *			completions
	 */
	@Override
	protected boolean hasValueCompletions() {

		if (hasOwnCompletions() || getContentPart().hasOwnCompletions()) {
			return true;
		}

		return false;
	}

	/**
	 * @return		TRUE if our name is the interface keyword
	 */
	@Override
	protected boolean hasOwnCompletions() {
		return SchemaKeywords.INTERFACE_NAME.equals(getName());
	}

	/**
	 * Returns whether the given part can stand right after this
	 * section's keyword as its value: the parts the content refers
	 * to first, through lists and cli-ignored sections, are the
	 * values the keyword takes.
	 *
	 * @param   part	candidate part
	 * @return  TRUE if the part is a value of this section
	 */
	public boolean permitsValue(SchemaNode part) {
		return part != null && getContentPart().hasReference(part);
	}

	/**
	 * Returns whether the given part is one of the enumerated values
	 * of this section, whose content is a choice of fixed words.
	 *
	 * @param   part	candidate part
	 * @return  TRUE if the part is an enumerated value of this section
	 */
	public boolean allowsValue(SchemaNode part) {
		final SchemaNode content = getContentPart();
		return content.isSingleChild() && ((PartList) content).isEnumeration() && permitsValue(part);
	}

	/**
	 * Returns whether this section allows the given part to follow
	 * it.
	 *
	 * @param   part	candidate part
	 * @return  TRUE if the part may follow
	 */
	public boolean allowsFollowing(SchemaNode part) {
		if (isAlwaysMatching()) {
			return true;
		}

		// Both directions first allow any part when isAlwaysMatching holds. A homogeneous section
		// that is not an optional value refuses neighbouring parts.
		if ((isHomogeneous() && !isOptionalValue()) ||
		    !(part.allowsIdentifierMatch() ||
		      (isTerminal() && part.isWildcard() && !isOneLiner()))) {
			return false;
		}

		return true;
	}

	/**
	 * Returns whether this section allows the given part to
	 * precede it.
	 *
	 * @param   part	candidate part
	 * @return  TRUE if the part may precede
	 */
	public boolean allowsPreceding(SchemaNode part) {
		if (isAlwaysMatching()) {
			return true;
		}

		if ((isHomogeneous() && !isOptionalValue()) ||
		    !((isTerminal() || isMultiple()) &&
		      (part.isWildcard() || part.isMultiple()))) {
			return false;
		}

		return true;
	}

	private boolean isAlwaysMatching() {
		// A section always matches when it is not homogeneous itself but its contentPart is
		// homogeneous and has hidden children.
		if (!isHomogeneous() &&
		    getContentPart().hasHiddenChildren() &&
		    getContentPart().isHomogeneous()) {
			return true;
		}
		return false;
	}

	/**
	 * Our name with option replacements applied, cached.
	 *
	 * @return		help text
	 */
	@Override
	protected String getHelpText() {

		if (keyword == null) {
			keyword = CommandListFetcher.optionReplacements.replace(getName());
		}

		return keyword;
	}

	@Override
	public com.ralletix.core.CommandContext getCompletionContext(com.ralletix.core.CommandContext context,
						   String command,
						   SchemaNode scope,
						   boolean cr,
						   Parameter keyword,
						   boolean hiddenOnly) {

		com.ralletix.core.CommandContext contextOut = null;

		int commandOffset = 1;

		// When the last word is our help text, the new context drops that word. Otherwise the
		// context is rebuilt from the first occurrence of the help text.
		if (context.getLastWord().equals(getHelpText())) {
			contextOut = new com.ralletix.core.CommandContext(context, context.getCommandOptions(), context.getWordCount() - 1);
		} else if (!hiddenOnly &&
		    !context.isComplete() &&
		    (context.indexOf(getHelpText()) >= 0)) {

			int contextOffset = context.indexOf(getHelpText());

			String[] options = context.getCommandOptions();
			String nextWord = context.getWordAfter(contextOffset);

			if ((keyword != null) && StringUtil.isNotEmpty(nextWord)) {
				if (!PatternRules.PARAMETER_COMPLETION.matches(nextWord)) {
					String trailing = StringUtil.trailingWord(nextWord);

					for (Parameter p :
					     keyword.getParameters()) {
						try {
							if (p.isKeyword() &&
							    trailing.equals(p.getLabel())) {
								// A trailing word that names a keyword parameter shifts the
								// command offset by one extra word.
								commandOffset++;
								break;
							}
						} catch (SchemaMismatchException sme) {
							LogUtil.logException(getLogger(), sme,
									 "Schema mismatch checking for trailing keywords on {}",
									 new Object[] {p});
						}
					}
				} else {
					try {
						if (keyword.getSchemaPart().isChoice()) {
							List<String> optionsList =
								new ArrayList<>(options.length);

							// For a choice keyword, the options are cut off at the help-text
							// position, and our name and the keyword label are appended in place
							// of the rest.
							optionsList.addAll(Arrays
												   .asList(options)
												   .subList(0, contextOffset));

							optionsList.add(getName());
							optionsList.add(keyword.getLabel());

							options = optionsList.toArray(
									new String[optionsList.size()]);
						}
					} catch (SchemaMismatchException sme) {
						LogUtil.logException(getLogger(), sme,
								 "{} not substituted",
								 new Object[] {nextWord});
					}
				}
			}

			contextOut =
				new com.ralletix.core.CommandContext(context, options, contextOffset);
		}

		if (contextOut != null) {
			contextOut.setCommandOffset(commandOffset);
		}

		return contextOut;
	}

	@Override
	public String formatPartName(SchemaNode start,
					 SchemaNode end,
					 String separator) {
		return getName();
	}

	@PrePersist
	@PreUpdate
	private void saveFlags() {

		// The fifteen transient flags are persisted only through this short; bits 0 to 14 must
		// stay in the same order here and in loadFlags, or stored rows will load with the wrong
		// flags. Fifteen bits fit in a short without touching the sign bit.
		flags = 0;

		if (simpleType) {
			flags |= 1 << 0;
		}
		if (cliIgnore) {
			flags |= 1 << 1;
		}
	  	if (homogeneous) {
			flags |= 1 << 2;
		}
		if (oneLiner) {
			flags |= 1 << 3;
		}
		if (oneLinerPlus) {
			flags |= 1 << 4;
		}
		if (mandatory) {
			flags |= 1 << 5;
		}
		if (mustQuote) {
			flags |= 1 << 6;
		}
		if (ranged) {
			flags |= 1 << 7;
		}
		if (removeEmpty) {
			flags |= 1 << 8;
		}
		if (autosort) {
			flags |= 1 << 9;
		}
		if (schemaLevel) {
			flags |= 1 << 10;
		}
		if (secret) {
			flags |= 1 << 11;
		}
		if (hiddenFromCli) {
			flags |= 1 << 12;
		}
		if (globalType) {
			flags |= 1 << 13;
		}
		if (hasAlias) {
			flags |= 1 << 14;
		}
	}

	@PostLoad
	private void loadFlags() {

		// Each flag is read back from the same bit it was written to in saveFlags; for example,
		// flags = 0x0009 restores simpleType and oneLiner and leaves every other flag false.
		simpleType = (flags & (1 << 0)) != 0;
		cliIgnore  = (flags & (1 << 1)) != 0;
		homogeneous = (flags & (1 << 2)) != 0;
		oneLiner = (flags & (1 << 3)) != 0;
		oneLinerPlus = (flags & (1 << 4)) != 0;
		mandatory = (flags & (1 << 5)) != 0;
		mustQuote = (flags & (1 << 6)) != 0;
		ranged = (flags & (1 << 7)) != 0;
		removeEmpty = (flags & (1 << 8)) != 0;
		autosort = (flags & (1 << 9)) != 0;
		schemaLevel  = (flags & (1 << 10)) != 0;
		secret  = (flags & (1 << 11)) != 0;
		hiddenFromCli  = (flags & (1 << 12)) != 0;
		globalType = (flags & (1 << 13)) != 0;
		hasAlias = (flags & (1 << 14)) != 0;

		// Renaming runs after the flags are restored because it reads cliIgnore; run earlier,
		// every loaded section would look not cli-ignored and could be renamed.
		applyRenameRules();
	}

	@Override
	protected SchemaNode getUnproxiedPart() {
		return self();
	}
}
