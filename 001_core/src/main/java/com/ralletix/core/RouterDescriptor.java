package com.ralletix.core;

/**
 * Settings kept for a router, such as its commit options, that preference pages edit as the
 * router's model.
 */
public interface RouterDescriptor {
}
