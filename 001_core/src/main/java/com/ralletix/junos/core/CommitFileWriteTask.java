/*
 * Writes the commit record's content to a fixed path under the device's home directory through the
 * device shell, reporting progress to the given monitor. The task produces no value, so it returns
 * null.
 */
package com.ralletix.junos.core;

import com.ralletix.core.CommitRecord;
import com.ralletix.core.DeviceShell;
import com.ralletix.core.DeviceTask;

import org.eclipse.core.runtime.IProgressMonitor;

class CommitFileWriteTask extends DeviceTask<Object> {

    private final CommitRecord commit;
    
    CommitFileWriteTask(DeviceInfoRetriever deviceInfo,
            CommitRecord commit) {
        super();
        this.commit = commit;
    }
    
    @Override
    public Object execute(DeviceShell source,
            IProgressMonitor monitor) {
        source.writeFile(
                "~/ralletix/commit.xml", commit.getContent(),
                monitor);
        return null;
    }    
}
