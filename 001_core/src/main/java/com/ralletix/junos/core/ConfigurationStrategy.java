/*
 * Enters configuration mode on a Junos CLI session using a command that each subclass supplies,
 * and looks modes up by their stored name. applyTo does nothing if the session is already in
 * configuration mode. Otherwise it sends the command, checks the session's mode again, and throws
 * if the switch did not happen. findByName and forName search STRATEGIES in order, so if two modes
 * share a name the earlier one wins.
 */
package com.ralletix.junos.core;

import com.ralletix.core.ConnectionStrategy;

import org.eclipse.core.runtime.IProgressMonitor;

public abstract class ConfigurationStrategy implements ConnectionStrategy {
    public static final ConfigurationStrategy[] STRATEGIES = new ConfigurationStrategy[] {
            SharedConfigMode.getInstance(),
            PrivateConfigMode.getInstance(),
            ExclusiveConfigMode.getInstance()};

    /**
     * The modes offered for choice, in the same order as {@link #STRATEGIES}.
     */
    public static final ConfigurationStrategy[] ALL = STRATEGIES;

    protected ConfigurationStrategy() {
    }

    @Override
    public void applyTo(final com.ralletix.core.DeviceConnection connection, final IProgressMonitor monitor) {
        // The connection must be a JunosCliSession; any other type fails here with a
        // ClassCastException.
        final JunosCliSession junosSession = (JunosCliSession) connection;
        if (junosSession.isConfigMode()) {
            return;
        }
        final String command = getCommand();
        final CommandResult result = junosSession.sendCommand(command, monitor, false);
        // Success is judged by the session's mode after the command, not by the command's result;
        // the result is only carried into the exception.
        if (junosSession.isConfigMode()) {
            return;
        }
        throw new CommandException(ResponseError.CONFIGURE_ERROR_RESPONSE, junosSession.getErrorText(),
                result);
    }

    protected abstract String getCommand();

    public abstract String getStrategyName();

    /**
     * Returns the name that selects this mode, as stored in the preferences.
     */
    public abstract String getName();

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [command=" + getCommand() + "]";
    }

    public static ConfigurationStrategy findByName(final String name) {
        for (ConfigurationStrategy strategy : STRATEGIES) {
            // Matching ignores case, and a null name matches nothing, so it also ends in the
            // IllegalArgumentException below.
            if (strategy.getName().equalsIgnoreCase(name)) {
                return strategy;
            }
        }
        throw new IllegalArgumentException(
                String.format("Unknown Configuration Strategy for Junos: %s", name));
    }

    /**
     * Returns the mode stored under the given name; see {@link #findByName(String)}.
     */
    public static ConfigurationStrategy forName(final String name) {
        return findByName(name);
    }
}
