package com.ralletix.ui;

import com.ralletix.core.ConfigNode;
import com.ralletix.core.PartReference;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * A hyperlink from a node of a configuration to another node: the declaration a reference
 * names, or the node that protects it. Opening it selects the target in the editor.
 */
public final class NodeHyperlink implements IHyperlink {

    private final IRegion region;
    private final Object node;
    private final Object target;

    /**
     * Creates the link.
     *
     * @param region
     *     the region the link is shown on.
     * @param node
     *     the node the link starts from: a configuration node, or a protected node.
     * @param target
     *     the target: a configuration node, or a reference to the part it names.
     */
    public NodeHyperlink(IRegion region, Object node, Object target) {
        this.region = region;
        this.node = node;
        this.target = target;
    }

    @Override
    public IRegion getHyperlinkRegion() {
        return region;
    }

    @Override
    public String getTypeLabel() {
        // A target that is a configuration node is the node protecting this one; any other target
        // is treated as a reference to a declaration.
        return (target instanceof ConfigNode) ? "Protected from" : "Open declaration";
    }

    @Override
    public String getHyperlinkText() {
        final ConfigNode destination = getTargetNode();
        // A reference that resolves to no configuration node is shown by its own string form,
        // which is "null" when there is no target at all.
        return (destination != null) ? destination.getDisplayValue() : String.valueOf(target);
    }

    /**
     * Returns the node the link leads to.
     *
     * @return the node, or {@code null} if the reference resolves to none.
     */
    public ConfigNode getTargetNode() {
        if (target instanceof ConfigNode) {
            return (ConfigNode) target;
        }
        if (target instanceof PartReference) {
            final Object part = ((PartReference<?>) target).getTarget();
            // A reference whose part is not a configuration node gives null, and then open() does
            // nothing.
            return (part instanceof ConfigNode) ? (ConfigNode) part : null;
        }
        return null;
    }

    /**
     * Selects the target node in the active editor, when that editor shows the parsing document
     * the node belongs to.
     */
    @Override
    public void open() {
        final ConfigNode destination = getTargetNode();
        final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        final IWorkbenchPage page = (window != null) ? window.getActivePage() : null;
        final IEditorPart editor = (page != null) ? page.getActiveEditor() : null;
        // A missing window or page leaves the editor null, so every missing step ends here without
        // error.
        if (destination == null || !(editor instanceof ITextEditor)) {
            return;
        }
        final ITextEditor textEditor = (ITextEditor) editor;
        final IDocument document = textEditor.getDocumentProvider().getDocument(textEditor.getEditorInput());
        // Only a parsing document can turn a node into offsets. The region is read from the active
        // editor's document, so the selection is right only when that document holds the node.
        if (!(document instanceof ParsingDocument)) {
            return;
        }
        final IRegion targetRegion = ((ParsingDocument) document).getRegion(destination);
        textEditor.selectAndReveal(targetRegion.getOffset(), targetRegion.getLength());
    }

    @Override
    public String toString() {
        return String.format("%s -> %s", node, target);
    }
}
