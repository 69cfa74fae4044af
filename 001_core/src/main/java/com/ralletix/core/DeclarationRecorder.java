package com.ralletix.core;

/**
 * Records the declarations of a configuration into a declaration table: the paths found while
 * the configuration's parts record their declarations are stored through the table when the
 * recorder is asked how many were new.
 */
public class DeclarationRecorder {

    private final DeclarationTable table;

    private final boolean storeNew;

    /** The number of new paths, once counted. */
    private int newCount = -1;

    /**
     * Creates a recorder on a table.
     *
     * @param storeNew whether the new paths are stored; otherwise they are only counted
     */
    public DeclarationRecorder(final DeclarationTable table, final boolean storeNew) {
        this.table = table;
        this.storeNew = storeNew;
    }

    /**
     * Returns the number of paths recorded that were not stored before; when storing, they are
     * stored by the first call.
     */
    public int getNewCount() {
        // A negative count means not counted yet. The first call fixes the value, so later calls
        // neither store again nor count paths created since. A read-only table leaves the pending
        // paths waiting and only counts them.
        if (newCount < 0) {
            newCount = storeNew && !table.isReadOnly() ? table.storeNew() : DeclarationRegistry.getPendingCount();
        }
        return newCount;
    }
}
