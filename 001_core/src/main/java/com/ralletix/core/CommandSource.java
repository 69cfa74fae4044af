package com.ralletix.core;

/**
 * Where the commands offered while typing come from, such as a router's command list.
 */
public interface CommandSource {
}
