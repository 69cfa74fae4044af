package com.ralletix.junos.ui;

import com.ralletix.junos.core.JunosConfigurationPart;
import com.ralletix.junos.core.SchemaNode;
import com.ralletix.junos.core.SchemaMismatchException;
import com.ralletix.ui.SchemaPropertySourceProvider;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * A class to provide property sources for the Junos schema elements.
 */
public final class JunosPropertySourceProvider implements SchemaPropertySourceProvider {

  /**
   * @see SchemaPropertySourceProvider#getSchemaPartDescriptor()
   */
  public final IPropertyDescriptor getSchemaPartDescriptor() {
    return SchemaPartPropertySource.SCHEMA_PART_DESCRIPTOR;
  }

  /**
   * @see SchemaPropertySourceProvider#getPropertySource(Object)
   */
  public final IPropertySource getPropertySource(Object object) { 
    SchemaNode schemaPart = null;
    if (object instanceof JunosConfigurationPart) {
      JunosConfigurationPart fullSchemaInformation = (JunosConfigurationPart) object;
      try {
        // An element whose schema cannot be resolved yields no property source.
        schemaPart = fullSchemaInformation.getSchemaPart();
      }
      catch (SchemaMismatchException e) {
        schemaPart = null;
      }
    }
    // A SchemaNode is taken as it is; an object that is neither kind gives null.
    if (object instanceof SchemaNode) {
      schemaPart = (SchemaNode) object;
    }
		
    if (schemaPart != null) {
      return new SchemaPartPropertySource(schemaPart);
    }
    
    return null;
  }
	

}
