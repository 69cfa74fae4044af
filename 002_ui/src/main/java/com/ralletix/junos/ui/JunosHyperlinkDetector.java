/*
 * Finds a hyperlink at the hovered offset of a Junos configuration. detectHyperlinks first
 * requires the viewer to hold a ConfigurationDocument whose parsed configuration is well formed,
 * then looks up the node at the region's offset. resolveHyperlinks turns that node into a single
 * NodeHyperlink only when it is a reference parameter. Every other case, and every lookup or
 * schema failure, yields null rather than an empty array.
 */
package com.ralletix.junos.ui;

import com.ralletix.core.ConfigNode;
import com.ralletix.core.NodeLookupException;
import com.ralletix.junos.core.Parameter;
import com.ralletix.core.PartReference;
import com.ralletix.junos.core.SchemaMismatchException;
import com.ralletix.ui.DocumentLocation;
import com.ralletix.ui.NodeHyperlink;
import com.ralletix.ui.NodeRegionProvider;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.hyperlink.AbstractHyperlinkDetector;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class implements the IHyperlinkDetector interface 
 */
public class JunosHyperlinkDetector extends AbstractHyperlinkDetector {
	private static final Logger logger = LoggerFactory.getLogger (JunosHyperlinkDetector.class.getName ());

	/** 
	 * @see IHyperlinkDetector.detectHyperlinks()
	 */
	public IHyperlink[] detectHyperlinks(ITextViewer textViewer, IRegion region, boolean canShowMultipleHyperlinks) {
		logger.debug ("Detect hyperlinks: {}", region);
		IHyperlink[] hyperlinks = null;
		
		boolean wellFormed = false;
		ConfigurationDocument document = null;
		// The assignment inside the condition runs only after the instanceof test passes, so
		// document stays null whenever the viewer holds some other document type.
		if ((textViewer.getDocument() instanceof ConfigurationDocument) &&
				((document = (ConfigurationDocument) textViewer.getDocument()) != null) &&
				(document.getParsedConfiguration() != null) &&
				(document.getParsedConfiguration().isWellFormed())) {
			wellFormed = true;
		}

		if (wellFormed) {
			/* look for hyperlink */
			DocumentLocation location = new DocumentLocation (document, region.getOffset ());
			// A failed node lookup leaves hyperlinks null, so the viewer shows no link at this
			// offset.
			try {
				ConfigNode currentNode = document.getParsedConfiguration().getNodeAt (location);
				hyperlinks = resolveHyperlinks (currentNode, document);
			}
			catch (NodeLookupException e) {
				/* do nothing */
			}
		}
		
		return hyperlinks;
	}

	/** Generate hyperlinks for the given node */
	private static IHyperlink[] resolveHyperlinks (ConfigNode node, NodeRegionProvider regionProvider) {
		try {
			// Only parameter nodes that carry a reference produce a link; any other node returns
			// null.
			if (!node.isParameter()) return null;
			final Parameter attr = (Parameter) node;
			if (!attr.isReference()) return null;
			
			final PartReference ref = attr.getReference ();
			logger.debug ("New hyperlink to {}", ref);
			// The link's region is the span of the referencing parameter in this document, and ref
			// is handed to the link as its target.
			final IRegion dstRegion = regionProvider.getRegion (attr);
			
			final NodeHyperlink hyperlink = new NodeHyperlink (dstRegion, node, ref);
			return new IHyperlink [] { hyperlink };
		}
		catch (SchemaMismatchException e) {
			return null;
		}
		catch (NodeLookupException e) {
			return null;
		}
	}



}
