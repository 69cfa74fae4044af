package com.ralletix.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A part of a parsed configuration tree: it has a parent, sub-parts, a label and a stretch of the
 * configuration text. On these the part builds what every kind of part shares: its siblings, its
 * place in the tree, its path, the walk over its subtree and the messages attached to it.
 */
public abstract class Part extends SourceElement implements TreeItem, SourcePart, Locatable, PartHandler {

    /** Separates the labels of a path description. */
    private static final String PATH_DESCRIPTION_DELIMITER = " > ";

    /** The messages attached to this part, oldest first. */
    private final List<Message> messages = new ArrayList<Message>();

    /**
     * @return the part this one belongs to, or null for the root of the tree
     */
    public abstract Part getParent();

    /**
     * @return the parts directly below this one, in text order
     */
    public abstract List<? extends Part> getSubParts();

    /**
     * @return where the part starts in the text
     */
    @Override
    public abstract Position getStart();

    /**
     * @return the position just after the part's text
     */
    @Override
    public abstract Position getEnd();

    @Override
    public ModelPart getParentNode() {
        return getParent();
    }

    /**
     * @return the part that holds this one, the parent unless a subclass says otherwise
     */
    public Part getContainer() {
        return getParent();
    }

    /**
     * @return the name of the part as shown in messages, its label
     */
    public String getName() {
        return getLabel();
    }

    /**
     * @return the sibling after this part below the same parent, or null if this part is the
     *         last one or the root
     */
    public Part getNextItem() {
        return getSibling(1);
    }

    /**
     * @return the sibling before this part below the same parent, or null if this part is the
     *         first one or the root
     */
    public Part getPrevious() {
        return getSibling(-1);
    }

    /**
     * Finds the sibling at the given distance. Sub-parts are compared by identity, since equal
     * parts may stand at several places of a tree.
     */
    private Part getSibling(final int distance) {
        final Part parent = getParent();
        if (parent == null) {
            return null;
        }
        final List<? extends Part> siblings = parent.getSubParts();
        for (int i = 0; i < siblings.size(); i++) {
            // The search stops at the first identical entry. A part missing from its parent's
            // sub-parts gets null.
            if (siblings.get(i) == this) {
                final int index = i + distance;
                // For example, the last of three siblings with distance 1 gives index 3, which
                // equals the size, so the result is null.
                return index >= 0 && index < siblings.size() ? siblings.get(index) : null;
            }
        }
        return null;
    }

    /**
     * @return whether this part is the top of its tree
     */
    public boolean isTopLevel() {
        return getParent() == null;
    }

    /**
     * Tells whether this part is the given part or lies below it.
     *
     * @param ancestor
     *            the part to look for on the way to the root
     * @return true if the given part is this part or one of its ancestors
     */
    public boolean isWithin(final Part ancestor) {
        // Parts are compared by identity. A null ancestor is never matched, so it gives false.
        for (Part part = this; part != null; part = part.getParent()) {
            if (part == ancestor) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the labels from the root down to this part to a path; the root ends the climb when a
     * subclass gives it a path of its own.
     *
     * @param builder
     *            the path being built
     */
    public void appendPath(final PathBuilder<Part> builder) {
        // The climb goes up first so the root's label comes first, for example "root > group >
        // leaf".
        final Part parent = getParent();
        if (parent != null) {
            parent.appendPath(builder);
        }
        builder.append(getLabel());
    }

    /**
     * @return the labels from the root down to this part, for messages about the part
     */
    public String getPathDescription() {
        final PathBuilder<Part> builder = new PathBuilder<Part>(PATH_DESCRIPTION_DELIMITER);
        appendPath(builder);
        return builder.toString();
    }

    /**
     * Finds the part directly below this one that has the given label.
     *
     * @param label
     *            the label of the statement
     * @return the first sub-part with that label
     * @throws PartNotFoundException
     *             if no sub-part has the label; the exception names this part as the context
     */
    public Part findStatement(final String label) {
        for (final Part part : getSubParts()) {
            // A null label throws here. Sub-parts whose label is null never match.
            if (label.equals(part.getLabel())) {
                return part;
            }
        }
        throw new PartNotFoundException(this, String.format("No statement \"%s\" in %s", label, getPathDescription()));
    }

    /**
     * Walks this part and its subtree, depth first and in text order, and gives the visitor every
     * part of the given type. A {@link SkipSubtreeException} from the visitor leaves out the
     * sub-parts of the part just visited and the walk goes on with its next sibling. A
     * {@link VisitStopException} or any other exception from the visitor ends the walk and
     * reaches the caller, who decides whether the stop was the expected outcome. Parts of other
     * types are not visited, but their sub-parts are.
     *
     * @param type
     *            the type of the parts to visit
     * @param visitor
     *            the visitor to give them to
     */
    public <T> void walk(final Class<T> type, final PartVisitor<? super T> visitor) {
        // A part of another type is never visited, so no skip can come from it and its sub-parts
        // are always walked.
        if (type.isInstance(this)) {
            try {
                visitor.visit(type.cast(this));
            } catch (final SkipSubtreeException e) {
                // Returning before the loop leaves out the sub-parts; the caller's loop goes on
                // with the next sibling.
                return;
            }
        }
        // A copy lets the visitor change the sub-parts of the part it was given.
        for (final Part part : new ArrayList<Part>(getSubParts())) {
            // Changes to this part's sub-parts made while they are being walked are not seen by
            // this loop.
            part.walk(type, visitor);
        }
    }

    /**
     * @return the part that keeps the messages about this part, the part itself unless a
     *         subclass hands them to another part
     */
    public PartHandler getMessageHandler() {
        return this;
    }

    /**
     * @return the part that shows this part and its messages to the user
     */
    public PartHandler getVisualContainer() {
        return getMessageHandler();
    }

    /**
     * Attaches a message to this part.
     *
     * @param message
     *            the message
     */
    public void addMessage(final Message message) {
        this.messages.add(message);
    }

    /**
     * Drops the messages of a kind attached to this part.
     */
    protected void removeMessages(final Class<? extends Message> kind) {
        // Messages of subclasses of the kind are dropped as well.
        this.messages.removeIf(kind::isInstance);
    }

    /**
     * Replaces the messages attached to this part by those attached to another part, such as the
     * part of a new parse of the same text.
     */
    protected void takeMessagesFrom(final Part source) {
        // Clearing first drops this part's own messages. The source's messages are added as they
        // stand now, so messages attached to the source later do not appear here.
        this.messages.clear();
        this.messages.addAll(source.messages);
    }

    /**
     * @return the latest message attached to this part that was reported on a part, or null
     */
    @Override
    public PartMessage getCurrentMessage() {
        // The scan goes from newest to oldest, so newer messages of another kind do not hide an
        // older PartMessage.
        for (int i = this.messages.size() - 1; i >= 0; i--) {
            if (this.messages.get(i) instanceof PartMessage) {
                return (PartMessage) this.messages.get(i);
            }
        }
        return null;
    }

    /**
     * Attaches a validation message to this part; it becomes the part's current message.
     */
    @Override
    public void putMessage(final ValidationMessage message) {
        addMessage(message);
    }
}
