package com.ralletix.junos.core;

import com.ralletix.core.ConfigurationPart;
import com.ralletix.core.ErrorLog;
import com.ralletix.core.InsertionMode;
import com.ralletix.core.KeywordMatcher;
import com.ralletix.core.ModelPart;
import com.ralletix.core.NodeParser;
import com.ralletix.core.ParseResult;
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
import com.ralletix.core.VisitAbortedException;
import com.ralletix.core.PartException;
import com.ralletix.core.PartErrorType;
import com.ralletix.core.PartPosition;
import com.ralletix.core.PartRange;
import com.ralletix.core.SchemaRegistry;
import com.ralletix.core.LabelCollector;
import com.ralletix.core.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

/**
 * AbstractNode is the abstract base class implementing the hierarchical tree nodes.
 * 
 */
@MappedSuperclass
public abstract class AbstractNode extends ConfigurationSection {

	/**
	 * A single stateless accessor is shared by all nodes and used to merge openers in insertFrom.
	 */
	private static final OpenerAccessor openerAccessor = new OpenerAccessor();

	@Transient
	private Delimiter opener;

	protected AbstractNode() {
		// Every AbstractNode passes true to the section constructor.
		super(true);
	}

	public Delimiter getOpener() {
		return opener;
	}

	protected void setOpener(Delimiter opener) {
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

	/**
	 * Copies only this part's opener label into the destination part.
	 * 
	 * @param node
	 *            the destination section to which to copy the opener.
	 */
	protected void copyOpenerTo(AbstractNode node) {
		if (getOpener() != null) {
			// create an opener with just the label
			node.setOpener(new Delimiter(getOpener().getLabel()));
		}
	}

	/**
	 * Returns the node's text as it stands on its line.
	 */
	protected String getLineText() {
		return getDisplayLabel();
	}

	/**
	 * Writes the node on a line of its own.
	 */
	@Override
	public void writeLines(com.ralletix.core.TextCollector<Part> collector) {
		collector.append(getLeadingText() + getLineText() + NEWLINE_CHAR);
	}

	public String getString() {
		// for an abstract node, the label is the content of the first parameter
		if (getParameters().isEmpty()) {
			// A node without parameters reads as an empty string rather than failing.
			return "";
		}
		return getFirstParameter().getLabel();
	}

	/**
	 * Collects the labels of the first parameter only.
	 * 
	 * @param labels
	 *            the collector receiving the labels.
	 */
	@Override
	public void collectLabels(LabelCollector<SourcePart> labels) {
		if (!getParameters().isEmpty()) {
			getFirstParameter().collectLabels(labels);
		}
	}

	public String getValue(String path) {
		// Asking for a value always throws, whatever the argument.
		throw new PartException(this, PartErrorType.NO_VALUE_FOR_PART_TYPE, new Object[] { getClass().getSimpleName(), this });
	}

	@Override
	public String getDescription() {
		// for an abstract node, the label is the content of the first parameter
		return getString();
	}

	/**
	 * An AbstractNode has no schema of its own, so the lookup always fails.
	 * 
	 * @param failIfNotFound
	 *            not used.
	 */
	@Override
	public SchemaNode loadSchemaPart(boolean failIfNotFound) {
		throw new SchemaMismatchException(this, null);
	}

	@Override
	protected boolean validateSchema(InsertionMode detector, boolean checkSchema, PartFactory declarations) {
		// only register the start position
		detector.register(getStart());
		return true;
	}

	/**
	 * Visit the opener for the section, then the parameters.
	 */
	@Override
	public void applyToParameters(NodeVisitor<ModelPart> visitor) {
		if (getOpener() != null) {
			try {
				visitor.visit(getOpener());
			}
			catch (VisitAbortedException e) {
				// ignored, the parameters are still visited
			}
		}
		super.applyToParameters(visitor);
	}

	@Override
	public List<? extends ModelPart> getContentsList() {
		// place the opener before other parameters
		List<ModelPart> children = new ArrayList<ModelPart>();
		if (getOpener() != null) {
			children.add(getOpener());
		}
		children.addAll(super.getContentsList());
		return children;
	}

	@Override
	protected MatchType matchKeywords(String[] terms, KeywordMatcher matcher) {
		MatchType result = MatchType.NONE;
		// check for a match on this node as a section, then, if there is no match, on the first parameter
		if ((result = super.matchKeywords(terms, matcher)) == MatchType.NONE && terms.length > 0 && !getParameters().isEmpty()) {
			MatchType lineResult;
			// A null result from the parameter is treated like NONE.
			if ((lineResult = getFirstParameter().matchKeywords(terms, matcher)) != null && lineResult != MatchType.NONE) {
				result = lineResult;
			}
		}
		return result;
	}

	/**
	 * Also clears the opener.
	 */
	@Override
	protected void clearDelimiters() {
		super.clearDelimiters();
		setOpener(null);
	}

	@Override
	protected boolean matchesParameters(TreeNode node) {
		// Nodes match on exact runtime class only; subclasses do not match each other.
		return getClass().equals(node.getClass());
	}

	@Override
	public boolean isInSchemaTree() {
		return false;
	}

	/**
	 * An AbstractNode is not a collapsible node.
	 */
	@Override
	public boolean isCollapsible() {
		return false;
	}

	@Override
	protected List<CompletionEntry> buildCompletions(PartReference<JunosConfigurationPart> partAtPosition, Position position, List<SchemaNode> schemaParts, Parameter currentParameter) {
		// there is no simple completion at this level
		return Collections.emptyList();
	}

	@Override
	public ParseResult parseContent(TextRange range, Position location, PartReference<? extends Part>[] parsers) {
		PartRange configRange = null;
		// could be an opener-only node
		if (getStart() != null && getEnd() != null) {
			final PartPosition startId = new PartPosition(this, getStart());
			final PartPosition endId = new PartPosition(this, getEnd());
			configRange = new PartRange(this, startId, endId);
		}
		extendTo(location);
		return configRange;
	}

	public String getIconName() {
		return "GREY_DOT";
	}

	@Override
	public ConfigurationSection getEnclosingSection() {
		// Assumes a parent section is present; the enclosing section is the parent's, never this
		// node.
		return this.getParentSection().getEnclosingSection();
	}

	@Override
	public int insertFrom(ConfigurationPart source, TextRange from, TextRange to, boolean includeChildren, boolean copy, InsertionMode detector, PartFactory declarations) {
		int result = super.insertFrom(source, from, to, includeChildren, copy, detector, declarations);
		// carry the opener over as well
		Nodes.mergeDelimiter(openerAccessor, this, (AbstractNode)source, from, to, includeChildren, copy, detector, declarations);
		return result;
	}

}
