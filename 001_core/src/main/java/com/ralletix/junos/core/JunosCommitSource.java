package com.ralletix.junos.core;

import com.ralletix.core.CommitHistory;
import com.ralletix.core.CommitSource;
import com.ralletix.core.Session;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

/**
 * The source of the commits of Junos routers that the editor is given; one instance serves every
 * Junos router.
 */
public class JunosCommitSource implements CommitSource {

    public JunosCommitSource() {
    }

    /**
     * Reads the history as the router's information retriever merges it, then leaves
     * configuration mode: the configuration of a commit is read in operational mode.
     */
    @Override
    public CommitHistory getCommitHistory(Session session, IProgressMonitor monitor) {
        final SubMonitor progress = SubMonitor.convert(monitor, 2);
        final CommitHistory history = session.getCommitHistory(progress.split(1));
        ((JunosCliSession) session).leaveConfigurationMode(progress.split(1));
        return history;
    }
}
