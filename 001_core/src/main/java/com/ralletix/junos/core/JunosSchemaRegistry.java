package com.ralletix.junos.core;

import com.ralletix.core.CoreLoggers;
import com.ralletix.core.LockProgress;
import com.ralletix.core.LogUtil;
import com.ralletix.core.NamedProgressLock;
import com.ralletix.core.ProgressContext;
import com.ralletix.core.ProgressLock;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides a schema in-memory registry and controlled refresh.
 */
public class JunosSchemaRegistry
{
   /** Registry is protected from corruption by synchronizing all registry activity */
   private static final ProgressLock schemaLock = new NamedProgressLock("Junos schemas");
   
   /** Holds references to previously fetched schemas */
   private static final Map<String, JunosSchema> schemaCache = new HashMap<String, JunosSchema>();
   
   /** Schemas currently being parsed */
   private static final Map<String, JunosSchemaParser> pendingParses = new HashMap<String, JunosSchemaParser>();
   
   /** Logger */
   private static final Logger logger = LoggerFactory.getLogger(JunosSchemaRegistry.class.getName());
   
   
   /**
    * For the requested version a JunosSchema is returned, taken from the
    * in-memory registry or the database, or else parsed from the source and
    * persisted. If another thread is already parsing the version, this call
    * waits for its result.
    * @param id             Version identifier
    * @param source         Source used to load the schema when parsing is needed
    * @param progress       Status during the activity
    * @return               Junos schema
    */
   public static JunosSchema fetchSchema(String id, SchemaSource source, ProgressContext progress)
   {
      // The registry is keyed by the extracted version, so different ids with the same version
      // share one schema.
      final String version = JunosVersions.extractVersion(id);
      
      JunosSchemaParser parserItem = null;
      JunosSchema schema = null;
      
      boolean schemaWasParsed = false;
      
      // Wrap progress monitor with LockProgress
      SubMonitor subMonitor = SubMonitor.convert(progress.getMonitor(), 10);
      LockProgress iProgress = new LockProgress(progress, subMonitor, 0);
      
      // Lock schema maps while checking whether this schema needs parsing. 
      ProgressContext lockedProgress = schemaLock.lock(String.format("Fetch %s schema", version), iProgress);
      try {
         // Check schema in-memory registry ..
         schema = schemaCache.get(version);
         if (schema == null) {
            // .. and database
            JunosVersion dbVersion = JunosDatabase.getInstance(lockedProgress)
                                                  .getJunosVersion(version);
            schema = dbVersion.getSchema();
            if (schema != null) {
               schemaCache.put(version, schema);
               logger.info("Schema {} found in database", schema.getVersion());

               // Schemas loaded from the database need the shared ignore path store as well.
               schema.initCache();
            }
         }
         else {
            logger.debug("Schema {} found in cache", schema.getVersion());
            // On an in-memory hit the source is reset because it will not be used for loading.
            source.reset();
         }
         
         // Only the first thread to find no schema and no pending parse becomes the parser; later
         // threads get the pending parser item and wait on it.
         if ((schema == null) && ((parserItem = pendingParses.get(version)) == null)) {
            // Prepare for parsing
            logger.info("Fetching Junos schema for version {} for parsing", version);
            schemaWasParsed = true;
            parserItem = new JunosSchemaParser(source);

            // Add our record to the parser map
            JunosSchemaRegistry.pendingParses.put(version, parserItem);
         }
      }
      finally {
         schemaLock.unlock();
      }
      
      //
      // If the schema wasn't yet parsed, wrap it in a transaction while we parse it
      //
      if (schemaWasParsed) {
         // Parse the schema from input
         SchemaCommitter committer = null;
         // Parsing runs without the registry lock so that other versions can be fetched in the
         // meantime.
         try {
            // Parse the schema
            final JunosDatabase persister = JunosDatabase.getInstance(new LockProgress(progress, subMonitor, 0));
            committer = persister.beginPersist(version, new LockProgress(progress, subMonitor, 0));
            
            // This can be very slow, so don't hold the lock
            progress.setContextId("com.ralletix.junos.ui.xml_schema");
            
            // Keep the flag whether we've done any actual modifications
            boolean modified = false;
            
            if (schema == null) {
               parserItem.parse(version, committer, subMonitor.newChild(6));
               schema = parserItem.getSchema();
               committer.persistVersion(schema);
               committer.commit(new LockProgress(progress, subMonitor, 2));
               
               // Schema was successfully parsed
               modified = true;
               CoreLoggers.activity.info("Parsed schema version {} added to database", version);
            }
            
            if (modified) {
               // The committed schema is replaced by the one freshly read back from the database,
               // and that copy is the one cached.
               schema = persister.refreshVersion(version).getSchema();
               schema.initCache();
            }
         }
         finally {
            // Close the commit session and add the result to schemaCache

            // Hold the lock while publishing the result so that other threads
            // checking the schemaCache for the same version see a consistent state
            schemaLock.lock(String.format("Complete %s schema", version), progress);
            try {
               // After a failure this puts null, so waiting threads find no schema and throw.
               schemaCache.put(version, schema);
               
               // Remove our parse record from the pendingParses
               JunosSchemaRegistry.pendingParses.remove(version);
               
               // Do the notification of other waiting threads
               synchronized (parserItem) {
                  parserItem.markComplete();
                  parserItem.notifyAll();
               }

            }
            finally {
               schemaLock.unlock();
            }

            if (committer != null) {
               // Suppress close failures so we don't hide the original problem (if any)
               try {
                  committer.close();
               }
               catch (Exception e) {
                  LogUtil.logException(logger, e);
               }
            }
            progress.setContextId(null);
         }
      }
      else if (schema == null) {
         // Another thread is loading the schema, need to wait for it
         // Wait for schema, but check from time to time if we have been cancelled
         try {
            progress.setContextId("com.ralletix.junos.ui.wait_for_schema");
            MessageFormat messageFormat = new MessageFormat("Wait for {0} schema ({1}s)");
            String[] messageParams = new String[] {version, null};
            
            int count = 0;
            boolean done = parserItem.isComplete();
            boolean cancelled = false;
            while (!cancelled && !done) {
               synchronized (parserItem) {
                  try { 
                     // The one-second timeout lets the loop update the elapsed-seconds message and
                     // check for cancellation.
                     parserItem.wait(1000); 
                  }
                  catch(InterruptedException e) { 
                     // An interrupt is treated as cancellation, but the thread's interrupt flag is
                     // not restored.
                     cancelled = true;
                     break; 
                  }
               }
               
               messageParams[1] = String.valueOf(++count);
               subMonitor.subTask(messageFormat.format(messageParams));
               
               done = parserItem.isComplete();
               cancelled = subMonitor.isCanceled();
            }
            
            if (cancelled == true) {
               throw new JunosException(JunosErrorCode.WAIT_CANCELLED, version);
            }
            
            // Retrieve the schema from the in-memory registry
            schemaLock.lock(String.format("Read %s schema", version), progress);
            try {
               schema = schemaCache.get(version);
            }
            finally {
               schemaLock.unlock();
            }
            if (schema == null) {
               throw new IllegalStateException(String.format("Wait for %s schema - no resulting schema or parse failure", version));
            }
            logger.info("Wait for schema {} successful", schema.getVersion());
         }
         finally {
            progress.setContextId(null);
         }
      }
      
      return schema;
   }
   
   
   /**
    * Clears in-memory registry, doesn't affect the database. 
    */
   public static void reset()
   {
      // Threads already waiting on a cleared pending parse are still notified when that parse
      // finishes.
      schemaLock.lock("Reset schemas");
      try {
         schemaCache.clear();
         pendingParses.clear();
      }
      finally {
         schemaLock.unlock();
      }
   }
   
}
