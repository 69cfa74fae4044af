package com.ralletix.junos.core;

import com.ralletix.core.FormatterSettings;
import com.ralletix.core.PathFormatter;

/**
 * Writes configuration paths the way Junos shows them, as in {@code [edit system services]}: the
 * words of the path separated by a blank, as the configuration parser reads them.
 */
public class JunosPathFormatter extends PathFormatter {

    public JunosPathFormatter() {
        // Words are joined by a single blank, the same character the parser splits on.
        super(new FormatterSettings(String.valueOf(ParserConstants.SPACE_CHAR)));
    }
}
