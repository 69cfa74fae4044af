/*
 * Edits Junos configurations that come from a router session, an offline router, another
 * configuration source or a file, and ties each one to the schema and command list used for
 * completions. An online open runs OpenConfigTask and reads the version statement; when the
 * LoadSchema preference is on, it then fetches the schema and the command list before validating.
 * The offline path does the same from a DocumentReader, without a router. Commits run CommitTask
 * under the editor lock and adopt the Operation's resulting document, while offline saves write
 * through a DocumentWriter and may schedule a search index update. The schema field is shared with
 * the tasks and the index job, and reset clears it.
 */
package com.ralletix.junos.ui;

import com.ralletix.core.OperationResult;
import com.ralletix.core.ConfigurationHolder;
import com.ralletix.junos.core.ConfigurationSource;
import com.ralletix.core.LogLevel;
import com.ralletix.core.ProgressContext;
import com.ralletix.core.DeviceDescription;
import com.ralletix.core.Snippet;
import com.ralletix.core.Strings;
import com.ralletix.core.TaskListener;
import com.ralletix.core.VersionParseException;
import com.ralletix.junos.core.Operation;
import com.ralletix.junos.core.SaveRequest;
import com.ralletix.junos.core.ConfigurationStrategy;
import com.ralletix.junos.core.DocumentWriter;
import com.ralletix.junos.core.FileSource;
import com.ralletix.junos.core.JunosSchemaLoader;
import com.ralletix.junos.core.ConfigDocument;
import com.ralletix.junos.core.JunosErrorCode;
import com.ralletix.junos.core.JunosException;
import com.ralletix.junos.core.JunosSchema;
import com.ralletix.junos.core.JunosVersion;
import com.ralletix.junos.core.DocumentReader;
import com.ralletix.junos.core.OfflineConfigurationSource;
import com.ralletix.junos.core.CandidateConfiguration;
import com.ralletix.junos.core.JunosSchemaRegistry;
import com.ralletix.junos.core.VersionConstants;
import com.ralletix.ui.AbstractConfigEditor;
import com.ralletix.ui.Comparison;
import com.ralletix.junos.ui.ConfigurationDocument;
import com.ralletix.ui.EditorCallback;
import com.ralletix.ui.EditorPresenter;
import com.ralletix.ui.Resources;
import com.ralletix.ui.RouterElement;
import com.ralletix.ui.RalletixUi;
import com.ralletix.ui.ViewerFactory;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Editor for Junos configuration files.
 */
public class JunosConfigEditor extends AbstractConfigEditor {
    
	/**
	 * Static, so every editor shares it; getViewerFactory returns it.
	 */
	private static final ConfigurationEditInputFactory viewerFactory 
	= new ConfigurationEditInputFactory();
	
	/**
	 * Package-visible, so CommandListPrefetcher and SearchIndexUpdateJob log under this editor's
	 * logger.
	 */
	static final Logger logger = LoggerFactory.getLogger(JunosConfigEditor.class);     
	
    /**
     * Set by fetchSchema, possibly to null, and cleared by reset; package-visible so
     * SearchIndexUpdateJob can read it at the moment it runs.
     */
    JunosSchema schema;
	
	public JunosConfigEditor(RouterElement conn, ConfigurationStrategy cMode) {
		// The same strategy goes both to the superclass and into the new CandidateConfiguration.
		super(conn, cMode, new CandidateConfiguration(cMode));
	}

	public JunosConfigEditor(RouterElement conn, ConfigurationSource config) {
	    super(conn, null, config);
	}
	
	public JunosConfigEditor(com.ralletix.core.OfflineRouter offConn) {
	    super(offConn, new OfflineConfigurationSource(offConn));
	}

    public JunosConfigEditor(IPath bufPath, String bufName) {
        // The buffer's path is turned into a file for the FileSource.
        super(bufPath, bufName, new FileSource(bufPath.toFile()));
    }

    public EditorPresenter createPresenter() {
        return new ConfigurationEditor();
    }
    
    /**
     * The new editor shares this editor's router but reads the given source.
     */
    public AbstractConfigEditor createEditorFor(ConfigurationSource holder) {
        return new JunosConfigEditor(getRouter(), holder);
    }

    /**
     * Throws IllegalStateException when there is no router. Text that RpcCommand.isRpc accepts
     * becomes an RpcCommand bound to the current version; anything else becomes a CliCommand. Both
     * use the router's connection.
     */
    public com.ralletix.core.Command createCommand(String command) {
        if (!hasRouter())
            throw new IllegalStateException(String.format("No related " +
                		        "router found - attempt to run command for offline editor? - %s", command));
        if (com.ralletix.junos.core.RpcCommand.isRpc(command))
            return new com.ralletix.junos.core.RpcCommand(command, getRouter().getConnection(), new JunosVersion(getVersion()));
        else
            return new com.ralletix.junos.core.CliCommand(command, getRouter().getConnection());
    }

    /**
     * A holder of another type raises ClassCastException here, while a null holder comes back as
     * null.
     */
    public final ConfigDocument getConfiguration() {
        return (ConfigDocument)getConfigurationHolder();
    }
    
    @Override
    protected void setConfigurationHolder(ConfigurationHolder holder) {
        super.setConfigurationHolder(holder);
    }
    
    public final JunosSchema getSchema() {
        return schema;
    }

    protected boolean isSchemaLoaded() {
        return schema != null;
    }
	
	/**
	 * False while no version is known; otherwise true only from
	 * VersionConstants.MIN_FEATURE_VERSION on.
	 */
	protected boolean hasVersionFeature() {
	    if (Strings.isNotEmpty(getVersion()))
	        return new JunosVersion(getVersion()).isAtLeast(VersionConstants.MIN_FEATURE_VERSION);
	    else
	        return false;
	}

    /**
     * Does nothing when a holder is already present; an offline source throws
     * IllegalStateException. Without a loaded schema the work is split over 100 units: 10 for
     * OpenConfigTask, 10 for openEditor and 70 for the schema task. The last 10 ticks are then
     * rescaled to 30 units, of which 20 go to the command list and the remaining 10 to validation.
     * With a schema already loaded, the total is 20.
     */
    protected void openConnection(IProgressMonitor monitor, EditorCallback handler) {
        ConfigDocument config;
        synchronized (getLock()) {
            // Read under the editor lock, which commit, saveOffline, getSnippets and reset also
            // hold.
            config = (ConfigDocument)getConfigurationHolder();
        }
        if (config == null) {
            if (getConfigurationSource().isOnline()) {
                com.ralletix.junos.core.ConfigurationSource configHandler = getConfigurationSource();

                // Create connection handler
                OpenConfigTask openConfig = new OpenConfigTask(this, configHandler);

                SubMonitor m = SubMonitor.convert(monitor, String.format("Open %s", getName()), (schema == null) ? 100 : 20);
                
                // Execute connection
                runTask(openConfig, m.newChild(10));

                // If OpenConfigTask left no holder, the open is abandoned with a warning rather
                // than an exception.
                synchronized (getLock()) {
                    config = (ConfigDocument)getConfigurationHolder();
                    if (config == null) {
                        logger.warn("No waiting configuration holder found - editor closed?");
                        return;
                    }
                }
                // The live-feature flag uses the version that OpenConfigTask took from the
                // session.
                com.ralletix.junos.core.Configuration response = config.openEditor(
                                                             getName(),
                                                             Resources.toFile(getFile()),
                                                             schema,
                                                             !openConfig.loaded,
                                                             isLive() && hasVersionFeature(),
                                                             isLive(),
                                                             new SubProgressMonitor(m, 10));

                // A version that fails to parse is only logged, and the open still reports OK.
                try {
                    readVersion(response);
                } catch (VersionParseException vpe) {
                    RalletixUi.log(logger, LogLevel.WARN, vpe);
                }

                // Success is reported before schema and command list loading start.
                setOpenStatus(handler, Status.OK_STATUS);

                if (isSchemaEnabled()) {
                    // Fetch schema and pre-fetch command list to initialize completions
                    SchemaFetchTask schemaTask = new SchemaFetchTask(this);
                    runTask(schemaTask, new SubProgressMonitor(m, 70));

                    m.setWorkRemaining(30);

                    CommandListLoader commandListTask = new CommandListLoader(this);
                    runTask(commandListTask, m.newChild(20));
                }

                // Validation runs even with the schema preference off, and schema may then be
                // null.
                config.validate(schema, new ProgressContext(getExecutionContext(), m));
            }
            else {
                throw new IllegalStateException(String.format("Attempt to connect and open offline configuration: %s", getConfigurationSource()));
            }
        }
	}

    /**
     * Requires a source that is a DocumentReader. Of 10 units, reading gets 1, the schema 7, the
     * command list 1 and validation the last 1, while openEditor gets no monitor. If no version
     * results, it throws JunosException with VERSION_NOT_IN_CONFIGURATION and keeps any parse
     * error as the cause.
     */
    protected void openOffline(IProgressMonitor monitor, EditorCallback handler) {
        DocumentReader configHandler = (DocumentReader)getConfigurationSource();
        SubMonitor m = SubMonitor.convert(monitor, String.format("Open %s", getName()), 10);
        
        ConfigDocument config;
        // The holder is installed in the same lock section that reads it.
        synchronized (getLock()) {
            config = configHandler.read(m.newChild(1));
            setConfigurationHolder(config);
        }

        // Opened with no schema and no monitor; the file argument is null when the editor has no
        // workspace file.
        com.ralletix.junos.core.Configuration configResponse = config.openEditor(getName(), (getFile() != null) ? Resources.toFile(getFile()) : null, null, true, false, true, null);
        // Kept so it can become the cause if no version is set.
        VersionParseException vpe = null;
        try {
            readVersion(configResponse);
        } catch (VersionParseException aVpe) {
            vpe = aVpe;
        }
        if (Strings.isEmpty(getVersion()))
            throw new JunosException(JunosErrorCode.VERSION_NOT_IN_CONFIGURATION, vpe, new Object[]{getName()});
        
        setOpenStatus(handler, Status.OK_STATUS);
        
        m.subTask("Get Junos schema (for command completions)");
        if (isSchemaEnabled()) {
            // A null session marks the offline case for both the schema loader and the
            // command-list fetcher.
            fetchSchema(null, new SubProgressMonitor(m, 7), null);
            m.setWorkRemaining(2);
            loadCommandList(null, new SubProgressMonitor(m, 1));
        }
        
        m.setWorkRemaining(1);
        config.validate(schema, new ProgressContext(getExecutionContext(), m));
        
        m.done();
    }

    /**
     * Only a version statement with exactly two parameters sets the version, and it takes the
     * second; for example, parameters whose second value is 12.3R1 set 12.3R1. Any other count
     * keeps the previous version.
     */
    private void readVersion(com.ralletix.junos.core.Configuration configResponse) {
        com.ralletix.junos.core.ConfigurationStatement version = configResponse.findStatement("version", true); 
        if (version.getParameters().size() == 2) {
            String ver = version.getParameters().get(1).getValue();
            setVersion(ver);
        }
    }

    /**
     * The session is null when offline. The listener, if any, is added before the fetch, so it
     * sees the whole load. The registry is given the current version, and a null result leaves
     * schema null, which is logged as <null>.
     */
    void fetchSchema(com.ralletix.junos.core.JunosCliSession session, IProgressMonitor m, TaskListener taskListener) {
        JunosSchemaLoader schemaLoader = new JunosSchemaLoader(session);
        if (taskListener != null)
            schemaLoader.addListener(taskListener);
        schema = JunosSchemaRegistry.fetchSchema(getVersion(), schemaLoader, new ProgressContext(getExecutionContext(), m));
        logger.info("Schema fetched: {}", (schema != null) ? schema.getVersion() : "<null>");
    }
	
	/**
	 * Both this and loadCommandList build a fresh CommandListFetcher on the given session and use
	 * the current version; they differ only in calling prefetch or fetch.
	 */
	void prefetchCommands(com.ralletix.junos.core.JunosCliSession session, IProgressMonitor m) {
	    com.ralletix.junos.core.CommandListFetcher loadCommands = new com.ralletix.junos.core.CommandListFetcher(session);
	    loadCommands.prefetch(getVersion(), new ProgressContext(getExecutionContext(), m));
	}	

    void loadCommandList(com.ralletix.junos.core.JunosCliSession session, IProgressMonitor m) {
        com.ralletix.junos.core.CommandListFetcher loadCommands = new com.ralletix.junos.core.CommandListFetcher(session);
        loadCommands.fetch(getVersion(), new ProgressContext(getExecutionContext(), m));
    }

    /**
     * Only for editors that are not offline; otherwise it throws IllegalStateException. The whole
     * commit runs under the editor lock: 4 of 5 units go to CommitTask, and when the Operation
     * produced a document, commitChanges adopts it with the rest. The CommitTask results are
     * returned in either case.
     */
    public final OperationResult[] commit(SaveRequest options, Operation commitHandler, EditorCallback handler, ConfigurationDocument document, IProgressMonitor monitor) {
        if (!isOffline()) {
            synchronized (getLock()) {
                CommitTask commit = new CommitTask(this, document, options, commitHandler);
                SubMonitor m = SubMonitor.convert(monitor, 5);

                OperationResult[] result = (OperationResult[])runTask(commit, m.newChild(4));

                if (commitHandler.getDocument() != null) {
                    commitChanges(handler, document, commitHandler.getDocument(), options.getCommitOptions().isBackupOnCommit(), m);
                }
                return result;
            }
        }
        else {
            throw new IllegalStateException(String.format("Attempt to save/commit offline configuration: %s", getDescription()));
        }
    }
    
    /**
     * Of 10 units, writing gets 4 and notifySaved 1. The holder is replaced with the written
     * configuration only when commitHoldingCfg is true, and indexing is scheduled only when it is
     * enabled and a schema is loaded.
     */
    public void saveOffline(ConfigurationDocument vm, IProgressMonitor monitor, boolean commitHoldingCfg) {
        SubMonitor m = SubMonitor.convert(monitor, 10);
        // Null when the editor has no router; the source then chooses its persistor without a
        // device.
        DeviceDescription device = null;
        if (hasRouter())
            device = getJobSource().getRouter();

        // Throws IllegalStateException when the source offers no writer for this device.
        DocumentWriter configPersistor = (DocumentWriter)getConfigurationSource().createEditor(device);
        if (configPersistor == null)
            throw new IllegalStateException(String.format("Attempt to save offline for unsupported configuration type: %s", getConfigurationSource().getDisplayName()));

        ConfigDocument config;
        synchronized (getLock()) {
            config = configPersistor.write(vm.get(), m.newChild(4));
            
            if (commitHoldingCfg)
                setConfigurationHolder(config);
        }
        
        notifySaved(m.newChild(1));
        if (isIndexingEnabled() && schema != null) {
            SearchIndexUpdateJob updateIndex = new SearchIndexUpdateJob(this, String.format("Update %s in search index", getName()), config);
            // A non-user job, so it runs in the background without a progress dialog.
            updateIndex.setUser(false);
            updateIndex.schedule();
        }
    }

    /**
     * A null vm fails the instanceof test and throws IllegalStateException. The configuration
     * response is chosen under the lock, and extraction over the document's selection runs outside
     * it.
     */
    public Snippet[] getSnippets(ConfigurationDocument vm) {
        if (!(vm instanceof ConfigurationDocument))
            throw new IllegalStateException(String.format("Expecting JunosConfigurationDocument, found %s", vm));

        com.ralletix.junos.core.Configuration configResponse = null;

        synchronized(getLock()) {
            // Reuse the response already held by the document, which follows its text, or by the
            // configuration, otherwise request it
            configResponse = vm.getParsedConfiguration();
            if (configResponse == null) {
                configResponse =((ConfigDocument)getConfigurationHolder()).getEditor();
            }
            if (configResponse == null) {
                // A file outside the workspace is named by its path.
                File configFile = (getFile() != null) ? getFile().getFullPath().makeRelative().toFile() : getPath().toFile();
                // The last resort builds a new response named after the editor, using the
                // document's schema.
                configResponse = ((ConfigDocument)getConfigurationHolder()).createEditor(getName(), configFile, vm.getSchema(), null, true);
            }
        }
        com.ralletix.junos.core.SnippetExtractor cse = new com.ralletix.junos.core.SnippetExtractor(configResponse, vm.getSelection());
        return cse.extract();
    }

    /**
     * The holder is replaced before the document is rebound, so the document receives the
     * committed configuration. commitCompleted runs whether or not the re-read happens.
     */
    private void commitChanges(EditorCallback handler, ConfigurationDocument document, ConfigDocument configHolder, boolean backupOnCommit, IProgressMonitor monitor) {
        setConfigurationHolder(configHolder);
        document.setConfiguration((ConfigDocument)getConfigurationHolder());

        if (backupOnCommit) {
            // Re-read the committed configuration
            ((ConfigDocument)getConfigurationHolder()).openEditor(getName(), (getFile() != null) ? Resources.toFile(getFile()) : null, schema, false, false, isLive() && hasVersionFeature(), monitor);
            notifyRefreshed(handler);
        }
        
        commitCompleted();
    }

	protected String getPlatformName() {
		return "junos";
	}
	
    @Override
    public String getToolTipText() {
        // Remote, online editors show user@router followed by the source tooltip, for example
        // admin@r1 (candidate); a missing userName property prints as null. Local or offline
        // editors use the superclass text.
        if (!isLocal() && !isOffline()) {
            // User@router
            String userName = getRouter().getConnection().getProperties().getProperty("userName");         
            return String.format("%s@%s (%s)", userName, getRouter().getName(), getConfigurationSource().getToolTipText());
        }
        else {
            return super.getToolTipText();
        }
    }

    /**
     * Both sides must be Junos editors; otherwise it throws IllegalStateException naming this type
     * and the right-hand one.
     */
    public Comparison compareConfigs(com.ralletix.ui.EditorReference lhsWrapper, com.ralletix.ui.EditorReference rhsWrapper) {
        if (lhsWrapper.getEditor() instanceof JunosConfigEditor && rhsWrapper.getEditor() instanceof JunosConfigEditor) {
            return ConfigComparison.create(lhsWrapper, rhsWrapper);
        }
        else
            throw new IllegalStateException(String.format("Cannot compare %s configuration to %s", getTypeName(), rhsWrapper.getEditor().getTypeName()));
    }

    protected ViewerFactory getViewerFactory() {
        return viewerFactory;
    }

    /**
     * Read from the preference store on each call, so a change applies to the next open.
     */
    private static boolean isSchemaEnabled() {
        return JunosUi.getDefault().getPreferenceStore().getBoolean("LoadSchema");
    }
    
    /**
     * Drops the schema under the same lock as the superclass reset, so isSchemaLoaded turns false
     * and the next online open again splits its progress over 100 units.
     */
    @Override
    protected void reset() {
        synchronized (getLock()) {
            super.reset();
            schema = null;
            logger.debug("Schema dropped");
        }
    }

    /**
     * Narrows with a cast, so a holder of another type fails here with ClassCastException.
     */
    @Override
    public ConfigurationHolder getConfigurationHolder() {
        return (ConfigDocument)super.getConfigurationHolder();
    }

}
