/*
 * Gives PropertyInserter read and write access to an annotation's terminator, and writes go
 * through setTerminator, so the token ownership, indexing and end updates still apply.
 */
package com.ralletix.junos.core;

import com.ralletix.core.PropertyAccessor;
import com.ralletix.core.Token;

/**
 * Property accessor for the terminator property of annotations. 
 */
class TerminatorAccessor implements PropertyAccessor<Annotation, Token>
{
    TerminatorAccessor( )
    {
    }
    
    /** {@inheritDoc} */
    @Override
    public Token get( final Annotation contextSource )
    {
        return contextSource.getTerminator();
    }

    /** {@inheritDoc} */
    @Override
    public void set( final Annotation contextTarget, final Token extracted )
    {
        contextTarget.setTerminator( extracted );
    }
}
