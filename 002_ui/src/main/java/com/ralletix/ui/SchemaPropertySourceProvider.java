package com.ralletix.ui;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Gives the Properties view the schema information of the parts of a platform's configurations.
 */
public interface SchemaPropertySourceProvider {

    /**
     * Returns the descriptor of the property that shows the schema part itself.
     *
     * @return the descriptor.
     */
    IPropertyDescriptor getSchemaPartDescriptor();

    /**
     * Returns the properties of an object.
     *
     * @param object
     *     the object, such as a configuration part.
     * @return the properties, or {@code null} if the provider does not describe the object.
     */
    IPropertySource getPropertySource(Object object);
}
