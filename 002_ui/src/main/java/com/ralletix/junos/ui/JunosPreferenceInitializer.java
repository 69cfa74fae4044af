/*
 * Writes default values for the Junos UI preferences into the default scope of the node
 * "com.ralletix.junos.ui". Each key must match the name used by the page or code that reads it,
 * for example "AutoComplete" on the editor page or "ConfigurationStrategy" on the strategy page.
 */
package com.ralletix.junos.ui;

import com.ralletix.junos.core.SharedConfigMode;
import com.ralletix.junos.core.PasteTemplates;

import java.util.Set;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

/**
 * Set our default preference values
 */
public final class JunosPreferenceInitializer extends AbstractPreferenceInitializer {
	@Override
	public final void initializeDefaultPreferences() {
		// Default-scope values are not persisted. They are what Restore Defaults returns to, and
		// they apply whenever no value has been set.
		final IEclipsePreferences node = DefaultScope.INSTANCE.getNode("com.ralletix.junos.ui");
        node.putBoolean("AutoComplete",                    true);
        node.putBoolean("AutoAssist",                      true);
        node.putBoolean("AutoSemiColon",                   true);
        node.putBoolean("AutoClosingBrace",                true);
        node.putBoolean("AutoAnnotationClose",             true);
        node.put       ("SaveStrategy",                    "set and delete");
        // The default strategy is SharedConfigMode's name, which is among the names the strategy
        // radio group offers when it comes from ConfigurationStrategy.ALL.
        node.put       ("ConfigurationStrategy",           SharedConfigMode.getInstance().getName());
        node.putBoolean("ReviewSaveResults",               false);
        node.putBoolean("CommitCheck",                     true);
        node.putBoolean("CommitSynchronize",               false);
        node.putBoolean("CommitConfirmed",                 false);
        // Commit confirmed is off by default. When it is enabled, its timeout defaults to 10
        // minutes.
        node.putInt    ("CommitConfirmedMinutes",          10);
        node.putBoolean("NewSectionCompletion",            true);
        node.putBoolean("SchemaPathInInformationControl",  false);
        node.putBoolean("LoadSchema",                      true);

        // default paste and create templates
        for (String k : (Set<String>) (Set) PasteTemplates.templates.keySet()) {
            String key = "PasteAndCreate-" + k;
            String defaultValue = (String) PasteTemplates.templates.get(k);
            node.put(key, defaultValue);
        }
	}
}
