package com.ralletix.core;

/**
 * The source a platform gives the editor for the commits of its routers.
 */
public interface CommitSource {
}
