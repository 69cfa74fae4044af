package com.ralletix.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Shows the schema information of configuration parts in the Properties view: the providers
 * registered here are asked in turn, through an adapter factory, for the property source of a
 * selected object.
 */
public final class PropertySources {

    /**
     * Copy-on-write, so getPropertySource can iterate without a lock while register adds to the
     * list.
     */
    private static final List<SchemaPropertySourceProvider> PROVIDERS =
        new CopyOnWriteArrayList<SchemaPropertySourceProvider>();

    /** Adapts any object that one of the providers describes to its property source. */
    private static final IAdapterFactory FACTORY = new IAdapterFactory() {

        @Override
        public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
            // The factory is registered for every object, so it answers only for IPropertySource.
            if (adapterType != IPropertySource.class) {
                return null;
            }
            // A null source lets the adapter manager fall back to other factories.
            return adapterType.cast(getPropertySource(adaptableObject));
        }

        @Override
        public Class<?>[] getAdapterList() {
            return new Class<?>[] {IPropertySource.class};
        }
    };

    private PropertySources() {
    }

    /**
     * Registers a provider; the first registration also registers the adapter factory.
     *
     * @param provider
     *     the provider.
     */
    public static synchronized void register(SchemaPropertySourceProvider provider) {
        // Synchronized with the emptiness check, so the factory is registered exactly once,
        // however many providers register.
        if (PROVIDERS.isEmpty()) {
            Platform.getAdapterManager().registerAdapters(FACTORY, Object.class);
        }
        PROVIDERS.add(provider);
    }

    /**
     * Returns the property source the first provider that describes an object gives.
     *
     * @param object
     *     the object.
     * @return the property source, or {@code null} if no provider describes the object.
     */
    public static IPropertySource getPropertySource(Object object) {
        // Providers are asked in the order they registered, and the first non-null source wins.
        for (SchemaPropertySourceProvider provider : PROVIDERS) {
            final IPropertySource source = provider.getPropertySource(object);
            if (source != null) {
                return source;
            }
        }
        return null;
    }
}
