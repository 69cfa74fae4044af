/*
 * Holds shared string constants naming the UI package, application, app id and versions store.
 */
package com.ralletix.junos.core;

public interface AppConstants {
    public static final String uiPackage = "com.ralletix.junos.ui";
    public static final String appName = "junos";
    public static final String versionsName = "JunosVersions";
    public static final String appId = "junos";
}
