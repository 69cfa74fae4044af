package com.ralletix.ui;

import org.eclipse.jface.action.IAction;

/**
 * An action that runs a workbench command, so key bindings of the command reach it.
 */
public interface CommandAction extends IAction {

    /**
     * Returns whether the action runs a command.
     *
     * @param commandId
     *     the id of the command.
     * @return {@code true} if the action's definition is that command.
     */
    default boolean isBoundTo(String commandId) {
        // A null id never matches, even when the action has no definition id.
        return commandId != null && commandId.equals(getActionDefinitionId());
    }
}
