package com.ralletix.ui;

/**
 * Adapts a workbench part to the configuration editors, contributing the actions a configuration
 * language offers on the part's selection.
 */
public interface PartAdapter {
}
