package com.ralletix.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The edit path extras read from an XML file. The file holds {@code edit-path} elements, each
 * with a {@code path} attribute and {@code extra} elements with the attributes {@code name},
 * {@code description} and {@code direct}:
 *
 * <pre>
 * &lt;edit-path-extras&gt;
 *     &lt;edit-path path="interfaces"&gt;
 *         &lt;extra name="..." description="..." direct="true"/&gt;
 *     &lt;/edit-path&gt;
 * &lt;/edit-path-extras&gt;
 * </pre>
 *
 * The names pass through a replacement table, as the names of the router's command list do.
 */
public class EditPathExtrasFile extends EditPathData {

    private static final String EDIT_PATH_ELEMENT = "edit-path";

    private static final String EXTRA_ELEMENT = "extra";

    /**
     * Reads the extras of an XML stream.
     *
     * @param in the stream, left open
     * @param location where the stream comes from, for the error raised when it cannot be read
     * @param replacements the replacements applied to the names, or null
     */
    public static EditPathExtrasFile parse(final InputStream in, final String location,
            final ReplacementTable replacements) {
        final org.w3c.dom.Document document;
        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            factory.setExpandEntityReferences(false);
            final DocumentBuilder builder = factory.newDocumentBuilder();
            // The location is passed as the system id, so parser errors name it.
            document = builder.parse(in, location);
        } catch (final ParserConfigurationException | SAXException | IOException e) {
            // Every read or parse failure becomes an IllegalArgumentException naming the location
            // and keeping the cause.
            throw new IllegalArgumentException(String.format("Cannot read edit path extras from %s: %s", location,
                    e.getMessage()), e);
        }
        final EditPathExtrasFile file = new EditPathExtrasFile();
        // The search covers the whole document in document order, so edit-path elements at any
        // depth are read.
        final NodeList paths = document.getElementsByTagName(EDIT_PATH_ELEMENT);
        for (int i = 0; i < paths.getLength(); i++) {
            final Element pathElement = (Element) paths.item(i);
            // A missing path attribute gives an empty string, the top path.
            final String path = pathElement.getAttribute("path");
            final NodeList extras = pathElement.getElementsByTagName(EXTRA_ELEMENT);
            for (int j = 0; j < extras.getLength(); j++) {
                final Element extra = (Element) extras.item(j);
                String name = extra.getAttribute("name");
                // Only the names are replaced, and before they are keyed, so the replaced name
                // decides which extra it replaces.
                if (replacements != null) {
                    name = replacements.replace(name);
                }
                file.addExtra(path, new EditPathExtra(name, extra.getAttribute("description"),
                        Boolean.parseBoolean(extra.getAttribute("direct"))));
            }
        }
        return file;
    }

    /**
     * Merges the extras of a user's file over the supplied ones: an extra of the user's file
     * replaces a supplied one of the same name at the same path. Without a user's file the
     * supplied extras are returned.
     */
    public static EditPathExtrasFile merge(final File userFile, final EditPathExtrasFile supplied) {
        // Without a user's file, or when it is a directory, the supplied set itself is returned,
        // not a copy.
        if (userFile == null || !userFile.isFile()) {
            return supplied;
        }
        // A fresh set keeps the supplied one unchanged; the supplied extras go in first so that
        // the user's ones replace them.
        final EditPathExtrasFile merged = new EditPathExtrasFile();
        merged.addAll(supplied);
        try (InputStream in = new FileInputStream(userFile)) {
            // The user's names pass through no replacement table.
            merged.addAll(parse(in, userFile.getAbsolutePath(), null));
        } catch (final IOException e) {
            // Parse errors are already IllegalArgumentException; this wraps failures to open or
            // close the file.
            throw new IllegalArgumentException(String.format("Cannot read edit path extras from %s: %s",
                    userFile.getAbsolutePath(), e.getMessage()), e);
        }
        return merged;
    }
}
