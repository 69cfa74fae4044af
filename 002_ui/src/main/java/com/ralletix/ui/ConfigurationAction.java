package com.ralletix.ui;

import org.eclipse.jface.action.IAction;

/**
 * An action on a configuration, offered in editors and in the navigator, that brings its enabled
 * state up to date when asked.
 */
public interface ConfigurationAction extends IAction {

    /**
     * Brings the enabled state of the action up to date.
     */
    void update();
}
