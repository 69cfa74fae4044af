/*
 * Supplies the quick diff reference for a Junos configuration editor. Once an active editor is
 * set, getReference builds a second editor input on the same job source with a ReferenceStrategy.
 * The editor's configuration document provider then loads that input, and the result is cached for
 * later calls.
 */
package com.ralletix.junos.ui;

import com.ralletix.junos.core.ReferenceStrategy;
import com.ralletix.ui.EditInput;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.quickdiff.IQuickDiffReferenceProvider;

/**
 * Supplies the quick diff reference document for Junos configuration editors.
 */
public class JunosQuickDiffReferenceProvider
implements
IQuickDiffReferenceProvider
{
	private static String ID;

	static
	{
		JunosQuickDiffReferenceProvider.class.getName();
	}

	private String id;
	private ITextEditor activeEditor;
	/**
	 * Once loaded, this document is returned on every later call, because nothing here resets it,
	 * not even setActiveEditor.
	 */
	private IDocument reference;

	/**
	 * @see IQuickDiffReferenceProvider#dispose() 
	 */
	public void dispose()
	{
	}

	/**
	 * @see IQuickDiffReferenceProvider#getId() 
	 */
	public String getId()
	{
		return this.id;
	}

	/**
	 * @see IQuickDiffReferenceProvider#setId(String)
	 */
	public void setId(
			String id)
	{
		this.id = id;
	}

	/**
	 * @see IQuickDiffReferenceProvider#setActiveEditor(ITextEditor)
	 */
	public void setActiveEditor(
			ITextEditor targetEditor)
	{
		this.activeEditor = targetEditor;
	}

	/**
	 * @see IQuickDiffReferenceProvider#getReference(IProgressMonitor)
	 */
	public IDocument getReference(
			IProgressMonitor monitor)
	{
		if (this.reference == null)
		{
			// setActiveEditor must have been called first, or this line throws a
			// NullPointerException.
			IDocumentProvider provider = this.activeEditor.getDocumentProvider();
			IEditorInput input = this.activeEditor.getEditorInput();

			// If either type does not match, the reference stays null, so null is returned and the
			// next call tries again.
			if (
					(provider instanceof ConfigurationDocumentProvider)
				&&(input instanceof JunosConfigEditor))
			{
				// Load the reference document for the same job source
				JunosConfigEditor ed = 
						new JunosConfigEditor(
								((EditInput) input).getJobSource(),
								new ReferenceStrategy());
				this.reference =
						((ConfigurationDocumentProvider) provider).loadDocument(ed, monitor);
			}
		}

		return this.reference;
	}

	/**
	 * @see IQuickDiffReferenceProvider#isEnabled() 
	 */
	public boolean isEnabled()
	{
		boolean result = false;
		// isEnabled is true exactly when an editor has been set; setting null disables it again.
		if (this.activeEditor != null)
		{
			// Enabled whenever there's an active editor
			result = true;
		}
		return result;
	}
}
