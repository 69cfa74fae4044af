package com.ralletix.junos.core;

import com.ralletix.core.ForwardingReader;
import com.ralletix.core.ReplyCompletion;
import com.ralletix.core.StringUtil;

import java.io.Reader;
import java.io.Writer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;

/* 
 * This Reader reads chars from a Reader which returns the schema XML 
 * with wrapping XML RPC content, the wrapping data is removed and only the 
 * schema is written to the supplied writer.
 * 
 * After each read, the buffer is examined: content that can no longer be
 * part of the closing tag is flushed to the writer, so only a short tail
 * is kept in memory.
 */
class RpcReplyReader extends ForwardingReader implements ReplyCompletion
{
   /**
    * The number of trailing characters kept back in the buffer, since these could be the start of
    * the closing tag.
    */
   private final int closeTagLength = "</rpc-reply>".length();
   private final Writer      writer;
   private final String      junosVersion;
   private final IProgressMonitor monitor;
   private int               totalChars = 0;
   private int               reportedMb = 0;
   private StringBuilder     buffer = new StringBuilder();
   /**
    * The greedy ".*" matches up to the end of the rpc-reply start line, and the line break must be
    * the next thing after it.
    */
   private Pattern           rpcReplyPattern = Pattern.compile("<rpc-reply.*>\r?\n");
   private boolean           started = false;
   private boolean           complete = false;
   private JunosSchemaLoader loader;


   protected RpcReplyReader(JunosSchemaLoader loader, Reader reader, Writer writer, 
                            String junosVersion, IProgressMonitor monitor)
   {
      super(reader);

      this.loader = loader;
      
      if (writer == null) 
         throw new NullPointerException(getClass().getSimpleName() + ": missing writer");
      this.writer = writer;
      
      if (junosVersion == null) 
         throw new NullPointerException(getClass().getSimpleName() + ": missing junosVersion");
      this.junosVersion = junosVersion;
         
      if (monitor == null) 
         throw new NullPointerException(getClass().getSimpleName() + ": missing monitor");
      this.monitor = monitor;
      
   }

   /** @see java.io.Reader#read() */
   @Override
   public int read()
   {
      // Unlike read(char[], int, int), this path never reports megabyte progress.
      int c = super.read();
      if (c >= 0) {
         buffer.append((char)c);
         ++totalChars;
         
         processBuffer();
      }

      return c;
   }

   /** @see java.io.Reader#read(char[], int, int) */
   @Override
   public int read(char[] cbuf, int off, int len)
   {
      int count = super.read(cbuf, off, len);
      if (count >= 0) {
         buffer.append(cbuf, off, count);
         totalChars += count;
         
         // Report progress when a megabyte (1048576 chars) is read
         if (totalChars/1048576 > reportedMb) {
            reportedMb = totalChars/1048576;
            loader.logger.info("{} schema - {}Mb read", loader.device.getDeviceName(), reportedMb);
            monitor.subTask(String.format("Read Junos %s XML schema from router - %dMb read", 
                                          junosVersion, reportedMb));
         }
         
         processBuffer();
      }
      
      return count;
   }

   
   /**
    *
    * @see com.ralletix.core.ReplyCompletion#isComplete(java.lang.CharSequence)
    */
   @Override
   public boolean isComplete(CharSequence response)
   {
      return complete;
   }
   
   
   /**
    * Removes the RPC envelope and retains only schema content.
    */
   private void processBuffer()
   {
      try {
         // Until the envelope start is found, nothing is written and the whole buffer is held.
         if (started == false) {
            // Look for the opening rpc-reply line of the envelope
            Matcher matcher;
            if ((matcher = rpcReplyPattern.matcher(buffer)).find()) {
               started = true;
               // The schema starts with its own XML declaration in place of the stripped envelope.
               writer.write("<?xml version=\"1.0\" encoding=\"us-ascii\"?>\n");
               
               // Remove unwanted content and re-initialize the buffer
               final String trimmed = StringUtil.trimLeading(buffer.substring(matcher.end()));
               buffer = new StringBuilder(trimmed);
            }
         }
         else if (complete == false) {
            int index;
            if ((index = buffer.indexOf("</rpc-reply>")) >= 0) {
               complete = true;
               // Content from the closing tag onward is dropped, and after this point
               // processBuffer writes nothing further.
               writer.write(buffer.substring(0, index));
            }
            else if (buffer.length() > closeTagLength) {
               // Write the excess content to output
               writer.write(buffer.substring(0, buffer.length() - closeTagLength));
               buffer.delete(0, buffer.length() - closeTagLength);
            }
         }
      }
      catch (Throwable t) {
         // Read methods cannot declare checked exceptions, rethrow it unchecked
         throw rethrow(t);
      }
   }
   
   
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
   {
      throw (T) thrown;
   }
   
}
