/*
 * Represents a comment section made of an opener and its text parameters. attachToSection moves a
 * comment written on the same line as a preceding final statement into that statement's trailing
 * comment slot. From then on the comment reports itself invisible and without a container owner.
 * The first parseContent call lays out the opener and text from a position, and validateSchema
 * turns warning comments and warning or error openers into problems attached to the comment.
 */
package com.ralletix.junos.core;

import com.ralletix.core.DocumentNode;
import com.ralletix.core.DocumentPiece;
import com.ralletix.core.InsertionMode;
import com.ralletix.core.ModelPart;
import com.ralletix.core.NodeKind;
import com.ralletix.core.OperationContext;
import com.ralletix.core.OperationOptions;
import com.ralletix.core.ParseResult;
import com.ralletix.core.Part;
import com.ralletix.core.PartFactory;
import com.ralletix.core.PartReference;
import com.ralletix.core.Position;
import com.ralletix.core.Problem;
import com.ralletix.core.ProblemCategory;
import com.ralletix.core.Severity;
import com.ralletix.core.Span;
import com.ralletix.core.TextPosition;
import com.ralletix.core.TextRange;
import com.ralletix.core.Token;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A comment section made of an opener and its text. Comments that carry a
 * warning or an error are reported as problems during validation.
 */
@javax.persistence.Entity( name = "Comment" )
public class Comment extends AbstractNode
{
    /**
     * no-arg constructor.
     */
    protected Comment( )
    {
    }

    /** {@inheritDoc} */
    @Override
    public boolean isComment( )
    {
        return true;
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean isVisible( )
    {
        // A comment serving as its statement's trailing comment is hidden. The cast requires every
        // final parent section to be a ConfigurationStatement.
        if( getParentSection().isFinal() && ( ( ConfigurationStatement )getParentSection() ).getTrailingComment() == this )
            return false;
        else
            return super.isVisible();
    }
    
    /** {@inheritDoc} */
    @Override
    protected ConfigurationContainer getSectionOwner( )
    {
        // Uses the same trailing-comment test as isVisible, so a trailing comment has no container
        // owner.
        if( getParentSection().isFinal() && ( ( ConfigurationStatement )getParentSection() ).getTrailingComment() == this )
            return null;
        else
            return super.getSectionOwner();
    }

    /**
     * The opener, then the comment's text as far from it as it was written: the parser keeps the
     * text without the blanks after the opener.
     */
    @Override
    protected String getLineText( )
    {
        // Without an opener or text there is nothing to space apart, so the display label is used
        // instead.
        if( getOpener() == null || getParameters().isEmpty() )
            return getDisplayLabel();
        // Only columns are compared, so any gap becomes exactly one space and text starting at or
        // before the opener end column gets none.
        final boolean apart = getStartParameter().getStart().getColumn() > getOpener().getEnd().getColumn();
        return getOpener().getLabel() + ( apart ? " " : "" ) + getString();
    }

    /** {@inheritDoc} */
    @Override
    public List<? extends ModelPart> getContents( )
    {
        // Unlike an annotation there is no terminator, so the list is the opener followed by the
        // parameters.
        List<ModelPart> childNodes = new ArrayList<ModelPart>( 2 );

        if( getOpener() != null )
            childNodes.add( getOpener() );

        childNodes.addAll( getParameters() );

        return childNodes;
    }

    /** {@inheritDoc} */
    @Override
    public String[] getParameterLabels( )
    {
        // The opener label, when present, goes before the inherited parameter labels.
        String[] parentContent = super.getParameterLabels();
        List<String> content = new ArrayList<String>( parentContent.length + 1 );

        if( getOpener() != null )
            content.add( getOpener().getLabel() );

        content.addAll( Arrays.asList( parentContent ) );

        return content.toArray( new String[ content.size() ] );
    }

    /**
     * Checks whether the given node is a comment.
     * 
     * @param other the node to compare with
     * @return true if the other node is a comment
     */
    public boolean isSimilar( DocumentNode other )
    {
        // Every Comment counts as similar, whatever its text.
        return ( other instanceof Comment ) ? true : false;
    }

    /**
     * Attaches this comment as the trailing comment of the preceding statement
     * when that statement starts on the same line and has no trailing comment yet.
     */
    void attachToSection( )
    {
        // The child before the last one is the candidate, which is the section preceding this
        // comment when this comment is the last child.
        List<ConfigurationSection> sections = getParentSection().getChildSections();

        // With fewer than two children there is no preceding section to attach to.
        if( sections.size() > 1 )
        {
            ConfigurationSection previousSection = sections.get( sections.size() - 2 );

            // A final section with no start position is treated as being on the same line.
            if( previousSection.isFinal() && ( previousSection.getStart() == null || previousSection.getStart().getLine() == getStart().getLine() ) )
            {
                ConfigurationStatement statement = ( ConfigurationStatement )previousSection;

                if( !statement.hasTrailingComment() )
                {
                    // The comment is detached before it becomes the trailing comment so it is
                    // never both a child section and a trailing comment.
                    getParentSection().detachSection( this );
                    statement.setTrailingComment( this );
                }
            }
        }
    }

    /**
     * Creates a copy of this comment with its opener and contents.
     * 
     * @return the copy
     */
    protected Comment copy( )
    {
        Comment copied = new Comment( );

        copyOpenerTo( copied );
        copyContentsTo( copied );

        return copied;
    }

    /**
     * Creates the default section of this comment.
     * 
     * @return the default section
     */
    protected Comment copyComment( )
    {
        return ( Comment )super.createDefaultSection();
    }

    /**
     * Copies the part of this comment between the given spans.
     * 
     * @return the copied comment
     */
    public Comment copyRange( final TextRange from, final TextRange to, boolean openInclusive, boolean closeInclusive, InsertionMode detector, final PartFactory declarations )
    {
        return ( Comment )super.copySection( from, to, openInclusive, closeInclusive, detector, declarations );
    }

    @Override
    public ParseResult parseContent( final TextRange range, final Position position, final PartReference< ? extends Part >[] nodes )
    {
        ParseResult result = null;

        // As in Annotation, only a node with no start is laid out, and that call returns null;
        // later calls go to the inherited parser.
        if( getStart() == null )
        {
            setStart( position );

            if( getOpener() == null )
                setOpener( new Token( com.ralletix.junos.core.ParserConstants.COMMENT_START ) );

            getOpener().moveTo( position );

            // The text starts one column after the opener end. The comment's end becomes the
            // text's end, or that gap position when there is no start parameter.
            Position endPosition = new TextPosition( getOpener().getEnd().getLine(), getOpener().getEnd().getColumn() + 1 );

            if( getStartParameter() != null )
            {
                getStartParameter().moveTo( endPosition );
                endPosition = getStartParameter().getEnd();
            }

            setEnd( endPosition );
        }
        else
            result = super.parseContent( range, position, nodes );

        return result;
    }

    /** {@inheritDoc} */
    @Override
    protected boolean validateSchema( InsertionMode detector, boolean checkSchema, PartFactory declarations )
    {
        // The inherited validation result is returned unchanged; adding problems here does not
        // alter it.
        boolean result = super.validateSchema( detector, checkSchema, declarations );
        
        String warning = "";
        
        // A comment whose text matches the warning-comment pattern yields a user-defined warning
        // whose message is the pattern's "message" group rather than the whole text.
        if( PatternRules.WARNING_COMMENT.matches( getString() ) ) 
        {
            warning = PatternRules.WARNING_COMMENT.group( getString(), "message" );
            Problem problem = new Problem( Severity.WARNING, ProblemCategory.CONFIGURATION_MESSAGE, warning, this );
            
            problem.markUserDefined();
            addProblem( problem );
        }
        else
        {
            warning = "";
            
            // Otherwise the opener text is checked, with the empty string used when there is no
            // opener. A warning match is tried before an error match, and either one reports the
            // full comment text.
            if( getOpener() != null )
                warning = getOpener().getText();
            
            if( PatternRules.WARNING.matches( warning ) ) 
            {
                Problem problem = new Problem( Severity.WARNING, ProblemCategory.CONFIGURATION_MESSAGE, getString(), this );
                
                addProblem( problem );
            }
            else if( PatternRules.ERROR.matches( warning ) )
            {
                Problem problem = new Problem( Severity.ERROR, ProblemCategory.CONFIGURATION_MESSAGE, getString(), this );
                
                addProblem( problem );
            }
        }
        
        return result;
    }
    /** {@inheritDoc} */
    @Override
    protected String getDisplayLabel( )
    {
        // The output is the opener and a space, then the start parameter label, so a comment with
        // no text ends in a trailing space.
        final StringBuilder builder = new StringBuilder();

        if( getOpener() != null )
        {
            builder.append( getOpener().getLabel() );
            builder.append( ' ' );
        }

        if( !getParameters().isEmpty() )
            builder.append( getStartParameter().getLabel() );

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
        return copyComment();
    }
}
