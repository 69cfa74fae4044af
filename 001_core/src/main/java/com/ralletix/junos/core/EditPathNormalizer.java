package com.ralletix.junos.core;

/**
 * Turns an edit path prompt into a bare path, for example "[edit interfaces]" into "interfaces".
 */
public class EditPathNormalizer {

    private EditPathNormalizer() {}

    /**
     * Strip the enclosing brackets and remove the leading text {@code edit } to
     * get a normalized edit path.
     * 
     * @param editPathControl an edit path control
     * @return a normalized edit path
     */
    public static String normalize(String editPathControl) {
        String editPath = editPathControl.trim();
        if (editPath.startsWith("[")) {
            editPath = editPath.substring(1).trim();
        }
        if (editPath.startsWith("edit ")) {
            // Drops "edit" and the character after it, which the startsWith test has shown is a
            // space.
            editPath = editPath.substring("edit".length()+1).trim();
        }
        if (editPath.endsWith("]")) {
            editPath = editPath.substring(0, editPath.length()-1).trim();
        }
        // A single 'top' level "[edit]" trims down to 'edit'
        if (editPath.equals("edit")) {
            // Bare "edit" means the top level, which is represented by the empty string.
            editPath = "";
        }
        return editPath;
    }
}
