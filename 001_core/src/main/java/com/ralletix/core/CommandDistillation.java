package com.ralletix.core;

/**
 * Switches of the distillation of a device's command list into the commands offered as help.
 */
public final class CommandDistillation {

    /**
     * Whether commands that run on a router are offered even when there is no router, as when the
     * command list is distilled without one.
     */
    public static boolean dummyRouter = false;

    /**
     * Holds only a static switch and is never instantiated.
     */
    private CommandDistillation() {
    }
}
