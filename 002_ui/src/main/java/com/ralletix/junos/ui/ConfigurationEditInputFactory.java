package com.ralletix.junos.ui;

import com.ralletix.core.ConfigurationType;
import com.ralletix.core.Connector;
import com.ralletix.core.ErrorFormatter;
import com.ralletix.core.OfflineRouter;
import com.ralletix.core.TextUtil;
import com.ralletix.junos.core.ActiveConfiguration;
import com.ralletix.junos.core.ConfigurationStrategy;
import com.ralletix.ui.ConfigurationEditInput;
import com.ralletix.ui.EditInputFactory;
import com.ralletix.ui.ErrorCode;
import com.ralletix.ui.RouterHandle;
import com.ralletix.ui.UiException;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.IMemento;

/**
 * Factory that saves and restores {@link JunosConfigEditor JUNOS
 * configuration edit inputs} through an {@link IMemento}.
 *
 * @see EditInputFactory
 */
public final class ConfigurationEditInputFactory extends EditInputFactory {

    /** The identifier of this factory. */
    private static final String FACTORY_ID = "com.ralletix.junos.ui.configuration.editor.input-factory";

    /** The key used to persist the configuration type. */
    private static final String CONFIGURATION_TYPE_KEY = "configuration_type";  //$NON-NLS-1$

    /**
     * Returns the identifier of this factory.
     *
     * @return the factory identifier.
     */
    protected String getFactoryId () {

        return FACTORY_ID;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Additionally persists the type name of the input's configuration
     * type, if the input has one.
     * </p>
     */
    @Override
    protected void saveState (final ConfigurationEditInput input, final IMemento memento) {

        super.saveState(input, memento);

        // The cast assumes every input handed to this factory is a JunosConfigEditor; any other
        // input fails with ClassCastException.
        final JunosConfigEditor editing = (JunosConfigEditor) input;
        // The key is only written when a type exists, so restoreConfigurationType later reads an
        // absent key as null.
        if (editing.getConfigurationType() != null) {

            memento.putString(CONFIGURATION_TYPE_KEY, editing.getConfigurationType().getTypeName());
        }
    }

    /**
     * Restores an edit input from the {@code memento}, either against a
     * router, using a configuration strategy or configuration type, or
     * against a candidate path.
     *
     * @throws IllegalStateException if the memento does not hold enough
     *     state to restore the input.
     */
    public IAdaptable createElement (final IMemento memento) {

        RouterHandle instance;

        try {

            instance = restoreRouter(memento);

        } catch (final Exception e) {

            throw new UiException(ErrorCode.EDIT_INPUT_RESTORE_FAILURE, e,
                new Object[] {ErrorFormatter.format(e)});
        }

        final JunosConfigEditor editing;
        Connector connector;
        ConfigurationStrategy strategy;
        ConfigurationType modsType;

        // The router-backed branches are tried in a fixed order, so a stored connector wins over a
        // stored strategy, and a strategy wins over a configuration type.
        if (instance != null) {

            // A router not connected yet, as at start, shows its last local copy, read offline,
            // until "Edit Configuration" connects it.
            if (instance.getSession().isOffline()) {

                editing = new JunosConfigEditor(new OfflineRouter(instance.getName(), instance.getRouter().getDeviceId()));

            // The restored connector itself is not passed on; its presence only selects the
            // default strategy.
            } else if ((connector = restoreConnector(memento)) != null) {

                // With a stored connector the default strategy is used.

                strategy = JunosEditConfigurationLauncher.getDefaultConfigurationStrategy();

                editing = new JunosConfigEditor(instance, strategy);

            } else if ((strategy = restoreStrategy(memento)) != null) {

                editing = new JunosConfigEditor(instance, strategy);

            } else if ((modsType = restoreConfigurationType(memento)) != null) {

                editing = new JunosConfigEditor(instance, (com.ralletix.junos.core.ConfigurationSource) modsType);

            } else {

                throw new IllegalStateException(String.format(
                    "Attempt to restore incomplete edit input against router: %s",
                        instance));
            }

        } else {

            final IPath candidate;

            // Without a router, a candidate path is the only remaining way to restore, so its
            // absence is fatal.
            if ((candidate = restorePath(memento)) == null) {

                throw new IllegalStateException("No option to restore JunosConfigurationEditInput found");
            }

            final String name;
            name = restoreName(memento);

            // TODO: How to support mods types here?
            editing = new JunosConfigEditor(candidate, name);
        }

        return adapt(editing);
    }

    /**
     * Restores and returns the {@link ConfigurationStrategy editing
     * strategy} or returns {@code null} if none was persisted.
     *
     * @param memento
     *     the memento to restore the strategy from.
     * @return the {@code ConfigurationStrategy} or
     *     {@code null}.
     */
    private static ConfigurationStrategy restoreStrategy (final IMemento memento) {

        final String typename;
        typename = memento.getString("configuration_strategy");

        // Both null and empty strings count as no persisted strategy.
        if (!TextUtil.isNotEmpty(typename)) {

            return null;
        }

        // Whatever forName returns for an unknown name is passed straight through.
        return ConfigurationStrategy.forName(typename);
    }

    /**
     * Restores and returns the {@link ConfigurationType} persisted by
     * {@link #saveState(ConfigurationEditInput, IMemento)}, or
     * {@code null} if none is found.
     *
     * @param memento
     *     the memento to restore the configuration type from.
     * @return the {@code ConfigurationType} or {@code null} if none
     *     could be found.
     * @throws IllegalStateException if an unexpected type name
     *     is encountered.
     */
    private static ConfigurationType restoreConfigurationType (final IMemento memento) {

        String typeName;
        typeName = memento.getString(CONFIGURATION_TYPE_KEY);

        if (TextUtil.isNotEmpty(typeName)) {

            // Only the type name "Active" can be restored; any other non-empty name throws instead
            // of returning null.
            if ("Active".equals(typeName)) {

                return new ActiveConfiguration();

            } else {

                throw new IllegalStateException(String.format(
                    "Attempt to restore unexpected configuration type: %s",
                        typeName));
            }

        } else {

            return null;
        }
    }
}
