package com.ralletix.ui;

/**
 * The texts of the framework's dialogs and wizards.
 */
public final class UiStrings {

    /** The title of the commit options page of a save. */
    public static final String SaveRoutersWizardCommitOptionsPage_SaveAndCommitOptions = "Save and Commit Options";

    /** The title of the commit options page of a rollback. */
    public static final String SaveRoutersWizardCommitOptionsPage_RollbackCommitOptions = "Rollback Commit Options";

    /** The title of the wizard that saves routers. */
    public static final String SaveRoutersWizard_Title = "Save Routers";

    /**
     * Holds only constants, so it is never instantiated. The texts are fixed English strings, not
     * loaded from a bundle.
     */
    private UiStrings() {
    }
}
