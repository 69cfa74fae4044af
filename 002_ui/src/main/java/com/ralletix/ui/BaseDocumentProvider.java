package com.ralletix.ui;

/**
 * The provider of the parsing documents that configuration editors show.
 *
 * @see DocumentProviderBase
 */
public interface BaseDocumentProvider extends EditDocumentProvider {
}
