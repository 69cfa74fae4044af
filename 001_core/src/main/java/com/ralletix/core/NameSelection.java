package com.ralletix.core;

import java.io.Serializable;
import java.util.BitSet;
import java.util.List;

/**
 * A selection of names from a {@link NameCatalog}, kept as the set of their indexes in the
 * catalogue.
 */
public class NameSelection implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The indexes of the selected names. */
    protected transient BitSet selected = new BitSet();

    /**
     * Selects exactly the given names, adding to the catalogue those it does not know yet.
     */
    public void setValues(List<String> names, NameCatalog catalog) {
        // Built apart and swapped in at the end, so the old selection stays whole until every name
        // has an index.
        final BitSet indexes = new BitSet();
        for (String name : names) {
            // A name given twice sets the same bit once.
            indexes.set(catalog.indexOf(name));
        }
        this.selected = indexes;
    }
}
