package com.ralletix.ui;

import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

/**
 * The factory that saves the edit input of a configuration editor when the workbench closes and
 * restores it when the workbench starts again.
 */
public abstract class ViewerFactory implements IElementFactory {

    /**
     * Returns the id the factory is registered under.
     *
     * @return the factory id.
     */
    protected abstract String getFactoryId();

    /**
     * Saves the state of an input.
     *
     * @param input
     *     the input.
     * @param memento
     *     the memento to save to.
     */
    protected abstract void saveState(ConfigurationEditInput input, IMemento memento);

    /**
     * Returns the id the factory is registered under, which the workbench stores with each
     * saved input.
     *
     * @return the factory id.
     */
    public final String getId() {
        // The workbench stores this id with each saved input. Changing it leaves inputs saved
        // earlier with no factory to restore them.
        return getFactoryId();
    }

    /**
     * Saves the state of an input so that {@link #createElement(IMemento)} can restore it.
     *
     * @param input
     *     the input.
     * @param memento
     *     the memento to save to.
     */
    public final void save(ConfigurationEditInput input, IMemento memento) {
        // createElement, inherited from IElementFactory and left to subclasses, must read back
        // what saveState writes here.
        saveState(input, memento);
    }
}
