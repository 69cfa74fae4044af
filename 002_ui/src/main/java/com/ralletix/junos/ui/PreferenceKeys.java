/*
 * Names the preference-store keys for the Junos editor's options. PASTE_AND_CREATE_PREFIX is
 * joined with each paste template key to read the name that paste-and-create gives a new
 * statement.
 */
package com.ralletix.junos.ui;

public interface PreferenceKeys
{
    String AUTO_COMPLETE = "AutoComplete";
    String AUTO_ASSIST = "AutoAssist";
    String AUTO_SEMI_COLON = "AutoSemiColon";
    String AUTO_CLOSING_BRACE = "AutoClosingBrace";
    String AUTO_ANNOTATION_CLOSE = "AutoAnnotationClose";
    String SAVE_STRATEGY = "SaveStrategy";
    String REVIEW_SAVE_RESULTS = "ReviewSaveResults";
    String COMMIT_CHECK = "CommitCheck";
    String COMMIT_SYNCHRONIZE = "CommitSynchronize";
    String COMMIT_CONFIRMED = "CommitConfirmed";
    String COMMIT_CONFIRMED_MINUTES = "CommitConfirmedMinutes";
    /**
     * Unlike the other members, this is a fixed count rather than a key.
     */
    int ASSIST_MAX_ITEMS = 10;
    String SCHEMA_PATH_IN_INFORMATION_CONTROL = "SchemaPathInInformationControl";
    String LOAD_SCHEMA = "LoadSchema";

    String PASTE_AND_CREATE_PREFIX = "PasteAndCreate-";
}
