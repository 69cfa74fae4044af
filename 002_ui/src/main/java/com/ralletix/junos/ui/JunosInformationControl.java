/*
 * Builds the hover pop-up for a Junos configuration node. setInput stores the HoverInfo, and both
 * hasContents and createContent test it. createContent then stacks these rows from top to bottom:
 * a description text, a row of resolution and hyperlink controls, an optional detail text, node
 * controls, and an optional protected-from link. buildDescriptionText must run before
 * buildInformationText, because it resets and fills schemaPart and usesPartialSchemaPath, which
 * the detail text reads to show a schema path. createCopy builds a new control that shares this
 * one's viewer, detectors, generators and command descriptions.
 */
package com.ralletix.junos.ui;

import com.ralletix.core.CommandDescriptionsProvider;
import com.ralletix.core.ConfigNode;
import com.ralletix.core.Diagnostic;
import com.ralletix.core.FormatterSettings;
import com.ralletix.core.PathFormatter;
import com.ralletix.core.ProtectableNode;
import com.ralletix.core.TextUtil;
import com.ralletix.junos.core.JunosPathFormatter;
import com.ralletix.junos.core.Parameter;
import com.ralletix.junos.core.JunosConfigurationPart;
import com.ralletix.junos.core.SchemaNode;
import com.ralletix.junos.core.SchemaMismatchException;
import com.ralletix.ui.AbstractHoverInformationControl;
import com.ralletix.ui.ExtendedInformationControl;
import com.ralletix.ui.HoverInfo;
import com.ralletix.ui.ResolutionGenerator;
import com.ralletix.ui.UiColors;

import java.util.Collection;

import org.eclipse.jface.text.IInformationControlExtension2;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

/**
 * Information control shown when hovering over a node of a Junos configuration.
 */
public final class JunosInformationControl extends AbstractHoverInformationControl implements IInformationControlExtension2 {
  private StyledText descriptionText;
  private StyledText detailText;
  /**
   * Package-visible so ProtectedFromAction can read the hovered region when its link is clicked;
   * null when the input was not a HoverInfo.
   */
  HoverInfo hoverInfo;

  /**
   * Reset and filled by buildDescriptionText on each content build, then read by
   * buildInformationText; it holds the node's schema part, or the partial schema carried by a
   * SchemaMismatchException.
   */
  private SchemaNode schemaPart = null;
  /**
   * True when schemaPart came from a mismatch, which makes the detail text label the path as
   * partial.
   */
  private boolean usesPartialSchemaPath = false;

  private final PathFormatter pathFormatter = new JunosPathFormatter();

  public JunosInformationControl(Shell parentShell,
                                      String hoverInfoLabel,
                                      ITextViewer viewer,
                                      IHyperlinkDetector[] hyperlinkDetectors,
                                      Collection<? extends ResolutionGenerator> generators,
                                      CommandDescriptionsProvider commandDescriptions) {
    // create() is called last, so the detectors, generators and command descriptions are already
    // in place when it runs.
    super(parentShell, hoverInfoLabel, viewer);
    setHyperlinkDetectors(hyperlinkDetectors);
    setResolutionGenerators(generators);
    setCommandDescriptionsProvider(commandDescriptions);
    create();
  }

  public JunosInformationControl(Shell parentShell,
                                      boolean isResizeable,
                                      ITextViewer viewer,
                                      IHyperlinkDetector[] hyperlinkDetectors,
                                      Collection<? extends ResolutionGenerator> generators,
                                      CommandDescriptionsProvider commandDescriptions) {
    // Used by createCopy; the base control is created resizable here.
    super(parentShell, true, viewer);
    setHyperlinkDetectors(hyperlinkDetectors);
    setResolutionGenerators(generators);
    setCommandDescriptionsProvider(commandDescriptions);
    create();
  }

  /**
   * @see IInformationControlExtension2#setInput(Object)
   */
  @Override
  public final void setInput(Object input) {
    // Any other input clears hoverInfo, so hasContents reports false and createContent builds
    // nothing.
    if (input instanceof HoverInfo) {
      hoverInfo = (HoverInfo) input;
    } else {
      hoverInfo = null;
    }
    super.setInput(input);
  }

  /**
   * @see org.eclipse.jface.text.IInformationControlExtension#hasContents()
   */
  public final boolean hasContents() {
    if (hoverInfo != null)
      return true;
    return false;
  }

  protected final Composite createContent(Composite parent) {
    ConfigNode currNode;
    Composite container = null;
    GridData layoutData;

    // Without hover info no widgets are made and null is returned.
    if (hoverInfo != null) {

      container = new Composite(parent, SWT.NONE);
      GridLayout layout = new GridLayout(1, false);
      layout.marginHeight = 0;
      layout.marginWidth = 0;
      layout.verticalSpacing = 2;
      container.setLayout(layout);

      descriptionText = new StyledText(container, SWT.MULTI | SWT.READ_ONLY);
      layoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
      descriptionText.setLayoutData(layoutData);

      TextPresentation descriptionPresentation = new TextPresentation();
      String descriptionTextContent = buildDescriptionText(descriptionPresentation);
      fillStyledText(descriptionText, descriptionTextContent, descriptionPresentation);

      // the last row that is shown grabs the remaining vertical space
      GridData lastLayoutData = layoutData;

      Composite linksComposite = new Composite(container, SWT.NONE);
      layoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
      linksComposite.setLayoutData(layoutData);      
      GridLayout linksLayout = new GridLayout(5, false);
      linksLayout.verticalSpacing = 2;
      linksComposite.setLayout(linksLayout);
	
      createResolutionLinks(linksComposite, hoverInfo);
      createHyperlinks(linksComposite, hoverInfo);
      // The links row only takes the spare vertical space when something was actually added to it;
      // otherwise the description row keeps it.
      if (linksComposite.getChildren().length > 0) {
        lastLayoutData = layoutData;
      }

      TextPresentation detailTextPresentation = new TextPresentation();
      String detailTextContent = buildInformationText(detailTextPresentation);
      // The detail widget is created only when there is detail text, so detailText can stay null.
      if (TextUtil.isNotEmpty(detailTextContent)) {
        detailText = new StyledText(container, SWT.MULTI | SWT.READ_ONLY);
        layoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
        detailText.setLayoutData(layoutData);
	
        fillStyledText(detailText, detailTextContent, detailTextPresentation);
        lastLayoutData = layoutData;
      }

      Composite nodeComposite = new Composite(container, SWT.NONE);
      layoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
      nodeComposite.setLayoutData(layoutData);            
      GridLayout nodeLayout = createDefaultLayout();
      nodeComposite.setLayout(nodeLayout);
	

      currNode = hoverInfo.getNode();
      createNodeControls(nodeComposite, currNode, null, null, getPathFormatter(), false);
      if (nodeComposite.getChildren().length > 0) {
        lastLayoutData = layoutData;
      }
            
      Link protectedFromLink = createProtectedLink(container);
      if (protectedFromLink != null) {
        lastLayoutData = (GridData) protectedFromLink.getLayoutData();
      }
      // Exactly one row, the lowest one that has content, grows vertically. For example, with a
      // description and links but no detail, no node controls and no protected link, the links row
      // grows.
      lastLayoutData.grabExcessVerticalSpace = true;
    }
    return container;
  }

  /**
   * @return The StyledText string for the information control describing the hover information
   */
  private String buildDescriptionText(TextPresentation presentation) {
    ConfigNode currNode;
    String nodeDescription = null;
    String messageDescription = null;

    // Cleared first so that schema state from a previous input never leaks into this one.
    schemaPart = null;
    usesPartialSchemaPath = false;

    currNode = hoverInfo.getNode();
    if (currNode != null) {
      String displayValue = currNode.getDisplayValue();

      Diagnostic message = currNode.getDiagnostic();
      // A node without its own diagnostic falls back to its parent's diagnostic.
      if ((message == null) && (currNode.getParent() != null)) {
	message = currNode.getParent().getDiagnostic();
      }
      if (message != null) {
	messageDescription = String.format("Message: %s", message.getShortMessage());
      }
	
      if (currNode.hasSchemaPart()) {
	try {
	  // hasSchemaPart() is taken to mean the node is a JunosConfigurationPart; this cast relies on that.
	  schemaPart = ((JunosConfigurationPart) currNode).getSchemaPart();
	  nodeDescription = schemaPart.getDescription();

	  // When a parameter has no description, the description of its type attribute is used
	  if (TextUtil.isEmpty(nodeDescription)) {
	    if ((!schemaPart.isTypeDefinition()) &&
	        (currNode instanceof Parameter)) {
	      Parameter attribute = (Parameter) currNode;
	      Parameter typeAttribute = attribute.getParentParameter();

	      if (typeAttribute != null) {
	        SchemaNode typeAttributePart = typeAttribute.getSchemaPart();
	        nodeDescription = typeAttributePart.getDescription();
	      }
	    }
	  }
	}
	catch (SchemaMismatchException e) {
	  // A real diagnostic message takes precedence over the mismatch text, while the exception's
	  // schema still feeds the partial schema path.
	  if (TextUtil.isEmpty(messageDescription)) {
	    messageDescription = e.getLocalizedMessage();
	  }
	  schemaPart = e.getSchema();
	  usesPartialSchemaPath = true;
	}
      }

      StringBuilder text = new StringBuilder();
      appendNodeText(text, presentation, displayValue, nodeDescription);
      if (TextUtil.isNotEmpty(messageDescription)) {
        appendSeparator(text);
        // The italic style runs from this offset to the end of the text, so only the appended
        // message is styled and the node text before it is not.
        int messageDescriptionOffset = text.length();
        text.append(messageDescription);
        StyleRange messageDescriptionStyleRange = new StyleRange
        		(messageDescriptionOffset, text.length() - messageDescriptionOffset, 
        				UiColors.MESSAGE_FOREGROUND, null, SWT.ITALIC);
        presentation.addStyleRange(messageDescriptionStyleRange);
      }
      return text.toString();
    }
    // Returns null when the hover has no node.
    return null;
  }


  /**
   * @param presentation
   * @return The displayable text that will appear in the information control
   */
  private String buildInformationText(TextPresentation presentation) {
    StringBuilder text = new StringBuilder();
    appendDiagnosticText(text, presentation);
    appendDescriptionText(text, presentation);

    // The schema path line appears only when the preference is on and buildDescriptionText found a
    // schema part.
    boolean showSchemaPath = JunosUi.getDefault().getPreferenceStore().getBoolean("SchemaPathInInformationControl");
    if (showSchemaPath && (schemaPart != null)) {
      appendSeparator(text);

      int parentOffset = text.length();
      if (usesPartialSchemaPath == false) {
	text.append("Schema path: ");
      }
      else {
	text.append("Partial schema path: ");
      }
      text.append(schemaPart.getPathText());

      StyleRange parentStyleRange = new StyleRange(parentOffset, text.length() - parentOffset, UiColors.DETAIL_FOREGROUND, null, SWT.NORMAL);
      presentation.addStyleRange(parentStyleRange);
    }

    return text.toString();
  }

  private Link createProtectedLink(Composite container) {
    if (hoverInfo.getNode() == null) return null;
  	ProtectableNode protectedNode = hoverInfo.getNode().getProtectableNode();
    // Nothing is shown without a node, for unprotected nodes or for nodes that protect
    // themselves; a null protector still gives a link that reads "<unknown>".
    if (!protectedNode.isProtected()) return null;

    ConfigNode protectorNode = protectedNode.getProtector();
    if (protectorNode == protectedNode) return null;

    final String text = String.format ("Protected from: <a>%s</a>", protectorNode != null ? protectorNode.getDisplayValue() : "<unknown>"); //$NON-NLS-1$ //$NON-NLS-2$
    // The action keeps this control so that it reads the hover region at click time.
    final Runnable action = new ProtectedFromAction (this, protectedNode, protectorNode);
    new Label (container, SWT.NONE);
    return createLink (container, PROTECTED_PARENT_ID, text, action, null);
  }

  protected final PathFormatter getPathFormatter() {
    return pathFormatter;
  }

  protected final FormatterSettings getFormatterSettings() {
    return getPathFormatter().getSettings();
  }

  /**
   * Identifier passed to createLink for the protected-from link.
   */
  private static String PROTECTED_PARENT_ID = "protectedParent"; //$NON-NLS-1$

  @Override
  protected final void disposeContent() {
    // Drops the reference to the description widget before the base class disposes the content.
    descriptionText = null;
  
    super.disposeContent();
  }

  /**
   * Builds a fresh control sharing this one's viewer and collaborators; createInformationControl
   * returns it.
   */
  private JunosInformationControl createCopy(Shell parentShell) {
    return new JunosInformationControl(parentShell, true, getTextViewer(), getHyperlinkDetectors(), getResolutionGenerators(), getCommandDescriptionsProvider());
  }

  protected final ExtendedInformationControl createInformationControl(Shell parent) {
    return createCopy(parent);
  }


}
