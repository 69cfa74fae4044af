package com.ralletix.ui;

import com.ralletix.core.LogLevel;
import com.ralletix.core.RouterDescriptor;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The controls that choose a platform's commit options, shared by its preference page and its
 * page of the Save Routers wizard. The options are the part's model; the controls are filled from
 * it and written back to it through preferences, which the platform's presenter moves between the
 * model and a preference store. On a preference page the part edits the preferences themselves;
 * in the wizard it edits the options of one save, which start from the options last used, kept
 * in a file of the plug-in's state, or from the options the wizard was given.
 */
public abstract class CommitOptionsPart {

    private static final Logger logger = LoggerFactory.getLogger(CommitOptionsPart.class);

    private final PageTypeProvider pageTypeProvider;
    private final boolean editing;
    private final boolean simpleMode;
    /**
     * Null until getModel first reads it, and again whenever setRouter is given null.
     */
    private RouterDescriptor model;
    /**
     * Set only by setRouter, and only outside a preference page. It is never cleared, so options
     * once given stay shown only.
     */
    private boolean readOnly;
    /**
     * Tells whether the controls exist to be filled or read. It is set in createControl and
     * cleared in dispose.
     */
    private boolean controlsCreated;

    /**
     * Creates the part.
     *
     * @param pageTypeProvider
     *     the page that hosts the part.
     * @param editing
     *     {@code true} on a preference page, where the part edits the preferences.
     * @param simpleMode
     *     {@code true} to offer only the commit options, as for a rollback.
     */
    protected CommitOptionsPart(PageTypeProvider pageTypeProvider, boolean editing, boolean simpleMode) {
        this.pageTypeProvider = pageTypeProvider;
        this.editing = editing;
        this.simpleMode = simpleMode;
    }

    /**
     * Creates the controls; subclasses add theirs after calling this.
     *
     * @param parent
     *     the parent, with a two column grid.
     */
    public void createControl(Composite parent) {
        // Reads the model before the subclasses build their controls, so they fill them from the
        // last used options or the preferences.
        getModel();
        controlsCreated = true;
    }

    /**
     * Adds the controls that follow the options: a note on where the options are kept.
     *
     * @param parent
     *     the parent, with a two column grid.
     */
    protected void createAdditionalControls(Composite parent) {
        final String note;
        // Editing is tested first: on a preference page readOnly is never set, and the page's
        // options are the defaults.
        if (editing) {
            note = "These options are the defaults of each save to routers.";
        } else if (readOnly) {
            note = "These options were chosen for this commit.";
        } else {
            note = "The options chosen here are used again for the next save.";
        }
        final Label label = new Label(parent, SWT.WRAP);
        label.setText(note);
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    }

    /**
     * Checks the options the controls show and reports the result to the page.
     *
     * @param ignoreErrors
     *     {@code true} to check only what can be stored as preferences.
     * @return {@code true} if the options are valid.
     */
    public abstract boolean validate(boolean ignoreErrors);

    /**
     * Fills the controls from the model.
     */
    protected void loadControls() {
        // The controls know only preferences. The model goes out through the presenter into a
        // store held in memory, then into the controls, so the plug-in's preferences are left
        // alone.
        final PreferenceStore values = new PreferenceStore();
        createPresenter(getModel()).savePreferences(values);
        loadPreferences(values);
    }

    /**
     * Fills the controls from preferences.
     */
    protected abstract void loadPreferences(IPreferenceStore store);

    /**
     * Writes the controls to preferences.
     */
    protected abstract void savePreferences(IPreferenceStore store);

    /**
     * Returns the preferences of the plug-in.
     */
    protected abstract IPreferenceStore getPluginPreferenceStore();

    /**
     * Returns the class of the platform's options, which the file of the last used options holds.
     */
    protected abstract Class<? extends RouterDescriptor> getSettingsClass();

    /**
     * Returns the name of the file that keeps the options last used to save.
     */
    protected abstract String getCommitOptionsFileName();

    /**
     * Returns the name of the file that keeps the options last used to roll back.
     */
    protected abstract String getRollbackOptionsFileName();

    /**
     * Writes the choices the preferences do not hold, such as whether to save and commit and the
     * comment, to options.
     */
    protected abstract void saveToSettings(RouterDescriptor settings);

    /**
     * Returns the presenter of options, which moves them to and from preferences and creates the
     * jobs of a save.
     */
    protected abstract CommitOptions createPresenter(RouterDescriptor settings);

    /**
     * Returns new options filled from the preferences.
     */
    protected abstract RouterDescriptor defaultModel();

    /**
     * Returns the options the part edits, reading them first if need be.
     *
     * @return the options.
     */
    public RouterDescriptor getModel() {
        if (model == null) {
            // A preference page edits the preferences. The wizard starts from the options last
            // used, and readLastUsed falls back to the preferences.
            model = editing ? defaultModel() : readLastUsed();
        }
        return model;
    }

    /**
     * Sets the options the part starts from, as when confirming or rolling back a commit whose
     * options are fixed: the part then only shows them.
     *
     * @param router
     *     the options.
     */
    public void setRouter(RouterDescriptor router) {
        this.model = router;
        // Options given to the wizard are shown and not edited. On a preference page this stays
        // false.
        this.readOnly = !editing;
        // Before createControl the model is only kept; createControl then reads it through
        // getModel.
        if (controlsCreated) {
            loadControls();
        }
    }

    /**
     * Returns the options chosen: the model, updated from the controls. In the wizard they are
     * also kept as the options last used.
     *
     * @return the presenter of the options.
     */
    public CommitOptions getCommitOptions() {
        final RouterDescriptor settings = getModel();
        final CommitOptions presenter = createPresenter(settings);
        // Without controls the model is returned as it stands, apart from saveToSettings.
        if (controlsCreated) {
            final PreferenceStore values = new PreferenceStore();
            savePreferences(values);
            // simpleMode serves as the touch mode, so a rollback's options leave the save choices
            // of the model alone.
            presenter.loadPreferences(values, simpleMode);
        }
        saveToSettings(settings);
        // Only options chosen in the wizard become the last used. Options given through setRouter,
        // and the preferences, are not written to the file.
        if (!editing && !readOnly) {
            writeLastUsed(settings);
        }
        return presenter;
    }

    /**
     * Stores the options the controls show as the plug-in's preferences.
     */
    public void save() {
        // Unlike applyChanges, this leaves the model untouched.
        savePreferences(getPluginPreferenceStore());
    }

    /**
     * Applies the options the controls show to the preferences, as a preference page's OK does.
     */
    public void applyChanges() {
        savePreferences(getPluginPreferenceStore());
        saveToSettings(getModel());
    }

    /**
     * Shows the default preferences in the controls.
     */
    public void restoreDefaults() {
        // The defaults go into the model first, then into the controls from the model. Touch mode
        // is false, so the save choices are reset too.
        createPresenter(getModel()).loadPreferences(new DefaultValues(getPluginPreferenceStore()), false);
        if (controlsCreated) {
            loadControls();
        }
    }

    /**
     * Releases the part's resources; the controls are disposed with their parent.
     */
    public void dispose() {
        // After this, getCommitOptions and setRouter no longer touch the disposed controls.
        controlsCreated = false;
    }

    /**
     * Returns whether the part offers its own way to store its options as preferences: on a
     * preference page, the page's OK does.
     *
     * @return {@code true} if it does.
     */
    public boolean hasSaveOption() {
        return editing;
    }

    /**
     * Returns whether the part offers only the commit options.
     */
    protected boolean isSimpleMode() {
        return simpleMode;
    }

    /**
     * Returns whether the options are being edited in the controls, which then hold them: on a
     * preference page or in the wizard, unless the part only shows options given to it.
     */
    protected boolean isEditing() {
        // Not the editing flag: this is true in the wizard as well, and false only for options
        // given through setRouter.
        return !readOnly;
    }

    /**
     * Returns whether the part only shows options that were given to it; its controls then take
     * no input and their listeners check the options leniently.
     *
     * @return {@code true} if it does.
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Returns whether the first control should take the focus, as in the wizard.
     */
    protected boolean shouldFocus() {
        return !editing;
    }

    /**
     * Returns the help context of the hosting page.
     */
    protected String getHelpContextId() {
        return pageTypeProvider.getHelpContextId();
    }

    /**
     * Shows an error message on the hosting page.
     */
    protected void setErrorMessage(String message) {
        pageTypeProvider.setErrorMessage(message);
    }

    /**
     * Tells the hosting page whether the options are valid.
     *
     * @return the validity given.
     */
    protected boolean setPageComplete(boolean complete) {
        pageTypeProvider.setValid(complete);
        return complete;
    }

    /**
     * Returns the page that hosts the part.
     */
    protected PageTypeProvider getPageTypeProvider() {
        return pageTypeProvider;
    }

    private File getLastUsedFile() {
        final Bundle bundle = FrameworkUtil.getBundle(getClass());
        // FrameworkUtil gives no bundle for a class not loaded by an OSGi bundle. The last used
        // options are then neither read nor kept.
        if (bundle == null) {
            return null;
        }
        // Saves and rollbacks keep their last used options in separate files.
        final String name = simpleMode ? getRollbackOptionsFileName() : getCommitOptionsFileName();
        return Platform.getStateLocation(bundle).append(name).toFile();
    }

    private RouterDescriptor readLastUsed() {
        final File file = getLastUsedFile();
        // A missing file, as on first use, falls back to the preferences.
        if (file != null && file.isFile()) {
            try {
                final Object stored = JAXBContext.newInstance(getSettingsClass()).createUnmarshaller().unmarshal(file);
                return getSettingsClass().cast(stored);
            } catch (JAXBException | RuntimeException e) {
                RalletixUi.log(logger, LogLevel.WARN,
                    String.format("Failed to read the options last used from %s; the preferences are used", file), e);
            }
        }
        return defaultModel();
    }

    private void writeLastUsed(RouterDescriptor settings) {
        final File file = getLastUsedFile();
        if (file == null) {
            return;
        }
        try {
            // A failure is only logged; the save goes on without keeping the options.
            JAXBContext.newInstance(getSettingsClass()).createMarshaller().marshal(settings, file);
        } catch (JAXBException | RuntimeException e) {
            RalletixUi.log(logger, LogLevel.WARN, String.format("Failed to keep the options last used in %s", file), e);
        }
    }

    /**
     * The default values of a preference store, read as its values.
     */
    private static final class DefaultValues extends PreferenceStore {

        private final IPreferenceStore store;

        DefaultValues(IPreferenceStore store) {
            this.store = store;
        }

        @Override
        public boolean getBoolean(String name) {
            return store.getDefaultBoolean(name);
        }

        @Override
        public int getInt(String name) {
            return store.getDefaultInt(name);
        }

        @Override
        public long getLong(String name) {
            return store.getDefaultLong(name);
        }

        @Override
        public String getString(String name) {
            return store.getDefaultString(name);
        }

        @Override
        public double getDouble(String name) {
            return store.getDefaultDouble(name);
        }

        @Override
        public float getFloat(String name) {
            return store.getDefaultFloat(name);
        }
    }
}
