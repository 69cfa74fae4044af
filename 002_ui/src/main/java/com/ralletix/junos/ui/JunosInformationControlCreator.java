package com.ralletix.junos.ui;

import org.eclipse.jface.text.AbstractReusableInformationControlCreator;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.editors.text.EditorsUI;

/**
 * A class to generate a Junos specific information control to display text hover information.
 */
final class JunosInformationControlCreator extends AbstractReusableInformationControlCreator {

  private JunosTextHover hover;

  /**
   * @param hover The Junos text hover for which this will generate information
   */
  JunosInformationControlCreator(JunosTextHover hover) {
    super();
    this.hover = hover;
  }

  /**
   * @see AbstractReusableInformationControlCreator#doCreateInformationControl(Shell)
   */
  protected final IInformationControl doCreateInformationControl(Shell parent) {
    // The tooltip affordance string is passed as the status label for the non-resizeable hover.
    return new JunosInformationControl(parent,
        EditorsUI.getTooltipAffordanceString(),
        hover.sourceViewer,
        hover.hyperlinkDetectors,
        hover.resolutionGenerators,
        hover.commandDescriptionsProvider);
  }

}
