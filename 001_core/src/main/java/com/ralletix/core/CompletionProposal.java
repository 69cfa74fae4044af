package com.ralletix.core;

/**
 * A {@link CompletionItem} offered in the content assist of an editor.
 *
 * @param <T>
 *            the type of the parts proposals are made for
 */
public class CompletionProposal<T> extends CompletionItem<T> {

    /**
     * @see CompletionItem#CompletionItem(String, String, ConfigurationPart)
     */
    public CompletionProposal(String label, String value, ConfigurationPart part) {
        // Takes the item's label, value and part unchanged.
        super(label, value, part);
    }
}
