package com.ralletix.core;

/**
 * A set of whole numbers, such as the indexes of the names selected from a catalogue, stored with
 * the object that holds it. The set is stored in the compact form of its members in ascending
 * order: {@link #prePersist()} prepares that form before the holder is saved and
 * {@link #postLoad()} rebuilds the set from it after the holder is loaded.
 */
public class IntegerSet extends NameSelection {

    private static final long serialVersionUID = 1L;

    /** The stored form of the set: its members in ascending order. */
    private int[] members = new int[0];

    /**
     * Returns true when the number is in the set.
     */
    public boolean contains(int value) {
        // A negative number is never a member; checking it first also keeps BitSet.get from
        // throwing on a negative index.
        return value >= 0 && selected.get(value);
    }

    /**
     * Prepares the stored form from the set, before the holder is saved.
     */
    public void prePersist() {
        // BitSet.stream gives the set bits in ascending order, so the stored form is ascending as
        // the class requires.
        members = selected.stream().toArray();
    }

    /**
     * Rebuilds the set from its stored form, after the holder is loaded.
     */
    public void postLoad() {
        // A new set drops whatever was held before the load; a member stored twice becomes one
        // member.
        selected = new java.util.BitSet();
        for (int member : members) {
            selected.set(member);
        }
    }
}
