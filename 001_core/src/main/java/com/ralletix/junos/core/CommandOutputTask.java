/*
 * A task that reads output from a device without changing anything. It runs its command line on a
 * Junos CLI session and returns the response output as text. Both execute and executeOn send their
 * work to readOutput.
 */
package com.ralletix.junos.core;

import com.ralletix.core.CliConnection;
import com.ralletix.core.CommandTask;
import com.ralletix.core.DeviceConnection;
import com.ralletix.core.DeviceDescription;
import com.ralletix.core.TaskGroup;

import org.eclipse.core.runtime.IProgressMonitor;

public class CommandOutputTask
    extends CommandTask
{

CommandOutputTask(TaskGroup  parent, DeviceDescription deviceDescription)
{
    super(parent, deviceDescription);
    // A missing device is rejected unless deviceOptional is set.
    if (deviceDescription == null && !deviceOptional)
        throw new NullPointerException(getClass().getSimpleName() + ": missing deviceDescription");
}

public CommandOutputTask(String  cmd, DeviceDescription deviceDescription)
{
    super(cmd, deviceDescription);
    if (deviceDescription == null && !deviceOptional)
        throw new NullPointerException(getClass().getSimpleName() + ": missing deviceDescription");
}

@Override
public boolean isModifying() {return false;}
@Override
public boolean isReadOnly() {return true;}
@Override
public boolean isComplete() {return true;}

/**
 * The task reports a single unit of work.
 */
@Override
public int getWorkAmount() {return 1;}
@Override
public String readOutput(CliConnection  device, IProgressMonitor  progress)
    {
    // The connection must be a JunosCliSession, or this cast throws ClassCastException.
    JunosCliSession     session = (JunosCliSession)device;
    // Only command lines that match CHECK_COUNT_COMMANDS ask runCommandAndCheck to make its count
    // check.
    boolean             checkCount = PatternRules.CHECK_COUNT_COMMANDS.matches(getCommandLine());
    CommandResponse     response =
        session.runCommandAndCheck(getCommandLine(), progress, checkCount);
    
    return response.getOutput();
}

@Override
public Object execute(
    DeviceConnection   device,
    IProgressMonitor       progress)
    {
    return readOutput((CliConnection)device, progress);
}

@Override
public Object executeOn(CliConnection  device, IProgressMonitor  progress)
{
    return readOutput(device, progress);
}
}
