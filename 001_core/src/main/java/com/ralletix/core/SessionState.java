package com.ralletix.core;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What live and offline sessions keep alike: the notices given to the user and the local files of
 * the configuration edited.
 */
final class SessionState {

    /**
     * Every access locks on the list itself.
     */
    private final List<OfflineNotice> notices = new ArrayList<>();

    /**
     * Each field is set and read on its own, so volatile is enough without a lock.
     */
    private volatile File file;

    private volatile FileStore localCopy;

    void addNotice(OfflineNotice notice) {
        synchronized (notices) {
            notices.add(notice);
        }
    }

    List<OfflineNotice> getNotices() {
        synchronized (notices) {
            // A copy is made under the lock. The caller gets a snapshot that later notices do not
            // change, and reading it cannot clash with addNotice.
            return Collections.unmodifiableList(new ArrayList<>(notices));
        }
    }

    File getFile() {
        return file;
    }

    void setFile(File file) {
        this.file = file;
    }

    FileStore getLocalCopy() {
        return localCopy;
    }

    void setLocalCopy(FileStore localCopy) {
        this.localCopy = localCopy;
    }
}
