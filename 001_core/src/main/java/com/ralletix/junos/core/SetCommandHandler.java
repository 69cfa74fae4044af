/*
 * Visits configuration nodes and, for each one, asks the device to complete a set command ending
 * in the node's path, adding every returned completion to the dump under that node. A failure
 * stops the whole visit. The exception is kept in connectionError or configureError for the caller
 * to read, and a VisitAbortedException is thrown, built with true only for connection failures.
 */
package com.ralletix.junos.core;

import com.ralletix.core.ConfigDump;
import com.ralletix.core.ConfigNode;
import com.ralletix.core.Completion;
import com.ralletix.core.VisitAbortedException;

import java.util.List;

import org.eclipse.core.runtime.SubMonitor;

class SetCommandHandler extends ProgressingVisitor {
    private final ConfigDump dump;
    private final com.ralletix.core.DeviceConnection deviceConnection;
    private final CommandCompleter responseParser = new CommandCompleter(false);
    com.ralletix.core.ConnectionException connectionError;
    com.ralletix.core.CliException configureError;
    @SuppressWarnings("unused")
    int callCount = 0;

    SetCommandHandler(final DeviceInfoRetriever infoRetriever, final ConfigDump dump, final com.ralletix.core.DeviceConnection deviceConnection, final boolean checkChildren, final SubMonitor monitor) {
        super(checkChildren, monitor);
        if (dump == null) {
            throw new NullPointerException(getClass().getSimpleName() + ": missing dump");
        }
        this.dump = dump;
        if (deviceConnection == null) {
            throw new NullPointerException(getClass().getSimpleName() + ": missing deviceConnection");
        }
        this.deviceConnection = deviceConnection;
    }

    @Override
    protected void process(final ConfigNode entry) {
        @SuppressWarnings("UnusedAssignment")
        List<Completion> statements = null;
        ++callCount;
        // A trailing space is added only to a non-empty path: path "interfaces" gives "set
        // interfaces ", and an empty path gives "set ".
        String command = entry.getPath();
        if (com.ralletix.core.StringChecks.isNotEmpty(command)) {
            command += JunosConstants.SPACE;
        }
        try {
            // Each node takes one unit of the visitor's progress monitor.
            statements = responseParser.completeCommand(JunosConstants.SET + JunosConstants.SPACE + command, deviceConnection, this.getMonitor().newChild(1));
        } catch (CommandException c) {
            configureError = c;
            throw new VisitAbortedException();
        } catch (com.ralletix.core.ConnectionException e) {
            connectionError = e;
            throw new VisitAbortedException(true);
        }
        for (Completion statement : statements) {
            dump.add(entry, statement);
        }
    }
}
