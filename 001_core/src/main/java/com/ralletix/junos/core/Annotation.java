/*
 * Represents an annotation section whose tokens are an opener, its parameters and a terminator,
 * and which may belong to a configuration statement instead of a section container. The terminator
 * lives outside persistence and is kept in the shared token index by setTerminator, which also
 * moves the annotation's end to it. The first parseContent call lays out opener, first parameter
 * and terminator from a single position, and later calls go to the inherited parser. The content,
 * label and visitor methods append the terminator after what the parent supplies. The copy and
 * insert paths carry the terminator along, and insertFrom uses TerminatorAccessor through
 * PropertyInserter to do so.
 */
package com.ralletix.junos.core;

import com.ralletix.core.ConfigurationPart;
import com.ralletix.core.DocumentNode;
import com.ralletix.core.DocumentPiece;
import com.ralletix.core.InsertionMode;
import com.ralletix.core.ModelPart;
import com.ralletix.core.NodeKind;
import com.ralletix.core.NodeVisitor;
import com.ralletix.core.OperationContext;
import com.ralletix.core.OperationOptions;
import com.ralletix.core.ParseResult;
import com.ralletix.core.Part;
import com.ralletix.core.PartFactory;
import com.ralletix.core.PartReference;
import com.ralletix.core.Position;
import com.ralletix.core.PropertyInserter;
import com.ralletix.core.RelativeOrder;
import com.ralletix.core.Span;
import com.ralletix.core.StopVisitException;
import com.ralletix.core.TextPosition;
import com.ralletix.core.TextRange;
import com.ralletix.core.TextSpan;
import com.ralletix.core.Token;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A configuration section made of an opener, its parameters and a terminator.
 * An annotation may be owned by a configuration statement.
 */
@javax.persistence.Entity( name = "Annotation" )
public class Annotation extends AbstractNode
{
    /**
     * When this owner is set, getSectionOwner reports no container owner instead of the inherited
     * one.
     */
    @javax.persistence.ManyToOne( targetEntity = ConfigurationStatement.class )
    @org.hibernate.annotations.ForeignKey( name = "Annotation_owner" )
    @org.hibernate.annotations.Index( name = "Annotation_owner" )
    private ConfigurationStatement annotationOwner;

    /**
     * The terminator is not persisted, so it exists only while the node is in memory and is kept
     * in the token index while it is set.
     */
    @javax.persistence.Transient
    private Token terminator;
    
    /**
     * A stateless accessor, shared by all annotations, that insertFrom hands to PropertyInserter
     * so the terminator takes part in range insertion.
     */
    private static final TerminatorAccessor terminatorAccessor = new TerminatorAccessor();

    /**
     * no-arg constructor
     */
    protected Annotation( )
    {
    }

    /** {@inheritDoc} */
    @Override
    public boolean isAnnotation( )
    {
        return true;
    }

    /**
     * Gets this section's terminator.
     * 
     * @return this document piece's terminator
     */
    public Token getTerminator( )
    {
        return terminator;
    }

    /**
     * Sets this section's terminator.
     * 
     * @param terminator this section's terminator
     */
    protected void setTerminator( Token terminator )
    {
        // Comparison is by identity, so passing the current token again causes no index removal,
        // no change mark and no re-ownership.
        if( this.terminator != terminator )
        {
            // The old token leaves the index before replacement so the index never holds a
            // terminator this annotation no longer has.
            if( this.terminator != null )
                getTokenIndex().remove( this.terminator );

            this.terminator = terminator;
            markChanged( );

            if( terminator != null )
            {
                // The new token is claimed, indexed and the section end is moved to it; passing
                // null only clears the terminator and leaves the end where it was.
                terminator.setOwner( this );
                getTokenIndex().add( terminator );
                setEnd( terminator.getEnd() );
            }
        }
    }

    /**
     * Gets this annotation's configuration statement owner.
     * 
     * @return this annotation's owner.
     */
    ConfigurationStatement getAnnotationOwner( )
    {
        return annotationOwner;
    }

    /**
     * Sets this annotation's configuration statement owner.
     * 
     * @param annotationOwner this annotation owner
     */
    void setAnnotationOwner( ConfigurationStatement annotationOwner )
    {
        this.annotationOwner = annotationOwner;
    }

    /** {@inheritDoc} */
    @Override
    protected ConfigurationContainer getSectionOwner( )
    {
        // An annotation attached to a statement reports no container owner, while a free-standing
        // one uses the inherited lookup.
        if( getAnnotationOwner() != null )
            return null;
        else
            return super.getSectionOwner();
    }

    /**
     * Gets the span of this annotation's text: the start parameter when it has a
     * value, otherwise the room between the opener and the terminator.
     * 
     * @return the span of this annotation's text
     */
    public Span getSpan( )
    {
        Span span = null;

        Position from = getStart();
        Position to = getEnd();

        // A start parameter with a non-empty value is returned as the span itself; otherwise the
        // span is the room inside the delimiters.
        if( !getParameters().isEmpty() && com.ralletix.core.TextUtil.isNotEmpty( getStartParameter().getValue() ) )
            span = getStartParameter();
        else
        {
            if( getOpener() != null )
                from = getOpener().getEnd();

            if( getTerminator() != null )
                to = getTerminator().getStart();

            // Trimming is applied only when both ends share a line. For example, opener end at
            // column 5 and terminator start at column 9 give from 6, then to 8. With columns 5 and
            // 6, from becomes 6 and the second check no longer sees it as before, so to stays 6.
            if( RelativeOrder.BEFORE == TextPosition.compare( from, to ) && from.getLine() == to.getLine() )
                from = new TextPosition( from.getLine(), from.getColumn() + 1 );

            if( RelativeOrder.BEFORE == TextPosition.compare( from, to ) && from.getLine() == to.getLine() )
                to = new TextPosition( to.getLine(), to.getColumn() - 1 );

            span = new TextSpan( from, to );
        }

        return span;
    }

    /**
     * Checks whether the given node is an equivalent annotation.
     * 
     * @param other the node to compare with
     * @return true if the other node is an equivalent annotation
     */
    public boolean isSimilar( DocumentNode other )
    {
        // Any node that is not an Annotation is dissimilar without further comparison.
        return ( other instanceof Annotation ) ? isEquivalentTo( ( ( ConfigurationSection )other ) ) : false;
    }

    /** {@inheritDoc} */
    @Override
    public List<? extends ModelPart> getContents( )
    {
        // The order is opener, parameters, then terminator, and missing delimiters are simply left
        // out.
        List<ModelPart> childNodes = new ArrayList<ModelPart>( 3 );

        if( getOpener() != null )
            childNodes.add( getOpener() );

        childNodes.addAll( getParameters() );

        if( getTerminator() != null )
            childNodes.add( getTerminator() );

        return childNodes;
    }

    /** {@inheritDoc} */
    @Override
    public void applyToParameters( NodeVisitor<ModelPart> visitor )
    {
        // The terminator is visited after the inherited parameter walk. A StopVisitException
        // thrown while visiting it is absorbed, because nothing comes after it.
        super.applyToParameters( visitor );

        if( getTerminator() != null )
        {
            try
            {
                visitor.visit( getTerminator() );
            }
            catch( StopVisitException ex )
            {
                // the visitor asked to stop; nothing is left to visit
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public List<? extends ModelPart> getContentsList( )
    {
        // The inherited list comes first and the terminator, when present, is appended last.
        List<ModelPart> allParameters = new ArrayList<ModelPart>();

        allParameters.addAll( super.getContentsList() );

        if( getTerminator() != null )
            allParameters.add( getTerminator() );
        
        return allParameters;
    }

    /** {@inheritDoc} */
    @Override
    public String[] getParameterLabels( )
    {
        // Labels come out as opener, parent labels, then terminator, so an opener "A", one
        // parameter "x" and a terminator "B" give ["A", "x", "B"].
        String[] parentContent = super.getParameterLabels();
        List<String> content = new ArrayList<String>( parentContent.length + 2 );

        if( getOpener() != null )
            content.add( getOpener().getLabel() );

        content.addAll( Arrays.asList( parentContent ) );

        if( getTerminator() != null )
            content.add( getTerminator().getLabel() );

        return content.toArray( new String[ content.size() ] );
    }

    /**
     * Creates a copy of this annotation with its opener, contents and terminator.
     * 
     * @return the copy
     */
    protected Annotation copy( )
    {
        // The terminator is rebuilt from its label rather than shared. setTerminator would
        // otherwise re-own and re-index the source's token, taking it from this annotation.
        Annotation copied = new Annotation( );

        copyOpenerTo( copied );
        copyContentsTo( copied );

        if( getTerminator() != null )
            copied.setTerminator( new Token( getTerminator().getLabel() ) );

        return copied;
    }

    /**
     * Creates the default section of this annotation.
     * 
     * @return the default section
     */
    protected Annotation copyAnnotation( )
    {
        // Casts the inherited default section, so the inherited factory must produce an Annotation
        // here.
        return ( Annotation )super.createDefaultSection();
    }

    /**
     * Copies the part of this annotation between the given spans.
     * 
     * @return the copied annotation
     */
    public Annotation copyRange( final TextRange from, final TextRange to, boolean openInclusive, boolean closeInclusive, InsertionMode detector, final PartFactory declarations )
    {
        return ( Annotation )super.copySection( from, to, openInclusive, closeInclusive, detector, declarations );
    }

    /** {@inheritDoc} */
    @Override
    protected void clearDelimiters( )
    {
        super.clearDelimiters();
        // Clearing through setTerminator also removes the terminator from the token index.
        setTerminator( null );
    }

    /** {@inheritDoc} */
    @Override
    public int insertFrom( ConfigurationPart source, final TextRange from, final TextRange to, boolean openInclusive, boolean closeInclusive, InsertionMode detector, final PartFactory declarations )
    {
        // Only the inherited count is returned; the terminator insertion adds nothing to it. The
        // source must be an Annotation because of the cast.
        int inserted = super.insertFrom( source, from, to, openInclusive, closeInclusive, detector, declarations );

        PropertyInserter.insert( terminatorAccessor, this, ( Annotation )source, from, to, openInclusive, closeInclusive, detector, declarations );

        return inserted;
    }

    @Override
    public ParseResult parseContent( final TextRange range, final Position position, final PartReference< ? extends Part >[] nodes )
    {
        ParseResult result = null;

        // Only a node with no start is laid out here, and that call returns null; every later call
        // is delegated to the inherited parser and returns its result.
        if( getStart() == null )
        {
            setStart( position );

            if( getOpener() == null )
                setOpener( new Token( com.ralletix.junos.core.ParserConstants.ANNOTATION_START ) );

            // The layout leaves one column after the opener for the first parameter and one column
            // after that parameter for the terminator. With no parameters the terminator goes two
            // columns past the opener end.
            getOpener().moveTo( position );

            Position openerEnd = getOpener().getEnd();
            Position firstParameterPosition = new TextPosition( openerEnd.getLine(), openerEnd.getColumn() + 1 );
            Position endPosition = null;

            if( !getParameters().isEmpty() )
            {
                getStartParameter().moveTo( firstParameterPosition );

                Position logicalEnd = getStartParameter().getEnd();

                endPosition = new TextPosition( logicalEnd.getLine(), logicalEnd.getColumn() + 1 );
            }
            else
            {
                endPosition = new TextPosition( firstParameterPosition.getLine(), firstParameterPosition.getColumn() + 1 );
            }

            if( getTerminator() == null )
                setTerminator( new Token( com.ralletix.junos.core.ParserConstants.ANNOTATION_END ) );

            getTerminator().moveTo( endPosition );

            // The end is set again from the moved terminator because setTerminator only updates
            // the end when a new token is assigned, not when an existing one moves.
            setEnd( getTerminator().getEnd() );
        }
        else
            result = super.parseContent( range, position, nodes );

        return result;
    }

    /** {@inheritDoc} */
    @Override
    protected String getDisplayLabel( )
    {
        // The output is the opener plus a space, then the start parameter, then a space and the
        // terminator. With no parameters the space that would come before the terminator is
        // skipped, so "A x B" becomes "A B".
        final StringBuilder builder = new StringBuilder( );
        boolean parametersAdded = false;

        if( getOpener() != null )
        {
            builder.append( getOpener().getLabel() );
            builder.append( ' ' );
        }

        if( !getParameters().isEmpty() )
        {
            builder.append( getStartParameter().getLabel() );
            parametersAdded = true;
        }

        if( getTerminator() != null )
        {
            if( parametersAdded )
                builder.append( ' ' );

            builder.append( getTerminator().getLabel() );
        }

        return builder.toString();
    }

    /**
     * These overrides route the inherited factory hooks to the typed copy methods above.
     */
    @Override
    protected ConfigurationSection createSection( )
    {
        return copy();
    }

    @Override
    protected ConfigurationSection copySection( final TextRange from, final TextRange to, boolean openInclusive, boolean closeInclusive, InsertionMode detector, final PartFactory declarations )
    {
        return copyRange( from, to, openInclusive, closeInclusive, detector, declarations );
    }

    @Override
    protected ConfigurationSection createDefaultSection( )
    {
        return copyAnnotation();
    }
}
