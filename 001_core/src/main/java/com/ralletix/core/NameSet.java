package com.ralletix.core;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * A catalogue of names that is stored on its own, such as the product names or the interface
 * prefixes of one schema version.
 */
@Entity
public class NameSet extends NameCatalog {

    /**
     * Generated by the persistence provider, so it stays null until the catalogue is first stored.
     */
    @Id
    @GeneratedValue
    private Long id;

    /**
     * For the persistence provider.
     */
    protected NameSet() {
    }

    public NameSet(String title) {
        super(title);
    }
}
