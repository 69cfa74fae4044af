/*
 * Plugin activator for the Junos editor UI. start records the shared instance and starts the core
 * plugin. It then activates the commit-confirmed alert handler, runs DeclarationPathClearer.init,
 * loads paste-and-create names from preferences and registers the property source provider. stop
 * clears the instance again. The plugin keeps a single ConfigurationDocumentProvider for its whole
 * life and registers its icons by name. The log methods pass through to RalletixUi, supplying the
 * plugin log only while the instance is set.
 */
package com.ralletix.junos.ui;

import com.ralletix.core.LogLevel;
import com.ralletix.junos.core.DeclarationPathClearer;
import com.ralletix.junos.core.JunosCorePlugin;
import com.ralletix.junos.core.PasteTemplates;
import com.ralletix.ui.PropertySources;
import com.ralletix.ui.RalletixUi;

import java.net.URL;
import java.util.Set;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;

/**
 * An Eclipse plugin.
 */
public class JunosUi extends AbstractUIPlugin
{
    public static final String PLUGIN_ID = "com.ralletix.junos.ui";

    // The shared instance.
    private static JunosUi instance;

    private final ConfigurationDocumentProvider configurationDocumentProvider =
        new ConfigurationDocumentProvider();

    public JunosUi() { }

    @Override
    public void start(BundleContext context) throws Exception
    {
        super.start(context);

        // The instance is set before the remaining steps so that any log call made during start
        // already reaches this plugin's log through getDefault().
        instance = this;

        startCore();

        // This needs a running workbench, because PlatformUI.getWorkbench throws
        // IllegalStateException when none has been created.
        activateCommitConfirmedHandler();

        initJunosCore();

        setupPasteAndCreates();

        setupPropertySourceProviders();
    }

    private static void startCore()
    {
        JunosCorePlugin.getInstance().start();
    }

    private static void activateCommitConfirmedHandler()
    {
        final IHandlerService handlerService = PlatformUI.getWorkbench().getService(
            IHandlerService.class);

        handlerService.activateHandler("com.ralletix.ui.actions.commit-confirmed-alert",
            new CommitConfirmedAlertHandler());
    }

    private static void initJunosCore()
    {
        DeclarationPathClearer.init();
    }

    /**
     * Only keys already present in PasteTemplates.templates are updated. Each value is overwritten
     * with the preference stored under PASTE_AND_CREATE_PREFIX plus that key; a key with no stored
     * preference gets whatever default the store returns. ConfigurationDocument.pasteSnippets
     * looks these values up by a statement's first word.
     */
    public void setupPasteAndCreates()
    {
        // The raw cast is needed because the templates map holds its keys as Object.
        for (String key : (Set<String>) (Set) PasteTemplates.templates.keySet())
        {
            final String value = getPreferenceStore().getString(
                PreferenceKeys.PASTE_AND_CREATE_PREFIX + key);

            PasteTemplates.templates.put(key, value);
        }
    }

    public static void setupPropertySourceProviders()
    {
        PropertySources.register(new JunosPropertySourceProvider());
    }

    @Override
    protected void initializeImageRegistry(ImageRegistry registry)
    {
        final Bundle bundle = Platform.getBundle(PLUGIN_ID);

        // The first argument is the registry key that other code uses to fetch each image. The
        // path is resolved inside this plugin's bundle.
        registerImage(registry, bundle, "J", "icons/j.gif");
        registerImage(registry, bundle, "LIST_PARAMETER", "icons/content-assist/list_parameter.gif");
        registerImage(registry, bundle, "EDIT_SECTION", "icons/content-assist/edit_section.gif");
        registerImage(registry, bundle, "GREEN_DOT_REDUCED",
            "icons/content-assist/green_dot_reduced.gif");
        registerImage(registry, bundle, "BLACK_DOT_EMPTY", "icons/content-assist/black_dot_empty.gif");
        registerImage(registry, bundle, "BLACK_DOT_EMPTY_LIST_PARAMETER",
            "icons/content-assist/black_dot_empty_list_parameter.gif");
    }

    private static void registerImage(ImageRegistry registry, Bundle bundle, String name,
        String path)
    {
        final URL url = FileLocator.find(bundle, new Path(path), null);

        registry.put(name, ImageDescriptor.createFromURL(url));
    }

    public ConfigurationDocumentProvider getConfigurationDocumentProvider()
    {
        return configurationDocumentProvider;
    }

    /**
     * This method is called when the plug-in is stopped.
     * 
     * @param context
     * @throws Exception
     */
    @Override
    public void stop(BundleContext context) throws Exception
    {
        // The instance is cleared before the superclass stops. After this point, log calls pass a
        // null plugin log to RalletixUi.logInternal.
        instance = null;

        super.stop(context);
    }

    /**
     * Returns the shared instance.
     */
    public static JunosUi getDefault()
    {
        return instance;
    }

    public static IStatus log(Logger logger, LogLevel level, String message)
    {
        return log(logger, level, message, null);
    }

    public static IStatus log(Logger logger, LogLevel level, Throwable throwable)
    {
        return log(logger, level, null, throwable);
    }

    /**
     * Both shorter overloads end here, each passing null for the argument it lacks.
     */
    public static IStatus log(Logger logger, LogLevel level, String message, Throwable throwable)
    {
        return RalletixUi.logInternal(logger, level, getDefault() != null ? getDefault().getLog()
            : null, PLUGIN_ID, message, throwable);
    }
}
