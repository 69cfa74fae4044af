package com.ralletix.junos.core;

import com.ralletix.core.ContextualSource;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The <code>DocumentWriter</code> interface defines an object that can write a text document.
 */
public interface DocumentWriter
         extends ContextualSource {

   /**
    * Write the given text to the source and return a document for what was written.
    */
   public ConfigDocument write(String content, IProgressMonitor monitor);
}
