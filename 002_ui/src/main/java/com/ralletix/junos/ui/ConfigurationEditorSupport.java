package com.ralletix.junos.ui;

import com.ralletix.ui.EditorSupport;

/**
 * JUNOS specialization of {@link EditorSupport}.
 */
public final class ConfigurationEditorSupport extends EditorSupport {

}
