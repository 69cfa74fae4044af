package com.ralletix.junos.ui;

import com.ralletix.core.MatchedMessage;
import com.ralletix.core.MessageOrigin;
import com.ralletix.core.Severity;
import com.ralletix.junos.core.PatternRules;
import com.ralletix.ui.AlertNotification;
import com.ralletix.ui.CommitConfirmManager;
import com.ralletix.ui.CommitState;
import com.ralletix.ui.ConfirmationListener;
import com.ralletix.ui.NotificationContext;

/**
 * Implements a specialized class of the normal notification to display messages
 * returned as alerts from the Junos commit confirmed event.
 */
public final class CommitConfirmedNotification extends AlertNotification implements ConfirmationListener {
	private static final String NOTIFICATION_ID = "com.ralletix.ui.notification.commitConfirmed";
	
  /**
   * Determine potential commit confirmed messages to be handled by this class.
   * 
   * @param messageToCheck message to check for acceptance 
   * @param cf context of the notification
   * @return true if this class can handle the message
   */
	@Override
	public final boolean accepts(MatchedMessage<MessageOrigin> messageToCheck, NotificationContext cf) {
		final String body = messageToCheck.getMessage();
		boolean result = false;
		
		result = (body != null) && (PatternRules.COMMIT_CONFIRMED_ALERT_NOTIFICATION.matches(body));
		if (result) {
			// The listener is registered even when the superclass rejects the message, and it is
			// only removed again in onOpened().
			result = super.accepts(messageToCheck, cf);
			CommitConfirmManager.addListener(this);
			// The router rolled the commit back, so it no longer awaits confirmation.
			if (PatternRules.COMMIT_CONFIRMED_ROLLBACK_NOTIFICATION.matches(body) && (cf != null) && (cf.getRouter() != null)) {
				CommitConfirmManager.getInstance().rolledBack(cf.getRouter().getId());
			}
		}
		
		return result;
	}
	
	public final String getNotificationId() {
		return NOTIFICATION_ID;
	}

	public final Severity getSeverity() {
		return Severity.WARNING;
	}
	
	public final void clearStaleCommit(CommitConfirmManager manager) {
		CommitState state;
		// The content is cleared only when a confirm deadline exists and no commit is pending any
		// more.
		if ((getOwner() != null) &&
				(getOwner().getRouter() != null) &&
				((state = manager.getState(getOwner().getRouter().getId())).getConfirmDeadline() != null) &&
				(!state.isPending())) {
			getOwner().setContent(null);
		}
	}
	
	@Override
	public final void onOpened(NotificationContext cf) {
		CommitConfirmManager.removeListener(this);		
		super.onOpened(cf);
	}
}
