package com.ralletix.junos.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletix.core.OperationType;
import com.ralletix.junos.core.CommitOptions;
import com.ralletix.junos.core.SaveStrategy;

import java.util.List;

import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * Moves commit options from preferences to options and back, checks them in the panel that shows
 * them, and passes over the phases they switch off.
 */
class CommitOptionsPreferencesTest {

    /**
     * The last id the strategy map yields in its iteration order, or null if it holds none.
     */
    private static String lastStrategyId() {
        String last = null;
        for (Object id : SaveStrategy.getStrategies().keySet()) {
            last = (String) id;
        }
        return last;
    }

    /**
     * Every flag is set to true, so a flag that fails to load or save shows up as false.
     */
    private static PreferenceStore storeWith(String strategyId, int minutes) {
        final PreferenceStore store = new PreferenceStore();
        store.setValue("SaveStrategy", strategyId);
        store.setValue("ReviewSaveResults", true);
        store.setValue("CommitCheck", true);
        store.setValue("CommitSynchronize", true);
        store.setValue("CommitConfirmed", true);
        store.setValue("CommitConfirmedMinutes", minutes);
        return store;
    }

    @Test
    void preferencesSurviveTheTripThroughTheOptions() {
        final String strategyId = lastStrategyId();
        final CommitOptions options = new CommitOptions();
        // false: not touch mode, so the save strategy is loaded as well as the flags.
        new CommitOptionsPreferences(options).loadPreferences(storeWith(strategyId, 7), false);

        assertEquals(strategyId, options.getSaveStrategy().getId());
        assertTrue(options.isReviewSaveResults());
        assertTrue(options.isCommitCheck());
        assertTrue(options.isCommitSynchronize());
        assertTrue(options.isCommitConfirmed());
        assertEquals(7, options.getCommitConfirmedMinutes());

        final PreferenceStore saved = new PreferenceStore();
        new CommitOptionsPreferences(options).savePreferences(saved);

        assertEquals(strategyId, saved.getString("SaveStrategy"));
        assertTrue(saved.getBoolean("ReviewSaveResults"));
        assertTrue(saved.getBoolean("CommitCheck"));
        assertTrue(saved.getBoolean("CommitSynchronize"));
        assertTrue(saved.getBoolean("CommitConfirmed"));
        assertEquals(7, saved.getInt("CommitConfirmedMinutes"));
    }

    @Test
    void missingConfirmedMinutesBecomeTen() {
        final CommitOptions options = new CommitOptions();
        // A stored 0 counts as missing and loads as 10 minutes.
        new CommitOptionsPreferences(options).loadPreferences(storeWith(lastStrategyId(), 0), false);

        assertEquals(10, options.getCommitConfirmedMinutes());
    }

    @Test
    void touchModeKeepsTheStoredSaveStrategy() {
        final String strategyId = lastStrategyId();
        final CommitOptions options = new CommitOptions();
        new CommitOptionsPreferences(options).loadPreferences(storeWith(strategyId, 5), true);

        // In touch mode no strategy is loaded, so the options have none.
        assertNull(options.getSaveStrategy());

        // Saving after a touch-mode load leaves the stored strategy as it was but still writes the
        // flags: CommitCheck goes from false back to true.
        final PreferenceStore saved = storeWith(strategyId, 5);
        saved.setValue("CommitCheck", false);
        new CommitOptionsPreferences(options).savePreferences(saved);

        assertEquals(strategyId, saved.getString("SaveStrategy"));
        assertTrue(saved.getBoolean("CommitCheck"));
        assertEquals(5, saved.getInt("CommitConfirmedMinutes"));
    }

    /**
     * A minutes field left empty without "confirmed" can still be saved as preferences, and a
     * panel that shows the options of a commit is valid as it is.
     */
    @Test
    void thePanelAcceptsEmptyMinutesWithoutConfirmedAndTheOptionsItOnlyShows() {
        final Shell shell = new Shell(Display.getDefault());
        try {
            final CommitOptionsPreferencePage page = new CommitOptionsPreferencePage();
            final CommitOptionsPanel editing = panel(page, shell, true);
            // With confirmed off, as in fresh options, an empty minutes field is no error.
            editing.confirmedMinutesText.setText("");
            assertTrue(editing.validate(true));
            assertNull(page.getErrorMessage());

            // A panel made with editing false only shows the options and is valid as it is.
            assertTrue(panel(page, shell, false).validate(false));
        } finally {
            shell.dispose();
        }
    }

    private static CommitOptionsPanel panel(CommitOptionsPreferencePage page, Shell shell, boolean editing) {
        final CommitOptionsPanel panel = new CommitOptionsPanel(page, editing, false);
        panel.setRouter(new CommitOptions());
        panel.createControl(shell);
        return panel;
    }

    @Test
    void aCommitSwitchedOffIsPassedOverThoughConfirmed() {
        final CommitOptions options = new CommitOptions();
        // shouldCommit false outweighs confirmed. From SAVE, CHECK and COMMIT are passed over and
        // RETRIEVE is the next phase.
        options.setShouldCommit(false);
        options.setCommitConfirmed(true);

        assertEquals(OperationType.RETRIEVE, options.skipPhases(OperationType.SAVE,
            List.of(OperationType.CHECK, OperationType.COMMIT, OperationType.RETRIEVE)));
    }
}
