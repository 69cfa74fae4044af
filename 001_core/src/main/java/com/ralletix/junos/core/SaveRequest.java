package com.ralletix.junos.core;

import com.ralletix.core.ConfigurationType;
import com.ralletix.core.DeviceDescription;

/**
 * Contains the context for saving 1 or more configurations to a Junos router. That context includes the connection to
 * the router being saved, the commit options and the original configuration text of the router.
 *
 */
public class SaveRequest {

	private JunosCliSession connection;

	private final CommitOptions commitOptions;

	private String originalText;

	private Configuration session;

	/**
	 * If set, the editor of this document is the configuration to save.
	 */
	private ConfigDocument configuration;

	/**
	 * Holds the initializeConnection constructor argument.
	 */
	private final boolean initializeConnection;
	private final DeviceDescription deviceDescription;

	/**
	 * The description and commit options are required; the connection, session, original text and
	 * document are set later.
	 */
	public SaveRequest(DeviceDescription description, CommitOptions commitOptions, boolean initializeConnection) {
		if (description == null) {
			throw new NullPointerException(getClass().getSimpleName() + ": missing deviceDescription");
		}
		this.deviceDescription = description;
		if (commitOptions == null) {
			throw new NullPointerException(getClass().getSimpleName() + ": missing commitOptions");
		}
		this.commitOptions = commitOptions;
		this.initializeConnection = initializeConnection;
	}

	public JunosCliSession getConnection() {
		return connection;
	}

	public void setConnection(JunosCliSession connection) {
		this.connection = connection;
	}

	public CommitOptions getCommitOptions() {
		return commitOptions;
	}

	public String getOriginalText() {
		return originalText;
	}

	public void setOriginalText(String originalText) {
		this.originalText = originalText;
	}

	public Configuration getSession() {
		return session;
	}

	public void setSession(Configuration session) {
		this.session = session;
	}

	/**
	 * @return true if a ConfigDocument was specified, false if not.
	 */
	public boolean hasConfiguration() {
		if (configuration != null) {
			return true;
		}

		return false;
	}

	/**
	 * Returns the editor of the configuration document, creating one from the device description and the session
	 * content if the document has none.
	 */
	public Configuration getConfiguration() {

		// Only requests that carry a document can supply a configuration.
		if (hasConfiguration() == false) {
			throw new IllegalStateException("Configuration only available to a save request (from open editor)");
		}

		// reuse the editor if its available
		if (configuration.getEditor() != null) {

			return configuration.getEditor();
		}

		// otherwise generate one based on the deviceDescription.
		try {
			// A new editor is built from the session content, so a session must be set first; a
			// parse failure becomes an IllegalStateException.
			return configuration.createEditor(deviceDescription.getName(), deviceDescription.getDeviceId(),
					getSession().getSchema(), null, true);
		} catch (ConfigurationException ce) {
			throw new IllegalStateException(String.format("Failed to parse original configuration: %s",
					ce.getLocalizedMessage()), ce);
		}
	}

	public void setConfiguration(ConfigDocument config) {
		this.configuration = config;
	}

	public ConfigurationType getConfigurationType() {
		if (configuration == null) {
			throw new IllegalStateException(
					"Configuration type only available to a retrieve request (back to open editor)");
		}
		return configuration.getConfigurationType();
	}

	public boolean isInitializeConnection() {
		return initializeConnection;
	}
}
