/*
 * Copies the Junos commit options to and from an Eclipse preference store under fixed keys, and
 * picks which router job runs for a requested step. Every create method reads the same wrapped
 * options object, and createOperation can change it by clearing the confirmed flag for a commit
 * that follows a commit. createRollbackOptions and createConfirmOptions return changed copies for
 * follow-up commits. The static helpers build defaults from the plug-in's store and sort past
 * commits by their notes.
 */
package com.ralletix.junos.ui;

import com.ralletix.core.Commit;
import com.ralletix.core.CommitInfo;
import com.ralletix.core.GroupProgress;
import com.ralletix.core.OperationType;
import com.ralletix.core.RouterDescriptor;
import com.ralletix.core.StringUtil;
import com.ralletix.junos.core.PatternRules;
import com.ralletix.junos.core.SaveStrategy;
import com.ralletix.ui.CommitOptions;
import com.ralletix.ui.ConfigurationInput;
import com.ralletix.ui.ConfigurationView;
import com.ralletix.ui.Router;
import com.ralletix.ui.RouterJob;

import org.eclipse.jface.preference.IPreferenceStore;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommitOptionsPreferences
  implements CommitOptions
{
  private static final Logger logger = LoggerFactory.getLogger(CommitOptionsPreferences.class.getName());


  /**
   * The jobs created here receive this same object, so a change made through it reaches them.
   */
  private com.ralletix.junos.core.CommitOptions commitOptions;


  public String getNodeId()
  {
    return "junos";
  }



  public CommitOptionsPreferences(com.ralletix.junos.core.CommitOptions commitOptions)
  {
    if (commitOptions == null) {
      throw new NullPointerException(new StringBuilder(String.valueOf(getClass().getSimpleName())).append(": missing commitOptions").toString());
    }


    this.commitOptions = commitOptions;
  }


  private com.ralletix.junos.core.CommitOptions getCommitOptions() {
    return commitOptions;
  }

  /**
   * In touch mode the save strategy is cleared and the review flag keeps its current value. The
   * commit flags and minutes load in both modes.
   */
  public void loadPreferences(IPreferenceStore store, boolean touchMode)
  {
    if (!touchMode) {
      String saveStrategy = store.getString("SaveStrategy");


      getCommitOptions().setSaveStrategy(SaveStrategy.byId(saveStrategy));
      
      getCommitOptions().setReviewSaveResults(store.getBoolean("ReviewSaveResults"));
    } else {
      getCommitOptions().setSaveStrategy(null);
    }

    getCommitOptions().setCommitCheck(store.getBoolean("CommitCheck"));
    
    getCommitOptions().setCommitSynchronize(store.getBoolean("CommitSynchronize"));
    
    getCommitOptions().setCommitConfirmed(store.getBoolean("CommitConfirmed"));

    // A missing key reads as 0, so an absent or non-positive value falls back to a 10-minute
    // confirm window.
    int commitConfirmedMinutes = store.getInt("CommitConfirmedMinutes");
    if (commitConfirmedMinutes <= 0) {
      commitConfirmedMinutes = 10;
    }
    
    getCommitOptions().setCommitConfirmedMinutes(commitConfirmedMinutes);
  }


  public void savePreferences(IPreferenceStore store)
  {
    // A null strategy, as touch mode leaves it, keeps the stored value instead of writing over it.
    if (getCommitOptions().getSaveStrategy() != null) {
      store.setValue("SaveStrategy", getCommitOptions().getSaveStrategy().getId());
    }
    
    store.setValue("ReviewSaveResults", getCommitOptions().isReviewSaveResults());
    
    store.setValue("CommitCheck", getCommitOptions().isCommitCheck());
    
    store.setValue("CommitSynchronize", getCommitOptions().isCommitSynchronize());
    
    store.setValue("CommitConfirmed", getCommitOptions().isCommitConfirmed());
    
    store.setValue("CommitConfirmedMinutes", getCommitOptions().getCommitConfirmedMinutes());
  }



  public RouterJob createOperationWithPoint(Router connection, ConfigurationView view, ConfigurationInput input, OperationType previous, OperationType type, CommitInfo rollbackFrom, boolean forceSave, GroupProgress groupProgress)
  {
    // Only a rollback that does not follow a commit gets a RollbackJob. Any other request goes to
    // createOperation.
    if ((type == OperationType.ROLLBACK) && (previous != OperationType.COMMIT)) {
      return new RollbackJob(connection, view, input, getCommitOptions(), rollbackFrom, groupProgress);
    }

    return createOperation(connection, view, input, previous, type, forceSave, groupProgress);
  }

  /**
   * The first matching case wins. CONNECT needs no view. SAVE and RETRIEVE need a view with an
   * editor and an input. SAVE and CHECK are refused right after a COMMIT, but a COMMIT after a
   * COMMIT is allowed.
   */
  public RouterJob createOperation(Router connection, ConfigurationView view, ConfigurationInput input, OperationType previous, OperationType type, boolean forceSave, GroupProgress groupProgress)
  {
    if ((type == OperationType.CONNECT) && (view == null)) {
      return new ConnectJob(connection, getCommitOptions(), groupProgress);
    }
    
    if ((getCommitOptions().isShouldSave()) && (type == OperationType.SAVE) && (view != null) && (view.getEditor() != null) && (input != null) && 
      (previous != OperationType.COMMIT)) {
      return new SaveEditor(connection, view, input, getCommitOptions(), groupProgress);
    }
    if ((type == OperationType.CHECK) && 
      (getCommitOptions().isCommitCheck()) && (previous != OperationType.COMMIT)) {
      return new CommitCheckJob(connection, view, input, getCommitOptions(), groupProgress);
    }

    // No commit straight after a save whose results are to be reviewed
    if (((!getCommitOptions().isShouldSave()) || (!getCommitOptions().isReviewSaveResults()) || (previous != null)) && 
      (getCommitOptions().isShouldCommit()) && (type == OperationType.COMMIT)) {
      // Recorded as a Commit, as the router's history lists it, so it can be rolled back: once made
      // it is the router's newest commit, sequence 0, and its rollback loads the one before it.
      Commit commit = new Commit(null, connection.getSession().getUserName());
      commit.setComment(getCommitOptions().getCommitComment());
      commit.setSequenceNumber(0);










      // The flag is cleared on the shared options object, so it also stays off for later jobs and
      // for savePreferences.
      if (previous == OperationType.COMMIT) {
        getCommitOptions().setCommitConfirmed(false);
      }
      return new CommitJob(connection, view, input, getCommitOptions(), groupProgress, commit);
    }

    if ((getCommitOptions().isShouldSave()) && 
      (type == OperationType.RETRIEVE) && (view != null) && (view.getEditor() != null) && (input != null)) {
      return new RetrieveEditor(connection, view, input, getCommitOptions(), forceSave, groupProgress);
    }


    // This is reached when no case matches, for example a CHECK with commit check off or a COMMIT
    // with shouldCommit off.
    return null;
  }









  public final com.ralletix.junos.core.CommitOptions createRollbackOptions()
  {
    // The copy is set to commit with no save, check or confirm step, and the user's own options
    // stay as they are.
    com.ralletix.junos.core.CommitOptions rollbackOptions = getCommitOptions().copy();

    rollbackOptions.setShouldSave(false);
    
    rollbackOptions.setShouldCommit(true);
    
    rollbackOptions.setCommitCheck(false);
    
    rollbackOptions.setCommitConfirmed(false);

    String comment;
    
    // A comment "Upgrade" becomes "Upgrade (rollback)". Otherwise the comment is just "Rollback".
    if (StringUtil.isNotEmpty(rollbackOptions.getCommitComment())) {
      comment = String.format("%s (rollback)", new Object[] { rollbackOptions.getCommitComment() });
    }
    else {
      comment = "Rollback";
    }
    
    rollbackOptions.setCommitComment(comment);
    
    return rollbackOptions;
  }

  public final com.ralletix.junos.core.CommitOptions createConfirmOptions() {
    com.ralletix.junos.core.CommitOptions confirmOptions = getCommitOptions().copy();

    confirmOptions.setShouldSave(false);
    
    confirmOptions.setShouldCommit(true);
    
    confirmOptions.setCommitCheck(false);
    
    confirmOptions.setCommitConfirmed(false);

    String comment = getCommitOptions().getCommitComment();
    String defaultComment;
    if (StringUtil.isNotEmpty(comment)) {
      defaultComment = String.format(Messages.CommitConfirmedRouterAction_ConfirmedComment, new Object[] { comment });
    }
    else {
      defaultComment = "Confirm";
    }
    
    confirmOptions.setCommitComment(defaultComment);
    
    return confirmOptions;
  }

  public static com.ralletix.junos.core.CommitOptions createDefaultOptions() {
    com.ralletix.junos.core.CommitOptions commitOptions = new com.ralletix.junos.core.CommitOptions();
    CommitOptionsPreferences preferences = new CommitOptionsPreferences(commitOptions);
    
    // Loading in full mode means the save strategy and the review flag are read as well.
    preferences.loadPreferences(JunosUi.getDefault().getPreferenceStore(), false);
    
    return commitOptions;
  }

  public static String getSaveStrategy(IPreferenceStore store) {
    String pref = store.getString("SaveStrategy");
    if (StringUtil.isEmpty(pref)) {
      logger.warn("{} not defaulted", "SaveStrategy");

      // The first key of the strategies map is used, so the map's iteration order decides the
      // fallback.
      pref = SaveStrategy.getStrategies().keySet().iterator().next();
    }
    
    return pref;
  }

  public static boolean isSyncCommit(CommitInfo commitInfo) {
    // A commit with null notes is never counted as synchronized. The confirmed check below follows
    // the same rule.
    if (commitInfo.getNotes() != null && PatternRules.COMMIT_SYNCHRONIZE_NOTES.matches(commitInfo.getNotes())) {
      return true;
    }
    return false;
  }

  public static boolean isConfirmedCommit(CommitInfo commitInfo) {
    if (commitInfo.getNotes() != null && PatternRules.COMMIT_CONFIRMED_NOTES.matches(commitInfo.getNotes())) {
      return true;
    }
    return false;
  }


  public RouterDescriptor getOptions()
  {
    return getCommitOptions();
  }


  /**
   * A new copy is built on each call, unlike getOptions, which returns the shared object.
   */
  public RouterDescriptor getRollbackOptions()
  {
    return createRollbackOptions();
  }


  public RouterDescriptor getConfirmOptions()
  {
    return createConfirmOptions();
  }
}
