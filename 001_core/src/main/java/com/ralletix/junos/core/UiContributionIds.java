package com.ralletix.junos.core;

/**
 * Declares the unique IDs for UI contributions from this plugin.
 */
public interface UiContributionIds {
    // =========================================================================
    // Constants
    // =========================================================================
    public static final String CONFIGURATION_EDITOR =
            "com.ralletix.junos.ui.junos_configuration_editor";
    /**
     * IDs for editor actions; each must match the ID declared for that contribution.
     */
    public static final String ANNOTATE =
            "com.ralletix.junos.ui.annotate";
    public static final String TOGGLE_INACTIVE =
            "com.ralletix.junos.ui.toggle_inactive";
    public static final String TOGGLE_PROTECT =
            "com.ralletix.junos.ui.toggle_protect";
    public static final String FORMAT =
            "com.ralletix.junos.ui.format";

    /** Junos Preferences page */
    public static final String JUNOS_PREFERENCES =
            "com.ralletix.junos.ui.junos_preferences";

    /** Preferences for Editors */
    public static final String EDITOR_PREFERENCES =
            "com.ralletix.junos.ui.editor_preferences";

    /** Preference page for settings used to fetch Junos XML Schema */
    public static final String  XML_SCHEMA_PREFERENCES =
            "com.ralletix.junos.ui.xml_schema_preferences";

    /** Device commit options page */
    public static final String COMMIT_OPTIONS_PAGE =
            "com.ralletix.junos.ui.commit_options_page";

    /** Device rollback commit options page */
    public static final String ROLLBACK_COMMIT_OPTIONS_PAGE =
            "com.ralletix.junos.ui.rollback_commit_options_page";

    /** Preference page for global commit options */
    public static final String COMMIT_OPTIONS_PREFERENCES =
            "com.ralletix.junos.ui.commit_options_preferences";
    
    /**
     * ID for the XML schema contribution.
     */
    public static final String XML_SCHEMA =
            "com.ralletix.junos.ui.xml_schema";

    /** Dialog for router ID set with error response */
    public static final String ROUTER_ID_ERROR_RESPONSE =
            "com.ralletix.junos.ui.router_id_error_response";
    
    /** Dialog for version in database but not in configuration */
    public static final String VERSION_NOT_IN_CONFIGURATION =
            "com.ralletix.junos.ui.version_not_in_configuration";

    /** Dialog for schema not available while offline */
    public static final String SCHEMA_NOT_AVAILABLE_OFFLINE =
            "com.ralletix.junos.ui.schema_not_available_offline";

    /** Dialog for no match in schema */
    public static final String NO_MATCH_IN_SCHEMA =
            "com.ralletix.junos.ui.no_match_in_schema";

    /** Dialog for activate/deactivate of an unknown statement */
    public static final String ACTIVATE_DEACTIVATE_UNKNOWN =
            "com.ralletix.junos.ui.activate_deactivate_unknown";

    /** Dialog for password in load */
    public static final String PASSWORD_IN_LOAD =
            "com.ralletix.junos.ui.password_in_load";

    /** Dialog for wait for schema */
    public static final String WAIT_FOR_SCHEMA =
            "com.ralletix.junos.ui.wait_for_schema";
}
