package com.ralletix.core;

/**
 * The licence gate in front of the features that need a licence (the toggle-inactive and protect
 * actions, the editor's auto-edit strategies and its tab width). No licence is part of this
 * installation, so the gate is always closed: {@link #verify()} always throws, and nothing opens
 * it.
 */
public final class FeatureGate {

    private FeatureGate() {
    }

    /**
     * Checks that the licensed features are available; they never are.
     *
     * @throws FeatureUnavailableException always
     */
    public static void verify() {
        // The exception is unchecked, so a call can sit anywhere without a throws clause, and
        // control never passes beyond it.
        throw new FeatureUnavailableException("This feature needs a licence, which this installation does not have");
    }
}
