package com.ralletix.junos.core;

import com.ralletix.core.ErrorMessages;
import com.ralletix.core.ItemStack;

/**
 * Represents the cursor over a line of parameters, with precalculated keyword path used for schema traversal.
 */
public class ParameterCursor {

    private final Parameter keyword;

    private final ItemStack<Parameter> stack;

    ParameterCursor(final Parameter keyword, final ItemStack<Parameter> stack) {
        this.keyword = keyword;
        this.stack = stack;
    }

    /**
     * A cursor with no stack marks the end of the parameters; isEmpty is true and getStackSize
     * returns 0.
     */
    private ParameterCursor() {
        this.keyword = null;
        this.stack = null;
    }

    /**
     * Returns the keyword associated with the cursor state.
     */
    public Parameter getKeyword() {
        return this.keyword;
    }

    /**
     * Returns the size of the initial stack.
     */
    public int getStackSize() {
        if (this.stack == null) {
            return 0;
        }

        return this.stack.length();
    }

    /**
     * Indicates whether the cursor has no stack.
     */
    public boolean isEmpty() {
        if (getStack() == null) {
            return true;
        }

        return false;
    }

    /**
     * Returns the cursor's stack.
     */
    public ItemStack<Parameter> getStack() {
        return this.stack;
    }

    /**
     * Returns the next keyword cursor in the parameter queue.
     */
    public ParameterCursor next() {
        // Must not be called on an empty cursor, since getStack would return null.
        if (getStack().hasNext()) {
            final ItemStack<Parameter> nextStack = getStack().advance();

            Parameter nextKeyword = null;

            try {
                // Non-keyword parameters give a cursor with a null keyword that still advances the
                // stack.
                if (nextStack.getItem().isKeyword()) {
                    nextKeyword = nextStack.getItem();
                }
            } catch (final SchemaMismatchException e) {
                // Reaching a parameter whose schema failed is treated as a state error, since
                // earlier parameters should already have been matched.
                throw new IllegalStateException(
                        String.format(
                                "Schema matching attempted with missing schema part in earlier parameter: %s",
                                ErrorMessages.describe(e)), e);
            }

            return new ParameterCursor(nextKeyword, nextStack);
        }

        return new ParameterCursor();
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder(getClass().getSimpleName());
        builder.append(" [keyword=");
        builder.append(this.keyword);
        builder.append(", stack=");
        builder.append(this.stack);
        builder.append("]");
        return builder.toString();
    }

}
