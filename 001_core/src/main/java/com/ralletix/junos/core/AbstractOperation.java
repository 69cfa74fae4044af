package com.ralletix.junos.core;

import com.ralletix.core.ConfigurationPath;
import com.ralletix.core.DomUtil;
import com.ralletix.core.MessageOrigin;
import com.ralletix.core.PathMessage;
import com.ralletix.core.ResultMessage;
import com.ralletix.core.Severity;
import com.ralletix.core.TextUtil;
import com.ralletix.core.XmlDocument;
import com.ralletix.core.XmlParseException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Each specific operation produces a different command result so each one extracts whatever it
 * needs at the time of execution.
 */
public abstract class AbstractOperation
         implements Operation {

   private final String name;
   private long lastRunTime = -1;

   public AbstractOperation(String name) {
      if (name == null) {
         throw new NullPointerException(getClass().getSimpleName() + ": missing name");
      }
      this.name = name;
   }

   @Override
   public String getName() {
      return name;
   }

   @Override
   public ResultMessage[] execute(SaveRequest request, IProgressMonitor monitor) {
      // Two units for running the command plus the subclass's own steps; buildCommand gets 1 and
      // the command run gets 2.
      final SubMonitor progress = SubMonitor.convert(monitor, 2 + getStepCount());

      final String operation = buildCommand(request.getConnection(), progress.newChild(1));
      // The XML form of the reply is needed so errors and warnings can be selected by path.
      final String xmlCommand = operation + " | display xml";
      final CommandResult result = request.getConnection().runCommandQuietly(xmlCommand, progress.newChild(2));

      // Recorded once the command returns, whether or not its result parses.
      this.lastRunTime = System.currentTimeMillis();
      try {
         final XmlDocument document = result.toXml();

         final JunosXPath xpath = new JunosXPath(
                  "/rpc-reply/commit-results/(.|routing-engine)/(xnm:error|xnm:warning)");
         final NodeList commitErrors = xpath.selectNodes(document);

         // run through the syntax errors and install markers on the session configuration
         boolean failed = false;
         final List<ResultMessage> messages = new ArrayList<ResultMessage>();

         final Configuration configuration = request.getSession();
         if (configuration != null) {
            // Old markers are cleared before the new results are applied, even when the reply
            // turns out empty.
            configuration.clearChanges();
         }
         PathMessage change;
         for (int ndx = 0; ndx < commitErrors.getLength(); ++ndx) {
            final Node node = commitErrors.item(ndx);

            // Attempt to extract the edit path that caused this result.
            // If an edit path is returned, then the message applies to the configuration data.
            // If the edit path is missing, then the message is generic (e.g. from a daemon).
            final String editPath = DomUtil.getText(node, "edit-path", null);
            final String statement = DomUtil.getText(node, "statement", null);

            final String message = DomUtil.getText(node, "message").trim();
            final String sourceDaemon = DomUtil.getText(node, "source-daemon", "").trim();

            String messageClass = SaveStrategy.uiClassName(message);
            ConfigurationPath configurationPath = null;
            if (TextUtil.isNotEmpty(editPath)) {
               String normPath = EditPathNormalizer.normalize(editPath);
               if (TextUtil.isNotEmpty(statement)) {
                  normPath += " " + statement;
               }
               final String fullPath = normPath.trim();
               configurationPath = new ConfigurationPath(fullPath);
            } else if (TextUtil.isNotEmpty(sourceDaemon)) {
               // Daemon messages have no configuration location, so they get an empty path with
               // the daemon as label.
               final String fullPath = String.format("%s daemon", sourceDaemon);
               configurationPath = new ConfigurationPath("", fullPath);
               configurationPath.setCategory("COGS");
            } else if (ndx == commitErrors.getLength() - 1 && failed) {
               // The last record without an edit path or source-daemon only sums up the errors
               // before it (configuration check-out failed), so it is skipped once one of them
               // failed the save; alone, it is reported on the root like any other.
            } else {
               // If the message is associated with a particular configuration path, and
               // we can't make the association, still create the message. Associate it with the
               // root configuration.
               configurationPath = new ConfigurationPath("");
            }
            if (configurationPath != null) {
               final Severity severity = NodeSeverity.getSeverity(node);
               change = new PathMessage(severity, MessageOrigin.SAVE, message, messageClass,
                        configurationPath);
               // Only ERROR severity blocks the save; warnings are still reported and the commit
               // details are recorded.
               failed |= (Severity.ERROR).equals(severity);
               if (configuration != null) {
                  configuration.applyChange(change);
               }
               messages.add(change);
            }
         }

         if (!failed) {
            saveCommitDetails(request, progress);
         }
         return messages.toArray(new ResultMessage[messages.size()]);
      } catch (final XmlParseException e) {
         // Reports the underlying cause when there is one, otherwise the parse exception itself.
         final Throwable actual = e.getCause() != null ? e.getCause() : e;
         throw new JunosMessageException(JunosSessionMessage.XML_RESPONSE_NOT_PARSED
                  , actual, new Object[] { getName(), actual.toString() });
      }
   }

   /*
    * No document to return (for commandline operations).
    */
   @Override
   public ConfigDocument getDocument() {
      return null;
   }

   public long getLastRunTime() {
      return lastRunTime;
   }

   /**
    * Generate the command to run on the router.
    */
   protected abstract String buildCommand(JunosCliSession connection, SubMonitor progress);

   /**
    * Record the details of the operation; called only when the results contained no errors.
    */
   protected abstract void saveCommitDetails(SaveRequest request, SubMonitor progress);

   /**
    * Report the number of progress steps that this operation should report when it runs.
    */
   protected abstract int getStepCount();
}
