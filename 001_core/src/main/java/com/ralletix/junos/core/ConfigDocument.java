package com.ralletix.junos.core;

import com.ralletix.core.DeclarationRecorder;
import com.ralletix.core.DeclarationTable;
import com.ralletix.core.DeclarationTableFactory;
import com.ralletix.core.DocumentModel;
import com.ralletix.core.DocumentSource;
import com.ralletix.core.LogUtil;
import com.ralletix.core.ProgressContext;
import com.ralletix.core.ProgressLock;
import com.ralletix.core.ProgressNotifier;
import com.ralletix.core.SourceDocument;
import com.ralletix.core.SubProgressContext;

import java.io.File;
import java.util.Date;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A <code>ConfigDocument</code> is the text of a Junos configuration together with the editor
 * configuration parsed from it.
 */
public class ConfigDocument
         extends SourceDocument implements com.ralletix.core.ConfigurationHolder {

   private static final Logger logger = LoggerFactory.getLogger(ConfigDocument.class);

   private Configuration editor;
   /**
    * A pinned editor survives releaseEditor until validation ends; editorPending records a release
    * that was deferred.
    */
   private boolean pinnedEditor = false;
   private boolean editorPending = false;

   /**
    * If <code>true</code>, keep the second parsed model after validation.
    */
   private boolean persistEditor = false;
   private final Object editorLock = new Object();

   /**
    * The content an editor works on until the document that shows it takes it over.
    */
   private com.ralletix.core.DocumentContent content;

   /**
    * Construct a document from a command result.
    */
   public ConfigDocument(CommandResult result, DocumentSource origin, Date modifiedTime) {
      super(result.getOutput(), origin, modifiedTime);
   }

   /**
    * Construct a document from a string.
    */
   public ConfigDocument(String output, DocumentSource origin, Date modifiedTime) {
      super(output, origin, modifiedTime);
   }

   @Override
   public com.ralletix.core.DocumentContent getContent() {
      return content;
   }

   @Override
   public void setContent(com.ralletix.core.DocumentContent content) {
      this.content = content;
   }

   public String getPlatform() {
      return "junos";
   }

   /*
    * Return the current editor. It is dropped now unless it is pinned; a pinned editor is dropped
    * once validation finishes.
    */
   public Configuration releaseEditor() {
      // With a pinned editor, the editor is still returned but is dropped only when validation
      // finishes.
      synchronized (editorLock) {
         final Configuration oldEditor = this.editor;
         if (!pinnedEditor) {
            this.editor = null;
         } else {
            editorPending = true;
         }
         return oldEditor;
      }
   }

   /**
    * Create the editor if there is none yet and validate it against the schema when one is given.
    */
   public synchronized Configuration openEditor(String host, File source, JunosSchema schema
            , boolean openCandidateSession, boolean parseActiveAndCandidate
            , boolean showSyntaxErrorsInToken, IProgressMonitor monitor) {
      // Two more units are reserved when both the active and candidate models are parsed.
      final SubMonitor progress = SubMonitor.convert(monitor, parseActiveAndCandidate ? 4 : 2);

      synchronized (editorLock) {
         if (editor == null) {
            this.editor = createEditor(host, source, null, progress.newChild(1)
                     , true);
            if (parseActiveAndCandidate || showSyntaxErrorsInToken) {
               // The second parse is stored as the model and is cleared after validation unless
               // persistEditor is set.
               setModel(createEditor(host, source, null, progress.newChild(1), false));
               persistEditor = parseActiveAndCandidate;
            }
         }
         /*
          * Without a schema there is nothing to validate; the editor stays pinned if requested.
          */
         if (schema == null) {
            pinnedEditor = openCandidateSession;
         } else {
            validate(schema, new SubProgressContext(null, progress));
         }
         // Any pending release is dropped once the editor has been opened.
         editorPending = false;
         return editor;
      }
   }

   /**
    * Validate the document against the schema and pick up all markers.
    *
    * @param schema
    *           - the schema to match the configuration against.
    * @param progress
    *           - the progress context.
    */
   public synchronized void validate(JunosSchema schema, ProgressContext progress) {
      // still have to hold onto the reference in case of a clear.
      Configuration previousEditor;

      synchronized (editorLock) {
         previousEditor = editor;
      }

      if (previousEditor != null) {
         if (schema != null) {
            final SubMonitor submon = SubMonitor.convert(progress.getMonitor(), 6);

            final String commandVerb = "Match configuration against command structure";
            submon.subTask(commandVerb);
            previousEditor.setSchema(schema);
            previousEditor.clearSchemaCache();
            try {
               // Lock order is the schema read lock first, then the history lock, released in
               // reverse order by the nested finally blocks.
               schema.getReadLock().lock(String.format("Parsing %s", previousEditor.getLabel())
                        , submon, new ProgressLock[0]);
               try {
                  previousEditor.getHistory().lock(commandVerb, submon
                           , new ProgressLock[] { schema.getReadLock() });
                  logger.debug("Configuration.validate: lock={}", schema.getReadLock());

                  /*
                   * Process the configuration paths to update the path table and look for markers.
                   */
                  final DeclarationTableFactory factory = DeclarationTableFactory.getInstance();
                  final DeclarationTable table = factory.open(new SubProgressContext(progress, submon, 0)
                           , false);
                  final DeclarationRecorder tableRecorder = new DeclarationRecorder(
                           table, true);
                  try {
                     previousEditor.recordDeclarations(tableRecorder);
                     previousEditor.applyDeclarations(
                              new ProgressNotifier(new SubProgressContext(progress, submon, 2)));
                     if (tableRecorder.getNewCount() > 0) {
                        submon.subTask(String.format("Commit %d new declaration paths to database"
                                 , tableRecorder.getNewCount()));
                     }
                  } finally {
                     try {
                        // A failure while closing the table is only logged, so it cannot hide an
                        // error from the declaration step.
                        table.getConnection().close();
                     } catch (final Throwable e) {
                        LogUtil.error(logger
                                 , e);
                     }
                  }
                  // Three units remain: one for the phase run, one for marker checking, one for
                  // highlighting.
                  submon.setWorkRemaining(3);
                  previousEditor.runPhase("ProgressMonitor"
                           , submon.newChild(1));
                  logger.info("Check for markers");
                  previousEditor.checkMarkers(previousEditor);
                  previousEditor.runPhase("ProgressMonitor"
                           , null);

                  submon.subTask("Showing syntax highlighting");
                  previousEditor.updateSchemaFlag();
                  submon.worked(1);
               } finally {
                  previousEditor.getHistory().unlock();
               }
            } finally {
               schema.getReadLock().unlock();
            }
         }
         synchronized (editorLock) {
            // Unpins the editor and completes a release deferred by releaseEditor while the editor
            // was pinned.
            pinnedEditor = false;
            if (editorPending) {
               this.editor = null;
               editorPending = false;
            }
         }
      }
      /*
       * Apply the schema to the second parsed model as well.
       */
      final Configuration model = getEditor();
      if (model != null) {
         if (schema != null) {
            prepareEditor(model, schema, progress);
            model.refresh(new ProgressNotifier(progress));
            if (!persistEditor) {
               setModel(null);
            }
         }
      }
   }

   /**
    * Reparse the given content and rebuild the editor when the source is searchable.
    *
    * @param content
    *           - the text to parse.
    */
   public void reloadFile(String content, File source, JunosSchema schema, ProgressContext progress) {
      final SubMonitor submon = SubMonitor.convert(progress != null ? progress.getMonitor() : null
               , 5);

      // Only searchable sources are reparsed; the others are left as they are.
      if (getSource().isSearchable()) {
         // The content is passed as the host argument and the document's own text is parsed.
         prepareEditor(createEditor(content, source, schema, submon
                  .newChild(1), false), schema, progress);
      }
   }

   /*
    * Publish the schema and the progress context to the editor.
    */
   private void prepareEditor(Configuration openEditor, JunosSchema schema, ProgressContext progress) {
      openEditor.setSchema(schema);
      openEditor.updateSchemaFlag();

      attachProgress(openEditor, progress);
   }

   public Configuration getEditor() {
      return (Configuration) super.getModel();
   }

   @Override
   public void reset() {
      synchronized (editorLock) {
         super.reset();
         editor = null;
         editorPending = false;
      }
   }

   /*
    * Parse the document text into a new editor configuration.
    */
   public Configuration createEditor(String host, File source, JunosSchema schema
            , IProgressMonitor monitor, boolean activeSession) {
      final Configuration editor = Configuration.createConfiguration(
               getText(), host, source, getDate(), getPlatform(), getSource().getKind(), activeSession);
      editor.setSchema(schema);

      // The monitor is only marked done; parsing reports no incremental progress.
      if (monitor != null) {
         monitor.done();
      }
      return editor;
   }

   @Override
   public DocumentModel getModel() {
      return getEditor();
   }
}
