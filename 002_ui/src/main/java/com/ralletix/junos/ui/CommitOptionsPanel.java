/*
 * Builds and runs the Junos commit options form: an optional save section, a commit section, then
 * extra controls from the base part. createControl makes the widgets, fills them through
 * loadControls under the loading flag, and only then attaches the minutes listener. The listener
 * classes call back into updateSaveControls, updateCommitControls and validate, which enable a
 * group from its master checkbox and set the page error and completion. Save widgets exist only
 * outside simple mode, and the save and commit checkboxes and comment text only when not
 * read-only, so each method checks those flags before touching them. Strategy, review, check,
 * synchronize and confirmed settings go to the plugin preference store; save, commit and comment
 * go to the model.
 */
package com.ralletix.junos.ui;

import com.ralletix.junos.core.SaveStrategy;
import com.ralletix.core.ErrorFormatter;
import com.ralletix.core.RouterDescriptor;
import com.ralletix.ui.CommitOptions;
import com.ralletix.ui.CommitOptionsPart;
import com.ralletix.ui.PageTypeProvider;
import com.ralletix.ui.HelpSupport;
import com.ralletix.ui.TextFieldSupport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public final class CommitOptionsPanel extends CommitOptionsPart {
	/**
	 * Returned by getCommitOptionsFileName and getRollbackOptionsFileName.
	 */
	private static String commitOptionsFileName = "junos-commit-options.xml";
	private static String rollbackOptionsFileName = "junos-rollback-options.xml";
	/**
	 * These keys are only passed to HelpSupport.setHelp with the page help context; the preference
	 * store uses separate literal names such as "SaveStrategy".
	 */
	private static String shouldSaveKey = "shouldSave";
	private static String saveStrategyKey = "saveStrategy";
	private static String reviewSaveKey = "reviewSave";
	private static String shouldCommitKey = "shouldCommit";
	private static String commitCommentKey = "commitComment";
	private static String commitCheckKey = "commitCheck";
	private static String commitSynchronizeKey = "commitSynchronize";
	private static String commitConfirmedKey = "commitConfirmed";
	private static String commitConfirmedMinutesKey = "commitConfirmedMinutes";

	private Button saveButton;
	/**
	 * Keyed by strategy id in the order getStrategies yields them, which getSelectedStrategy
	 * relies on; stays empty in simple mode.
	 */
	private Map<String, Button> strategyButtons = new LinkedHashMap<String, Button>(SaveStrategy
			.getStrategies().size());
	private Button pauseAfterSaveButton;
	private Button proceedToCommitButton;
	/**
	 * Toggled together by updateSaveControls; saveButton itself is not in the list, so it stays
	 * usable to turn them back on.
	 */
	private List<Control> saveControls = new ArrayList<Control>();

	private Button commitButton;
	private Text commitCommentText;
	private Button commitCheckButton;
	private Button commitSynchronizeButton;
	/**
	 * Package-visible so ConfirmedMinutesListener can read the text and tick the box; both stay
	 * null in simple mode.
	 */
	Button commitConfirmedButton;
	Text confirmedMinutesText;

	/**
	 * Follows commitButton; commitCheckButton is deliberately not added, so check stays usable
	 * with commit off, matching validate, which accepts check alone.
	 */
	private List<Control> commitControls = new ArrayList<Control>();

	// set while controls are filled from the model, so edits are not treated as user input
	boolean loading = false;

	public CommitOptionsPanel(PageTypeProvider pageTypeProvider, boolean editing,
			boolean simpleMode) {
		super(pageTypeProvider, editing, simpleMode);
	}

	/**
	 * Casts the base model; a model of any other type throws ClassCastException here.
	 */
	private com.ralletix.junos.core.CommitOptions getSettings() {
		return (com.ralletix.junos.core.CommitOptions) super.getModel();
	}

	@Override
	public final void createControl(Composite parent) {
		super.createControl(parent);

		if (!isSimpleMode()) {
			createSaveControls(parent);
			// Empty one-cell label separating the save section from the commit section.
			new Label(parent, SWT.NONE);
		}
		createCommitControls(parent);

		// Filling runs before the modify listener exists, so text set here reaches no listener;
		// the null test covers simple mode, where the minutes field is never made.
		loadControls();
		if (confirmedMinutesText != null) {
			confirmedMinutesText.addModifyListener(new ConfirmedMinutesListener(this));
		}

		// Blank row spanning both columns before the base part's extra controls.
		new Label(parent,
				SWT.NONE).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		createAdditionalControls(parent);
	}

	private void createSaveControls(Composite parent) {
		if (!isReadOnly()) {
			saveButton = new Button(parent, SWT.CHECK);
			saveButton.setText("&Save configuration from editor");
			saveButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			HelpSupport.setHelp(saveButton, getHelpContextId(), shouldSaveKey);
		}

		// The strategy and review groups are built even when read-only; only the save checkbox
		// that enables them is skipped.
		Group saveGroup = new Group(parent, SWT.NONE);
		saveGroup.setText("Save strategy");
		saveGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		HelpSupport.setHelp(saveGroup, getHelpContextId(), saveStrategyKey);
		GridLayout saveGroupLayout = new GridLayout();
		saveGroupLayout.numColumns = 1;
		saveGroupLayout.marginWidth = 0;
		saveGroupLayout.marginHeight = 0;
		saveGroup.setLayout(saveGroupLayout);

		// The double cast turns the untyped values collection into SaveStrategy; the widget key
		// lets SWTBot tests find each radio by strategy id.
		for (SaveStrategy strategy : (Collection<SaveStrategy>) (Collection) SaveStrategy.getStrategies().values()) {
			Button strategyButton = new Button(saveGroup, SWT.RADIO);
			strategyButton.setText(strategy.getText());
			strategyButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			strategyButtons.put(strategy.getId(), strategyButton);
			saveControls.add(strategyButton);
			strategyButton.setData("org.eclipse.swtbot.widget.key", strategy.getId());
		}

		Group reviewSaveGroup = new Group(parent, SWT.NONE);
		reviewSaveGroup.setText("Pause after save?");
		reviewSaveGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		HelpSupport.setHelp(reviewSaveGroup, getHelpContextId(), reviewSaveKey);
		GridLayout reviewSaveGroupLayout = new GridLayout();
		reviewSaveGroupLayout.numColumns = 1;
		reviewSaveGroupLayout.marginWidth = 0;
		reviewSaveGroupLayout.marginHeight = 0;
		reviewSaveGroup.setLayout(reviewSaveGroupLayout);

		// These two radios sit in their own group so they exclude each other without affecting the
		// strategy radios.
		pauseAfterSaveButton = new Button(reviewSaveGroup, SWT.RADIO);
		pauseAfterSaveButton.setText("&Pause after save for review");
		pauseAfterSaveButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		saveControls.add(pauseAfterSaveButton);

		proceedToCommitButton = new Button(reviewSaveGroup, SWT.RADIO);
		proceedToCommitButton.setText("Procee&d to commit if save successful");
		proceedToCommitButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		saveControls.add(proceedToCommitButton);

		// Attached last, once saveControls is complete, because updateSaveControls walks that
		// list.
		if (!isReadOnly()) {
			saveButton.addSelectionListener(new SaveButtonListener(this));
		}
	}

	private void createCommitControls(Composite parent) {
		if (!isReadOnly()) {
			commitButton = new Button(parent, SWT.CHECK);
			commitButton.setText("&Commit configuration on router");
			commitButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			HelpSupport.setHelp(commitButton, getHelpContextId(), shouldCommitKey);
		}

		Group commitGroup = new Group(parent, SWT.NONE);
		commitGroup.setText("Commit options");
		commitGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		GridLayout commitGroupLayout = new GridLayout();
		// Three columns: label plus a two-column comment field, full-width check and synchronize
		// rows, then confirmed, minutes field and unit label on one row.
		commitGroupLayout.numColumns = 3;
		commitGroupLayout.marginWidth = 0;
		commitGroupLayout.marginHeight = 0;
		commitGroup.setLayout(commitGroupLayout);

		if (!isReadOnly()) {
			Label commitCommentLabel = new Label(commitGroup, SWT.NONE);
			commitCommentLabel.setText("Co&mmit Comment:");
			commitControls.add(commitCommentLabel);

			commitCommentText = new Text(commitGroup, SWT.BORDER | SWT.SINGLE);
			commitCommentText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			HelpSupport.setHelp(commitCommentText, getHelpContextId(), commitCommentKey);
			commitControls.add(commitCommentText);
			TextFieldSupport.install(commitCommentText);
		}

		// Built even when read-only and kept out of commitControls, so its state shows and counts
		// in validate regardless of the commit checkbox.
		commitCheckButton = new Button(commitGroup, SWT.CHECK);
		commitCheckButton
				.setText("chec&k (all routers validate before commit - recommended for group commit)");
		commitCheckButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 3, 1));
		HelpSupport.setHelp(commitCheckButton, getHelpContextId(), commitCheckKey);
		if (!isReadOnly()) {
			commitCheckButton.addSelectionListener(new CommitCheckListener(this));
		}

		commitSynchronizeButton = new Button(commitGroup, SWT.CHECK);
		commitSynchronizeButton.setText("synchroni&ze (between dual routing engines)");
		commitSynchronizeButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 3, 1));
		HelpSupport.setHelp(commitSynchronizeButton, getHelpContextId(), commitSynchronizeKey);
		commitControls.add(commitSynchronizeButton);

		if (!isSimpleMode()) {
			commitConfirmedButton = new Button(commitGroup, SWT.CHECK);
			commitConfirmedButton.setText("con&firmed");
			HelpSupport.setHelp(commitConfirmedButton, getHelpContextId(), commitConfirmedKey);
			commitControls.add(commitConfirmedButton);

			confirmedMinutesText = new Text(commitGroup, SWT.BORDER | SWT.SINGLE);
			// Starts at 10, the same fallback loadPreferences uses for a non-positive stored
			// value.
			confirmedMinutesText.setText(String.valueOf(10));
			confirmedMinutesText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			HelpSupport.setHelp(confirmedMinutesText, getHelpContextId(), commitConfirmedMinutesKey);
			commitControls.add(confirmedMinutesText);
			TextFieldSupport.install(confirmedMinutesText);

			Label minutesLabel = new Label(commitGroup, SWT.NONE);
			minutesLabel.setText("minutes");
			commitControls.add(minutesLabel);
		}

		if (!isReadOnly()) {
			// Attached after commitControls is complete, since updateCommitControls iterates it.
			commitButton.addSelectionListener(new CommitButtonListener(this));
		}
	}

	final void updateSaveControls() {
		// Needs saveButton, so callers run this only outside simple mode and read-only, as
		// loadControls and SaveButtonListener do.
		boolean saveEnabled = saveButton.getSelection();
		for (Control saveControl : saveControls) {
			saveControl.setEnabled(saveEnabled);
		}
	}

	final void updateCommitControls() {
		// Needs commitButton, which exists only when not read-only.
		boolean commitEnabled = commitButton.getSelection();
		for (Control commitControl : commitControls) {
			commitControl.setEnabled(commitEnabled);
		}
	}

	@Override
	public final boolean validate(boolean ignoreErrors) {
		// Listeners pass isReadOnly() as ignoreErrors, so a read-only panel always ends complete.
		// A bad minute count is reported first and stops further checks.
		if (!isSimpleMode()) {
			try {
				validateConfirmedMinutes(ignoreErrors);
			} catch (IllegalArgumentException e) {
				// The message comes from the IllegalArgumentException thrown by
				// validateConfirmedMinutes; the method returns whatever setPageComplete returns.
				setErrorMessage(ErrorFormatter.format(e));
				return setPageComplete(false);
			}
		}

		// The at-least-one rule is skipped in simple mode or read-only, where saveButton is null.
		if (!ignoreErrors && !isSimpleMode() && !isReadOnly() && !saveButton.getSelection()
				&& !commitButton.getSelection() && !commitCheckButton.getSelection()) {
			// Example: editable, non-simple panel with save, commit and check all unticked gives
			// this error.
			setErrorMessage("Select at least one of Save, Commit or Commit check");
			return setPageComplete(false);
		}

		// Null clears any error left by an earlier failed validation.
		setErrorMessage(null);
		return setPageComplete(true);
	}

	private String getSelectedStrategy() {
		// Returns the first ticked radio in strategy order; when none is ticked, falls back to the
		// strategy in the plugin preference store.
		for (String strategyName : strategyButtons.keySet()) {
			if (strategyButtons.get(strategyName).getSelection()) {
				return strategyName;
			}
		}

		return CommitOptionsPreferences.getSaveStrategy(getPluginPreferenceStore());
	}

	/**
	 * Returns the parsed minute count. Text that is empty or not a number becomes -1. A value of
	 * zero or less throws only if errors are not ignored and "confirmed" is ticked. For example,
	 * "0" with confirmed off returns 0 without throwing.
	 */
	private int validateConfirmedMinutes(boolean ignoreErrors) {
		// Requires the minutes field, so callers run this only outside simple mode.
		String minutesStr = confirmedMinutesText.getText();

		int minutes = -1;

		try {
			// Whitespace also fails parsing: " 5" becomes -1, while "15" returns 15.
			minutes = Integer.parseInt(minutesStr);
		} catch (NumberFormatException e) {
		}

		if (minutes <= 0) {
			if (!ignoreErrors && commitConfirmedButton.getSelection()) {
				throw new IllegalArgumentException(String
						.format("Confirmed minutes default must be 1 or more (usual default = %d)",
								10));
			}
		}

		return minutes;
	}

	private Button getReviewOptionButton(boolean doReview) {
		// true picks the pause radio, false the proceed radio.
		return doReview ? pauseAfterSaveButton : proceedToCommitButton;
	}

	@Override
	protected final void loadControls() {
		loading = true;
		// The finally resets the flag even if filling fails, otherwise ConfirmedMinutesListener
		// would keep ignoring user edits.
		try {
			if (!isReadOnly()) {
				if (!isSimpleMode()) {
					saveButton.setSelection(getSettings().isShouldSave());
				}
				commitButton.setSelection(getSettings().isShouldCommit());
				String commitComment = getSettings().getCommitComment();
				// A null comment becomes empty text because SWT Text.setText rejects null;
				// selecting it all lets typing replace the old comment.
				commitCommentText.setText(commitComment != null ? commitComment : "");
				commitCommentText.selectAll();
				if (shouldFocus()) {
					commitCommentText.setFocus();
				}
			}
			super.loadControls();
			if (!isReadOnly()) {
				// Enabling runs after every value is set, so each group matches its freshly loaded
				// master checkbox.
				if (!isSimpleMode()) {
					updateSaveControls();
				}
				updateCommitControls();
			}
		} finally {
			loading = false;
		}
	}

	protected final void loadPreferences(IPreferenceStore store) {
		if (!isSimpleMode()) {
			// Radios set from code do not clear their siblings, so all are cleared before the
			// stored strategy is ticked.
			for (Button strategyButton : strategyButtons.values()) {
				strategyButton.setSelection(false);
			}
			strategyButtons.get(CommitOptionsPreferences.getSaveStrategy(store)).setSelection(true);
			boolean pauseAfterSave = store.getBoolean("ReviewSaveResults");
			pauseAfterSaveButton.setSelection(false);
			proceedToCommitButton.setSelection(false);
			(pauseAfterSave ? pauseAfterSaveButton : proceedToCommitButton).setSelection(true);
		}
		// Check and synchronize exist in every mode, so they load unguarded.
		commitCheckButton.setSelection(store.getBoolean("CommitCheck"));
		commitSynchronizeButton.setSelection(store.getBoolean("CommitSynchronize"));
		if (!isSimpleMode()) {
			commitConfirmedButton.setSelection(store.getBoolean("CommitConfirmed"));
			int minutes = store.getInt("CommitConfirmedMinutes");
			// A missing key reads as 0 from the store, so 0 or a negative value shows as 10.
			if (minutes <= 0) {
				minutes = 10;
			}
			confirmedMinutesText.setText(String.valueOf(minutes));
		}
	}

	protected final void savePreferences(IPreferenceStore store) {
		if (!isSimpleMode()) {
			String saveStrategy = getSelectedStrategy();
			// A null strategy leaves the stored value unchanged.
			if (saveStrategy != null) {
				store.setValue("SaveStrategy", saveStrategy);
			}
			// Only the pause radio is saved; false is read back as proceed.
			store.setValue("ReviewSaveResults", pauseAfterSaveButton.getSelection());
		}
		store.setValue("CommitCheck", commitCheckButton.getSelection());
		store.setValue("CommitSynchronize", commitSynchronizeButton.getSelection());
		if (!isSimpleMode()) {
			store.setValue("CommitConfirmed", commitConfirmedButton.getSelection());
			// Passing true stores a non-positive value too; it is read back as ten minutes.
			store.setValue("CommitConfirmedMinutes", validateConfirmedMinutes(true));
		}
	}

	protected final IPreferenceStore getPluginPreferenceStore() {
		// The same store backs the preference page through doGetPreferenceStore.
		return JunosUi.getDefault().getPreferenceStore();
	}

	private static com.ralletix.junos.core.CommitOptions defaultSettings() {
		return CommitOptionsPreferences.createDefaultOptions();
	}

	/**
	 * Reports the Junos options class as the model type.
	 */
	protected final Class<? extends RouterDescriptor> getSettingsClass() {
		return com.ralletix.junos.core.CommitOptions.class;
	}

	private static CommitOptionsPreferences createAdapter(RouterDescriptor settings) {
		return new CommitOptionsPreferences((com.ralletix.junos.core.CommitOptions) settings);
	}

	protected final String getCommitOptionsFileName() {
		return commitOptionsFileName;
	}

	protected final String getRollbackOptionsFileName() {
		return rollbackOptionsFileName;
	}

	protected final void saveToSettings(RouterDescriptor settings) {
		com.ralletix.junos.core.CommitOptions routerSettings = (com.ralletix.junos.core.CommitOptions) settings;
		// When editing, values come from the widgets; otherwise the current model's values are
		// copied unchanged. In simple mode the editing path leaves shouldSave untouched, as there
		// is no save checkbox.
		if (isEditing()) {
			if (!isSimpleMode()) {
				routerSettings.setShouldSave(saveButton.getSelection());
			}
			routerSettings.setShouldCommit(commitButton.getSelection());
			routerSettings.setCommitComment(commitCommentText.getText());
		} else {
			routerSettings.setShouldSave(getSettings().isShouldSave());
			routerSettings.setShouldCommit(getSettings().isShouldCommit());
			routerSettings.setCommitComment(getSettings().getCommitComment());
		}
	}

	@Override
	public final RouterDescriptor getModel() {
		return getSettings();
	}

	protected final CommitOptions createPresenter(RouterDescriptor settings) {
		// Wraps the settings, which must be the Junos options type, in CommitOptionsPreferences.
		return new CommitOptionsPreferences((com.ralletix.junos.core.CommitOptions) settings);
	}

	protected final RouterDescriptor defaultModel() {
		// Defaults come from CommitOptionsPreferences.createDefaultOptions.
		return CommitOptionsPreferences.createDefaultOptions();
	}
}
