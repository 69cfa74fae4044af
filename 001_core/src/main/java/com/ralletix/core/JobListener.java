package com.ralletix.core;

import org.eclipse.core.runtime.jobs.JobChangeAdapter;

/**
 * Listens to the state of the jobs an editor starts; it hears nothing unless a method is
 * overridden.
 */
public class JobListener extends JobChangeAdapter {
}
