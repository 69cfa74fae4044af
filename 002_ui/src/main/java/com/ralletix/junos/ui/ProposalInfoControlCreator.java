/*
 * Builds the info popup shown next to a completion proposal: a CommandInfoPopup given the
 * proposal's text viewer and info input, with a focus hint added only when the editors'
 * hover-affordance preference is on.
 */
package com.ralletix.junos.ui;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.AbstractReusableInformationControlCreator;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.editors.text.EditorsUI;

final class ProposalInfoControlCreator extends
		AbstractReusableInformationControlCreator {
	private ContentProposal proposal;

	ProposalInfoControlCreator(ContentProposal proposal) {
		this.proposal = proposal;
	}

	@Override
	protected final IInformationControl doCreateInformationControl(final Shell parent) {
		IPreferenceStore textOptions = EditorsUI.getPreferenceStore();
		String focusHint = null;
		if (textOptions.getBoolean("showTextHoverAffordance")) {
			focusHint = "Press 'Tab' or click for focus";
		}
		return new CommandInfoPopup(parent, focusHint, proposal.getTextViewer(), proposal.getInfoInput());
	}

	@Override
	public final boolean canReplace(final IInformationControlCreator creator) {
		// Returning false means this creator never stands in for another creator, so an existing
		// popup is not reused for it.
		return false;

	}
}
