package com.ralletix.junos.core;

import com.ralletix.core.CommandList;
import com.ralletix.core.CommandNode;
import com.ralletix.core.CommandTree;
import com.ralletix.core.ExceptionText;
import com.ralletix.core.IoUtil;
import com.ralletix.core.LogMarkers;
import com.ralletix.core.MarkedLogger;
import com.ralletix.core.NamedLock;
import com.ralletix.core.PercentProgressMonitor;
import com.ralletix.core.Persistence;
import com.ralletix.core.ProgressContext;
import com.ralletix.core.ReplacementTable;
import com.ralletix.core.SubProgressContext;
import com.ralletix.core.TextUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.slf4j.Marker;

//-----------------------------------------------------------------------------
/**
 * CommandListFetcher creates a command list by loading it from a database
 * or downloading the command list from a router.
 */
public class CommandListFetcher
{
/**
 * Loaded once per class; prefetchCommands passes it to every command's loadOptions.
 */
public static final ReplacementTable   optionReplacements =
    new ReplacementTable(
            "junos-command-option-replacements.properties",
            CommandListFetcher.class.getClassLoader());

/**
 * Constructor.
 *
 * @param session  the {@link JunosCliSession} to the Junos router, used when
 *                  the requested data does not exist in the database; may be
 *                  {@code null}
 */
public CommandListFetcher(JunosCliSession  session)
{
    this.session = session;
    // Without a session, log entries carry no device marker.
    Marker  marker = null;
    
    if (session != null)
        marker = LogMarkers.forDevice(session.getDevice().getLogId());
    
    log = new MarkedLogger(getClass(), marker);
}

/**
 * prefetch ensures that requested version data exists.
 *
 * @param version   the full router version string
 * @param progress  the progress monitor
 */
public void prefetch(
    String  version,
    ProgressContext   progress)
{
    // 70 units in all: 10 for opening the database, the remaining 60 for the download.
    SubMonitor      monitor =
        SubMonitor.convert(progress.getMonitor(), 70);
    JunosDatabase   database =
        JunosDatabase.getInstance(
            new SubProgressContext(
                progress,
                new SubProgressMonitor(monitor, 10)));
    
    // Resets the budget after the database share so the download child works against 60 units.
    monitor.setWorkRemaining(60);
    
    //  Synchronize per version to prevent multiple threads from 
    //  loading the same version at the same time
    
    Object      lock = lockFor(version);
    
    // Two callers asking for the same version serialize here, so only one downloads while the
    // other then finds it cached.
    synchronized (lock)
    {
        CommandList   commandList = loadCached(version, database, progress);
        
        if (commandList == null)
            downloadCommandList(version, monitor);
    }
}

/**
 * Ensures the command list of the version is in the database and
 * prefetches its commands.
 *
 * @param version   the full router version string
 * @param progress  the progress monitor
 */
public void fetch(
    String  version,
    ProgressContext   progress)
{

    // 100 units in all: 10 database, then 90 for loading, download, parsing, persisting and the
    // final 10.
    SubMonitor  monitor = SubMonitor.convert(progress.getMonitor(), 100);
    JunosDatabase   database =
        JunosDatabase.getInstance(
            new SubProgressContext(
                progress,
                new SubProgressMonitor(monitor, 10)));
    
    monitor.setWorkRemaining(90);
    
    //  Synchronize per version to prevent multiple threads from 
    //  loading the same version at the same time
    
    Object  lock = lockFor(version);
        
    synchronized(lock)
    {
        // The lock from lockFor is keyed by the extracted version, so full strings that reduce to
        // the same version share it.
        CommandList   commandList = loadCached(version, database, new SubProgressContext(progress, monitor));
    
        //  Database contained no command list so download
        
        if (commandList == null)
        {
            // Sets commandListFile as a side effect, which the offline branch below reads.
            downloadCommandList(version, monitor);
            
            URL url;
            
            // A configured base URL takes precedence over the local file, even if the file exists.
            if (JunosVersions.getBaseUrl() != null)
            {
                URL     baseUrl = JunosVersions.getBaseUrl();
                
                try
                {
                    // The path is resolved relative to the base URL, so a base without a trailing
                    // slash replaces its last segment.
                    url = new URL(baseUrl, JunosVersions.extractVersion(version) + "/command-list.txt");
                }
                catch (MalformedURLException  e)
                {
                    throw new IllegalStateException(String.format("Malformed URL for %s", baseUrl), e);
                }
            }
            else if (commandListFile.exists())
            {
                try
                {
                    url = commandListFile.toURI().toURL();
                }
                catch (MalformedURLException  e)
                {
                    throw new IllegalStateException(String.format("Malformed URL for %s", commandListFile), e);
                }
            }
            else
                url = null;
            
            if (url != null)
            {
                monitor.subTask("Parse command list to database");
                monitor.newChild(10);
                
                // A read failure here is raised as a JunosException and nothing is persisted.
                List<CommandTree>    commandTrees = parseCommandList(url);
                
                // The replacer hash is stored with the list so loadCached can detect when
                // replacements later change.
                database.persistVersion(
                    version,
                    commandTrees,
                    replacerHash(),
                    new SubProgressContext(progress, monitor, 10));
            }
            else
                log.info("Command list not available offline for Junos {}", version);
        }
        
        // Runs even when nothing was persisted; prefetchCommands does nothing if the version still
        // has no command list.
        prefetchCommands(database.getJunosVersion(version));
    }
    
    monitor.worked(10);
}

//////////////////////
//  INTERNAL METHODS
//////////////////////

/**
 * Loads command list contents from cache if available.
 *
 * @param version       the router version string
 * @param database      the offline database data
 * @param progress      the progress monitor reporting
 *                       execution progress
 * @return              the command list or {@code null} if not available
 */
private CommandList loadCached(
    String  version,
    JunosDatabase   database,
    ProgressContext    progress)
{
    JunosVersion    ver;
    
    // Also keeps the JunosVersion in ver.
    CommandList   commandList =
        (ver = database.getJunosVersion(version)).getCommandList();
    String  currentReplacerHash = replacerHash();
    // No lock is taken when there is no cached list, since there is nothing to read.
    NamedLock   lock = commandList != null?  commandList.getLock() : null;
    
    try
    {
        if (lock != null)
        {
            lock.lockWithProgress(
                String.format("Read %s command list from database", version),
                progress);
        }
        
        //  re-parse the command list if the command-replacements have changed
        
        if (commandList != null && ! (replacerHash().equals(commandList.getReplacerHash())))
        {
            log.info(
                "Reparsing command list for Junos {} - commandReplacerHash changed from {} to {}",
                version, commandList.getReplacerHash(), currentReplacerHash);
            
            commandList = null;
        }
        else
            log.debug("commandReplacerHash for Junos {} unchanged: {}", version, currentReplacerHash);
    }
    finally
    {
        // Released in finally so a failing hash check or log call does not leave the list locked.
        if (lock != null)
            lock.unlock();
    }
    
    return commandList;
}

/**
 * Downloads the command list from the router if the value is not
 * already cached.
 *
 * @param version   the full version string
 * @param progress  the progress monitor
 */
private void downloadCommandList(
    String      version,
    SubMonitor      progress)
{
    File    dir = JunosVersions.getVersionDirectory(version);
    
    // Stored in a field so fetch can fall back to this file when no base URL is set.
    commandListFile = new File(dir, "command-list.txt");

    // An existing file is reused; without a session nothing is fetched and the file may stay
    // absent.
    if (!commandListFile.exists() && session != null)
    {
        String  startMsg =
            String.format("Fetch Junos %s command list from router", version);
        
        progress.subTask(startMsg);
        
        // Commands like help apropos need operational mode, so configuration mode is left first.
        session.leaveConfigurationMode(progress.newChild(0));
        
        SubMonitor      childProgress = progress.newChild(50);
        PercentProgressMonitor    mon =
            new PercentProgressMonitor(childProgress, startMsg + " (%d%%)");
        CommandResponse     response =
            session.runCommandChecked("help apropos .", mon);

        // Writing to a temporary file and renaming means a failed write never leaves a partial
        // command-list.txt behind.
        File    tempFile = new File(dir, "command-list.tmp");
        
        try
        {
            IoUtil.writeString(tempFile, response.getOutput());
        }
        catch (IOException  e)
        {
            throw new JunosException(
                CommandListError.WRITE_COMMAND_LIST_FILE_FAILURE,
                e,
                new Object[]{tempFile, ExceptionText.describe(e)});
        }
        
        // The result of renameTo is not checked.
        tempFile.renameTo(commandListFile);
        progress.worked(10);
    }
}
//-----------------------------------------------------------------------------
/**
 * Returns a unique hash string for the current command replacement table.
 * 
 * @return  the unique hash string for the current command replacement table
 */
private static String replacerHash()
{
    // The "0.2:" prefix is part of the stored hash, so changing it makes every cached list
    // reparse.
    return new StringBuilder("0.2:").append(commandReplacements.getHash()).toString();
}
//-----------------------------------------------------------------------------
/**
 * Parses contents of the file and returns the resulting command full
 * names and descriptions
 *
 * @param   url     URL of the command file
 *
 * @return  list of command full names and descriptions
 */
private List<CommandTree> parseCommandList(URL  url)
{
    // 10000 is an initial capacity only.
    List<CommandTree>    commandTrees = new ArrayList<CommandTree>(10000);
    Map<String, CommandTree>
                                commands = new HashMap<String, CommandTree>(10000);

    try
    {
        String  commandData = IoUtil.readString(url);
        BufferedReader
                reader = new BufferedReader(new StringReader(commandData));
        String  line;
        CommandTree     currentCommand = null;

        while ((line = reader.readLine()) != null)
        {
            if (TextUtil.isNotEmpty(line))
            {
                // Lines at column zero start a command; indented lines are taken as its
                // description.
                if (! line.startsWith(" "))
                {
                    // A replacement may rename a command or map it to empty, which drops it.
                    String  replacedCommand = commandReplacements.replace(line.trim());

                    if (log.isDebugEnabled() && !line.trim().equals(replacedCommand))
                        log.debug("\"{}\" replaced by \"{}\"", line, replacedCommand);
                    
                    if (TextUtil.isNotEmpty(replacedCommand))
                    {
                        // A repeated command name replaces the earlier entry in the map, but both
                        // stay in the returned list.
                        currentCommand = new CommandTree(replacedCommand);
    
                        commandTrees.add(currentCommand);
                        commands.put(currentCommand.getName(), currentCommand);

                        //  copy descriptions for stripped versions of this command
                        
                        copyStrippedDescription(currentCommand, commands, PatternRules.PARAMETER_COMPLETION.matches(TextUtil.lastWord(currentCommand.getName())));
                    }
                    else    //  reset currentCommand if the command maps to nothing
                        currentCommand = null;
                }
                else if (currentCommand != null && TextUtil.isEmpty(currentCommand.getDescription()))
                    currentCommand.setDescription(line.trim());
            }
        }
    }
    catch (IOException  e)
    {
        throw new JunosException(
            CommandListError.READ_COMMAND_LIST_FILE_FAILURE,
            e,
            new Object[]{ExceptionText.describe(e)});
    }

    return commandTrees;
}
//-----------------------------------------------------------------------------
/**
 * Copies the description of the command with the last keyword stripped,
 * or failing that with the last two keywords stripped, to a command
 * that ends in a parameter completion.
 *
 * @param   command             a Command (potentially with descriptions)
 * @param   commands            a map of Commands
 * @param   checkStripParams    if {@code false} nothing is copied
 * @return  {@code true} if a description was copied
 */
private static boolean copyStrippedDescription(
    CommandTree     command,
    Map<String, CommandTree>  commands,
    boolean                             checkStripParams)
{
    if (!checkStripParams)
        return false;

    String                  commandName = command.getName();
    final String
    strippedParams = CommandCompleter.stripLastWord(commandName);

    // Tries one word stripped, then two; e.g. for "show route x y" it looks up "show route x",
    // then "show route".
    return
        copyDescription(command, commands, strippedParams)
        ||  copyDescription(command, commands, CommandCompleter.stripLastWord(strippedParams));
}
//-----------------------------------------------------------------------------
/**
 * Copies the description of the command named {@code strippedParams},
 * if it is in {@code commands}, to {@code command}.
 *
 * @param   command         a Command for which the description is not set
 * @param   commands        a map of Commands
 * @param   strippedParams  the Junos name with the last word stripped
 * @return  {@code true} if a description was copied
 */
private static boolean copyDescription(
    CommandTree     command,
    Map<String, CommandTree>  commands,
    final String                        strippedParams)
{
    //  Copy description, if any
    
    if (TextUtil.isNotEmpty(strippedParams))
    {
        // Only commands parsed earlier in the file can be found, since the map fills as the file
        // is read.
        CommandNode  parent = commands.get(strippedParams);

        if (parent != null)
        {
            command.setDescription(parent.getDescription());
            return true;
        }
    }
    
    return false;
}

/**
 * Prefetches all commands of the version's command list
 */
private void prefetchCommands(JunosVersion  version)
{
    CommandList   commandList = version.getCommandList();
    
    //  pre-load all commands in the command list
    
    if (commandList != null)
    {
        try
        {
            // Held across all loadOptions calls so no other holder of the lock runs while options
            // load.
            commandList.getLock().lock(
                String.format("Prefetch %s command list", version.getVersion()));  
            
            log.debug("JunosCommandListFetcher.pregetCommandList: lock={}", version.getLock());
            
            try
            {
                //  load the option descriptions of every command
                
                if (commandList != null)
                    for (CommandTree    command :  commandList.getCommands())
                        command.loadOptions(optionReplacements);
            }
            catch (RuntimeException  e)
            {
                // A failure rolls back the persistence work before the exception goes on; the lock
                // is still released in finally.
                Persistence.rollback();
                throw e;
            }
        }
        finally
        {
            commandList.getLock().unlock();
        }
    }
}

/**
 * Returns one lock object per extracted version; entries are never removed.
 */
private static Object lockFor(String  version)
{
    // The map is a plain HashMap, so all access goes through this monitor.
    synchronized (locks)
    {
        Object  lock;
        version = JunosVersions.extractVersion(version);
        
        if ((lock = locks.get(version)) == null)
            locks.put(version, lock = new Object());
        
        return lock;
    }
}

/*************
 * Constants
 *************/
private static final ReplacementTable
                commandReplacements =
                    new ReplacementTable(
                            "junos-command-replacements.properties",
                            CommandListFetcher.class.getClassLoader());

/*************
 * Fields
 *************/
private final MarkedLogger  log;
private File    commandListFile;
private final JunosCliSession
                session;
/**
 * Shared by all instances so per-version locking holds across fetchers.
 */
private static final Map<String, Object>
                locks = new HashMap<String, Object>();
}

//-----------------------------------------------------------------------------
// vim: ts=8 sts=4 sw=4 expandtab
// :wrap=soft:maxLineLen=128:indentSize=4:indentOn=/\<for\>|\<if\>/:
// :setTags+=Reparsing\ command\ list\ for:
//-----------------------------------------------------------------------------
