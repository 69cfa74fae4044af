/*
 * Supplies the parsed Junos configuration XML schema for a version. If the schema file is missing
 * locally and a device session exists, it runs an RPC, streams the reply through RpcReplyReader
 * into a temp file and writes a small companion schema. It then moves the file into place and
 * parses from the base URL or the local version directory. Registered reset listeners are notified
 * whenever the schema file is downloaded or already present. A missing file with no device and no
 * base URL fails as offline.
 */
package com.ralletix.junos.core;

import com.ralletix.core.ExceptionUtil;
import com.ralletix.core.LogUtil;
import com.ralletix.core.MarkedLogger;
import com.ralletix.core.ResetListener;
import com.ralletix.core.RpcSession;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.apache.xerces.xs.XSNamespaceItem;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Marker;

public class JunosSchemaLoader extends SchemaLoader
{
   /**
    * RpcReplyReader reads this logger and the device field directly to log download progress.
    */
   final MarkedLogger logger; 
   final JunosCliSession device;
   
   //
   // Listener collection
   // A set is used but iteration order isn't important.
   //
   private final Set<ResetListener> listeners = new HashSet<ResetListener>(1);
   
   
   public JunosSchemaLoader(JunosCliSession device)
   {
      this.device = device;
      // Without a device the marker stays null, so log output carries no device tag.
      Marker logMarker = null;
      if (device != null) {
         logMarker = LogUtil.createMarker(device.getProfile().getLogName());
      }
      logger = new MarkedLogger(getClass(), logMarker);
   }

   
   /**
    * {@inheritDoc}
    * @param version
    * @param monitor
    *
    * @see com.ralletix.junos.core.SchemaLoader#loadNamespace(java.lang.String, org.eclipse.core.runtime.IProgressMonitor)
    */
   @Override
   public XSNamespaceItem loadNamespace(String version, IProgressMonitor monitor)
   {
      // The 100 progress units are handed out as 70 for the download, 10 for the comment schema
      // and 2 for parsing.
      final SubMonitor progress = SubMonitor.convert(monitor, 100);
      
      File versionDir = JunosVersions.getVersionDirectory(version);
      final File schemaFile = new File(versionDir, SchemaKeywords.schemaFileName);
      if (schemaFile.exists() == false) {
         if (device != null) {
            // The reply is written to a temp file first, so an interrupted download never leaves a
            // partial file under the schema file name.
            final File tempFile = new File(versionDir, "junos-configuration.tmp");
            
            // Invoke the <get-xml-schema> RPC 
            final SubMonitor child = progress.newChild(70);
            final String command =
               "<rpc>\r\n" +
               "   <get-xnm-information> \r\n" +
               "      <type>xml-schema</type> \r\n" +
               "      <namespace>junos-configuration</namespace> \r\n" +
               "   </get-xnm-information>\r\n" +
               "</rpc>";
            // Opening the session takes 5 of the download's 70 units.
            final RpcSession session = device.openSession(command, child.newChild(5));
            final Reader schemaReader = session.getReader();
            Writer fileWriter = null;
            
            // Parse the schema reply and save it as a proper .xsd file
            child.subTask(String.format("Read Junos %s XML schema from router", version));
            String prefix = "get-xml-schema";
            boolean succeeded = false;
            try {
               fileWriter = new FileWriter(tempFile);
               // The reader strips the RPC envelope while copying the schema into the temp file,
               // and it also reports completion once the closing reply tag has been seen.
               final RpcReplyReader reader = new RpcReplyReader(this, schemaReader, fileWriter, version, child); 
               session.readReply(reader, prefix, reader, child);
               succeeded = true;
            }
            catch (IOException e) {
               throw new CommandException(ResponseError.SCHEMA_IO_EXCEPTION, session.getTarget(), 
                                             prefix, ExceptionUtil.getMessage(e));
            }
            finally {
               // The flag is set only after readReply returns normally, so any exception, checked
               // or not, marks the device as failed.
               if (succeeded == false) device.setFailed(true);
               
               if (fileWriter != null) {
                  try {
                     fileWriter.close();
                  }
                  catch (IOException e) {
                     logger.error("Failed to close schema file", e);
                  }
               }
            }
            
            // Notify listeners
            reset();

            // Write a supplementary schema declaring the comment element
            File extraFile = new File(versionDir, SchemaKeywords.commentSchemaFileName);
            // The comment schema's 10 units are claimed at once rather than reported while
            // writing.
            progress.newChild(10);
            Writer extraWriter = null;
            try {
               extraWriter = new FileWriter(extraFile);
               // The target namespace embeds the version, so version 12.3R1 yields the namespace
               // ending in /junos/12.3R1/junos.
               extraWriter.write(
                  String.format(
                     "<?xml version=\"1.0\" encoding=\"us-ascii\"?>\n" +
                     "<xsd:schema elementFormDefault=\"qualified\" \n" +
                     "        attributeFormDefault=\"unqualified\" \n" +
                     "        xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" \n" +
                     "        targetNamespace=\"http://xml.juniper.net/junos/%s/junos\">\n" +
                     "    <xsd:element name=\"comment\" type=\"xsd:string\"/>\n" +
                     "</xsd:schema>\r\n",
                     version));
            }
            catch (IOException e) {
               throw new JunosException(JunosErrorCode.FILE_WRITE_FAILED, e, 
                                          extraFile, ExceptionUtil.getMessage(e));
            }
            finally {
               if (extraWriter != null) {
                  try {
                     extraWriter.close();
                  }
                  catch (IOException e) {
                     logger.error("Failed to close schema file", e);
                  }
               }
            }
            
            // Move the downloaded schema into place
            tempFile.renameTo(schemaFile);
         }
         else if (JunosVersions.getBaseUrl() == null) {
            // With no device to download from and no base URL to read from, the schema cannot be
            // obtained.
            throw new JunosException(JunosErrorCode.SCHEMA_NOT_AVAILABLE_OFFLINE, version);
         }
      }
      else {
         // Listeners are notified even when the schema file already exists and nothing was
         // downloaded.
         reset();
      }

      //
      // Parse the saved XSD
      //
      
      URL schemaLocation;
      // A configured base URL takes precedence over the local directory, even right after a local
      // download; the version plus a trailing slash resolves the version's directory under it.
      if (JunosVersions.getBaseUrl() != null) {
         try {
            schemaLocation = new URL(JunosVersions.getBaseUrl(), version + "/");
         } catch (MalformedURLException e) {
            throw new IllegalStateException(String.format("Malformed URL for directory %s + %s", JunosVersions.getBaseUrl(), JunosVersions.extractVersion(version)), e);
         }
      }
      else {
         try {
            schemaLocation = versionDir.toURI().toURL();
         } catch (MalformedURLException e) {
            throw new IllegalStateException(String.format("Malformed URL for directory %s", versionDir), e);
         }
      }
      
      return parseSchema(schemaLocation, version, progress.newChild(2));
   }
   
   
   //============================================================================
   // Default listener implementation
   //
   public void addListener(ResetListener listener)
   {
      // Adding a listener that is already registered has no effect, and notification order is not
      // defined.
      listeners.add(listener);
   }


   public void removeListener(ResetListener listener)
   {
      listeners.remove(listener);
   }


   @Override
   public void reset()
   {
      // A failing listener is logged and skipped, so the remaining listeners are still notified.
      for (ResetListener listener : listeners) {
         try {
            listener.onReset();
         }
         catch (Throwable t) {
            LogUtil.logException(logger, t);
         }
      }
   }


   @Override
   public Marker getMarker()
   {
      // The marker is null when the loader was built without a device.
      return logger.getMarker();
   }

}
