package com.ralletix.junos.ui;

import com.ralletix.core.Commit;
import com.ralletix.core.CommitSource;
import com.ralletix.junos.core.ConfigurationStrategy;
import com.ralletix.core.ConfigurationStrategyProvider;
import com.ralletix.core.Credentials;
import com.ralletix.core.PreferenceSource;
import com.ralletix.core.Session;
import com.ralletix.core.SessionJob;
import com.ralletix.junos.core.JunosCommitSource;
import com.ralletix.junos.core.JunosConfigurationStrategyProvider;
import com.ralletix.junos.core.JunosConnectJob;
import com.ralletix.junos.core.JunosPreferenceSource;
import com.ralletix.ui.CommitCreator;
import com.ralletix.ui.EditConfigurationExtension;
import com.ralletix.ui.EditInput;
import com.ralletix.ui.JobSource;
import com.ralletix.ui.PartAdapter;
import com.ralletix.ui.SaveRoutersWizard;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * Provides Ralletix Junos additions to {@link EditConfigurationExtension}.
 */
public final class JunosEditConfigurationLauncher implements EditConfigurationExtension {

	/**
	 * A single shared instance serves every launcher, since it is static.
	 */
	private static final JunosCommitSource commitSource = new JunosCommitSource();

	/**
	 * Returns true, iff the specified vendor name represents Junos,
	 * ignoring case.
	 * 
	 * @return true, iff the specified vendor name represents Junos.
	 */
	public boolean isJunos(String vendor) {
		// Comparing from the literal side means a null vendor yields false rather than throwing.
		return "junos".equalsIgnoreCase(vendor);
	}

	/**
	 * Returns the preference-based default; the job source and monitor are not consulted.
	 */
	public ConfigurationStrategy loadDefaultStrategy(
			JobSource jobSource,
			IProgressMonitor monitor) {
		return getDefaultConfigurationStrategy();
	}

	public ConfigurationStrategy[] getConfigurationStrategies(
			JobSource jobSource,
			IProgressMonitor monitor) {

		// No remote queries needed here
		return com.ralletix.junos.core.ConfigurationStrategy.STRATEGIES;
	}

	public ConfigurationStrategyProvider createConfigurationStrategy(
			JobSource jobSource) {
		return new JunosConfigurationStrategyProvider(jobSource.getRouter());
	}

	public CommitSource getCommitSource() {
		return commitSource;
	}

	public SessionJob createConnectJob(
			JobSource jobSource,
			Credentials credentials,
			ConfigurationStrategy strategy,
			IProgressMonitor monitor) {

		// Two units of work are allocated, but only one is handed to the connect job.
		SubMonitor subMonitor = SubMonitor.convert(monitor, 2);
		subMonitor.subTask("Connect and login");

		// Create the basic job.
		Session session = jobSource.getSession();
		// The job is created before the strategy is checked, so a bad strategy throws only after
		// the connect job exists.
		JunosConnectJob result = new JunosConnectJob(session, credentials, subMonitor.newChild(1));

		// Install the strategy
		if (strategy == null) {
			strategy = getDefaultConfigurationStrategy();
		}
		// A null strategy has already been replaced by the preference default, so a failure here
		// means a non-Junos strategy or a default that is not a ConfigurationStrategy.
		if (strategy instanceof com.ralletix.junos.core.ConfigurationStrategy) {
			result.setConfigurationMode(strategy);
		}
		else {
			throw new IllegalStateException(String.format(
					"Bad configuration strategy for Junos.  Expecting a %s, was %s",
					com.ralletix.junos.core.ConfigurationStrategy.class.getName(),
					strategy));
		}

		return result;
	}

	public EditInput newEditInput(
			JobSource jobSource,
			ConfigurationStrategy strategy) {

		// Defer to the specified strategy
		EditInput result;
		// A null strategy fails this check too and raises IllegalArgumentException, unlike
		// createConnectJob, which substitutes the default.
		if (strategy instanceof com.ralletix.junos.core.ConfigurationStrategy) {
			result = new JunosConfigEditor(jobSource, strategy);
		}
		else {
			throw new IllegalArgumentException(String.format(
					"JunosEditConfigurationLauncher.newEditInput() - configurationStrategy is not for Junos: %s",
					strategy));
		}

		return result;
	}

	public EditInput newCommitEditInput(JobSource jobSource, Commit commit) {
		return new JunosConfigEditor(jobSource, new com.ralletix.junos.core.RollbackEdits(commit)) {

			/**
			 * A commit is read from its router each time it is opened, so its editor is not
			 * reopened when the workbench starts.
			 */
			@Override
			public org.eclipse.ui.IPersistableElement getPersistable() {
				return null;
			}
		};
	}

	public EditInput newEditInputForPath(IPath path, String name) {
		return new JunosConfigEditor(path, name);
	}

	public String getEditorId() {
		return "com.ralletix.junos.ui.configuration.editor"; //$NON-NLS-1$
	}

	public void addWizardPages(
			SaveRoutersWizard wizard,
			JobSource dialogSource) {

		// Add commit options wizard page
		if (!com.ralletix.core.ListUtil.containsInstanceOf(wizard.getPages(), CommitOptionsWizardPage.class)) {
			wizard.addPage(
					new CommitOptionsWizardPage(wizard.isRollback()));
		}
	}

	/*
	 * Utilities
	 */

	/**
	 * Returns the default configuration strategy based on user preferences.
	 * @return the default configuration strategy based on user preferences.
	 */
	public static com.ralletix.junos.core.ConfigurationStrategy getDefaultConfigurationStrategy() {
		// Reads the "ConfigurationStrategy" preference on each call, so a changed preference takes
		// effect the next time a default is requested.
		return com.ralletix.junos.core.ConfigurationStrategy.forName(
				JunosUi.getDefault().getPreferenceStore().getString(
						"ConfigurationStrategy"));
	}

	/**
	 * Returns an action provider associated with the part site.
	 * 
	 * @param site the part site.
	 * @return an action provider associated with the part site.
	 */
	private static CompareActionProvider createSiteSupport(
			IWorkbenchPartSite site) {
		return new CompareActionProvider(site);
	}

	@Override
	public CommitCreator createRollbackCommitSource(Commit commit) {
		return new RollbackCommitSource(commit);
	}

	@Override
	public PreferenceSource createPreferenceSource() {
		return new JunosPreferenceSource();
	}

	@Override
	public PartAdapter createPartAdapter(IWorkbenchPartSite site) {
		return createSiteSupport(site);
	}

}
