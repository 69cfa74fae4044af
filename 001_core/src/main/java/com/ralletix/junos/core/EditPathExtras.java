package com.ralletix.junos.core;

import com.ralletix.core.CorePlugin;
import com.ralletix.core.EditPathConfiguration;
import com.ralletix.core.EditPathData;
import com.ralletix.core.EditPathExtrasFile;
import com.ralletix.core.ExceptionMessages;
import com.ralletix.core.LogUtil;
import com.ralletix.core.ResourceErrorCode;
import com.ralletix.core.ResourceException;
import com.ralletix.core.ResourceLocator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Container class for the edit path extras configuration file.
 */
public class EditPathExtras {

    // =========================================================================
    // Class Data
    // =========================================================================

    private static volatile EditPathExtrasFile editPathExtras;
    
    /**
     * Guards the loading and clearing of editPathExtras.
     */
    private static final Object lock = new Object();

    private static final Logger logger =
            LoggerFactory.getLogger(EditPathExtras.class);

    /**
     * Get the edit path extras bundle
     * 
     * @return the edit path extras
     * @throws ResourceException if loading the supplied bundle fails
     */
    public static EditPathData getEditPathExtras() {
        return loadEditPathExtras();
    }
    
    /**
     * Get the edit path extras bundle
     * 
     * @return the edit path extras
     */
    public static EditPathConfiguration getEditPathExtrasConfig() {
        return loadEditPathExtras();
    }

    /**
     * Loads the edit path extras bundle, merged with the user extras file.
     * 
     * @return the edit path extras
     */
    private static EditPathExtrasFile loadEditPathExtras() {
        // Double-checked locking: volatile makes the fully merged value visible before the
        // unlocked return.
        if (editPathExtras == null) {
            synchronized (lock) {
                if (editPathExtras == null) {
                    // "path" is reassigned to the real file location or URL so errors and logs
                    // name where the data came from.
                    String path = "junos-supplied-edit-path-extras.xml";
                    InputStream in = null;
                    File saveLocation = new File(
                            CorePlugin.getDefault().getDataDirectory(), path);
                    try {
                        // A copy in the data directory takes precedence over the bundled resource.
                        if (saveLocation.exists()) {
                            path = saveLocation.getAbsolutePath();
                            in = new FileInputStream(saveLocation);
                        }
                        else {
                            URL u = ResourceLocator.find(
                                    EditPathExtras.class.getClassLoader(), path);
                            // No null check on the located resource; if it is missing, this call
                            // throws.
                            path = u.toExternalForm();
                            in = u.openStream();
                        }
                    }
                    catch (IOException e) {
                        throw new ResourceException(
                                ResourceErrorCode.SUPPLIED_EDIT_PATH_EXTRAS_LOAD_ERROR,
                                e, path, ExceptionMessages.of(e));
                    }
                    final EditPathExtrasFile suppliedContent;
                    try {
                        suppliedContent = EditPathExtrasFile.parse(
                                in, path,
                                CommandListFetcher.optionReplacements);
                    }
                    finally {
                        // A failure to close is only logged, so it cannot hide a parse result or a
                        // parse error.
                        try { if (in != null) in.close(); }
                        catch (IOException ioe) {
                            LogUtil.logWarning(
                                    logger, ioe,
                                    "Failed to close {}", path);
                        }
                    }
                    // The user extras file is merged over the supplied content; this file is
                    // separate from the supplied one.
                    saveLocation = getUserExtrasFile();
                    editPathExtras = EditPathExtrasFile.merge(saveLocation, suppliedContent);
                }
            }
        }
        return editPathExtras;
    }
    
    /**
     * Get the user extras file
     * @return the File
     */
    private static File getUserExtrasFile() {
        return new File(
                CorePlugin.getDefault().getDataDirectory(), "junos-edit-path-extras.xml");
    }
    
    /**
     * Clear the stored edit path extras so that it is reloaded the next time
     * the extras bundle is requested.
     */
    public static void reset() {
        synchronized (lock) {
            editPathExtras = null;
        }
    }
    
    /**
     * Delete the user extras file and clear the stored extras.
     */
    public static void clearExtras() {
        File saveLocation = getUserExtrasFile();
        // A file that is already absent is not an error; only a failed delete throws.
        if (saveLocation.exists() && ! saveLocation.delete()){
            throw new IllegalStateException(
                    String.format("Delete %s failed", 
                            saveLocation.getAbsolutePath()));
        }
        // The extras are reloaded without the deleted user file on the next request.
        EditPathExtras.reset();
    }
}
