package com.ralletix.junos.core;

import com.ralletix.core.CompletionItem;
import com.ralletix.core.ConfigurationElement;
import com.ralletix.core.ConfigurationItem;
import com.ralletix.core.ConfigurationPart;
import com.ralletix.core.ErrorLog;
import com.ralletix.core.InsertionMode;
import com.ralletix.core.KeywordMatcher;
import com.ralletix.core.NodeParser;
import com.ralletix.core.LinePosition;
import com.ralletix.core.Part;
import com.ralletix.core.PartFactory;
import com.ralletix.core.PartReference;
import com.ralletix.core.TreeNode;
import com.ralletix.core.Nodes;
import com.ralletix.core.Delimiter;
import com.ralletix.core.Position;
import com.ralletix.core.SourcePart;
import com.ralletix.core.TextRange;
import com.ralletix.core.NodeVisitor;
import com.ralletix.core.MatchResult;
import com.ralletix.core.PartRange;
import com.ralletix.core.CompletionProposal;
import com.ralletix.core.Problem;
import com.ralletix.core.RelativePosition;
import com.ralletix.core.Log;
import com.ralletix.core.SchemaRegistry;
import com.ralletix.core.Sequences;
import com.ralletix.core.LabelCollector;
import com.ralletix.core.PartVisitor;
import com.ralletix.core.Session;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Transient;

import org.antlr.runtime.MismatchedTokenException;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.ForeignKey;

/**
 * ListParameter is a parameter holding a bracket delimited list of parameters. The opener and terminator delimiters
 * are kept apart from the contained parameters.
 * 
 */
@Entity(name="ListParameter")
public class ListParameter extends Parameter {

	/**
	 * Delimiters are transient, so they are not persisted and are rebuilt by parseContent after
	 * loading.
	 */
	@Transient
	private Delimiter opener;
	@Transient
	private Delimiter terminator;
	/**
	 * Removing a parameter from this list also deletes it from the store, because of orphan
	 * removal; order is restored from each parameter's sequence.
	 */
	@OneToMany(targetEntity=Parameter.class, fetch=FetchType.LAZY, mappedBy="owner", cascade=CascadeType.ALL, orphanRemoval=true)
	@ForeignKey(name="none")
	@BatchSize(size=100)
	@OrderBy(value="sequence")
	private final List<Parameter> parameters = new ArrayList<Parameter>();

	@Override
	public List<Parameter> getParameters() {
		return parameters;
	}

	/**
	 * Returns the first parameter of the list, or null for an empty list; the parameters are kept
	 * in the list's own collection rather than among its child parts.
	 */
	@Override
	public Parameter getFirstParameter() {
		return parameters.isEmpty() ? null : parameters.get(0);
	}

	@Override
	public boolean isNamedSection() {
		return true;
	}

	@Override
	public boolean isKeyword() {
		return false;
	}

	@Override
	public String getValue() {
		// A value is only defined for a list holding exactly one parameter; an empty list or one
		// with two or more throws.
		if (getParameters().size() != 1) {
			throw new IllegalStateException(String.format("ListParameter has no single value: %s", this));
		}
		return getFirstParameter().getValue();
	}

	public void addParameter(Parameter param) {
		parameters.add(param);
		// Renumbers sequences after appending so the persisted order matches list order.
		Sequences.renumber(parameters, -1);
		param.setOwner(this);
		invalidate();
		getChangeListeners().nodeAdded(param);
	}

	@Override
	public void removeParameter(Parameter param) {
		// Listeners are told before the removal, while the parameter is still in the list.
		getChangeListeners().nodeRemoved(param);
		parameters.remove(param);
		invalidate();
	}

	public Delimiter getOpener() {
		return opener;
	}

	protected void setOpener(Delimiter opener) {
		// Setting the same delimiter again does nothing, so listeners get no duplicate events.
		if (this.opener != opener) {
			if (this.opener != null) {
				getChangeListeners().nodeRemoved(this.opener);
			}
			this.opener = opener;
			invalidate();
			if (opener != null) {
				opener.attachTo(this);
				getChangeListeners().nodeAdded(opener);
			}
		}
	}

	public Delimiter getTerminator() {
		return terminator;
	}

	protected void setTerminator(Delimiter term) {
		if (this.terminator != term) {
			if (this.terminator != null) {
				getChangeListeners().nodeRemoved(this.terminator);
			}
			this.terminator = term;
			invalidate();
			if (term != null) {
				term.attachTo(this);
				getChangeListeners().nodeAdded(term);
				// The list always ends where its terminator ends.
				setEnd(term.getEnd());
			}
		}
	}

	@Override
	public Position getStartLabel() {
		// Labels start after the opening bracket and end before the closing one, when those are
		// present.
		if (getOpener() != null) {
			return getOpener().getEnd();
		}
		return super.getStartLabel();
	}

	@Override
	public Position getEndLabel() {
		if (getTerminator() != null) {
			return getTerminator().getStart();
		}
		return super.getEndLabel();
	}

	/**
	 * Returns a 1-based position: the first parameter gives 1, and a parameter not in the list
	 * throws.
	 */
	@Override
	protected int indexOfParameter(Parameter param) {
		int i;
		if ((i = getParameters().indexOf(param)) < 0) {
			throw new IllegalArgumentException(new StringBuilder("Parameter \"") //
			.append(param.getQualifiedName()).append("\" not found in ") //
			.append(getQualifiedName()).toString());
		}
		// convert to sibling notation
		return i + 1;
	}

	@Override
	protected Parameter getParameterAt(int index) {
		// As in a section, index 1 is the parameter before the list and index n the list's (n-1)th.
		return index == 1 ? getPreviousSibling() : getParameters().get(index - 2);
	}

	@Override
	protected Parameter getNextParameter(Parameter child) {
		int i;
		// Since i is one past the child's index, get(i) is the next parameter; for the last child
		// i equals size and null is returned.
		if ((i = indexOfParameter(child)) < getParameters().size()) {
			return getParameters().get(i);
		}
		return null;
	}

	@Override
	protected Parameter getFollowingParameter(Parameter child) {
		// Parameter.getNextSibling asks for the child after the given one, as in a section.
		return getNextParameter(child);
	}

	@Override
	protected Parameter getPreviousParameter(Parameter child) {
		int i;
		// For a 1-based position of 3, the child is at index 2 and the parameter at index 1 is
		// returned; the first child gives null.
		if (( i = indexOfParameter(child)) > 1) {
			// get the child 2 before the current child, remembering indexOfParameter returns 1 + child's index
			return getParameters().get(i - 2);
		}
		return null;
	}

	@Override
	public void collectLabels(LabelCollector<SourcePart> labels) {
		if (getOpener() != null) {
			labels.add(getOpener().getLabel());
		}
		for (Parameter parm : getParameters()) {
			parm.collectLabels(labels);
		}
		if (getTerminator() != null) {
			labels.add(getTerminator().getLabel());
		}
	}

	@Override
	public void appendConfigurationLines(LabelCollector<SourcePart> labels) {
		// A list has no identifier labels of its own, so this call always fails.
		throw new IllegalStateException(String.format("Attempt to find identifier labels for a ListParameter: %s", this));
	}

	@Override
	public void rejectRemoval(LabelCollector<SourcePart> labels) {
		throw new UnsupportedOperationException(String.format("Unexpected attempt to remove list parameter - prior keyword still present? - %s",getPath()));
	}

	@Override
	protected Parameter getCurrentParameter() {
		return getParentPart().getCurrentParameter();
	}

	/**
	 * A ListParameter adds no completion entry.
	 * 
	 * @param entries
	 *            the collection to which entries would be added.
	 * @param prefix
	 *            the prefix of the entries.
	 */
	@Override
	protected void addCompletionItem(List<CompletionItem<ConfigurationItem>> entries, String prefix) {
		// do nothing
	}

	protected boolean isDelimited() {
		return true;
	}

	@Override
	public List<? extends ConfigurationElement> getChildParameters() {
		// Capacity leaves room for the opener and the terminator.
		List<ConfigurationElement> children = new ArrayList<ConfigurationElement>(getParameters().size() + 2);
		if (getOpener() != null) {
			children.add(getOpener());
		}
		children.addAll(getParameters());
		if (getTerminator() != null) {
			children.add(getTerminator());
		}
		return children;
	}

	@Override
	public boolean isIdentifierValue() {
		for (Parameter parm : getParameters()) {
			if (parm.isIdentifierValue()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void acceptVisitor(PartVisitor visitor) {
		for (Parameter parm : getParameters()) {
			parm.acceptVisitor(visitor);
		}
	}

	@Override
	protected void visitRelated(Part base, PartVisitor<ConfigurationPart> visitor, boolean ascending) {
		// nothing is delegated when this is the base node
		if (this != base) {
			getParentPart().visitRelated(base, visitor, ascending);
		}
	}

	/**
	 * Creates a copy of this ListParameter and any contained parameters.
	 * 
	 * @return the newly created ListParameter.
	 */
	protected ListParameter copy() {
		// The copy gets duplicated parameters but no delimiters; those are created when it is laid
		// out.
		ListParameter copy = new ListParameter();
		for (Parameter parm : getParameters()) {
			copy.addParameter(parm.duplicate());
		}
		return copy;
	}

	@Override
	protected void clearDelimiters() {
		super.clearDelimiters();
		setOpener(null);
		setTerminator(null);
	}

	@Override
	protected String getCompletionLabel(String prefix) {
		SchemaNode node = getSchema();
		if (node != null) {
			return node.formatPartName(getOuterSchemaPart(), getPreviousSibling().getSchemaPart(), prefix);
		}
		return null;
	}

	/**
	 * Places the opener at the given position, lays out the contained parameters on the same line after it and places
	 * the terminator after the last parameter.
	 * 
	 * @param range
	 *            the source range.
	 * @param position
	 *            the position at which the list starts.
	 * @param parsers
	 *            the parsers passed on to the contained parameters.
	 * @return always null.
	 */
	@Override
	protected PartRange parseContent(TextRange range, Position position, PartReference<? extends Part>[] parsers) {

		int lineNumber = position.getLine();
		// The column value is read and then discarded.
		position.getColumn();
		setStart(position);

		if (getOpener() == null) {
			setOpener(new Delimiter(ParserConstants.LIST_OPENER));
		}
		getOpener().moveTo(position);

		// lay out the parameters one after the other, then add a terminator at the end
		int colEnd = getOpener().getEnd().getColumn() + 1;
		for (Parameter parm : getParameters()) {
			// Every parameter is placed on the list's own line, so a multi-line list is flattened
			// to one line.
			parm.parseContent(null, new LinePosition(lineNumber, colEnd), parsers);
			colEnd = parm.getEnd().getColumn() + 1;
		}
		if (getTerminator() == null) {
			setTerminator(new Delimiter(ParserConstants.LIST_TERMINATOR));
		}
		getTerminator().moveTo(new LinePosition(lineNumber, colEnd));
		// the end of this part is the end of the terminator
		setEnd(getTerminator().getEnd());
		return null;
	}

	@Override
	public void reportParseError(Problem error, Exception e) {
		// A mismatch while the opener is present but the terminator is not is reported as a
		// missing closing bracket against the opener.
		if (e instanceof MismatchedTokenException && getOpener() != null && getTerminator() == null) {
			error.setMessage(ParserConstants.MESSAGES.getString("ListParameter_missingClosingBracket")); //$NON-NLS-1$
			error.setTarget(getOpener());
			error.update();
		}
		else {
			super.reportParseError(error, e);
		}
	}

	public boolean sameParameters(SourcePart node) {
		if (node instanceof ListParameter) {
			// ensure children are the same
			return Nodes.sameNodes(getParameters(), ((ListParameter)node).getParameters());
		}
		return false;
	}

	@Override
	protected SchemaNode loadSchemaPart(boolean failIfNotFound) {
		return resolveSchemaPart();
	}

	protected SchemaNode getSchema() {
		// The list holds the values of the named section before it; a part that is not a named
		// section, such as an ignored path, has no content to describe them.
		SchemaNode schemaPart = getSchemaPart();
		return schemaPart.isRepeatable() ? ((SchemaNamedSection) schemaPart).getContentPart() : null;
	}

	@Override
	protected boolean hasSchema() {
		// A lookup that fails with a schema mismatch counts as having no schema, rather than
		// raising the exception.
		try {
			return getSchema() != null;
		}
		catch (SchemaMismatchException e) {
			return false;
		}
	}

	@Override
	protected boolean validateSchema(InsertionMode detector, boolean checkSchema, PartFactory declarations) {
		// Children are validated under the parent's result, but their own results do not change
		// what is returned.
		checkSchema = super.validateSchema(detector, checkSchema, declarations);
		for (JunosConfigurationPart child : getParameters()) {
			child.validateSchema(detector, checkSchema, declarations);
		}
		return checkSchema;
	}

	@Override
	protected List<SchemaNode> getSchemaParts(Position position, Parameter part) {
		List<SchemaNode> schemaParts = new ArrayList<SchemaNode>(getParameters().size());
		schemaParts.addAll(getHandler().getSchemaParts(position, part));
		// add configuration parts before the position being processed to the schema parts list
		try {
			for (Parameter child : getParameters()) {
				// Stops at the first parameter not before the position; the part being completed
				// is never added to its own context.
				if (RelativePosition.BEFORE != child.relativeTo(position)) {
					break;
				}
				if (child != part) {
					schemaParts.add(child.getSchemaPart());
				}
			}
		}
		catch (SchemaMismatchException e) {
			Log.error(getLogger(), null, e);
		}
		return schemaParts;
	}

	@Override
	protected List<CompletionEntry> buildCompletions(PartReference<JunosConfigurationPart> partAtPosition, Position position, List<SchemaNode> schemaParts, Parameter currentParameter) {
		return this.getParentPart().buildCompletions(partAtPosition, position, schemaParts, currentParameter);
	}

	@Override
	public MatchResult matchArgs(String[] list, KeywordMatcher matcher) {
		// the first matching parameter decides the match
		for (Parameter parm : getParameters()) {
			// Only the first parameter whose keywords match is tried; the rest are ignored.
			if (parm.matchKeywords(list, matcher).compareTo(MatchType.NONE) > 0) {
				return parm.matchArgs(list, matcher);
			}
		}
		return new MatchResult(this, list);
	}

	@Override
	protected Parameter duplicate() {
		return copy();
	}

}
