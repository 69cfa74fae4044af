package com.ralletix.ui;

/**
 * An editor input whose configuration is read from and written to a router through a job
 * source; jobs that retrieve or save the configuration run against that source.
 */
public interface EditInput extends EditorInput {

    /**
     * Returns the job source the configuration of this input is read from and saved to.
     *
     * @return the job source, or {@code null} for an input that has no router.
     */
    JobSource getJobSource();
}
