package com.ralletix.ui;

import com.ralletix.core.Connector;
import com.ralletix.junos.core.ConfigurationStrategy;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IMemento;

/**
 * Saves and restores configuration edit inputs: the router they belong to and how it was
 * opened, or the path and name of a configuration file. Subclasses build the input of their
 * platform from the restored parts.
 */
public abstract class EditInputFactory extends ViewerFactory {

    /** The key of the id of the input's router. */
    private static final String ROUTER_KEY = "router";

    /** The key set when the input was opened with its router connector's default strategy. */
    private static final String CONNECTOR_KEY = "connector";

    /** The key of the name of the strategy the input was opened with. */
    private static final String STRATEGY_KEY = "configuration_strategy";

    /** The key of the path of a configuration file. */
    private static final String PATH_KEY = "path";

    /** The key of the name of the configuration. */
    private static final String NAME_KEY = "name";

    @Override
    protected void saveState(ConfigurationEditInput input, IMemento memento) {
        // For an offline input this is replaced by the router it was shown offline for.
        RouterElement element = input.getRouterElement();
        // The local copy of a router shown offline is restored with its router.
        if (input instanceof AbstractConfigEditor && ((AbstractConfigEditor) input).isOffline()) {
            // When no router is found for it, no router key is saved, and the input restores as a
            // path and name only.
            element = ProjectModelLocator.getInstance().findRouter(((AbstractConfigEditor) input).getOfflineRouter());
        }
        if (element instanceof RouterHandle) {
            memento.putString(ROUTER_KEY, ((RouterHandle) element).getId());
            // Only AbstractConfigEditor inputs carry a strategy.
            final ConfigurationStrategy strategy = (input instanceof AbstractConfigEditor)
                ? ((AbstractConfigEditor) input).getConfigurationStrategy() : null;
            // An input opened without a strategy of its own, and of no particular kind of
            // configuration, used its connector's default.
            if (strategy != null) {
                // Only the strategy's name is saved.
                memento.putString(STRATEGY_KEY, strategy.getName());
            } else if (input.getConfigurationType() == null) {
                // Set only under a router key, so restoreConnector always finds a router id next
                // to it.
                memento.putBoolean(CONNECTOR_KEY, true);
            }
        }
        if (input.getPath() != null) {
            // The portable form, with '/' separators, restores on any operating system.
            memento.putString(PATH_KEY, input.getPath().toPortableString());
        }
        memento.putString(NAME_KEY, input.getName());
    }

    /**
     * Restores the router of a saved input.
     *
     * @param memento
     *     the memento.
     * @return the router, or {@code null} if the input had none.
     */
    protected RouterHandle restoreRouter(IMemento memento) {
        final String id = memento.getString(ROUTER_KEY);
        if (id == null) {
            return null;
        }
        final RouterHandle router = RouterHandle.forId(id);
        if (router == null) {
            // A saved id whose router is gone fails the restore, whereas a missing id means the
            // input never had a router.
            throw new IllegalStateException(String.format("No router with id %s", id));
        }
        return router;
    }

    /**
     * Restores the connector of a saved input that was opened with its connector's default
     * strategy: the connector the router adapts to.
     *
     * @param memento
     *     the memento.
     * @return the connector, or {@code null} if the input was opened with a strategy of its own or
     *     its router adapts to no connector.
     */
    protected Connector restoreConnector(IMemento memento) {
        final Boolean byConnector = memento.getBoolean(CONNECTOR_KEY);
        // An absent key and false both mean the input was not opened with its connector's default.
        if (byConnector == null || !byConnector.booleanValue()) {
            return null;
        }
        final RouterHandle router = restoreRouter(memento);
        // Null when the adapter manager finds no connector for the router.
        return (router != null) ? Platform.getAdapterManager().getAdapter(router, Connector.class) : null;
    }

    /**
     * Restores the path of a saved configuration file input.
     *
     * @param memento
     *     the memento.
     * @return the path, or {@code null} if the input was not a file.
     */
    protected IPath restorePath(IMemento memento) {
        final String path = memento.getString(PATH_KEY);
        return (path != null) ? Path.fromPortableString(path) : null;
    }

    /**
     * Restores the name of a saved input.
     *
     * @param memento
     *     the memento.
     * @return the name, or {@code null} if none was saved.
     */
    protected String restoreName(IMemento memento) {
        return memento.getString(NAME_KEY);
    }

    /**
     * Returns a restored input as the element the workbench reopens.
     *
     * @param input
     *     the restored input.
     * @return the element.
     */
    protected IAdaptable adapt(ConfigurationEditInput input) {
        return input;
    }
}
