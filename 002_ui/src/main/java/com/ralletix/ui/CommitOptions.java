package com.ralletix.ui;

import com.ralletix.core.CommitInfo;
import com.ralletix.core.GroupProgress;
import com.ralletix.core.OperationType;
import com.ralletix.core.RouterDescriptor;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * The commit options of one platform as the framework works with them: they move between the
 * options and the preferences, and they choose the job that runs each step of saving, checking,
 * committing and retrieving a configuration.
 */
public interface CommitOptions {

    /**
     * Returns the platform the options are for.
     *
     * @return the platform, such as {@code junos}.
     */
    String getNodeId();

    /**
     * Loads the options from preferences.
     *
     * @param store
     *     the preferences.
     * @param touchMode
     *     {@code true} to leave the save choices alone, as for a commit without a save.
     */
    void loadPreferences(IPreferenceStore store, boolean touchMode);

    /**
     * Saves the options to preferences.
     *
     * @param store
     *     the preferences.
     */
    void savePreferences(IPreferenceStore store);

    /**
     * Creates the job of a step, or of a rollback to a commit.
     *
     * @return the job, or {@code null} if the step does not apply under the options.
     */
    RouterJob createOperationWithPoint(Router connection, ConfigurationView view, ConfigurationInput input,
        OperationType previous, OperationType type, CommitInfo rollbackFrom, boolean forceSave,
        GroupProgress groupProgress);

    /**
     * Creates the job of a step.
     *
     * @return the job, or {@code null} if the step does not apply under the options.
     */
    RouterJob createOperation(Router connection, ConfigurationView view, ConfigurationInput input,
        OperationType previous, OperationType type, boolean forceSave, GroupProgress groupProgress);

    /**
     * Returns the options themselves.
     *
     * @return the options.
     */
    RouterDescriptor getOptions();

    /**
     * Returns the options of the commit that follows a rollback.
     *
     * @return the rollback options.
     */
    RouterDescriptor getRollbackOptions();

    /**
     * Returns the options of the commit that confirms a confirmed commit.
     *
     * @return the confirm options.
     */
    RouterDescriptor getConfirmOptions();
}
