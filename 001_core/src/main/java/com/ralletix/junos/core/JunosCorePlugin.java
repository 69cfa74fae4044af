package com.ralletix.junos.core;

import com.ralletix.core.DefaultFactory;
import com.ralletix.core.FactoryRegistry;
import com.ralletix.core.OfflineSession;
import com.ralletix.core.ResponseReader;
import com.ralletix.core.SessionConfig;

/**
 * Plugin class for junos.core.
 */
public class JunosCorePlugin
{
    /** Plugin identifier. */
    public static final String PLUGIN_ID = "com.ralletix.junos.core";

    // The shared instance
    private static JunosCorePlugin instance = new JunosCorePlugin();

    public static JunosCorePlugin getInstance()
    {
        // Created eagerly when the class loads, so it's never null.
        return instance;
    }

    /**
     * Registers the factory for "junos".
     */
    public void start() 
    {
        // Each call registers another factory; this relies on the registry's handling of a
        // repeated name.
        FactoryRegistry.register("junos", new DefaultFactory());
        // A Junos router is connected to by a Junos command line session, logged in over telnet.
        OfflineSession.registerOpener("junos", (device, monitor) -> new JunosCliSession(
                new SessionConfig(device, new TelnetLogin(), new DeviceInfoRetriever(device), 0), new ResponseReader(), monitor));
    }
}
