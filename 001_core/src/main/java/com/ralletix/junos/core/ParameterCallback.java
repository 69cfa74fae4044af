/*
 * Turns sequence-diff events on parameters into ConfigDiffer commands. A removed parameter becomes
 * a delete under the stored previous right parameter, and an inserted or replaced one becomes an
 * insert, which turns into a set when the sibling is null. Skips and completion emit nothing.
 */
package com.ralletix.junos.core;

import com.ralletix.core.SequenceDiffCallback;

class ParameterCallback implements SequenceDiffCallback<Parameter> {

    private Parameter previousRightParameter;
    private ConfigDiffer owner;

    public ParameterCallback(ConfigDiffer owner,
            Parameter previousRightParameter) {
        this.owner = owner;
        if (previousRightParameter == null) {
            throw new NullPointerException(getClass().getSimpleName()
                                           + ": missing previousRightParameter");
        }
        this.previousRightParameter = previousRightParameter;
    }

    @Override
    public void onRemoved(Parameter left) {
        owner.emitDeleteCommand(left, previousRightParameter);
    }

    @Override
    public void onInserted(Parameter left, Parameter right) {
        owner.emitInsertCommand(left, right);
    }

    @Override
    public void onReplaced(Parameter left, Parameter right,
            Parameter previousRightParameter) {
        // The new right parameter goes before the sibling given by the diff, not before the stored
        // one.
        owner.emitInsertCommand(right, previousRightParameter);
    }

    @Override
    public void onSkipped(Parameter left, Parameter right) {
    }

    @Override
    public void onComplete() {
    }
}
