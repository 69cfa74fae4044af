package com.ralletix.core;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A command offered as help that runs on a device and gives its output. Its command line is given
 * or comes from the task group it was built for.
 */
public abstract class CommandTask extends HelpEntry {

    /**
     * Whether the task may have no device, as when commands are offered without a router.
     */
    protected final boolean deviceOptional = CommandDistillation.dummyRouter;

    /**
     * Either group or commandLine is set, depending on the constructor; the other stays null.
     */
    private final TaskGroup group;

    private final String commandLine;

    private final DeviceDescription device;

    /**
     * deviceOptional is read from CommandDistillation.dummyRouter when the task is built, so later
     * changes to that switch affect only tasks built afterwards.
     */
    protected CommandTask(TaskGroup group, DeviceDescription device) {
        this.group = group;
        this.commandLine = null;
        this.device = device;
    }

    protected CommandTask(String commandLine, DeviceDescription device) {
        this.group = null;
        this.commandLine = commandLine;
        this.device = device;
    }

    /**
     * The command line the task runs.
     */
    public String getCommandLine() {
        // Asks the group on every call, so the line follows changes to the group's command line.
        return group != null ? group.getCommandLine() : commandLine;
    }

    @Override
    public String getCommandName() {
        return getCommandLine();
    }

    public DeviceDescription getDevice() {
        return device;
    }

    /**
     * Whether the command changes the device.
     */
    public abstract boolean isModifying();

    /**
     * Whether the command only reads from the device.
     */
    public boolean isReadOnly() {
        // Always the opposite of isModifying, so overriding that method changes both.
        return !isModifying();
    }

    /**
     * Whether the command line is complete, so the task can run as it is.
     */
    public boolean isComplete() {
        return true;
    }

    /**
     * How many units of work the task reports.
     */
    public int getWorkAmount() {
        return 1;
    }

    /**
     * Runs the command on the connection and gives its output.
     */
    public abstract String readOutput(CliConnection connection, IProgressMonitor monitor);

    /**
     * Runs the task on a device connection.
     */
    public Object execute(DeviceConnection connection, IProgressMonitor monitor) {
        // The device connection is passed on as a command line connection, so both paths end in
        // readOutput.
        return executeOn(connection, monitor);
    }

    /**
     * Runs the task on a command line connection.
     */
    public Object executeOn(CliConnection connection, IProgressMonitor monitor) {
        return readOutput(connection, monitor);
    }
}
