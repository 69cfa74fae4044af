package com.ralletix.junos.ui;

import com.ralletix.ui.PreferencePageGroup;

/**
 * The Preference pages which will show Junos specific preferences in the GUI.
 */
public final class JunosPreferencePages extends PreferencePageGroup {

  /**
   * @see PreferencePageGroup#getPageIds()
   */
  protected final String[] getPageIds() {
    return ID_LIST;
  }

  /** The ids of the Junos preference pages */
  private static final String[] ID_LIST = {
      "com.ralletix.junos.ui.junos_preferences",
      "com.ralletix.junos.ui.editor_preferences",
      "com.ralletix.junos.ui.xml_schema_preferences",
      "com.ralletix.junos.ui.commit_options_page",
      "com.ralletix.junos.ui.rollback_commit_options_page",
      "com.ralletix.junos.ui.commit_options_preferences", };
}
