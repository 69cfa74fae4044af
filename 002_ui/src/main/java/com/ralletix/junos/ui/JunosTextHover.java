package com.ralletix.junos.ui;

import com.ralletix.core.CommandDescriptionsProvider;
import com.ralletix.ui.HoverInfo;
import com.ralletix.ui.ResolutionGenerator;

import java.util.Collection;

import org.eclipse.jface.text.DefaultTextHover;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHoverExtension;
import org.eclipse.jface.text.ITextHoverExtension2;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.eclipse.jface.text.source.ISourceViewer;

/**
 * A text hover for the Junos configuration editor. It provides the hover information
 * for the node under the given region of the text document.
 */
public final class JunosTextHover extends DefaultTextHover implements ITextHoverExtension, ITextHoverExtension2 {
	/** The source viewer hosting this class */
	final ISourceViewer sourceViewer;
	/** The hyperlink detectors that provide hyperlinks to accompany this text hover */
	final IHyperlinkDetector[] hyperlinkDetectors;
	/** Generators for text hover resolutions */
	final Collection<? extends ResolutionGenerator> resolutionGenerators;
	/** The command descriptions for use with the hover information */
	final CommandDescriptionsProvider commandDescriptionsProvider;
	
	/**
	 * Constructs the text hover used by the Junos source text editor
	 * @param sourceViewer the source viewer used to display the text
	 * @param hyperlinkDetectors the hyperlink detectors for use with the text
	 * @param resolutionGenerators any generators for potential resolutions for diagnostics 
	 * @param commandDescriptionsProvider the provider of command descriptions for 
	 *   associated information control
	 */
	public JunosTextHover(ISourceViewer sourceViewer, 
			IHyperlinkDetector[] hyperlinkDetectors, 
			Collection<? extends ResolutionGenerator> resolutionGenerators, 
			CommandDescriptionsProvider commandDescriptionsProvider) {
		super(sourceViewer);
		
		this.sourceViewer = sourceViewer;
		// All three collaborators are checked at construction because the information control
		// creator reads them directly later.
		if (hyperlinkDetectors == null) 
			throw new NullPointerException(this.getClass().getSimpleName() + ": missing hyperlinkDetectors");
		this.hyperlinkDetectors = hyperlinkDetectors;
		
		if (resolutionGenerators == null)
			throw new NullPointerException(this.getClass().getSimpleName() + ": missing resolutionGenerators");
		this.resolutionGenerators = resolutionGenerators;
		
		if (commandDescriptionsProvider == null)
			throw new NullPointerException(this.getClass().getSimpleName() + ": missing commandDescriptionsProvider");
		this.commandDescriptionsProvider = commandDescriptionsProvider;
	}
	
	/**
	 * This returns the default hover information, which is always the empty string.
	 * @see DefaultTextHover#getHoverInfo(ITextViewer, IRegion)
	 * @param textViewer the source text viewer containing the required region
	 * @param hoverRegion the region of the text for which information should be retrieved 
	 * @return an empty string 
	 */
	public final String getHoverInfo(ITextViewer textViewer, IRegion hoverRegion) {
		// The plain-text hover is always empty; the real content comes from getHoverInfo2.
		return "";
	}
	
	/**
	 * Retrieves information for a given region in the text document
	 * @param textViewer the source text viewer containing the given region
	 * @param hoverRegion the region of the text for which information should be retrieved 
	 * @return information for the requested region, or null if none is found
	 */
	public final Object getHoverInfo2(ITextViewer textViewer, IRegion hoverRegion) {
		HoverInfo hoverInfo = new HoverInfo(textViewer, hoverRegion);
		// Returning null where there is no node stops any hover from opening for that region.
		if (hoverInfo.getNode() != null) return hoverInfo;
		return null;
	}
	
	/**
	 * @return A creator that will be used to generate the information control
	 * that will host the info hovers for this text viewer
	 */
	@Override
	public final 
	  IInformationControlCreator getHoverControlCreator() {
		// A new creator is returned on each call; each creator holds this hover and builds
		// controls from its fields.
		return new JunosInformationControlCreator(this);
	}	
}
