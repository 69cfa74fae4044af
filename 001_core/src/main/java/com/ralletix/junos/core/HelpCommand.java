/*
 * Runs a help command through a Junos CLI session and returns its output as text, and keeps help
 * text in a file named after the command inside a help folder under the directory for the given
 * version. run and runInSession both reach executeToText. readHelpText, writeHelpText and
 * hasNoHelpFile all resolve the same path through getHelpFile, which creates the folder on first
 * use.
 */
package com.ralletix.junos.core;

import com.ralletix.core.BaseCommand;
import com.ralletix.core.CommandExecutor;
import com.ralletix.core.CommandGroup;
import com.ralletix.core.CommandListener;
import com.ralletix.core.CommandSession;
import com.ralletix.core.ExceptionUtil;
import com.ralletix.core.FileUtil;
import com.ralletix.core.LogUtil;
import com.ralletix.core.MarkedLogger;
import com.ralletix.core.StringUtil;
import com.ralletix.core.TextCommand;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Marker;

public class HelpCommand extends BaseCommand implements TextCommand {

    private final String junosVersion;
    /**
     * Created lazily, only when hasNoHelpFile catches an exception, and tagged with a marker for
     * the resource's file when a resource is set.
     */
    private MarkedLogger logger;

    public HelpCommand(CommandGroup parent, CommandListener listener,
            String junosVersion) {
        super(parent, listener);
        // An empty version is rejected because the help file path is built from it.
        if (StringUtil.isEmpty(junosVersion)) {
            throw new NullPointerException(getClass().getSimpleName()
                    + ": missing junosVersion");
        }
        this.junosVersion = junosVersion;
    }

    public HelpCommand(String line,
            CommandListener listener, String junosVersion) {
        super(line, listener);
        if (StringUtil.isEmpty(junosVersion)) {
            throw new NullPointerException(getClass().getSimpleName()
                    + ": missing junosVersion");
        }
        this.junosVersion = junosVersion;
    }

    public String getJunosVersion() {
        return junosVersion;
    }

    public boolean hasNoHelpFile() {
        try {
            File file = getHelpFile();
            // Any failure while resolving the path, such as a help folder that cannot be created,
            // is logged and counted as no help file, so callers get true instead of an exception.
            return !file.exists();
        } catch (Exception e) {
            if (logger == null) {
                Marker marker = null;
                if (getResource() != null) {
                    marker = LogUtil.createMarker(getResource().getFile());
                }
                logger = new MarkedLogger(getClass(), marker);
            }
            LogUtil.logException(logger, e);
            return true;
        }
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    public boolean isComplete() {
        return true;
    }

    public int getKind() {
        return 1;
    }

    public Object run(CommandExecutor pipe, IProgressMonitor monitor) {
        return executeToText((CommandSession)pipe, monitor);
    }

    public Object runInSession(CommandSession pipe, IProgressMonitor monitor) {
        return executeToText(pipe, monitor);
    }

    public String executeToText(CommandSession pipe, IProgressMonitor monitor) {
        // The cast requires the session to be a JunosCliSession; any other session type fails here
        // with a ClassCastException.
        JunosCliSession session = (JunosCliSession)pipe;
        CommandResult result =
                session.runCommandChecked(getCommandName(), monitor);
        return result.getOutput();
    }

    private File getHelpFile() {
        File directory = JunosVersions.getVersionDirectory(junosVersion);

        directory = new File(directory, "help");
        // The folder is created only when it is missing; a failed creation raises
        // JunosMessageException, which only hasNoHelpFile catches.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new JunosMessageException(
                    JunosMessage.VERSIONS_DIRECTORY_NOT_CREATED, directory);
        }

        return new File(directory, getCommandName() + ".txt");
    }

    public String readHelpText(IProgressMonitor monitor) {
        File path = getHelpFile();
        if (path.exists()) {
            try {
                return FileUtil.readText(path, monitor);
            } catch (IOException e) {
                throw new JunosException(
                        CommandListError.READ_HELP_FILE_FAILURE,
                        e, new Object[] {path,
                        ExceptionUtil.describe(e)});
            }
        } else {
            // A missing file gives null rather than empty text, so callers can tell "nothing
            // cached" from a cached empty help text.
            return null;
        }
    }

    public void writeHelpText(String text) {
        File path = getHelpFile();
        try {
            // Writes to the same path that readHelpText reads and creates the folder if needed; an
            // IO failure is wrapped together with the path and a description.
            FileUtil.writeText(path, text);
        } catch (IOException e) {
            throw new JunosException(
                    CommandListError.WRITE_HELP_FILE_FAILURE, e, new Object[] {path,
                    ExceptionUtil.describe(e)});
        }
    }

    public static boolean isHelpTopic(String command) {
        // The prefix must be followed by a space, so "help topic interfaces" matches but "help
        // topic" alone does not.
        return command.startsWith("help topic ")
               || command.startsWith("help reference ");
    }
}
