package com.ralletix.junos.core;

import com.ralletix.core.Credentials;
import com.ralletix.core.DocumentSource;
import com.ralletix.core.Session;
import com.ralletix.core.SessionJob;

import java.util.Date;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;

/**
 * Connects to a Junos router and logs in, then enters the configuration mode the editor asked for.
 * Once connected, its configuration loader reads configurations in the job's session, such as the
 * configuration of an earlier commit; what it reads stays with the job.
 */
public class JunosConnectJob extends SessionJob {

    private final Session session;

    private final Credentials credentials;

    /** The share of the caller's progress that stands for connecting. */
    private final SubMonitor connectProgress;

    private ConfigurationStrategy configurationMode;

    private final ConfigurationLoader configurationLoader = new ConfigurationLoader();

    /**
     * Written by the loader on whichever thread runs load, and read by getConfiguration from
     * another; volatile makes the latest document visible to the reader.
     */
    private volatile ConfigDocument configuration;

    /**
     * @param session
     *            the session with the router
     * @param credentials
     *            the user the session logs in as; null to keep the session's own
     * @param connectProgress
     *            the caller's progress for the connect, done once the job has run
     */
    public JunosConnectJob(final Session session, final Credentials credentials, final SubMonitor connectProgress) {
        // The session needs its device at construction, for the job's name.
        super(String.format("Connect to %s", session.getDevice().getName()));
        this.session = session;
        this.credentials = credentials;
        this.connectProgress = connectProgress;
    }

    /**
     * Sets the configuration mode entered once logged in; with none, the session stays in
     * operational mode.
     */
    public void setConfigurationMode(final ConfigurationStrategy configurationMode) {
        this.configurationMode = configurationMode;
    }

    /**
     * Returns the loader that reads configurations in the job's session.
     */
    public ConfigurationLoader getConfigurationLoader() {
        return configurationLoader;
    }

    /**
     * Returns the configuration the loader read last, or null before it read one.
     */
    public ConfigDocument getConfiguration() {
        return configuration;
    }

    /**
     * Connects the session in the configuration mode set and keeps the connected session, which
     * {@link #getSession()} returns once the job has run. A failure is returned as an error
     * status.
     */
    @Override
    protected IStatus run(final IProgressMonitor monitor) {
        // All 10 ticks go to the connect, the one step that takes time.
        final SubMonitor progress = SubMonitor.convert(monitor, getName(), 10);
        try {
            if (configurationMode != null) {
                // The mode must be set before connect, since the connect enters it once logged in;
                // with none set the session's own mode stays.
                session.setConfigurationMode(configurationMode);
            }
            // The session connect returns is what is kept, and it need not be the object passed
            // in.
            setSession(session.connect(credentials, progress.newChild(10)));
            return Status.OK_STATUS;
        } catch (RuntimeException e) {
            return new Status(IStatus.ERROR, JunosCorePlugin.PLUGIN_ID,
                    String.format("Failed to connect to %s", session.getDevice().getName()), e);
        } finally {
            // Runs on success, failure and Errors alike, so the caller's share of progress always
            // completes and its bar never stalls.
            progress.done();
            if (connectProgress != null) {
                connectProgress.done();
            }
        }
    }

    /**
     * Reads a configuration by running the command that shows it, such as
     * {@code show system rollback 3}, in the session of a connect job.
     */
    public final class ConfigurationLoader implements DocumentSource {

        ConfigurationLoader() {
        }

        /**
         * Runs the command in the job's session and keeps the configuration it shows with the
         * job.
         *
         * @param command
         *            the command that shows the configuration
         * @param job
         *            the connect job whose session runs the command
         * @param monitor
         *            the progress
         */
        public void load(final String command, final JunosConnectJob job, final IProgressMonitor monitor) {
            // Also fails before the job has run, when the job has no session yet.
            if (!(job.getSession() instanceof JunosCliSession)) {
                throw new IllegalStateException(String.format("Cannot load \"%s\" without a Junos session: %s", command,
                        job.getSession()));
            }
            final CommandResult result = ((JunosCliSession) job.getSession()).runCommandChecked(command, monitor);
            // The document goes to the job passed in, and a later load replaces the one read
            // before.
            job.configuration = new ConfigDocument(result, this, new Date());
        }

        @Override
        public String getKind() {
            // The kind the loaded documents are shown under.
            return "Commit";
        }
    }
}
