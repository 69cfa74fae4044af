/*
 * A background job that reloads a written configuration into the search index, reporting progress
 * both to the job's monitor and to the editor's. It uses the editor's schema as it stands when the
 * job runs, not when the job was scheduled.
 */
package com.ralletix.junos.ui;

import com.ralletix.core.CompositeProgressMonitor;
import com.ralletix.core.IndexSupport;
import com.ralletix.core.LogLevel;
import com.ralletix.core.ProgressContext;
import com.ralletix.junos.core.ConfigDocument;
import com.ralletix.ui.Resources;
import com.ralletix.ui.RalletixUi;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

final class SearchIndexUpdateJob extends Job {

    private final ConfigDocument configuration;
    private JunosConfigEditor editor;

    SearchIndexUpdateJob(JunosConfigEditor editor, String searchIndexJobName, ConfigDocument holder) {
        super(searchIndexJobName);
        this.editor = editor;
        this.configuration = holder;
    }

    protected final IStatus run(IProgressMonitor m) {
        IStatus status = Status.OK_STATUS;

        CompositeProgressMonitor progressTracker = new CompositeProgressMonitor(new IProgressMonitor[] { m, editor.getProgressMonitor() });
        // Index support is initialized before each reload.
        IndexSupport.initialize();
        try {
            // getName() here is the job name passed to the constructor, not the editor's name.
            configuration.reloadFile(getName(), 
                                          (editor.getFile() != null) ? Resources.toFile(editor.getFile()) : null, 
                                          editor.schema, 
                                          new ProgressContext(editor.getExecutionContext(), progressTracker));
        } catch (com.ralletix.junos.core.IndexingException e) {
            // An indexing failure yields a WARN status instead of failing the job; other
            // exceptions propagate.
            status = RalletixUi.log(JunosConfigEditor.logger, LogLevel.WARN, e);
        }
        progressTracker.done();
        
        return status;
    }
}
