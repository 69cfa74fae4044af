package com.ralletix.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.swt.graphics.Image;

/**
 * Holds the images a content assist processor creates for its proposals, so they are created
 * once and disposed together with the processor.
 */
public final class ResourceCache {

    private LocalResourceManager resources;

    /**
     * Returns the image of a descriptor, creating it on first use.
     *
     * @param descriptor
     *     the image descriptor.
     * @return the image.
     */
    public Image getImage(ImageDescriptor descriptor) {
        // The manager is made on first use, in the display thread that shows the images.
        if (resources == null) {
            // Parented by the JFace registry, so the same image is shared and reference counted
            // rather than created again for each manager.
            resources = new LocalResourceManager(JFaceResources.getResources());
        }
        // Creating an image for the same descriptor again returns the cached image and counts one
        // more reference; dispose releases them all.
        return resources.create(descriptor);
    }

    /**
     * Disposes the images created.
     */
    public void dispose() {
        if (resources != null) {
            resources.dispose();
            // Cleared so that a later getImage starts a new manager instead of using the disposed
            // one.
            resources = null;
        }
    }
}
