package com.ralletix.ui;

import com.ralletix.core.Commit;
import com.ralletix.core.CommitSource;
import com.ralletix.core.ConfigurationStrategyProvider;
import com.ralletix.core.Credentials;
import com.ralletix.core.PreferenceSource;
import com.ralletix.core.SessionJob;
import com.ralletix.junos.core.ConfigurationStrategy;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * What a router platform contributes to editing configurations: its configuration strategies,
 * its edit inputs, its connect job, its commit sources and its editor.
 */
public interface EditConfigurationExtension {

    /**
     * Returns whether the named vendor is the platform of this extension.
     *
     * @param vendor
     *     the vendor name of a router.
     * @return {@code true} if this extension edits the vendor's configurations.
     */
    boolean isJunos(String vendor);

    /**
     * Returns the configuration strategy used when the user has not chosen one.
     *
     * @param jobSource
     *     the router the strategy is for.
     * @param monitor
     *     the progress monitor.
     * @return the default strategy.
     */
    ConfigurationStrategy loadDefaultStrategy(JobSource jobSource, IProgressMonitor monitor);

    /**
     * Returns the configuration strategies the router offers.
     *
     * @param jobSource
     *     the router.
     * @param monitor
     *     the progress monitor.
     * @return the strategies.
     */
    ConfigurationStrategy[] getConfigurationStrategies(JobSource jobSource, IProgressMonitor monitor);

    /**
     * Creates the provider of configuration strategies for a router.
     *
     * @param jobSource
     *     the router.
     * @return the strategy provider.
     */
    ConfigurationStrategyProvider createConfigurationStrategy(JobSource jobSource);

    /**
     * Returns the source of the platform's commits.
     *
     * @return the commit source.
     */
    CommitSource getCommitSource();

    /**
     * Creates the job that connects to a router and opens its configuration with a strategy.
     *
     * @param jobSource
     *     the router.
     * @param credentials
     *     the credentials to log in with.
     * @param strategy
     *     the configuration strategy, or {@code null} for the default.
     * @param monitor
     *     the progress monitor.
     * @return the connect job.
     */
    SessionJob createConnectJob(JobSource jobSource, Credentials credentials,
        ConfigurationStrategy strategy, IProgressMonitor monitor);

    /**
     * Creates the edit input for a router's configuration opened with a strategy.
     *
     * @param jobSource
     *     the router.
     * @param strategy
     *     the configuration strategy.
     * @return the edit input.
     */
    EditInput newEditInput(JobSource jobSource, ConfigurationStrategy strategy);

    /**
     * Creates the edit input for the configuration of a commit from a router's history.
     *
     * @param jobSource
     *     the router whose history holds the commit.
     * @param commit
     *     the commit.
     * @return the edit input.
     */
    EditInput newCommitEditInput(JobSource jobSource, Commit commit);

    /**
     * Creates the edit input for a configuration file.
     *
     * @param path
     *     the path of the file.
     * @param name
     *     the name the configuration is shown under.
     * @return the edit input.
     */
    EditInput newEditInputForPath(IPath path, String name);

    /**
     * Returns the id of the editor that edits the platform's configurations.
     *
     * @return the editor id.
     */
    String getEditorId();

    /**
     * Adds the platform's pages to the wizard that saves routers.
     *
     * @param wizard
     *     the save wizard.
     * @param dialogSource
     *     the router the wizard saves.
     */
    void addWizardPages(SaveRoutersWizard wizard, JobSource dialogSource);

    /**
     * Creates the commit creator that rolls back to a commit.
     *
     * @param commit
     *     the commit to roll back to.
     * @return the commit creator.
     */
    CommitCreator createRollbackCommitSource(Commit commit);

    /**
     * Creates the source of the platform's preferences.
     *
     * @return the preference source.
     */
    PreferenceSource createPreferenceSource();

    /**
     * Creates the adapter that contributes the platform's actions to a workbench part.
     *
     * @param site
     *     the site of the part.
     * @return the part adapter.
     */
    PartAdapter createPartAdapter(IWorkbenchPartSite site);
}
