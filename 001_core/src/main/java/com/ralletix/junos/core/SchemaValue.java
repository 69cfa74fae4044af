/*
 * Schema leaf for a free value, with optional range and length limits stored in their own columns.
 * It matches a parameter only when nothing and no keyword is left, and it adds completion
 * placeholders and any default. It also decides whether a parameter-completion marker at the end
 * of the command line refers to it, building a new completion context if so. Limits can only
 * change while checkModifiable allows.
 */
package com.ralletix.junos.core;

import com.ralletix.core.CommandContext;
import com.ralletix.core.ParseResult;
import com.ralletix.core.Strings;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;

@Entity(name = "JunosSchemaValue")
public class SchemaValue extends LeafSchemaNode {

	/**
	 * The only types for which hasOwnCompletions answers true.
	 */
	private static final Collection<String> KNOWN_TYPE_NAMES = Collections.unmodifiableList(
			Arrays.asList(SchemaKeywords.FIRST_VALUE_TYPE, SchemaKeywords.SECOND_VALUE_TYPE,
					SchemaKeywords.THIRD_VALUE_TYPE));

	@Column(name = "min_value")
	private String minValue;

	@Column(name = "max_value")
	private String maxValue;

	/**
	 * Both lengths stay 0 until set.
	 */
	private int minLength;

	private int maxLength;

	SchemaValue() {
	}

	SchemaValue(boolean ifconf, boolean repeat) {
		// Value nodes built here carry no name of their own and are unique.
		super(null, true, repeat);
	}

	@Override
	public boolean isChoice() {

		return true;
	}

	/**
	 * @return {@code true} when the parent is repeatable and located under the schema
	 */
	private boolean isUnderSchema() {
		// Needs both a parent and a grandparent.
		return getParent().isRepeatable() && getParent().getParent().isSchema();
	}

	@Override
	protected String getTypeName() {
		return "Value";
	}

	@Override
	protected String getQuotedName() {
		return getValueDescription();
	}

	@Override
	protected Match matchPart(Parameter parameter, ParameterCursor argPeek) {
		if (argPeek.getKeyword() == null && argPeek.isEmpty()) {
			return new Match(this);
		}
		return new Match(1);
	}

	@Override
	protected void collectDescendants(List<SchemaNode> allParts) {
		allParts.add(this);
	}

	@Override
	protected void collectReferences(List<SchemaNode> referenced) {
		referenced.add(this);
	}

	@Override
	protected SchemaNamedSection findChild(String partName) {
		return null;
	}

	@Override
	protected JunosConfigurationPart matchChild(ConfigurationStatement config, List<JunosConfigurationPart> children,
			boolean ordered, boolean nameAllowed) {
		// Order is enforced only for required values, and multiple values may match by name.
		return selectMatch(config, children, ordered && isRequired(), nameAllowed || isMultiple());
	}

	@Override
	protected boolean completeParts(final SchemaNamedSection completeFrom, List<CompletionEntry> results,
			List<SchemaNamedSection> path, final List<SchemaNode> ignore, final boolean optionWasPossible,
			ParseResult<JunosConfigurationPart> nearestAttribute, Parameter page, int pageSize, boolean allowSkipAhead) {
		boolean skippable = true;

		// Offers this value unless it is already in the ignore list; skip-ahead or multiple values
		// still allow it.
		if (!ignore.contains(this) || allowSkipAhead || isMultiple()) {
			final ParseContext filterText = getCompletionMarker(ignore, this, nearestAttribute, optionWasPossible);
			results.add(createPlaceholder(completeFrom, path, filterText));

			if (completeFrom.hasDefaultValue()) {
				CompletionEntry defaultIt = new CompletionEntry(completeFrom, this, path.size(),
						completeFrom.getDefaultValue(), completeFrom.getDefaultValue());
				defaultIt.setIconName("BLACK_DOT_EMPTY");
				defaultIt.setDescription(ParserConstants.MESSAGES.getString("JunosSchemaValue_defaultValue"));
				defaultIt.setDescriber(filterText);
				results.add(defaultIt);
			}

			addCompletions(completeFrom, results, path, nearestAttribute, page, filterText);
			// Having offered completions, this value cannot be skipped.
			skippable = false;
		}

		if (ignore.contains(this)) {
			// An ignored value hands off to completion one level up the path; with an empty path
			// there is nothing to hand off to.
			if (!path.isEmpty()) {
				completeFromLast(completeFrom, results, path.subList(0, path.size() - 1), ignore,
						optionWasPossible, nearestAttribute, 2, page, pageSize);
			}
		}
		return skippable;
	}

	@Override
	protected boolean hasOwnCompletions() {
		String impliedType;
		// Example: a value under a repeatable child of the schema takes its type from that
		// parent's name; any other value uses its base type name.
		if (isUnderSchema()) {
			impliedType = getParent().getName();
		} else {
			impliedType = getBaseTypeName();
		}
		return KNOWN_TYPE_NAMES.contains(impliedType);
	}

	@Override
	public CommandContext getCompletionContext(CommandContext parent, String part, SchemaNode statement,
			boolean allParts, Parameter currentParam, boolean allowConfig) {
		int complete = -1;
		String commandHead = "";
		String targetName = "";
		boolean isMatch = false;
		boolean nameExpected = false;
		boolean success = false;

		String last = parent.getLastOption();
		if (PatternRules.PARAMETER_COMPLETION.matches(last)) {
			// complete indexes the marker option. Example: three options give complete 2 and the
			// target is options[1], which is why complete must be above 0.
			complete = parent.getOptionCount() - 1;
			commandHead = PatternRules.PARAMETER_COMPLETION.group(last, "name");

			if (!(complete > 0)) {
				throw new IllegalStateException(String.format("Parameter match found at start of %s: %d", parent,
						Integer.valueOf(complete)));
			}
			targetName = parent.getCommandOptions()[complete - 1];
		}

		// Without a marker nothing matches, and null is returned without marking the parent
		// invalid.
		if (Strings.isNotEmpty(commandHead)) {
			if (commandHead.equals(getParent().getHelpText())) {
				isMatch = true;
				if (statement == null || !targetName.equals(statement.getHelpText())) {
					success = true;
					if (!allParts || SchemaKeywords.NAME.equals(commandHead)) {
						nameExpected = true;
					}
					// When the marker names the target itself, completion moves back one option.
					if (commandHead.equals(targetName)) {
						complete--;
					}
				}
			} else if (statement != null) {
				// Also accepts the combined statement-parent help text, and for identifiers a head
				// or target equal to the statement's help text.
				if (commandHead.equals(statement.getHelpText() + '-' + getParent().getHelpText())) {
					isMatch = true;
				} else if (isIdentifier()) {
					if (commandHead.equals(statement.getHelpText())) {
						isMatch = true;
					} else if (targetName.equals(statement.getHelpText())) {
						isMatch = true;
					}
				}
			}

			// A marker that is present but unmatched invalidates the parent context.
			if (!isMatch) {
				parent.setValid(false);
			}
		}

		CommandContext result;
		if (isMatch) {
			// The options are copied, so the parent's array stays unchanged when the last one is
			// replaced by part.
			String[] newOptions = Arrays.copyOf(parent.getCommandOptions(), parent.getCommandOptions().length);
			newOptions[parent.getOptionCount() - 1] = part;
			result = new CommandContext(parent, newOptions, complete);
			result.setNameCompletion(nameExpected);
			result.setParameterCompletion(success);
			result.setValid(true);
		} else {
			result = null;
		}
		return result;
	}

	public void setRange(String minimum, String maximum) {
		checkModifiable();
		// checkModifiable runs before either bound is checked, and both bounds must be given.
		if (minimum == null) {
			throw new NullPointerException(this.getClass().getSimpleName() + ": missing minValue");
		}
		if (maximum == null) {
			throw new NullPointerException(this.getClass().getSimpleName() + ": missing maxValue");
		}
		this.minValue = minimum;
		this.maxValue = maximum;
	}

	public String getMinValue() {
		return minValue;
	}

	public String getMaxValue() {
		return maxValue;
	}

	public int getMinLength() {
		return minLength;
	}

	void setMinLength(int minLen) {
		checkModifiable();
		this.minLength = minLen;
	}

	public int getMaxLength() {
		return maxLength;
	}

	void setMaxLength(int maxLen) {
		checkModifiable();
		this.maxLength = maxLen;
	}
}
