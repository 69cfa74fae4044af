/*
 * Builds a Junos commit command from the commit options and runs it through
 * AbstractOperation.execute, which parses the reply into messages and calls saveCommitDetails only
 * when no message is an error. buildCommand fetches the commit set and keeps it in a field, so it
 * must run before saveCommitDetails. saveCommitDetails reuses that set's next id, matches the new
 * record against the router's commit history, and saves the updated set back to the router. The
 * same id is written into the commit comment by tagWithId, and extractId and removeId read or
 * strip that tag.
 */
package com.ralletix.junos.core;

import com.ralletix.core.CommentTags;
import com.ralletix.core.CommitGroup;
import com.ralletix.core.CommitRecord;
import com.ralletix.core.CommitHistory;
import com.ralletix.core.CommitSet;
import com.ralletix.core.CommitSetSource;
import com.ralletix.core.TextUtil;

import java.util.Arrays;

import org.eclipse.core.runtime.SubMonitor;

/**
 * Generate a 'commit' directive with the proper options.  The operation returns the list of
 * syntax errors that comprise the commit-results data.
 */
public class CommitOperation extends AbstractOperation {

   /**
    * Eighty blanks, which tagWithId cuts to the padding length it needs.
    */
   private static final String BLANK_PADDING;

   static {
      final char[] spaces = new char[80];
      Arrays.fill(spaces, ' ');
      BLANK_PADDING = new String(spaces);
   }

   private final CommitOptions commitOptions;
   private final CommitGroup commitGroup;
   /**
    * Set by buildCommand and read by saveCommitDetails; it is null until a command has been built.
    */
   private CommitSet commitSet;

   public CommitOperation(String opName, CommitOptions commitOptions, CommitGroup commitGroup) {
      super(opName);
      if (commitOptions == null) {
         throw new NullPointerException(getClass().getSimpleName() + ": missing commitOptions");
      }
      this.commitOptions = commitOptions;
      if (commitGroup == null) {
         throw new NullPointerException(getClass().getSimpleName() + ": missing commitGroup");
      }
      this.commitGroup = commitGroup;
   }

   @Override
   protected int getStepCount() {
      // Added to the two base steps in execute, giving a five-tick progress budget;
      // saveCommitDetails takes two one-tick children of it.
      return 3;
   }

   @Override
   protected String buildCommand(JunosCliSession connection, SubMonitor progress) {
      commitSet = ((CommitSetSource) connection.getDeviceInfoRetriever()).getCommitSet(connection,
               progress.newChild(1));

      final StringBuilder command = new StringBuilder(JunosConstants.COMMIT);
      if (commitOptions.isCommitConfirmed()) {
         command.append(' ').append(JunosConstants.CONFIRMED);
         command.append(' ').append(commitOptions.getCommitConfirmedMinutes());
      }
      final String commitComment = tagWithId(commitOptions.getCommitComment(), commitSet.getNextId());
      command.append(' ').append(JunosConstants.COMMENT);
      command.append(' ').append(TextUtil.quote(commitComment));

      // synchronize the commit to the other routing engines.
      if (commitOptions.isCommitSynchronize()) {
         command.append(' ').append(JunosConstants.SYNCHRONIZE);
      }

      return command.toString();
   }

   @Override
   protected void saveCommitDetails(SaveRequest request, SubMonitor progress) {
      progress.subTask("Save commit details to router");

      final JunosCliSession connection = request.getConnection();
      final DeviceInfoRetriever configRetriever = connection.getDeviceInfoRetriever();

      // The id matches the one tagged into the comment as long as the commit set is not changed in
      // between.
      final CommitRecord requestCommit = commitGroup.createCommit(connection.getCredentials().getLoginName());
      requestCommit.setId(commitSet.getNextId());
      requestCommit.setDescription(commitGroup.getDescription());

      // pick up the commit time/commit sequence number from the router
      final CommitHistory routerCommitSet = configRetriever.fetchSystemCommits(connection, progress.newChild(1));
      final CommitRecord existingCommit = routerCommitSet.findMatch(requestCommit);
      // The router time and revision are required, so a missing match stops the save before
      // anything is added to the local set.
      if (existingCommit == null)
         throw new IllegalStateException(String.format("No matching commit found for %s", requestCommit));
      requestCommit.setDateTime(existingCommit.getDateTime());
      requestCommit.setRevision(existingCommit.getRevision());

      // record a summary of the changes when the request carries a configuration
      if (request.hasConfiguration()) {
         final ChangeSummaryGenerator summaryGen = new ChangeSummaryGenerator(request.getConfiguration(),
                  request.getSession());
         requestCommit.setDescription(summaryGen.generateChangeSummary());
      }

      final CommitRecord lastRequest = requestCommit.getPrevious();
      if (lastRequest != null && lastRequest.getLinkedCommit() == null
               && (lastRequest.isPending() || lastRequest.isActive())) {
         // When the previous request is pending or active and still unlinked, this record is
         // linked to the router commit just after it; a previous sequence number of 7 links the
         // commit at 8.
         requestCommit.setLinkedCommit(routerCommitSet.getCommitAt(lastRequest.getSequenceNumber() + 1));
      }

      // add the new entry to the local commit set and save it to the router
      if (!commitSet.addCommit(requestCommit)) {
         throw new IllegalStateException(
                  String.format("New commit already known to commit.xml? - %s", requestCommit));
      }
      configRetriever.mergeCommitSet(routerCommitSet);
      configRetriever.saveCommitSet(commitSet.forUser(requestCommit.getUserName()), connection,
               progress.newChild(1));
      // Marked saved only after saveCommitSet returns, so a save that throws leaves the record
      // unmarked.
      requestCommit.markSaved();
   }

   /**
    * Return the input commit comment, padded with blanks to a multiple of 80 characters, with a
    * <code>ralletix-id</code> tag appended at the end.
    */
   public static String tagWithId(String commitComment, int commitId) {
      if (commitComment == null) {
         commitComment = "";
      }
      // Pads up to the next multiple of 80: a 10-character comment gets 70 blanks, and an
      // 80-character one gets a full 80 more, since 80 % 80 is 0.
      int padLen = 80 - (commitComment.length() % 80);
      // An empty or null comment gets no padding, so the tag is set on an empty string.
      if (commitComment.length() == 0) {
         padLen = 0;
      }
      return CommentTags.setTag(commitComment + BLANK_PADDING.substring(0, padLen),
               JunosConstants.RALLETIX_ID_MARKER, String.valueOf(commitId));
   }

   public static int extractId(String comment) {
      final String ralletixId = CommentTags.getTag(comment, JunosConstants.RALLETIX_ID_MARKER);
      // A comment without the tag yields id 0.
      if (TextUtil.isEmpty(ralletixId))
         return 0;
      try {
         return Integer.parseInt(ralletixId);
      } catch (final NumberFormatException nfe) {
         // A tag that is present but not a valid int is an argument error rather than id 0.
         throw new IllegalArgumentException(String.format("%s value is not an integer: %s",
                  JunosConstants.RALLETIX_ID_MARKER, ralletixId));
      }
   }

   public static String removeId(String commitComment) {
      return CommentTags.removeTag(commitComment, JunosConstants.RALLETIX_ID_MARKER);
   }
}
