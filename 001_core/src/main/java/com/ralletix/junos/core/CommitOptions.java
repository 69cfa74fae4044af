/*
 * Holds the Junos save and commit settings as a JAXB bean bound to the junos-commit-option
 * element, with field access so the non-static fields are what gets serialized. Besides plain
 * accessors, skipPhases picks the next operation phase from the check and commit switches.
 * getSummary renders the active options as one normalized line, and sameAs compares only the
 * options that apply given shouldSave, shouldCommit and commitConfirmed.
 */
package com.ralletix.junos.core;

import com.ralletix.core.CommitSettings;
import com.ralletix.core.OperationType;
import com.ralletix.core.TextUtil;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Options that control how a configuration is saved and committed on a Junos router.
 */
@XmlRootElement(name = "junos-commit-option")
@XmlAccessorType(XmlAccessType.FIELD)
public class CommitOptions
         implements CommitSettings, Cloneable {

   /**
    * Marker for commitConfirmedMinutes when no delay has been set.
    */
   public static final int UNSET = -1;

   private boolean shouldSave = true;

   private SaveStrategy saveStrategy;

   /**
    * Compared by sameAs only when shouldSave is on.
    */
   private boolean reviewSaveResults;

   private boolean shouldCommit = true;

   /**
    * Appended, quoted, to the summary when not empty; compared by sameAs only when committing.
    */
   private String commitComment;

   private boolean commitCheck;

   private boolean commitSynchronize;

   private boolean commitConfirmed;

   /**
    * The delay in minutes for a confirmed commit, or {@link #UNSET}.
    */
   private int commitConfirmedMinutes = UNSET;

   /**
    * Whether a save refreshes the local copy of the configuration from the router afterwards.
    */
   private boolean updateLocalCopy = true;

   /**
    * Fixed platform id, the same value ConfigDocument.getPlatform returns.
    */
   public String getPlatform() {
      return "junos";
   }

   public boolean isUpdateLocalCopy() {
      return updateLocalCopy;
   }

   /**
    * Whether a commit keeps the committed configuration as the local copy, by reading it again;
    * the same setting as {@link #isUpdateLocalCopy()}.
    */
   public boolean isBackupOnCommit() {
      return isUpdateLocalCopy();
   }

   public void setUpdateLocalCopy(boolean updateLocalCopy) {
      this.updateLocalCopy = updateLocalCopy;
   }

   public boolean isShouldSave() {
      return shouldSave;
   }

   public void setShouldSave(boolean shouldSave) {
      this.shouldSave = shouldSave;
   }

   public SaveStrategy getSaveStrategy() {
      return saveStrategy;
   }

   public void setSaveStrategy(SaveStrategy saveStrategy) {
      this.saveStrategy = saveStrategy;
   }

   public boolean isReviewSaveResults() {
      return reviewSaveResults;
   }

   public void setReviewSaveResults(boolean reviewSaveResults) {
      this.reviewSaveResults = reviewSaveResults;
   }

   public boolean isShouldCommit() {
      return shouldCommit;
   }

   public void setShouldCommit(boolean shouldCommit) {
      this.shouldCommit = shouldCommit;
   }

   public String getCommitComment() {
      return commitComment;
   }

   public void setCommitComment(String commitComment) {
      this.commitComment = commitComment;
   }

   public boolean isCommitCheck() {
      return commitCheck;
   }

   public void setCommitCheck(boolean commitCheck) {
      this.commitCheck = commitCheck;
   }

   public boolean isCommitSynchronize() {
      return commitSynchronize;
   }

   public void setCommitSynchronize(boolean commitSynchronize) {
      this.commitSynchronize = commitSynchronize;
   }

   public boolean isCommitConfirmed() {
      return commitConfirmed;
   }

   public void setCommitConfirmed(boolean commitConfirmed) {
      this.commitConfirmed = commitConfirmed;
   }

   public int getCommitConfirmedMinutes() {
      return commitConfirmedMinutes;
   }

   public void setCommitConfirmedMinutes(int commitConfirmedMinutes) {
      this.commitConfirmedMinutes = commitConfirmedMinutes;
   }

   public OperationType skipPhases(OperationType currentPhase, List<OperationType> phases) {
      // a confirmed commit stays in the commit phase; a commit switched off is passed over.
      if ((currentPhase == OperationType.COMMIT) && isShouldCommit() && isCommitConfirmed()) {
         return OperationType.COMMIT;
      }
      final OperationType nextPhase = currentPhase.nextPhase(phases);
      // Disabled phases are skipped by recursing from them: with check off, a next phase of CHECK
      // leads to asking for the phase after CHECK.
      if ((nextPhase == OperationType.CHECK) && !isCommitCheck()) {
         return skipPhases(nextPhase, phases);
      }
      // The same applies to COMMIT when committing is off; the confirmed shortcut cannot fire
      // then, because it requires shouldCommit.
      if ((nextPhase == OperationType.COMMIT) && !isShouldCommit()) {
         return skipPhases(nextPhase, phases);
      }
      return nextPhase;
   }

   /**
    * Return a shallow copy of the commit options.
    */
   public CommitOptions copy() {
      try {
         // Cloneable is implemented, so the catch is not expected to run; the copy shares the
         // SaveStrategy reference.
         return (CommitOptions) clone();
      } catch (final CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }

   /**
    * Return a normalized summary of commit options.
    */
   public String getSummary() {
      final StringBuilder summary = new StringBuilder();
      // The strategy id ends with a comma, which is removed later if nothing follows it.
      if (isShouldSave() && (getSaveStrategy() != null)) {
         summary.append(getSaveStrategy().getId()).append(',');
      }

      // A check alone still prints "commit", so check-only options read "commit check".
      if (isShouldCommit() || isCommitCheck()) {
         summary.append(' ').append("commit");
      }

      if (TextUtil.isNotEmpty(getCommitComment())) {
         summary.append(' ').append(TextUtil.quote(getCommitComment()));
      }

      if (isCommitCheck()) {
         summary.append(" check");
      }

      if (isShouldCommit()) {
         if (isCommitConfirmed()) {
            summary.append(' ').append("confirmed");
            summary.append(' ').append(getCommitConfirmedMinutes());
         }
         if (isCommitSynchronize()) {
            summary.append(' ').append("synchronize");
         }

         // normalize the commit and check sequence into a single commit and check.
         if (summary.toString().endsWith("commit check")) {
            summary.setLength(summary.length() - "commit check".length());
            summary.append("commit and check");
         }
      }

      // handle case where only a save strategy was added.
      if (summary.toString().endsWith(",")) {
         summary.deleteCharAt(summary.length() - 1);
      }
      // Trimmed because each part after the strategy starts with a space.
      return summary.toString().trim();
   }

   /**
    * Compare the options that are in effect; options that do not apply are ignored.
    */
   public boolean sameAs(CommitSettings options) {
      // Any other CommitSettings type, and null, never match.
      if (!(options instanceof CommitOptions))
         return false;

      final CommitOptions co = (CommitOptions) options;
      if (!(isShouldSave() == co.isShouldSave()))
         return false;
      if (isShouldSave()) {
         if (!TextUtil.equal(getSaveStrategy(), co.getSaveStrategy()))
            return false;
         if (!(isReviewSaveResults() == co.isReviewSaveResults()))
            return false;
      }
      // commitCheck is compared whatever the save and commit switches are; updateLocalCopy is
      // never compared.
      if (!(isCommitCheck() == co.isCommitCheck()))
         return false;
      if (!(isShouldCommit() == co.isShouldCommit()))
         return false;
      if (isShouldCommit()) {
         if (!TextUtil.equal(getCommitComment(), co.getCommitComment()))
            return false;
         if (!(isCommitSynchronize() == co.isCommitSynchronize()))
            return false;
         if (!(isCommitConfirmed() == co.isCommitConfirmed()))
            return false;
         // Minutes matter only for a confirmed commit, so two unconfirmed options with different
         // minutes are the same.
         if (isCommitConfirmed())
            if (!(getCommitConfirmedMinutes() == co.getCommitConfirmedMinutes()))
               return false;
      }

      return true;
   }

   public boolean matches(Object toCompare) {
      // Casts without checking, so an object that is not a CommitSettings throws
      // ClassCastException, while null reaches sameAs and returns false.
      return sameAs((CommitSettings) toCompare);
   }
}
