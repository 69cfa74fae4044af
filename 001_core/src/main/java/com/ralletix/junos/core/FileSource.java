package com.ralletix.junos.core;

import com.ralletix.core.ContextualSource;
import com.ralletix.core.CoreErrorCode;
import com.ralletix.core.DeviceDescription;
import com.ralletix.core.DocumentSource;
import com.ralletix.core.ExceptionUtil;
import com.ralletix.core.FileUtil;
import com.ralletix.core.RalletixException;
import com.ralletix.core.RalletixMessage;
import com.ralletix.core.Session;
import com.ralletix.core.SourceContext;
import com.ralletix.core.SourceDocument;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

/**
 * The <code>FileSource</code> is a document source backed by a local file.
 */
public class FileSource extends ConfigurationSource
         implements DocumentReader {

   /**
    * Type name reported by getKind and getTypeName.
    */
   public static final String FILE_TYPE = "File";
   private final File file;

   public FileSource(File file) {
      if (file == null) {
         throw new NullPointerException(getClass().getSimpleName() + ": missing file");
      }
      this.file = file;
   }

   public String getDisplayName() {
      return file.getName();
   }

   @Override
   public String getKind() {
      return getTypeName();
   }

   public String getTypeName() {
      return FILE_TYPE;
   }

   public String getToolTipText() {
      return file.getPath();
   }

   public boolean isReadable() {
      return true;
   }

   public boolean isWritable() {
      return true;
   }

   public boolean isFolder() {
      return false;
   }

   @Override
   public boolean isSearchable() {
      return true;
   }

   public File getFile() {
      return file;
   }

   @Override
   public ConfigDocument read(IProgressMonitor monitor) {
      final SubMonitor submon = SubMonitor.convert(monitor);
      submon.subTask(String.format("Read %s", file.getName()));

      final String content;
      try {
         // The caller's monitor is passed on directly rather than the sub-monitor.
         content = FileUtil.readText(file, monitor);
      } catch (final IOException iox) {
         throw new RalletixException(RalletixMessage.FILE_READ_EXCEPTION
                  , iox, new Object[] { file, ExceptionUtil.describe(iox) });
      }
      // The document is stamped with the file's modification time as it stands after the read.
      return new ConfigDocument(content, this, new Date(file.lastModified()));
   }

   @Override
   public ConfigDocument write(String content, IProgressMonitor monitor) {
      final SubMonitor submon = SubMonitor.convert(monitor);
      submon.subTask(String.format("Write %s", file.getName()));

      final File target = getFile();
      try {
         FileUtil.writeText(target, content);
      } catch (final IOException iox) {
         throw new RalletixException(RalletixMessage.FILE_WRITE_EXCEPTION
                  , iox, new Object[] { file, ExceptionUtil.describe(iox) });
      }
      // A written document is stamped with the current time rather than the file's own time.
      return new ConfigDocument(content, this, new Date());
   }

   /**
    * A file is read the same with or without a router session.
    */
   @Override
   public ConfigDocument readDocument(Session session, IProgressMonitor monitor) {
      return read(monitor);
   }

   @Override
   protected String getFileName() {
      return file.getName();
   }

   /**
    * A file is read directly, so it has no local copy that could be missing.
    */
   @Override
   protected CoreErrorCode getNotCachedError() {
      throw new IllegalStateException(String.format("No local copy is kept of file %s", file));
   }

   /**
    * A file is never fetched from a router.
    */
   @Override
   protected CommandResponse fetchConfiguration(JunosCliSession session, SubMonitor progress) {
      throw new IllegalStateException(String.format("Attempt to fetch file %s from a router", file));
   }

   /**
    * The edited text is written back to the file itself, whatever the device.
    */
   @Override
   public DocumentWriter createEditor(DeviceDescription description) {
      return this;
   }

   /**
    * Throws ClassCastException for anything that is not a DocumentSource.
    */
   public int compareTo(Object other) {
      return compareSource((DocumentSource) other);
   }

   public int compareSource(DocumentSource other) {
      // Candidate and active configurations always sort after files, which they rank above.
      if (other instanceof CandidateConfiguration)
         return -1;
      if (other instanceof ActiveConfiguration)
         return -1;

      // files are ordered by path.
      if (other instanceof FileSource)
         return getFile().compareTo(((FileSource) other).getFile());

      // any other kind of source sorts before a file.
      return 1;
   }

   /**
    * A file reads the same in every context, so the same instance is returned.
    */
   public ContextualSource forContext(SourceContext context) {
      return this;
   }

   /*
    * Opening a file source reads the file.
    */
   public SourceDocument open(IProgressMonitor monitor) {
      return read(monitor);
   }
}
