package com.ralletix.junos.ui;

import com.ralletix.core.LogLevel;
import com.ralletix.core.MessageType;
import com.ralletix.ui.AbstractAnnotationAction;
import com.ralletix.ui.AnnotatedEditor;

import java.util.ResourceBundle;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Action that edits the annotation of the statement at an offset of a configuration document.
 */
public class AnnotationAction
extends AbstractAnnotationAction
{
	private static final Logger logger =
			LoggerFactory.getLogger(AnnotationAction.class);

	private static String ID;

	static
	{
		ID = "com.ralletix.junos.ui.configuration.editor.annotate"; //$NON-NLS-1$
	}

	/**
	 * Constructor for the AnnotationAction.
	 */
	protected AnnotationAction(
			ResourceBundle bundle,
			String prefix,
			AnnotatedEditor editor)
	{
		super(bundle, prefix, editor);
	}

	/**
	 *
	 * @see AbstractAnnotationAction#changeConfiguration(IDocument, int, int)
	 */
	@Override
	protected ITextSelection changeConfiguration(
			IDocument document,
			int offset,
			int length)
	{
		ITextSelection result = null;

		// Edit the annotation at the offset in the configuration document
		if (document instanceof ConfigurationDocument)
		{
			ConfigurationDocument doc = ((ConfigurationDocument) document);

			try
			{
				result = doc.editAnnotation(offset);
			}
			catch (Exception ex)
			{
				JunosUi.log(logger, LogLevel.ERROR, ex);
				showMessage(MessageType.ERROR,
					  ex.getLocalizedMessage());
			}
		}

		return result;
	}
}
