/*
 * Supplies parsed schema namespaces with progress reporting, can be reset, and provides a logging
 * marker.
 */
package com.ralletix.junos.core;

import org.apache.xerces.xs.XSNamespaceItem;
import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Marker;

public interface SchemaSource
{
    XSNamespaceItem loadNamespace(String namespace, IProgressMonitor progressMonitor);
    
    void reset();
    
    Marker getMarker();
}
