/*
 * Models one Junos configuration statement: its options and parameters, an optional annotation
 * before it, opening and closing terminator tokens, a trailing comment and nested sections. The
 * setters for the annotation and terminators keep the node registry and the statement's start and
 * end positions in step, so all changes to those parts should go through them. parseContent,
 * insertFrom and the copy methods move these extra parts along with the container state kept by
 * the superclass. The remaining methods decide how the statement is written out, printed as a
 * path, matched, named and completed, with special rules for interface and unit statements.
 */
package com.ralletix.junos.core;

import com.ralletix.core.ChangeListener;
import com.ralletix.core.ConfigurationPart;
import com.ralletix.core.DeclarationPath;
import com.ralletix.core.EditContext;
import com.ralletix.core.ErrorHandler;
import com.ralletix.core.ExtraContent;
import com.ralletix.core.InsertionMode;
import com.ralletix.core.LinkMerger;
import com.ralletix.core.Location;
import com.ralletix.core.LogUtil;
import com.ralletix.core.ModelPart;
import com.ralletix.core.NamedPart;
import com.ralletix.core.NodeCollector;
import com.ralletix.core.NodeNotFoundException;
import com.ralletix.core.NodeSpan;
import com.ralletix.core.ParsedContent;
import com.ralletix.core.Part;
import com.ralletix.core.PartFactory;
import com.ralletix.core.PartReference;
import com.ralletix.core.Position;
import com.ralletix.core.RelativeLocation;
import com.ralletix.core.RelativePosition;
import com.ralletix.core.Segment;
import com.ralletix.core.SourceElement;
import com.ralletix.core.TextLocation;
import com.ralletix.core.TextRange;
import com.ralletix.core.TextUtil;
import com.ralletix.core.Token;
import com.ralletix.core.TokenSpan;
import com.ralletix.core.TreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToOne;
import javax.persistence.Transient;

import org.antlr.runtime.MissingTokenException;
import org.hibernate.search.annotations.Indexed;

/**
 * A statement in a Junos configuration.
 * 
 */
@Entity(name = "ConfigurationStatement")
@Indexed(index = "ConfigurationStatement")
public class ConfigurationStatement
		extends ConfigurationContainer implements Annotatable
{
	/** Container keywords mapped to the base name for generated child names */
	public static final Map<String, String> ALIASES = new TreeMap<String, String>();
	static {
		ALIASES.put("groups", "group");
		ALIASES.put("logical-systems", "system");
	}

	/**
	 * Stateless accessors shared by every statement, so that LinkMerger can copy the opening and
	 * closing terminators in insertFrom.
	 */
	private static final OpenerLink	openerLink		= new OpenerLink();
	private static final TerminatorLink	terminatorLink	= new TerminatorLink();

	/**
	 * Only the annotation is persisted; cascade and orphan removal tie its lifetime to this
	 * statement.
	 */
	@OneToOne(targetEntity = Annotation.class, mappedBy = "annotationOwner", fetch = FetchType.LAZY, cascade = {
	        CascadeType.ALL}, orphanRemoval = true)
	private Annotation							annotation;

	/**
	 * Transient: the terminators and trailing comment are not stored and exist only after the
	 * statement has been parsed or merged.
	 */
	@Transient
	private Token							opener;
	@Transient
	private Token							terminator;

	@Transient
	private Comment								trailingComment;

	protected ConfigurationStatement()
	{
		super(false);
	}

	@Override
	public boolean isFinal()
	{
		return true;
	}

	/**
	 * Get the annotation on this statement. {@code null} will be returned if
	 * there is none.
	 * 
	 * @return annotation
	 */
	public Annotation getAnnotation()
	{
		return annotation;
	}

	/**
	 * Set the annotation on this statement.
	 * 
	 * @param annotation
	 */
	void setAnnotation(Annotation annotation)
	{
		// Setting the same instance again returns at once, so the annotation is not unregistered
		// and then registered again.
		if(this.annotation == annotation)
			return;

		if(this.annotation != null)
			getNodeRegistry().unregister(this.annotation);

		this.annotation = annotation;

		// Invalidation happens before the new annotation is linked in, so derived state is rebuilt
		// including it; the start position is not moved here, and insertFrom calls resetStart for
		// that.
		invalidate();

		if(annotation != null)
		{
			annotation.setParent(this);
			annotation.setAnnotationOwner(this);
			getNodeRegistry().register(annotation);
		}
	}

	public boolean hasAnnotation()
	{
		return annotation != null;
	}

	/**
	 * Makes an empty annotation on a line of its own before the statement, at its indentation;
	 * null when the statement has an annotation.
	 */
	public com.ralletix.core.FormatResult getEdit()
	{
		// Returns null when an annotation already exists, so the edit only ever adds one.
		if(hasAnnotation())
			return null;
		final StringBuilder text = new StringBuilder(ParserConstants.ANNOTATION_START).append("  ")
		        .append(ParserConstants.ANNOTATION_END).append(NEWLINE_CHAR);
		// Pads the new line with one PATH_DELIM_CHAR per column before the statement's start
		// column, so a statement starting at column 5 gets 4 characters and stays aligned.
		for(int column = 1; column < getStart().getColumn(); column++)
			text.append(PATH_DELIM_CHAR);
		return new com.ralletix.core.FormatResult(this, getStart(), getStart(), text.toString());
	}

	public boolean hasTarget()
	{
		return hasAnnotation();
	}

	/**
	 * The start of the annotation's text; inside the markers of an empty one.
	 */
	public Position getTarget()
	{
		// Reads the annotation directly, so it may be called only when hasTarget is true.
		return getAnnotation().getSpan().getStart();
	}

	@Override
	public Token getStartTerminator()
	{
		return opener;
	}

	@Override
	protected void setStartTerminator(Token opener)
	{
		// Like setAnnotation: the old token is unregistered and the new one takes this statement
		// as owner and is registered.
		if(this.opener == opener)
			return;

		if(this.opener != null)
			getNodeRegistry().unregister(this.opener);

		this.opener = opener;

		invalidate();

		if(opener != null)
		{
			opener.setOwner(this);
			getNodeRegistry().register(opener);
		}
	}

	@Override
	public Token getEndTerminator()
	{
		return terminator;
	}

	@Override
	protected void setEndTerminator(Token terminator)
	{
		if(this.terminator == terminator)
			return;

		if(this.terminator != null)
			getNodeRegistry().unregister(this.terminator);

		this.terminator = terminator;

		invalidate();

		if(terminator != null)
		{
			// A whitespace-only terminator is not kept: the field is cleared again and the
			// statement ends where that whitespace began.
			if(TextUtil.isWhitespace(terminator.getLabel()))
			{
				getLogger().trace("Dropping whitespace terminator from {}", this);

				this.terminator = null;
				setEnd(terminator.getStart());
			}
			else
			{
				terminator.setOwner(this);
				getNodeRegistry().register(terminator);
			}
		}

		// Runs even when the terminator is null or dropped, so the end falls back to the trailing
		// comment if there is one.
		updateLocations();
	}

	void resetStart()
	{
		// The start is the annotation's start when there is one, otherwise the start of the first
		// option or parameter; a statement with neither is an error.
		if(hasAnnotation())
		{
			setStart(getAnnotation().getStart());
		}
		else
		{
			List<? extends SourceElement> params = getOptionsAndParameters();
			if(!params.isEmpty())
			{
				SourceElement param = params.get(0);
				if(param != null)
					setStart(param.getStart());
			}
			else
			{
				throw new IllegalStateException(String.format(
				        "resetStart: No option or parameter found in statement %s", getDisplayPath()));
			}
		}
	}

	private void updateLocations()
	{
		// A trailing comment wins over the closing terminator as the end position; with neither,
		// the end is left as it was.
		if(hasTrailingComment())
			setEnd(getTrailingComment().getEnd());
		else if(getEndTerminator() != null)
			setEnd(getEndTerminator().getEnd());
	}

	@Override
	public Location getStartLocation()
	{
		// Content begins after the opener and ends before the closing terminator; without them the
		// superclass bounds apply.
		return getStartTerminator() != null ? getStartTerminator()
		        .getEnd() : super.getStartLocation();
	}

	@Override
	public Location getEndLocation()
	{
		return getEndTerminator() != null ? getEndTerminator().getStart() : super
		        .getEndLocation();
	}

	public Comment getTrailingComment()
	{
		return trailingComment;
	}

	void setTrailingComment(Comment trailingComment)
	{
		// Only the new comment gets this statement as parent, and nothing is registered or
		// invalidated, unlike the other setters.
		this.trailingComment = trailingComment;
		if(trailingComment != null)
			trailingComment.setParent(this);

		updateLocations();
	}

	public boolean hasTrailingComment()
	{
		return trailingComment != null;
	}

	/**
	 * Writes the statement as configuration text: its annotation on a line of its own, its options
	 * and words, then a block holding its statements, or a semicolon and its trailing comment.
	 */
	@Override
	public void writeLines(com.ralletix.core.TextCollector<Part> collector)
	{
		// Every written line, including the closing brace, begins with the same leading text, so
		// nested sections written by appendPart keep their own indentation.
		final String leading = getLeadingText();
		if(hasAnnotation())
			collector.append(leading + getAnnotation().getDisplayName() + NEWLINE_CHAR);
		final StringBuilder line = new StringBuilder(leading);
		for(Token option : getOptions())
			line.append(option.getLabel()).append(": ");
		for(Parameter parameter : getParameters())
		{
			if(parameter instanceof ListParameter)
			{
				line.append("[");
				for(Parameter value : ((ListParameter)parameter).getParameters())
					line.append(PATH_DELIM_CHAR).append(value.getLabel());
				line.append(" ]");
			}
			else
				line.append(parameter.getLabel());
			// Each parameter is followed by a PATH_DELIM_CHAR; a list parameter is written with
			// each value preceded by one, inside brackets.
			line.append(PATH_DELIM_CHAR);
		}
		// A block is written when the statement has an opener or any child sections, even if there
		// are no sections.
		if(getStartTerminator() != null || !getChildSections().isEmpty())
		{
			collector.append(line.append(OPEN_BRACE).toString() + NEWLINE_CHAR);
			for(ConfigurationSection section : getChildSections())
				appendPart(collector, section);
			collector.append(leading + CLOSE_BRACE + NEWLINE_CHAR);
		}
		else
		{
			// Removes the separator appended after the last parameter, so the semicolon follows
			// the last word directly.
			line.setLength(line.length() - 1);
			line.append(SEMICOLON);
			if(hasTrailingComment())
				line.append(PATH_DELIM_CHAR).append(getTrailingComment().getLineText());
			collector.append(line.toString() + NEWLINE_CHAR);
		}
	}

	@Override
	public List<? extends SourceElement> getContents()
	{
		// Elements are gathered in source order: annotation, options and parameters, opener,
		// sections, closing terminator, trailing comment.
		List<SourceElement> contents = new ArrayList<SourceElement>();
		if(hasAnnotation())
			contents.add(getAnnotation());
		contents.addAll(getOptionsAndParameters());
		if(getStartTerminator() != null)
			contents.add(getStartTerminator());

		if(checkHasSections())
			contents.addAll(getChildSections());

		if(getEndTerminator() != null)
			contents.add(getEndTerminator());
		if(hasTrailingComment())
			contents.add(getTrailingComment());

		return contents;
	}

	public boolean isSameAs(TreeNode other)
	{
		boolean sameAs = false;
		if(other instanceof ConfigurationStatement)
		{
			ConfigurationStatement that = (ConfigurationStatement)other;
			// Statements match only when both or neither have an annotation, similar annotations
			// when present, and the same content according to the superclass.
			sameAs = hasAnnotation() == that.hasAnnotation();

			if(sameAs && hasAnnotation())
				sameAs &= getAnnotation().isSimilar(that.getAnnotation());

			sameAs &= super.hasSameContent(that);
		}
		return sameAs;
	}

	@Override
	public List<? extends SourceElement> getContentsList()
	{
		List<SourceElement> nodes = new ArrayList<SourceElement>();
		if(hasAnnotation())
			nodes.add(getAnnotation());
		// Unlike getContents, the annotation comes first and the terminators and comment are
		// appended after the superclass nodes.
		nodes.addAll((List<? extends SourceElement>) super.getContentsList());

		if(getStartTerminator() != null)
			nodes.add(getStartTerminator());
		if(getEndTerminator() != null)
			nodes.add(getEndTerminator());
		if(hasTrailingComment())
			nodes.add(getTrailingComment());
		return nodes;
	}

	@Override
	protected List<ConfigurationSection> getActiveSections()
	{
		if(hasAnnotation())
		{
			// The annotation is listed first and counted like a section.
			List<ConfigurationSection> list = new ArrayList<ConfigurationSection>(
			        getChildSections().size() + 1);
			list.add(getAnnotation());
			list.addAll(super.getActiveSections());
			return list;
		}

		return super.getActiveSections();
	}

	@Override
	protected List<? extends ModelPart> getContentNodes()
	{
		if(hasAnnotation())
		{
			List<ModelPart> list = new ArrayList<ModelPart>();
			list.add(getAnnotation());
			list.addAll(super.getContentNodes());
			return list;
		}

		return super.getContentNodes();
	}

	@Override
	public String getDescription()
	{
		String description = null;
		try
		{
			// Uses the value of the description keyword; when that is missing the annotation's
			// text is used, and without an annotation the result is null.
			description = getValue(ParserConstants.DESCRIPTION_KEYWORD);
		}
		catch(NodeNotFoundException e)
		{
			LogUtil.logFailure(getLogger(), e, "No description found for {}",
			        new Object[] {getKeyword()});

			if(getAnnotation() != null)
				description = getAnnotation().getString();
		}

		return description;
	}

	public void applyTo(NodeCollector<TreeNode> config,
	        TreeNode source)
	{
		getParent().appendPath(config, source);
		appendConfigurationLines(config);
	}

	@Override
	public void appendConfigurationLines(NodeCollector<TreeNode> config)
	{
		// The first parameter is always printed; at most the second one is printed as an immediate
		// value, and the rest only up to the last identifier.
		getFirstParameter().appendTo(config);

		boolean unnamedContainer = false;
		// A second parameter that carries a value is printed right away
		if(getParameters().size() > 1
		        && (getFirstParameter().getSchemaPart().isMultiple() || getFirstParameter()
		                .getSchemaPart().isHomogeneous()))
		{
			Parameter p = getParameters().get(1);
			if(isValueParameter(p))
			{
				p.appendTo(config);
				unnamedContainer = true;
			}
		}

		// Look for the last identifier parameter on the statement
		int labelParam = 0;
		// The search stops at index 2, so an identifier in second place never sets labelParam.
		// Example: with parameters [a, b, c, d] where only d is an identifier, labelParam is 3, b
		// is printed if it was not printed already, then c and d.
		for(int i = getParameters().size() - 1; i >= 2; i--)
		{
			Parameter p = getParameters().get(i);
			if(p.isIdentifier())
			{
				labelParam = i;
				break;
			}
		}

		// Print the second parameter if an identifier follows it and it was
		// not printed yet
		if(labelParam >= 2 && !unnamedContainer)
		{
			Parameter p = getParameters().get(1);
			p.appendTo(config);
		}

		// Print out all the rest
		int start = 2;
		// When no identifier was found labelParam is 0 and this loop does nothing, so nothing
		// after the second parameter is printed.
		for(int i = start; i <= labelParam; i++)
		{
			Parameter p = getParameters().get(i);
			p.appendTo(config);
		}
	}

	private boolean isValueParameter(Parameter p)
	{
		// An identifier counts as a value; otherwise only a repeatable parameter whose schema part
		// permits no value counts, and only when it is not implicit.
		if(p.isIdentifier())
			// Always an identifier
			return true;
		else
		{
			if(p.getSchemaPart().isRepeatable())
			{
				// The cast assumes a repeatable schema part is a SchemaNamedSection.
				if(!permitsValue(p, (SchemaNamedSection)p.getSchemaPart()))
				{
					if(p.isImplicit())
						return false;
					else
						return true;
				}
			}

			return false;
		}
	}

	@Override
	public List<? extends SourceElement> getAllNodes()
	{
		Parameter name = null;
		// With two or more parameters the second is preferred as the name, then the first, when
		// they are identifiers; with one parameter, with no identifier or on a schema mismatch,
		// the default nodes are used.
		if(getParameters().size() > 1)
		{
			Parameter second = getParameters().get(1);
			try
			{
				if(second.isIdentifier())
					name = second;
				else if((second = getFirstParameter()).isIdentifier())
					name = second;
			}
			catch(SchemaMismatchException e)
			{
				return getDefaultNodes();
			}
		}

		if(name != null)
			return Collections.singletonList(name);
		else
			return getDefaultNodes();
	}

	@Override
	public DeclarationPath getSchemaType()
	{
		// The schema type always comes from the first parameter.
		return getFirstParameter().getEffectiveDeclarationPath();
	}

	protected boolean isCompound()
	{
		return true;
	}

	@Override
	protected boolean isStructureOnly()
	{
		// Without sections the statement is structure only; with sections it is so only when some
		// parameter is an identifier value.
		if(checkHasSections())
		{
			for(Parameter p : getParameters())
			{
				if(p.isIdentifierValue())
					return true;
			}

			return false;
		}
		return true;
	}

	@Override
	public NodeCollector<TreeNode> addCompletions(NodeCollector<TreeNode> completions)
	{
		completions = super.addCompletions(completions);

		// isInterfaceUnit guarantees exactly two parameters, so index 1 exists.
		if(isInterfaceUnit())
		{
			Parameter second = getParameters().get(1);
			// The unit's second parameter is offered as a completion under its qualified value.
			completions.add(second.getQualifiedValue(), second);
		}
		return completions;
	}

	protected ConfigurationStatement copy()
	{
		// A plain copy takes over the properties and is initialized; copyWithComments is the
		// variant that also takes the annotation and trailing comment.
		ConfigurationStatement copy = new ConfigurationStatement();
		copyPropertiesTo(copy);
		copy.initialize();
		return copy;
	}

	protected ConfigurationStatement copyWithComments()
	{
		// The superclass copies the sections; the annotation and comment are copied and added
		// through the setters, so the annotation is registered with the clone.
		ConfigurationStatement clone = (ConfigurationStatement)super
		        .cloneWithSections();

		if(getAnnotation() != null)
			clone.setAnnotation(getAnnotation().copyAnnotation());

		if(getTrailingComment() != null)
			clone.setTrailingComment(getTrailingComment()
			        .copyComment());

		return clone;
	}

	@Override
	protected ParsedContent parseContent(TextRange segment,
	        Position startLoc,
	        PartReference<? extends Part>[] extraContents)
	{
		Position contentLoc = startLoc;
		NodeSpan annotationSpan = null;
		if(hasAnnotation())
		{
			// The annotation span starts at the statement start, or at the bounded start location
			// when no start exists yet.
			annotationSpan = new NodeSpan(this,
			        getStart() != null ? getStart() : boundLocation(startLoc));

			// Parse the annotation unless it lies after the segment
			if(RelativeLocation.AFTER != getAnnotation().locate(segment))
			{
				// The statement starts where the segment starts, and the annotation is parsed from
				// there.
				setStart(new TextLocation(startLoc));
				getAnnotation().parseContent(segment, startLoc, extraContents);
			}

			// The statement's own tokens start on the line after the annotation ends, at the
			// segment's start column.
			contentLoc = new TextLocation(getAnnotation().getEnd().getLine() + 1,
			        startLoc.getColumn());
		}

		Position endLoc = getEnd();
		ParsedContent content = buildTokensFrom(segment, contentLoc, annotationSpan,
		        extraContents);
		if(hasTrailingComment())
		{
			NodeSpan commentSpan = new NodeSpan(this,
			        endLoc != null ? endLoc : startLoc);

			// Parse the trailing comment unless it lies before the segment
			if(RelativeLocation.BEFORE != getTrailingComment().locate(segment))
			{
				// The comment is parsed from one column past the current end, on the same line.
				endLoc = new TextLocation(getEnd().getLine(), getEnd().getColumn() + 1);
				getTrailingComment().parseContent(segment, endLoc,
				        extraContents);
			}

			// The end is moved to the comment's end even when the comment was not parsed again.
			setEnd(getTrailingComment()
			        .getEnd());

			// The parsed span is widened so that it ends with the comment span.
			if(content != null)
				content = new TokenSpan(this, content.getStartSpan(), commentSpan);
		}

		return content;
	}

	@Override
	protected void clearLinks()
	{
		super.clearLinks();
		// The setters unregister the old terminator tokens and update the locations.
		setStartTerminator(null);
		setEndTerminator(null);
	}

	@Override
	public int insertFrom(ConfigurationPart source,
	        TextRange from,
	        TextRange to,
	        boolean strict,
	        boolean suppressListeners,
	        InsertionMode detector,
	        PartFactory declarations)
	{
		int delta = 0;

		// The superclass merges the shared container state first; the annotation, terminators and
		// trailing comment are merged afterwards.
		delta = super.insertFrom(source, from, to, strict, suppressListeners, detector, declarations);
		if(source instanceof ConfigurationStatement)
		{
			// Annotation
			ConfigurationStatement sourceStmt = (ConfigurationStatement)source;
			boolean valid = false;
			Annotation sourceAnno = sourceStmt.getAnnotation();
			if(sourceAnno != null)
			{
				// An existing annotation is merged, or a missing one copied, only when one of the
				// annotations overlaps the target range or this statement has no annotation yet.
				boolean overlaps = sourceAnno.locate(to) == RelativeLocation.OVERLAP;
				if(!overlaps && getAnnotation() != null)
					overlaps = getAnnotation().locate(to) == RelativeLocation.OVERLAP;

				if(overlaps || getAnnotation() == null)
				{
					if(getAnnotation() != null)
					{
						// After a merge the start is only reset when it is missing or deleted; a
						// newly copied annotation always resets it.
						valid = getStart() == null || getStart()
						        .isDeleted();
						delta += getAnnotation().insertFrom(sourceAnno, from, to,
						        strict, suppressListeners, detector, declarations);
					}
					else
					{
						Annotation clone = sourceAnno.copyRange(from, to,
						        suppressListeners, strict, detector, declarations);
						setAnnotation(clone);
						valid = true;
						delta += sourceAnno.countChanges();
					}
				}
			}
			else
			{
				// A source without an annotation removes this statement's annotation, and the
				// start moves back to the first option or parameter.
				setAnnotation(null);
				valid = true;
			}

			if(valid)
				resetStart();

			// Copy the terminators
			LinkMerger.merge(openerLink, this, (ConfigurationStatement)source, from, to,
			        strict, suppressListeners, detector, declarations);

			LinkMerger.merge(terminatorLink, this, (ConfigurationStatement)source, from,
			        to, strict, suppressListeners, detector, declarations);

			// Trailing comment
			Comment sourceTrailingComment = ((ConfigurationStatement)source)
			        .getTrailingComment();
			if(sourceTrailingComment != null)
			{
				// The trailing comment is copied or merged only when the source comment overlaps
				// the target range; a source without a comment removes this one.
				valid = sourceTrailingComment.locate(to) == RelativeLocation.OVERLAP;

				if(valid)
					if(getTrailingComment() == null)
					{
						// Copy the comment
						Comment clone = sourceTrailingComment.copyRange(from,
						        to, suppressListeners, strict, detector, declarations);
						setTrailingComment(clone);
						delta += sourceTrailingComment.countChanges();
					}
					else
						delta += getTrailingComment().insertFrom(
						        sourceTrailingComment, from, to, strict, suppressListeners,
						        detector,
						        declarations);
			}
			else if(getTrailingComment() != null)
				setTrailingComment(null);

			mergeSectionsFrom((ConfigurationSection)source);
		}
		else
		{
			// A source that is not a statement merges nothing more, and only marks this statement
			// and its parent dirty.
			markDirty();

			if(getParent() != null)
				getParent().markDirty();
		}

		return delta;
	}

	@Override
	protected void validateSections(InsertionMode detector,
	        boolean checkSchema,
	        PartFactory declarations,
	        boolean deep)
	{
		super.validateSections(detector, checkSchema, declarations, deep);

		if(checkSchema)
		{
			try
			{
				// The schema parent validates this statement as one of its children; a schema
				// mismatch here becomes an IllegalStateException.
				getSchemaPart().getEffectiveParent().validateChildren(this);
			}
			catch(SchemaMismatchException e)
			{
				throw new IllegalStateException(String.format(
				        "Missing schema part not reported at %s", getKeyword()), e);
			}
		}
	}

	public List<TokenSpan> insertStatements(List<TreeNode> newNodes,
	        RelativePosition location)
	{
		ConfigurationStatement extra = null;

		ConfigurationContainer index = this;
		int position = -1;

		// Check whether any of the new nodes is configurable by itself
		boolean hasConfigurable = false;
		for(TreeNode node : newNodes)
		{
			if(!(node instanceof JunosConfigurationPart))
				continue;
			try
			{
				if(((JunosConfigurationPart)node).getSchemaPart().isConfigurable())
				{
					hasConfigurable = true;
					break;
				}
			}
			catch(SchemaMismatchException e)
			{
				// Nodes without a schema part do not count
			}
		}

		// When no new node is configurable by itself and this keyword has an alias, the nodes go
		// into a new child statement with a free generated name.
		if(!hasConfigurable && ALIASES.containsKey(getKeyword()))
		{
			String base = ALIASES.get(getKeyword());
			// Build a new name based on the other names in the configuration
			int i = 1;
			while(true)
			{
				// Counts up from 1 until no child has the name: with group1 and group2 present
				// under "groups", the new child is group3.
				String spelling = base + i;
				try
				{
					findChild(spelling, false);
					++i;
				}
				// Not found means the name is free
				catch(NodeNotFoundException e)
				{
					// Build a new configuration stanza to insert
					ConfigurationStatement stmt = new ConfigurationStatement();
					stmt.addParameter(new ValueParameter(spelling));
					stmt.initialize();

					addSection(stmt);

					extra = stmt;
					index = stmt;
					position = -1;
					break;
				}
			}
		}
		else
		{
			// A new node whose parent node is this statement's parent comes from the same range,
			// so the nodes go after this statement instead of into it.
			if(location == RelativePosition.OVERLAP)
			{
				// Nodes from the same range as this statement go after it
				for(TreeNode node : newNodes)
				{
					if(getParent() == node.getParentNode())
					{
						location = RelativePosition.AFTER;
						break;
					}
				}
			}

			switch(location)
			{
				// BEFORE and AFTER insert into the parent at this statement's index or the next
				// one; OVERLAP appends to this statement's own children.
				case BEFORE:
					index = (ConfigurationContainer) getParent();
					position = index.getChildSections().indexOf(this);
					break;

				case OVERLAP:
					index = this;
					position = getChildSections().size();
					break;

				case AFTER:
					index = (ConfigurationContainer) getParent();
					position = index.getChildSections().indexOf(this) + 1;
					break;

				default:
					throw new IllegalStateException();
			}
		}

		// Position -1 is passed through for a generated child; the nodes are copied before the
		// caller's list is changed.
		List<TokenSpan> affectedLines = index.performCopy(newNodes,
		        position);

		if(extra != null)
		{
			// The caller's list is replaced by the generated statement, so the caller sees the one
			// node that was actually added.
			newNodes.clear();
			newNodes.add(extra);
		}

		return affectedLines;
	}

	public ParsedContent attachAnnotation()
	{
		if(hasAnnotation())
			return null;
		// The parent reparses this statement so that the new empty annotation gets its positions.
		setAnnotation(new Annotation());
		return getParent().reparseChild(this, new ExtraContent[0]);
	}

	@Override
	public void handleError(ErrorHandler handler,
	        Exception e)
	{
		boolean recovered = false;
		if(e instanceof MissingTokenException)
		{
			MissingTokenException mte = (MissingTokenException)e;
			// A token missing at an annotation opener is reported as an unterminated annotation, and
			// parsing then recovers instead of failing.
			if(mte.token != null
			        && ParserConstants.ANNOTATION_START.equals(mte.token
			                .getText()))
			{
				handler.reportError(ParserConstants.MESSAGES
				        .getString("ConfigurationStatement_missingAnnotationTerminator"));
				handler.recover();
				recovered = true;
			}
		}

		if(!recovered)
			super.handleError(handler, e);
	}

	@Override
	public String getPartName()
	{
		String typeString;
		if(getParent().isSpecial())
		{
			// The type comes from the first parameter's label through the physical-interface
			// pattern, with the raw-interface pattern used when it does not match.
			String name = getFirstParameter().getLabel();
			if(PatternRules.PHYSICAL_INTERFACE.matches(name))
			{
				typeString = PatternRules.PHYSICAL_INTERFACE.group(name,
				        ParserConstants.TYPE_GROUP);
			}
			else
				typeString = PatternRules.RAW_INTERFACE
				        .group(name, ParserConstants.TYPE_GROUP);
		}
		else
			typeString = super.getPartName();

		return typeString;
	}

	@Override
	public boolean isSpecial()
	{
		// This is special only when there is a parent, exactly one parameter equal to the interfaces
		// keyword, and a configurable parent.
		if(getParent() != null && getParameters().size() == 1)
		{
			Parameter param = getFirstParameter();

			if(ParserConstants.INTERFACES_KEYWORD.equals(param.getLabel()))
				try
				{
					return ((JunosConfigurationPart) getParent()).getSchemaPart().isConfigurable();
				}
				catch(SchemaMismatchException e)
				{
					// On a schema mismatch the parent's configurable content decides instead.
					LogUtil.logException(getLogger(), e);
					return getParent().hasConfigurableContent();
				}
		}
		return false;
	}

	@Override
	protected boolean isInterface()
	{
		try
		{
			// A statement is an interface when its parent is special and its first parameter is
			// not a keyword; a schema mismatch gives false.
			return getParent().isSpecial() && !getFirstParameter().isKeyword();
		}
		catch(SchemaMismatchException e)
		{
			LogUtil.logException(getLogger(), e);
			return false;
		}
	}

	@Override
	protected boolean isInterfaceUnit()
	{
		if(getParent() != null)
		{
			// A unit is checked against the grandparent: it must be special, and this statement
			// must have exactly two parameters, the first being the unit keyword.
			ConfigurationContainer container = (ConfigurationContainer) getParent().getParent();
			if(container != null)
				return container.isSpecial()
				        && getParameters().size() == 2
				        && ParserConstants.UNIT_KEYWORD
				                .equals(getFirstParameter().getLabel());
		}
		return false;
	}

	@Override
	protected ConfigurationStatement getUnitZero()
	{
		if(isInterface())
		{
			// A unit zero exists only when there is exactly one "unit" child with the unit zero
			// label.
			List<? extends NamedPart> unitNodes = findParts("unit", false);
			if(unitNodes.size() == 1)
			{
				NamedPart child = unitNodes.get(0);
				if(ParserConstants.UNIT_ZERO_LABEL.equals(child.getLabel()))
					return (ConfigurationStatement)child;
			}
		}
		return null;
	}

	/**
	 * Create a copy of this instance.
	 * 
	 * @return copy
	 */
	@Override
	protected ConfigurationContainer newInstance()
	{
		return copy();
	}

	/**
	 * Create a copy of this instance and all the nested nodes it contains.
	 * 
	 * @return clone
	 */
	@Override
	protected ConfigurationContainer cloneWithSections()
	{
		return copyWithComments();
	}
}
