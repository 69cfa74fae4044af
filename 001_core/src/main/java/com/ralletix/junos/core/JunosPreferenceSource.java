package com.ralletix.junos.core;

import com.ralletix.core.PreferenceSource;

/**
 * The source the editor of a Junos configuration reads its preferences from.
 */
public class JunosPreferenceSource extends PreferenceSource {

    /**
     * Reads from the defaults of PreferenceSource.
     */
    public JunosPreferenceSource() {
        super();
    }
}
