package com.ralletix.ui;

import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.IInformationControlExtension;
import org.eclipse.jface.text.IInformationControlExtension2;
import org.eclipse.jface.text.IInformationControlExtension3;
import org.eclipse.jface.text.IInformationControlExtension5;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

/**
 * An information control built from widgets: it shows, in its own shell, the content its
 * subclass builds for each input, with styled texts and links, and an optional status line.
 * Asked for an enriched presentation, it makes a resizable copy of itself.
 */
public abstract class ExtendedInformationControl implements IInformationControl, IInformationControlExtension,
    IInformationControlExtension2, IInformationControlExtension3, IInformationControlExtension5 {

    private final Shell shell;
    private final Composite contentComposite;
    private final ITextViewer viewer;
    private final boolean resizable;

    private int maxWidth = SWT.DEFAULT;
    private int maxHeight = SWT.DEFAULT;
    private Color foreground;
    private Color background;

    /**
     * Creates a control with a status line, such as a hover that tells how to give it focus.
     *
     * @param parent
     *     the parent shell.
     * @param statusText
     *     the text of the status line, or {@code null} for none.
     * @param viewer
     *     the viewer the control shows information about.
     */
    protected ExtendedInformationControl(Shell parent, String statusText, ITextViewer viewer) {
        // A control with a status line is never resizable.
        this(parent, false, statusText, viewer);
    }

    /**
     * Creates a control without a status line.
     *
     * @param parent
     *     the parent shell.
     * @param resizable
     *     {@code true} for a control the user can resize, such as an enriched hover.
     * @param viewer
     *     the viewer the control shows information about.
     */
    protected ExtendedInformationControl(Shell parent, boolean resizable, ITextViewer viewer) {
        // A resizable control never has a status line.
        this(parent, resizable, null, viewer);
    }

    private ExtendedInformationControl(Shell parent, boolean resizable, String statusText, ITextViewer viewer) {
        this.viewer = viewer;
        this.resizable = resizable;
        // RESIZE is added only for a resizable control.
        shell = new Shell(parent, SWT.TOOL | SWT.ON_TOP | (resizable ? SWT.RESIZE : SWT.NONE));
        // No margins or spacing, so the content and the status line sit against the shell's edges.
        final GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 0;
        shell.setLayout(layout);
        // Info colors until setForegroundColor or setBackgroundColor replaces them.
        foreground = shell.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND);
        background = shell.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND);

        contentComposite = new Composite(shell, SWT.NONE);
        contentComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        final FillLayout fill = new FillLayout();
        // The content keeps a 2-pixel border inside the shell.
        fill.marginWidth = 2;
        fill.marginHeight = 2;
        contentComposite.setLayout(fill);

        // Created after the content composite, so in the one-column grid the separator and the
        // status line sit below it.
        if (statusText != null) {
            final Label separator = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);
            separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            final Label status = new Label(shell, SWT.RIGHT);
            status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            status.setText(statusText);
            // The status text is drawn dimmer than the content.
            status.setForeground(shell.getDisplay().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
        }
    }

    /**
     * Builds the content for the current input.
     *
     * @param parent
     *     the composite to build in.
     * @return the content, or {@code null} if there is nothing to show.
     */
    protected abstract Composite createContent(Composite parent);

    @Override
    public abstract boolean hasContents();

    /**
     * Creates the control the enriched presentation of this control's information is shown in.
     *
     * @param parent
     *     the parent shell.
     * @return the control.
     */
    protected abstract ExtendedInformationControl createInformationControl(Shell parent);

    /**
     * Builds the first content; subclasses call it once their fields are set.
     */
    protected final void create() {
        // Not called from the constructor, because createContent would then run before the
        // subclass's fields are set.
        createContent(contentComposite);
        applyColors(contentComposite);
    }

    /**
     * Takes a new input and rebuilds the content for it.
     */
    @Override
    public void setInput(Object input) {
        // The old children are disposed first, so content never piles up across inputs.
        disposeContent();
        createContent(contentComposite);
        applyColors(contentComposite);
        // Lays out the whole tree again, since all the children are new.
        contentComposite.layout(true, true);
    }

    /**
     * Disposes the content built for the previous input.
     */
    protected void disposeContent() {
        for (Control child : contentComposite.getChildren()) {
            child.dispose();
        }
    }

    /**
     * Returns whether the user can resize this control, as in an enriched presentation.
     *
     * @return {@code true} if it is resizable.
     */
    protected boolean isResizable() {
        return resizable;
    }

    /**
     * Returns the viewer the control shows information about.
     *
     * @return the viewer.
     */
    protected ITextViewer getTextViewer() {
        return viewer;
    }

    /**
     * Fills a styled text with a text and its styles.
     *
     * @param styledText
     *     the widget.
     * @param text
     *     the text, or {@code null} for none.
     * @param presentation
     *     the styles of the text.
     */
    protected void fillStyledText(StyledText styledText, String text, TextPresentation presentation) {
        // A null text leaves the widget empty, with no styles applied.
        styledText.setText((text != null) ? text : "");
        if (presentation != null && text != null) {
            TextPresentation.applyTextPresentation(presentation, styledText);
        }
    }

    /**
     * Appends a name in bold, and its description on the next line.
     *
     * @param builder
     *     the text built.
     * @param presentation
     *     the styles of the text built.
     * @param name
     *     the name, or {@code null}.
     * @param description
     *     the description, or {@code null}.
     */
    protected void appendNodeText(StringBuilder builder, TextPresentation presentation, String name, String description) {
        // The bold range starts where the name starts: with "ab" already built, name "cd" gets the
        // range from 2, of length 2.
        if (name != null && !name.isEmpty()) {
            final int start = builder.length();
            builder.append(name);
            presentation.addStyleRange(new StyleRange(start, name.length(), null, null, SWT.BOLD));
        }
        if (description != null && !description.isEmpty()) {
            // The description goes on a new line only if some text comes before it.
            appendSeparator(builder);
            builder.append(description);
        }
    }

    /**
     * Starts a new line unless the text is still empty.
     *
     * @param builder
     *     the text built.
     */
    protected void appendSeparator(StringBuilder builder) {
        if (builder.length() > 0) {
            builder.append('\n');
        }
    }

    /**
     * Returns the layout of a row of links: an image column and a link column, tightly spaced.
     *
     * @return the layout.
     */
    protected GridLayout createDefaultLayout() {
        final GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 2;
        return layout;
    }

    /**
     * Creates a link that runs an action and then closes this control.
     *
     * @param parent
     *     the composite to create it in.
     * @param id
     *     the id the link is tagged with.
     * @param text
     *     the text, with the linked words between {@code <a>} and {@code </a>}.
     * @param action
     *     the action.
     * @param image
     *     the image shown before the link, or {@code null}.
     * @return the link.
     */
    protected Link createLink(Composite parent, String id, String text, Runnable action, Image image) {
        if (image != null) {
            final Label icon = new Label(parent, SWT.NONE);
            icon.setImage(image);
        }
        final Link link = new Link(parent, SWT.NONE);
        // The id is kept as the widget's data, so the link can be found by it.
        link.setData(id);
        link.setText(text);
        link.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        link.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The control is closed first, so the action works in the editor, not over it.
                dispose();
                action.run();
            }
        });
        return link;
    }

    /**
     * Applied to every descendant, since each widget paints its own colors.
     */
    private void applyColors(Control control) {
        control.setForeground(foreground);
        control.setBackground(background);
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                applyColors(child);
            }
        }
    }

    @Override
    public void setInformation(String information) {
        // The string becomes the input, and the content is rebuilt for it.
        setInput(information);
    }

    @Override
    public void setSizeConstraints(int maxWidth, int maxHeight) {
        // SWT.DEFAULT in either value means that dimension is not limited.
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    public Point computeSizeHint() {
        // Each dimension is clamped only if a limit was set: content 500 wide with a limit of 400
        // gives 400.
        final Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
        if (maxWidth != SWT.DEFAULT) {
            size.x = Math.min(size.x, maxWidth);
        }
        if (maxHeight != SWT.DEFAULT) {
            size.y = Math.min(size.y, maxHeight);
        }
        return size;
    }

    @Override
    public void setVisible(boolean visible) {
        // No-op on a disposed shell or when the visibility does not change.
        if (!shell.isDisposed() && shell.isVisible() != visible) {
            shell.setVisible(visible);
        }
    }

    @Override
    public void setSize(int width, int height) {
        shell.setSize(width, height);
    }

    @Override
    public void setLocation(Point location) {
        shell.setLocation(location);
    }

    @Override
    public void dispose() {
        // Safe to call twice, as when a link's action is followed by the control's own disposal.
        if (!shell.isDisposed()) {
            shell.dispose();
        }
    }

    @Override
    public void addDisposeListener(DisposeListener listener) {
        shell.addDisposeListener(listener);
    }

    @Override
    public void removeDisposeListener(DisposeListener listener) {
        shell.removeDisposeListener(listener);
    }

    @Override
    public void setForegroundColor(Color foreground) {
        this.foreground = foreground;
        applyColors(contentComposite);
    }

    @Override
    public void setBackgroundColor(Color background) {
        this.background = background;
        applyColors(contentComposite);
    }

    @Override
    public boolean isFocusControl() {
        // The control has focus exactly when its shell is the active shell.
        return shell.getDisplay().getActiveShell() == shell;
    }

    @Override
    public void setFocus() {
        // After the shell, focus goes to the first content widget, if there is one.
        shell.forceFocus();
        if (contentComposite.getChildren().length > 0) {
            contentComposite.getChildren()[0].setFocus();
        }
    }

    @Override
    public void addFocusListener(FocusListener listener) {
        shell.addFocusListener(listener);
    }

    @Override
    public void removeFocusListener(FocusListener listener) {
        shell.removeFocusListener(listener);
    }

    @Override
    public Rectangle getBounds() {
        return shell.getBounds();
    }

    @Override
    public Rectangle computeTrim() {
        // Trim computed around an empty client area gives the size of the shell's borders alone.
        return shell.computeTrim(0, 0, 0, 0);
    }

    /**
     * A resizable control keeps the size the user gave it.
     */
    @Override
    public boolean restoresSize() {
        return resizable;
    }

    /**
     * The control is always placed next to what it describes.
     */
    @Override
    public boolean restoresLocation() {
        return false;
    }

    @Override
    public boolean containsControl(Control control) {
        Control current = control;
        // Walks up the parents only to the first Shell; a control in any other shell, even a child
        // shell of this one, is not contained.
        while (current != null) {
            if (current == shell) {
                return true;
            }
            if (current instanceof Shell) {
                return false;
            }
            current = current.getParent();
        }
        return false;
    }

    @Override
    public boolean isVisible() {
        return !shell.isDisposed() && shell.isVisible();
    }

    @Override
    public Point computeSizeConstraints(int widthInChars, int heightInChars) {
        // The GC is disposed in finally. Width is chars times the average char width, truncated:
        // 80 × 7.5 gives 600. Height is lines times the line height.
        final GC gc = new GC(shell);
        try {
            final FontMetrics metrics = gc.getFontMetrics();
            return new Point((int) (widthInChars * metrics.getAverageCharacterWidth()),
                heightInChars * metrics.getHeight());
        } finally {
            gc.dispose();
        }
    }

    @Override
    public IInformationControlCreator getInformationPresenterControlCreator() {
        // The enriched presentation is a separate control that the subclass creates in the given
        // shell.
        return this::createInformationControl;
    }
}
