package com.ralletix.core;

/**
 * A completion as a router lists it: a name and a description.
 */
public class SimpleCompletion extends Completion {

    /**
     * @see Completion#Completion(String, String, boolean, boolean)
     */
    public SimpleCompletion(String name, String description, boolean direct, boolean delimiter) {
        // All arguments go to Completion unchanged; this class adds no state.
        super(name, description, direct, delimiter);
    }
}
