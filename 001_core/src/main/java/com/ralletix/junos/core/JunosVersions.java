package com.ralletix.junos.core;

import com.ralletix.core.CorePlugin;
import com.ralletix.core.VersionComparator;

import java.io.File;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Information about different versions of Junos, packaged up into one handy
 * spot.
 * <p>
 * Extracts the major and major-minor versions from the full version
 * <em>always</em> in the format {@code X.Y} where {@code X} is the major
 * version and {@code Y} is the minor version). Some examples:
 * <ul>
 *    <li>Requested Version:  11.3
 *    <li>Major Version:      11
 *    <li>Major/Minor Version:  11.3
 * </ul>
 * <ul>
 *    <li>Requested Version:  11.3B2
 *    <li>Major Version:      11
 *    <li>Major/Minor Version:  11.3
 * </ul>
 */
public class JunosVersions {
    
    // =========================================================================
    // Class Data
    // =========================================================================

    private static URL baseUrl;
    
    /**
     * Group 1 is the major version, group 2 the minor, then an optional suffix of one capital
     * letter and digits; for "11.3B2", groups 1 and 2 are "11" and "3" and the match is "11.3B2".
     */
    private static final Pattern VERSION_PATTERN = 
            Pattern.compile("(\\d+)\\.(\\d+)(?:[A-Z]\\d+)?");

    private static final VersionComparator versionComparator =
            new VersionComparator();
    
    // =========================================================================
    // Class Routines
    // =========================================================================
    
    /**
     * Given a version of Junos return the matched version text.  Examples
     * include
     * <ul>
     *  <li>11.3H1 -> 11.3H1
     *  <li>12.1 -> 12.1
     *  <li>11.2 -> 11.2
     * </ul>
     * 
     * @param  version  a valid version of Junos
     * @return the part of {@code version} matching the version pattern
     */
    public static String extractVersion(String version) {
        final Matcher m = findVersionMatcher(version);
        // Returns only the matched part, so any surrounding text is dropped.
        return m.group();
    }

    /**
     * Find the version within a string
     * 
     * @param version the version
     * @return the matcher
     */
    private static Matcher findVersionMatcher(String version) {
        Matcher result;
        // find(), not matches(), so the version may appear anywhere in the string.
        if ((result = VERSION_PATTERN.matcher(version)).find()) {
            return result;
        }
        else {        
            throw new JunosMessageException(
                    JunosMessage.VERSION_PARSING_ERROR,
                    version, VERSION_PATTERN.pattern());
        }
    }
    
    public static String getMajorVersion(String version) {
        final Matcher m = findVersionMatcher(version);
        return m.group(1);
    }

    public static String getMajorMinorVersion(String version) {
        final Matcher m = findVersionMatcher(version);
        // "11.3B2" gives "11.3".
        return m.group(1)+"."+m.group(2);
    }

    /**
     * Determines whether one Junos major-minor version (e.g: 11.3) is at least
     * as recent as the second Junos major-minor version (e.g: 11.2) to compare
     * with {@code version}.
     */
    public static boolean isAtLeast(String version, String minimumVersion) {
        final String majorMinorVersion = getMajorMinorVersion(version);
        // Only the first argument is reduced to major.minor; minimumVersion is passed as given.
        final int comp = versionComparator.compare(
                majorMinorVersion, minimumVersion);
        if (comp >= 0) {
            return true;
        }
        return false;
    }

    /**
     * Compare one Junos version with another
     */
    public static int compare(String version, String otherVersion) {
        final String majorMinorVersion = getMajorMinorVersion(version);
        final String otherMajorMinorVersion = getMajorMinorVersion(otherVersion);
        int comp = versionComparator.compare(
                majorMinorVersion, otherMajorMinorVersion);
        if (comp != 0) {
            return comp;
        }

        // When major.minor is equal, the full strings are compared as text, so "11.3R2" sorts
        // before "11.3S1".
        comp = version.compareTo(otherVersion);
        return comp;
    }

    public static File getVersionsDirectory() {
        final File versionsDirectory = new File(
                CorePlugin.getDefault().getDataDirectory(), "JunosVersions");
        // Created on first use; a failed mkdirs throws, but a directory that already exists does
        // not.
        if (!versionsDirectory.exists() &&
                !versionsDirectory.mkdirs()) {
            throw new JunosMessageException(
                    JunosMessage.VERSIONS_DIRECTORY_NOT_CREATED,
                    versionsDirectory);
        }
        return versionsDirectory;
    }

    /**
     * Determines the directory representing the supplied Junos version that 
     * should be used for locally cached data stored on disk.  Any corresponding
     * version directories are created as needed.
     * 
     * @param version the version of Junos running on the device
     * @return the requested directory (never {@code null})
     */
    public static File getVersionDirectory(String version) {
        // The directory name is the extracted version, suffix included.
        final File result = new File(
                getVersionsDirectory(),
                extractVersion(version));
        if (!result.exists() && !result.mkdirs()) {
            throw new JunosMessageException(
                    JunosMessage.VERSIONS_DIRECTORY_NOT_CREATED,
                    result);
        }
        return result;
    }

    public static URL getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(URL baseUrl) {
        JunosVersions.baseUrl = baseUrl;
    }
}
