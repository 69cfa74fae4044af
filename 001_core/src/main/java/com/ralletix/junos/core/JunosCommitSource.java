package com.ralletix.junos.core;

import com.ralletix.core.CommitSource;

/**
 * The source of the commits of Junos routers that the editor is given; one instance serves every
 * Junos router.
 */
public class JunosCommitSource implements CommitSource {

    public JunosCommitSource() {
    }
}
