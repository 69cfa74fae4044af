package com.ralletix.junos.ui;

import com.ralletix.ui.AbstractConfigurationEditor;
import com.ralletix.ui.ProjectModelLocator;
import com.ralletix.ui.RouterModel;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

/**
 * This class represents a Junos configuration based on the Eclipse source
 * code editor
 */
public final class JunosConfigurationEditor extends AbstractConfigurationEditor {

  /** The editor ID with which it will be registered. */
  private static String ID = "com.ralletix.junos.ui.configuration.editor"; //!NON-NLS

  /* --- Constructors and Destructors --- */

  /**
   * Default constructor
   */
  public JunosConfigurationEditor () {
    super();
  }

  /**
   * Create a corresponding router object 
   * @param path the path of the router
   * @return a router model for this router
   */
  @Override
  protected final RouterModel createRouterModel (IPath path) {
    try {
      // Files with a project model use the base router model; a failure there is rethrown
      // unchecked and names the path.
      if (ProjectModelLocator.hasProjectModel(path)) {
        return super.createRouterModel(path);
      }
    }
    catch (CoreException e) {
      throw new IllegalStateException(String.format("Failed to open router from file: %s", path), e);
    }
    return new JunosConfigEditor (path, "junos"); //!NON-NLS
  }
}
