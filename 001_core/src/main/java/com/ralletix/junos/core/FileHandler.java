package com.ralletix.junos.core;

import com.ralletix.core.Session;
import com.ralletix.core.DocumentHandler;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A handler that recognizes and reads document files.
 */
public interface FileHandler
         extends DocumentHandler {

   /**
    * Return true when the candidate file is supported by this handler.
    */
   boolean canOpen(Session candidate, IProgressMonitor monitor);

   /**
    * Read the candidate file into a document.
    */
   ConfigDocument readDocument(Session candidate, IProgressMonitor monitor);
}
