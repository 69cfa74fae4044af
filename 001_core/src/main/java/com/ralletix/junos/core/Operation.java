package com.ralletix.junos.core;

import com.ralletix.core.ResultMessage;

import org.eclipse.core.runtime.IProgressMonitor;

public interface Operation {

   /**
    * Return the name of the command or operation.
    */
   String getName();

   /**
    * Run the operation for the request and return the messages it produced; may return an empty
    * array.
    */
   ResultMessage[] execute(SaveRequest request, IProgressMonitor monitor);

   /**
    * Return the operation's output document, if it has one.
    */
   ConfigDocument getDocument();
}
