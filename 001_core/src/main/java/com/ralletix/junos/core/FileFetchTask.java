/*
 * Reads the file at the path given at construction from the device through its shell and returns
 * the raw bytes, reporting progress to the supplied monitor.
 */
package com.ralletix.junos.core;

import com.ralletix.core.DeviceShell;
import com.ralletix.core.DeviceTask;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Class used to fetch a file from a device
 */
class FileFetchTask extends DeviceTask<byte[]> {

    private final String path;
    
    FileFetchTask(DeviceInfoRetriever deviceInfo,
            String path) {
        super();
        this.path = path;
    }
    
    @Override
    public byte[] execute(DeviceShell source,
            IProgressMonitor monitor) {
        return source.readFile(
                path, monitor);
    }    
}
