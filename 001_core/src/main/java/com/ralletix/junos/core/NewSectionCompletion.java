/*
 * Completion that adds the chosen label as a new value parameter in a section. The value goes at
 * the anchor's index, or at index 0 without an anchor. The section's parameters from start to end
 * are then re-parsed by the parent section, or by the configuration when there is none.
 */
package com.ralletix.junos.core;

import com.ralletix.core.ParseResult;
import com.ralletix.core.PartLocator;
import com.ralletix.core.PartRange;

public class NewSectionCompletion extends AbstractCompletion {

    public static final String SECTION_NAME = "NewSectionCompletion";

    @Override
    protected ParseResult completeAt(final ConfigurationSection section, final Parameter location,
            final CompletionEntry suggestion, final char opening) {

        int index = 0;

        if (location != null) {
            // The anchor comes from render: the parameter before the cursor, or the end parameter
            // of the preceding part.
            index = section.indexOfParameter(location);
        }

        final ValueParameter param = new ValueParameter(suggestion.getLabel());
        section.insertParameter(index, param);

        setFocusPart(param);

        final ConfigurationContainer mainHandler = section.getParentSection();
        final ConfigurationContainer actualHandler =
                mainHandler != null ? mainHandler : section.getConfiguration();

        final PartRange insertionRange =
                new PartRange(section.getStartParameter(),
                        section.getEndParameter(), true);
        // An empty locator array is passed as the dependencies for the re-parse.
        return actualHandler.parseRange(insertionRange, new PartLocator<?>[0]);
    }

    @Override
    public String resolveName(final String currentImageName, final CompletionEntry suggestion) {
        // Only a terminal suggestion with no image name yet gets the edit-section image; all
        // others keep their current name.
        if (currentImageName == null && suggestion.getPart().isTerminal()) {
            return "EDIT_SECTION";
        }

        return currentImageName;
    }

    @Override
    public String getKeyword() {
        // Unlike the base class, which returns null, this completion identifies itself by
        // SECTION_NAME.
        return SECTION_NAME;
    }

}
