/*
 * Shows a schema node in the Eclipse Properties view as three read-only properties: schema path,
 * description and identifier flag. The descriptors are shared statics built once in the static
 * initializer. SCHEMA_PART_DESCRIPTOR is package-visible for JunosPropertySourceProvider and is
 * not part of DESCRIPTORS, so this source never lists it.
 */
package com.ralletix.junos.ui;

import com.ralletix.junos.core.SchemaNode;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public final class SchemaPartPropertySource implements IPropertySource {
  private static String PROPERTY_SCHEMA_PART = "schemaPart"; //$NON-NLS-1$
  static final IPropertyDescriptor SCHEMA_PART_DESCRIPTOR;
	
  private static String PROPERTY_SCHEMA_PATH = "schemaPath"; //$NON-NLS-1$
  private static String DESCRIPTION = "description"; //$NON-NLS-1$
  private static String PROPERTY_IDENTIFIER = "identifier"; //$NON-NLS-1$
	
  private static final IPropertyDescriptor SCHEMA_PATH_DESCRIPTOR;
  private static final IPropertyDescriptor DESCRIPTION_DESCRIPTOR;
  private static final IPropertyDescriptor IDENTIFIER_DESCRIPTOR;
  private static final IPropertyDescriptor [] DESCRIPTORS;

  static {
    PropertyDescriptor d;
    d = new PropertyDescriptor (PROPERTY_SCHEMA_PART, "Schema part"); //$NON-NLS-1$
    // The expert filter flag keeps this entry hidden in the Properties view unless expert
    // properties are shown.
    d.setFilterFlags (new String[] { "org.eclipse.ui.views.properties.expert" });
    SCHEMA_PART_DESCRIPTOR = d;
		
    SCHEMA_PATH_DESCRIPTOR = new PropertyDescriptor (PROPERTY_SCHEMA_PATH, "Schema path"); //$NON-NLS-1$
    DESCRIPTION_DESCRIPTOR = new PropertyDescriptor (DESCRIPTION, "Description"); //$NON-NLS-1$
    IDENTIFIER_DESCRIPTOR = new PropertyDescriptor (PROPERTY_IDENTIFIER, "Identifier"); //$NON-NLS-1$
    DESCRIPTORS = new IPropertyDescriptor[] {
        SCHEMA_PATH_DESCRIPTOR,
        DESCRIPTION_DESCRIPTOR,
        IDENTIFIER_DESCRIPTOR
    };
  }

  private final SchemaNode schemaPart;
	
  /**
   * A null schema part is rejected here, so getPropertyValue can use it without checks.
   */
  SchemaPartPropertySource(SchemaNode schemaPart) {
    if (schemaPart == null) 
      throw new NullPointerException(this.getClass().getSimpleName() + ": missing schemaPart");
    this.schemaPart = schemaPart;
  }
	
  public final Object getEditableValue() {
    return null;
  }
	
  public final IPropertyDescriptor [] getPropertyDescriptors() {
    return DESCRIPTORS;
  }
	
  /**
   * Ids are matched by string equality against the descriptor ids. Any other id, including the
   * schema part id, returns null; the identifier value is the boxed result of isIdentifier.
   */
  public final Object getPropertyValue(Object id) {
    Object result = null;
    if (PROPERTY_SCHEMA_PATH.equals(id)) {
      result = schemaPart.getPathText();
    }
    else if (DESCRIPTION.equals(id)) {
      result = schemaPart.getDescription();
    }
    else if (PROPERTY_IDENTIFIER.equals(id)) {
      result = schemaPart.isIdentifier();
    }
    return result;
  }
	
  /**
   * Every property is reported as not set, and the reset and set methods do nothing, so the view
   * cannot change the schema node.
   */
  public final boolean isPropertySet (Object id) {
    return false;
  }
	
  public final void resetPropertyValue (Object id) {
  }
	
  public final void setPropertyValue(Object id, Object value) {
  }
}
