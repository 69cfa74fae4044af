package com.ralletix.junos.ui;

import com.ralletix.core.MatchedMessage;
import com.ralletix.core.MessageOrigin;
import com.ralletix.core.TextUtil;
import com.ralletix.ui.AlertNotification;
import com.ralletix.ui.NotificationContext;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.text.IInformationControlCreator;

/**
 * Notification that accepts the messages matched by the Junos alert patterns
 */
public final class JunosMessageFilter extends AlertNotification {

  /** List of expected patterns for alert notifications */
  private static final List<String> ALERT_PATTERNS = Arrays.asList(new String[] {               
      "\\r +\\r\\r\\n(.+?) *\\x07\\x07\\r\\r\\n(.+?) *\\r\\r\\n *\\r\\r\\n(.+?) *\\r\\r\\n(?: *\\r\\r\\n)?", //$NON-NLS-1$ //$NON-NLS-2$

      "\\r\\r\\n\\x07\\x07\\x07(.+?) *\\r\\r\\n(.+?) *\\r\\r\\nEOF\\r\\r\\n", //$NON-NLS-1$

      " *\\r+\\n\\x07\\*\\*\\* (.+) \\*\\*\\*\\x07 *\\r+\\n(?: *\\r+\\n)*(.+?) *\\r+\\n(?: *\\r+\\n){2,}", //$NON-NLS-1$

  }); 

  /**
   * Determine messages accepted by the alert filter
   * @param messageToCheck message to check for acceptance
   * @param cf context of the notification
   * @return <code>true</code> if messageToCheck is accepted
   */
  @Override
  public final boolean accepts(MatchedMessage<MessageOrigin> messageToCheck, NotificationContext cf) {
    // Messages are matched by pattern string, so a pattern counts only if it equals one of these
    // entries character for character.
    if (ALERT_PATTERNS.contains(messageToCheck.getPattern())) {
      return super.accepts(messageToCheck, cf);
    }
    return false;
  }

  /**
   * @see AlertNotification#getInformationControlCreator()
   */
  @Override
  public final IInformationControlCreator getInformationControlCreator() {
    return super.getInformationControlCreator();
  }

  /** 
   * Determine the text to display in the results body.
   * @return text to display in the results body
   */
  public final Object getBodyText() {
    if (getResponse() != null) {
      String textToFilter = getResponse().getText(); 
      // Doubled carriage returns are collapsed and bell characters are removed before the text is
      // normalised and trimmed.
      textToFilter = textToFilter.replaceAll("\\r\\r", "\r"); //$NON-NLS-1$ //$NON-NLS-2$
      textToFilter = textToFilter.replaceAll("\\x07", ""); //$NON-NLS-1$ //$NON-NLS-2$
      textToFilter = TextUtil.normalize(textToFilter);
      textToFilter = TextUtil.trim(textToFilter);
      return textToFilter;
    }
    return null;
  }

}
