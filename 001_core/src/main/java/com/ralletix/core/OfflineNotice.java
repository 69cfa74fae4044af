package com.ralletix.core;

/**
 * A notice to the user that a session works offline, from a local copy: its title, an optional
 * detail, its text, the key of the offline mode it reports and the session it is about. A
 * preference key, when set, lets the user turn the notice off.
 */
public class OfflineNotice {

    private final String title;
    private final Object detail;
    private final String text;
    /**
     * This is the key of the offline mode, not the preference key below.
     */
    private final String key;
    private final Session session;
    /**
     * The only field set after construction; while it is null, the user cannot turn the notice
     * off.
     */
    private String preferenceKey;

    /**
     * No argument is checked, so any of them may be null.
     */
    public OfflineNotice(String title, Object detail, String text, String key, Session session) {
        this.title = title;
        this.detail = detail;
        this.text = text;
        this.key = key;
        this.session = session;
    }

    public String getTitle() {
        return title;
    }

    public Object getDetail() {
        return detail;
    }

    public String getText() {
        return text;
    }

    /**
     * Returns the key of the offline mode the notice reports.
     */
    public String getKey() {
        return key;
    }

    public Session getSession() {
        return session;
    }

    /**
     * Returns the preference key under which the user can turn the notice off, or null.
     */
    public String getPreferenceKey() {
        return preferenceKey;
    }

    public void setPreferenceKey(String preferenceKey) {
        this.preferenceKey = preferenceKey;
    }
}
