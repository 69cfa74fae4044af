package com.ralletix.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.ElementCollection;
import javax.persistence.FetchType;
import javax.persistence.MappedSuperclass;
import javax.persistence.OrderColumn;
import javax.persistence.Transient;

/**
 * A named catalogue of names, each known by its index: the order in which it was first added. A
 * selection of names ({@link NameSelection}) keeps indexes into the catalogue instead of the names
 * themselves.
 */
@MappedSuperclass
public abstract class NameCatalog {

    private String title;

    /**
     * The order column keeps the list order in storage, which is what keeps an index tied to the
     * same name across loads.
     */
    @ElementCollection(fetch = FetchType.EAGER)
    @OrderColumn
    private List<String> names = new ArrayList<>();

    /** The index of each name, rebuilt from the list when first needed. */
    @Transient
    private transient Map<String, Integer> indexes;

    /**
     * For the persistence provider.
     */
    protected NameCatalog() {
    }

    protected NameCatalog(String title) {
        this.title = title;
    }

    /**
     * Returns the title of the catalogue.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Returns the index of the name, adding the name to the catalogue when it is new.
     */
    public synchronized int indexOf(String name) {
        // The map is not stored, so after loading it is rebuilt once from the list and then kept
        // in step with it.
        if (indexes == null) {
            indexes = new HashMap<>();
            for (int i = 0; i < names.size(); i++) {
                indexes.put(names.get(i), i);
            }
        }
        Integer index = indexes.get(name);
        if (index == null) {
            // A new name's index is the size of the list before it is added: with three names the
            // fourth gets 3.
            index = names.size();
            names.add(name);
            indexes.put(name, index);
        }
        return index;
    }

    /**
     * Returns the name of the index.
     */
    public synchronized String getName(int index) {
        // An index that was never handed out throws from the list.
        return names.get(index);
    }
}
