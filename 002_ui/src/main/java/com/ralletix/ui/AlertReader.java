package com.ralletix.ui;

import com.ralletix.core.CliSession;
import com.ralletix.core.ConnectionContext;
import com.ralletix.core.MatchedMessage;
import com.ralletix.core.MessageOrigin;
import com.ralletix.core.ParsedResponse;

import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.slf4j.LoggerFactory;

/**
 * Hands the messages a router sends unasked, such as the broadcast that a confirmed commit was
 * rolled back, to the notifications of the context they are shown in: each message the session's
 * parsers find is given to every notification, and one that accepts it is opened. As the job
 * runs, every few seconds until it is stopped, it reads what the session has been sent while no
 * command ran.
 */
public class AlertReader extends Job implements Consumer<ParsedResponse> {

    /** How long the job waits between two reads of the session. */
    private static final long READ_INTERVAL_MILLIS = 2000L;

    private final NotificationContext context;
    private final List<AlertNotification> notifications;
    /** Guards the session listened to. */
    private final Object lock = new Object();
    private CliSession<?> session;
    private volatile boolean stopped;

    /**
     * Creates the reader.
     *
     * @param context
     *     where the messages of the context's router are shown.
     * @param notifications
     *     the notifications the messages are given to.
     */
    public AlertReader(NotificationContext context, List<AlertNotification> notifications) {
        // The job's name carries the router's name.
        super(String.format("Read messages of %s", context.getRouter().getName()));
        this.context = context;
        this.notifications = notifications;
        // A system job, which the workbench's progress views do not normally show.
        setSystem(true);
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
        // The session is looked up again on every run, because the router's session changes when
        // it connects again.
        final CliSession<?> current = follow(context.getRouter().getConnectionContext());
        try {
            if (current != null && !current.isOffline()) {
                // Messages found while reading reach accept on the listener registered by follow.
                current.readUnprompted();
            }
        } catch (RuntimeException e) {
            LoggerFactory.getLogger(AlertReader.class).debug("Reading messages of {} failed", context.getRouter(), e);
        }
        // Once stop has run, the job does not schedule itself again, even if stop came during this
        // run.
        if (!stopped) {
            schedule(READ_INTERVAL_MILLIS);
        }
        return Status.OK_STATUS;
    }

    /**
     * Listens to the router's session, which changes when the router connects again.
     */
    private CliSession<?> follow(ConnectionContext current) {
        synchronized (lock) {
            // After stop, no listener is added again, so the listener stop removed stays removed.
            if (current != session && !stopped) {
                if (session != null) {
                    session.removeMessageListener(this);
                }
                session = (current instanceof CliSession) ? (CliSession<?>) current : null;
                if (session != null) {
                    session.addMessageListener(this);
                }
            }
            return session;
        }
    }

    @Override
    public void accept(ParsedResponse message) {
        final MatchedMessage<MessageOrigin> matched =
            new MatchedMessage<MessageOrigin>(null, message.getPatternString(), message.getText());
        // Every notification that accepts the message is opened, not only the first.
        for (AlertNotification notification : notifications) {
            if (notification.accepts(matched, context)) {
                notification.onOpened(context);
            }
        }
    }

    /**
     * Stops reading and lets go of the session.
     */
    public void stop() {
        synchronized (lock) {
            stopped = true;
            if (session != null) {
                session.removeMessageListener(this);
            }
        }
        // The job is cancelled after the lock is released.
        cancel();
    }
}
