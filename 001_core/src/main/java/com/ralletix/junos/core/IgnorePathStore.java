package com.ralletix.junos.core;

import com.ralletix.core.ExceptionUtil;
import com.ralletix.core.LogUtil;
import com.ralletix.core.TextFiles;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A collection of schema paths paired with parameter values, used to decide
 * whether a parameter value found at a path should be ignored.
 * <p>
 * A value can be stored as the generic "any" keyword or as a specific value.
 * A parameter matches if its value is stored for the path, or if the "any"
 * keyword is stored for the path.
 * <p>
 * Entries are read from the ignore paths file and can be written back to it.
 * <p>
 * Note that the class isn't thread safe, the calling code must ensure 
 * synchronization.
 * @see IgnoreNode
 * @see JunosSchema#getCache()
 */
public class IgnorePathStore
{
   private static final Logger logger = LoggerFactory.getLogger(IgnorePathStore.class);
   private Map<String, Set<String>> ignorePaths = new TreeMap<String, Set<String>>();
   
   IgnorePathStore()
   {}

   
   /**
    * Returns the ignore node for the parameter, or null when the path has no entry or neither its
    * value nor the "any" keyword is stored. An exact value match is reported in preference to
    * "any".
    */
   IgnoreNode findIgnored(SchemaNode parent, Parameter parameter)
   {
      IgnoreNode ignored = null;
      final String path = parent.getPathText();
      
      Set<String> values = ignorePaths.get(path);
      if (values != null) {
         String match = null;
         if (values.contains(parameter.getValue())) {
            match = parameter.getValue();
         }
         else if (values.contains(SchemaKeywords.keywordAny)) {
            match = SchemaKeywords.keywordAny;
         }

         if (match != null) {
            ignored = new IgnoreNode(match);
         }
      }
      
      return ignored;
   }
   

   /**
    * Add a value for the path of the given schema node.
    * @param parent    Schema parent for the path
    * @param value     Parameter to be added with the path
    */
   void add(SchemaNode parent, String value)
   {
      addEntry(parent.getPathText(), value);
   }
   
   
   /**
    * Add an entry directly as a line read from the ignore paths file.
    * The last word of the string is taken as the parameter.
    * @param line  This is of the form <path><space><parameter>
    */
   void addLine(String line)
   {
      // Trimming first means trailing spaces or a CR left on the line don't become part of the
      // parameter.
      final String allEntry = line.trim();
      
      String path;
      // Splitting at the last space lets the path itself contain spaces, for example "a b c x"
      // gives path "a b c" and parameter "x".
      int lastSpace = allEntry.lastIndexOf(' ');
      if (lastSpace >= 0) {
         path = allEntry.substring(0, lastSpace);
      }
      else {
         // A line without a space is stored under the empty path; lastSpace is -1 here, so the
         // whole line becomes the parameter.
         path = "";
      }
      
      addEntry(path, allEntry.substring(lastSpace+1));
   }
   
   
   /**
    * Records an entry in the store of ignore paths.
    * @param path
    * @param value
    */
   private void addEntry(String path, String value)
   {
      // Get or create a set of parameters against the path
      Set<String> values = ignorePaths.get(path);
      // A TreeSet keeps values sorted and drops duplicates, so re-adding an entry has no effect
      // and save() writes each one once.
      if (values == null) {
         values = new TreeSet<String>();
         ignorePaths.put(path, values);
      }
      
      // Add the parameter to the set
      values.add(value);
   }
   
   
   /**
    * Remove value from a path.
    * @param parent      Schema parent to remove
    * @param value       Parameter
    */
   void remove(SchemaNode parent, String value)
   {
      String path = parent.getPathText();
      Set<String> values = ignorePaths.get(path);
      if (values != null) {
         values.remove(value);
         // Empty sets are removed so that save() writes no line for a path whose last value was
         // removed.
         if (values.isEmpty()) {
            ignorePaths.remove(path);
         }
      }
   }
         
   
   /**
    * Initializes the store with entries from the ignore paths file
    * @see SchemaKeywords
    */
   void load()
   {
      // A missing file is not an error; the store then simply stays empty.
      File keyFile = getIgnorePathsFile();
      if (keyFile.exists()) {
         FileReader reader = null;
         try {
            reader = new FileReader(keyFile);
            BufferedReader bReader = new BufferedReader(reader);
            String line;
            while ((line = bReader.readLine()) != null) {
               addLine(line);
            }
         }
         catch (IOException e) {
            // A read failure aborts loading, and entries already read before the failure stay in
            // the store.
            throw new JunosException(JunosErrorCode.IGNORE_PATHS_READ_FAILED, e, 
                                       keyFile.getPath(), ExceptionUtil.getMessage(e));
         }
         finally {
            if (reader != null) {
               try {
                  reader.close();
               }
               catch (IOException e) {
                  LogUtil.logException(logger, e);
               }
            }
         }
         
         logger.debug("Ignore paths file read from: {}", keyFile);
      }
      else {
         logger.debug("Ignore paths file not found: {}", keyFile);
      }
      
   }
   
   
   /**
    * Write existing members to the ignore paths file
    */
   void save()
   {
      // Every line is built in memory first, so the file is written by a single TextFiles.write
      // call rather than line by line.
      final File keyFile = getIgnorePathsFile();
      
      StringWriter writer = new StringWriter();
      PrintWriter pWriter = new PrintWriter(writer);
      for (String path : ignorePaths.keySet()) {
         Set<String> values = ignorePaths.get(path);
         for (String value : values) {
            // Each line has the form "path value", which addLine() splits again at the last space
            // when the file is loaded.
            pWriter.println(path + " " + value);
         }
      }

      try {
         TextFiles.write(keyFile, writer.toString());
      } 
      catch (IOException e) {
         throw new JunosException(JunosErrorCode.IGNORE_PATHS_WRITE_FAILED, e, 
                                    keyFile.getPath(), ExceptionUtil.getMessage(e));
      }
   }

   
   private static File getIgnorePathsFile()
   {
      return new File(JunosVersions.getVersionsDirectory(), SchemaKeywords.ignorePathsFileName);
   }
   
   
   /**
    * Reset all paths to initial state.
    */
   void reset()
   {
      ignorePaths.clear();
   }
}
