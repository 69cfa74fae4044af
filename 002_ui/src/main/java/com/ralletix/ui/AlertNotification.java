package com.ralletix.ui;

import com.ralletix.core.MatchedMessage;
import com.ralletix.core.MessageOrigin;
import com.ralletix.core.Severity;

import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.swt.widgets.Shell;

/**
 * An alert that a router sends unasked, such as the warning that a confirmed commit will be
 * rolled back, shown to the user where it arrived. A notification accepts the messages it
 * handles, keeps the last one and the context it arrived in, and shows its text when opened.
 */
public abstract class AlertNotification {

    private NotificationContext owner;
    private Response response;
    private boolean opened;

    /**
     * Returns whether the notification handles a message, and if so keeps it and its context.
     *
     * @param messageToCheck
     *     the message matched in the router's output.
     * @param context
     *     where the message arrived.
     * @return {@code true} if the notification handles it.
     */
    public boolean accepts(MatchedMessage<MessageOrigin> messageToCheck, NotificationContext context) {
        // A null message is rejected and leaves the kept message, context and opened flag
        // unchanged.
        if (messageToCheck == null || messageToCheck.getMessage() == null) {
            return false;
        }
        // Accepting replaces the earlier message and context and clears the opened flag.
        this.owner = context;
        this.response = new Response(messageToCheck.getMessage());
        this.opened = false;
        return true;
    }

    /**
     * Called when the notification is shown: its text becomes the content of its context.
     *
     * @param context
     *     where it is shown.
     */
    public void onOpened(NotificationContext context) {
        // The context shown in replaces the one the message arrived in.
        this.owner = context;
        this.opened = true;
        // A null context still marks the notification as opened.
        if (context != null) {
            context.setContent(getBodyText());
        }
    }

    /**
     * Returns whether the notification has been shown since its last message.
     *
     * @return {@code true} if it has.
     */
    public boolean isOpened() {
        return opened;
    }

    /**
     * Returns the context of the last message.
     *
     * @return the context, or {@code null} before a message was accepted.
     */
    public NotificationContext getOwner() {
        return owner;
    }

    /**
     * Returns the last message accepted.
     *
     * @return the message, or {@code null} before one was accepted.
     */
    public Response getResponse() {
        return response;
    }

    /**
     * Returns the id of the notification, under which its display can be configured.
     *
     * @return the id.
     */
    public String getNotificationId() {
        // The class name gives each subclass its own id. Anonymous subclasses get the generated
        // name of their class.
        return getClass().getName();
    }

    /**
     * Returns how severe the alerts of the notification are.
     *
     * @return the severity.
     */
    public Severity getSeverity() {
        return Severity.INFO;
    }

    /**
     * Returns the text shown for the last message.
     *
     * @return the text, or {@code null} before a message was accepted.
     */
    public Object getBodyText() {
        // Never null after an accept, since accepts rejects null messages.
        return (response != null) ? response.getText() : null;
    }

    /**
     * Returns the creator of the control that shows the notification's text.
     *
     * @return the creator.
     */
    public IInformationControlCreator getInformationControlCreator() {
        // A new creator is made on each call. The text is read when the control is created, so it
        // shows the message kept at that moment.
        return new IInformationControlCreator() {

            @Override
            public IInformationControl createInformationControl(Shell parent) {
                // The flag makes the control resizable.
                final DefaultInformationControl control = new DefaultInformationControl(parent, true);
                final Object text = getBodyText();
                // Before any message has been accepted, the control shows an empty text.
                control.setInformation((text != null) ? text.toString() : "");
                return control;
            }
        };
    }

    /**
     * The text of a message from a router.
     */
    public static final class Response {

        private final String text;

        Response(String text) {
            this.text = text;
        }

        /**
         * Returns the text.
         *
         * @return the text.
         */
        public String getText() {
            return text;
        }
    }
}
