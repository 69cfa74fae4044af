package com.ralletix.junos.ui;

import com.ralletix.core.RouterDescriptor;
import com.ralletix.ui.CommitOptions;
import com.ralletix.ui.CommitOptionsHost;
import com.ralletix.ui.CommitOptionsPart;
import com.ralletix.ui.HelpSupport;
import com.ralletix.ui.PageTypeProvider;
import com.ralletix.ui.SaveRoutersWizard;
import com.ralletix.ui.UiStrings;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * A page for selecting how to save and commit changes to routers
 */
public class CommitOptionsWizardPage extends WizardPage
	implements PageTypeProvider, CommitOptionsHost {
	private static String savePreferencesKey = "savePreferences";

	/**
	 * Fixed at construction. It selects the title, the help id and the mode of the commit options
	 * panel.
	 */
	final private boolean    rollback;
	
	//the panel of commit options
	CommitOptionsPart        commitOptionsPart;
	
	/**
	 * @param isRollback whether the page commits a rollback
	 */
	public CommitOptionsWizardPage(boolean isRollback) {
		super("Junos routers");
		if (!isRollback) {
			setTitle(UiStrings.SaveRoutersWizardCommitOptionsPage_SaveAndCommitOptions);
			setDescription("Select how to save and/or commit the changes");
		} else {
			setTitle(UiStrings.SaveRoutersWizardCommitOptionsPage_RollbackCommitOptions);
			setDescription("Select how to commit the rollback");
		}
		rollback = isRollback;
	}
	
	/**
	 * This page handles JUNOS routers
	 */
	public String getRouterType() {
		return "junos";
	}
	
	/**
	 * Create our page elements
	 */
	@Override
	public void createControl(Composite parent) {
		// top level composite - simple vertical layout
		Composite c = new Composite(parent, SWT.NONE);
		c.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout();
		layout.numColumns = 1; layout.marginWidth = 0; layout.marginHeight = 0;
		layout.verticalSpacing = 10;
		c.setLayout(layout);
		
		// The control is set before the child widgets are built, so the wizard has the page
		// control as soon as possible.
		setControl(c);
		
		Dialog.applyDialogFont(c);

		// add help
		final IWorkbench workbench = PlatformUI.getWorkbench();
		final IWorkbenchHelpSystem helpSystem = workbench.getHelpSystem();
		helpSystem.setHelp(c, "com.ralletix.junos.ui.commit_options_page");

		// add panel for save and commit options
		Composite panel = new Composite(c, SWT.NONE);
		panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout panelLayout = new GridLayout();
		panelLayout.numColumns = 2;
		panelLayout.marginWidth = 0; panelLayout.marginHeight = 0;
		panelLayout.verticalSpacing = 10;
		panel.setLayout(panelLayout);
		
		// instantiate the shared part of commit options, and build the Save and Commit Options panel
		ensureCommitOptions();
		commitOptionsPart.createControl(panel);

		// add the Save Preferences button, if one isn't provided by the part
		if ( !commitOptionsPart.hasSaveOption() ) {
			//add "Save Preferences" button
			Button b = new Button(c, SWT.PUSH);
			b.setText("Save Preferences");
			b.setToolTipText("Save these \"Save and Commit Options\" to Window/Preferences");
			b.setLayoutData(new GridData(SWT.END, SWT.END, false, false));
			HelpSupport.setHelp(b, getHelpId(),  savePreferencesKey);
			b.addSelectionListener(new SavePreferencesListener(this));
		}
	}
	
	/**
	 * Creates the part lazily, only once. A router found in the wizard is applied at creation, and
	 * a later setRouterConfig replaces it.
	 */
	private void ensureCommitOptions() {
		if ( commitOptionsPart == null ) {
			commitOptionsPart = new CommitOptionsPanel(this, false, rollback );
			
			// set the options for JUNOS routers
			RouterDescriptor router = getSaveWizard().getRouterConfig(getRouterType());
			if (router != null) {
				commitOptionsPart.setRouter(router);
			}
		}
	}
	
	/**
	 *  Set the router after the controls have been created
	 */
	@Override
	public void setRouterConfig(RouterDescriptor router) {
		ensureCommitOptions();
		commitOptionsPart.setRouter(router);
	}
	
	/**
	 * The wizard this page belongs to
	 */
	@Override
	public SaveRoutersWizard getSaveWizard() {
		// This cast assumes the page is always hosted by a SaveRoutersWizard, and fails otherwise.
		return (SaveRoutersWizard)super.getWizard();
	}
	
	/**
	 * Called when the help button is pressed
	 */
	public void performHelp() {
		PlatformUI.getWorkbench().getHelpSystem().displayHelp(getHelpId());
	}
	
	/**
	 * Callback for if the page changes valid state
	 */
	public void setValid(boolean isValid) {
		setPageComplete(isValid);
	}
	
	/**
	 * @return the commit options that the user has selected 
	 */
	public CommitOptions getCommitOptions() {
		ensureCommitOptions();
		return commitOptionsPart.getCommitOptions();
	}
	
	/**
	 * These widen the protected DLU conversions to public so the commit options part can size its
	 * controls through this host.
	 */
	public int convertHorizontalDLUsToPixels(int dlus) {
		return super.convertHorizontalDLUsToPixels(dlus);
	}
	
	public int convertVerticalDLUsToPixels(int dlus) {
		return super.convertVerticalDLUsToPixels(dlus);
	}

	public String getHelpId() {
		if (rollback) {
			return "com.ralletix.junos.ui.rollback_commit_options_page";
		}
		return "com.ralletix.junos.ui.commit_options_page";
	}
	
	@Override
	public void dispose() {
		// The part may never have been created if the page was never shown or queried.
		if ( commitOptionsPart != null ) {
			commitOptionsPart.dispose();
		}
	}
	
	@Override
	public IWizard getWizard() {
		return getSaveWizard();
	}	
}
