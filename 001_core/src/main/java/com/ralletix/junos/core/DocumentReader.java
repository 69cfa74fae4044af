package com.ralletix.junos.core;

import com.ralletix.core.OpenableSource;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The <code>DocumentReader</code> interface defines an object that can read a text document and
 * write it back.
 */
public interface DocumentReader
         extends OpenableSource, DocumentWriter {

   /**
    * Read the whole text of the source into a new document.
    */
   public ConfigDocument read(IProgressMonitor monitor);
}
