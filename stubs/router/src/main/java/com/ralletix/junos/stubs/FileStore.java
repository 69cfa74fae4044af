package com.ralletix.junos.stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * The router's files, kept in memory: the directories that exist and the text of each file,
 * for "file list", "file show" and the shell's "cat" and "mkdir".
 */
final class FileStore {

    private final Set<String> directories = new TreeSet<>();
    private final Map<String, String> files = new TreeMap<>();

    FileStore(String user) {
        // The file system starts as these fixed directories and one log file, unlike a real
        // router's disk.
        for (String directory : List.of("/", "/var", "/var/home", "/var/home/" + user, "/var/tmp", "/var/log", "/root")) {
            directories.add(directory);
        }
        files.put("/var/log/messages", "Router started\n");
    }

    /** A path with "~" standing for the user's home directory made absolute. */
    static String absolute(String path, String user) {
        String home = "/var/home/" + user;
        if (path.equals("~") || path.startsWith("~/")) {
            path = home + path.substring(1);
        } else if (!path.startsWith("/")) {
            path = home + "/" + path;
        }
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    static String parent(String path) {
        int slash = path.lastIndexOf('/');
        return slash <= 0 ? "/" : path.substring(0, slash);
    }

    synchronized boolean isDirectory(String path) {
        return directories.contains(path);
    }

    synchronized String read(String path) {
        return files.get(path);
    }

    /** Writes a file; false when its directory does not exist. */
    synchronized boolean write(String path, String text) {
        if (!directories.contains(parent(path)) || directories.contains(path)) {
            return false;
        }
        files.put(path, text);
        return true;
    }

    /** Makes a directory; false when its parent does not exist or the name is taken. */
    synchronized boolean mkdir(String path) {
        if (!directories.contains(parent(path)) || files.containsKey(path) || directories.contains(path)) {
            return false;
        }
        directories.add(path);
        return true;
    }

    /**
     * The files and directories a path names: a directory gives what is in it, a path with "*"
     * everything it matches, a file itself.
     */
    synchronized List<String> list(String path) {
        List<String> found = new ArrayList<>();
        Pattern glob = Pattern.compile(Pattern.quote(path).replace("*", "\\E[^/]*\\Q"));
        boolean directory = directories.contains(path);
        for (String name : concat()) {
            if (directory ? parent(name).equals(path) && !name.equals(path) : glob.matcher(name).matches()) {
                found.add(name);
            }
        }
        return found;
    }

    private List<String> concat() {
        List<String> all = new ArrayList<>(directories);
        all.addAll(files.keySet());
        all.sort(null);
        return all;
    }
}
