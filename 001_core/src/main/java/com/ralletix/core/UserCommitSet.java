package com.ralletix.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The commits one user made through the editor, as they are kept in the user's commit file on the
 * router ({@code ~/ralletix/commit.xml}). The file holds a {@code commits} element with one
 * {@code commit} element per commit, carrying its id and user as attributes and its time, name,
 * comment, description and revision as child elements. The set is itself the record that is
 * written to the file.
 */
public class UserCommitSet extends CommitRecord {

    /** Highest id first, which is the most recent commit first; then the latest time first. */
    static final Comparator<CommitRecord> NEWEST_FIRST = (a, b) -> {
        // Ids are compared in reverse, so 7 comes before 3. Equal ids fall back to the date-time
        // as text, also reversed; a missing time reads as "null".
        int order = Integer.compare(b.getId(), a.getId());
        if (order == 0) {
            order = String.valueOf(b.getDateTime()).compareTo(String.valueOf(a.getDateTime()));
        }
        return order;
    };

    private static final String COMMITS = "commits";

    private static final String COMMIT = "commit";

    private static final String ID = "id";

    private static final String USER = "user";

    private static final String DATE_TIME = "date-time";

    private static final String NAME = "name";

    private static final String COMMENT = "comment";

    private static final String DESCRIPTION = "description";

    private static final String REVISION = "revision";

    /**
     * Ordered and deduplicated by NEWEST_FIRST alone, so two commits with the same id and the same
     * date-time text count as one, whatever else differs.
     */
    private final SortedSet<Commit> commits = new TreeSet<Commit>(NEWEST_FIRST);

    /**
     * @param userName
     *            the user whose commits the set holds
     */
    public UserCommitSet(String userName) {
        super(userName);
    }

    /**
     * Adds a commit; a commit with the id and time of one already held is not added again.
     */
    public void addCommit(Commit commit) {
        // When the comparator finds a match, TreeSet.add keeps the commit already held and drops
        // the new one.
        commits.add(commit);
    }

    /**
     * @return the commits, most recent first
     */
    public SortedSet<Commit> getCommits() {
        // This is the live set, not a copy, so changes made through it change what getContent
        // writes.
        return commits;
    }

    /**
     * @return the commits as a list, most recent first
     */
    public List<Commit> getCommitList() {
        return new ArrayList<Commit>(commits);
    }

    /**
     * @return the commits as the content of the user's commit file
     */
    @Override
    public String getContent() {
        return write(getUserName(), commits);
    }

    /**
     * Reads a commit file.
     *
     * @param content
     *            the content of the file
     * @param source
     *            where the content comes from, for messages
     * @return the commits of the file; the set's user is the one the file names
     */
    public static UserCommitSet parse(byte[] content, String source) {
        final Document document;
        try {
            final DocumentBuilder builder = newDocumentBuilderFactory().newDocumentBuilder();
            // The bytes go to the parser whole, so the encoding is taken from the XML declaration
            // or detected by the parser.
            document = builder.parse(new ByteArrayInputStream(content));
        } catch (ParserConfigurationException | SAXException | IOException e) {
            throw new IllegalArgumentException(String.format("%s: unreadable commit file: %s", source,
                    e.getMessage()), e);
        }

        final Element root = document.getDocumentElement();
        if (!COMMITS.equals(root.getTagName())) {
            throw new IllegalArgumentException(String.format("%s: not a commit file (root element %s)", source,
                    root.getTagName()));
        }

        // DOM returns an empty string for an absent attribute. emptyToNull turns that, and an
        // empty user name, into null.
        final UserCommitSet set = new UserCommitSet(emptyToNull(root.getAttribute(USER)));
        // getElementsByTagName finds commit elements at any depth, in document order, not only
        // direct children of the root.
        final NodeList commitElements = root.getElementsByTagName(COMMIT);
        for (int i = 0; i < commitElements.getLength(); i++) {
            final Element element = (Element) commitElements.item(i);
            final Commit commit = new Commit(childText(element, NAME), emptyToNull(element.getAttribute(USER)));
            try {
                // A missing id arrives as an empty string and fails here like any other bad id.
                // The message counts commits from 1.
                commit.setId(Integer.parseInt(element.getAttribute(ID)));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(String.format("%s: commit %d has a bad id \"%s\"", source,
                        i + 1, element.getAttribute(ID)), e);
            }
            commit.setDateTime(childText(element, DATE_TIME));
            commit.setComment(childText(element, COMMENT));
            commit.setDescription(childText(element, DESCRIPTION));
            commit.setRevision(childText(element, REVISION));
            // Commits in the file were saved after they were made.
            commit.markSaved();
            // The order in the file does not matter, because the set sorts the commits; a repeat
            // of id and time is dropped.
            set.addCommit(commit);
        }
        return set;
    }

    /**
     * Writes commits as the content of a commit file.
     *
     * @param userName
     *            the user the file belongs to
     * @param records
     *            the commits
     * @return the XML text
     */
    static String write(String userName, Collection<? extends CommitRecord> records) {
        try {
            final Document document = newDocumentBuilderFactory().newDocumentBuilder().newDocument();
            final Element root = document.createElement(COMMITS);
            // A null user name is left out rather than written empty, and parse turns the absent
            // attribute back into null.
            if (userName != null) {
                root.setAttribute(USER, userName);
            }
            document.appendChild(root);

            for (CommitRecord record : records) {
                final Element element = document.createElement(COMMIT);
                // The id is always written, so parse never meets a missing id in a file written
                // here.
                element.setAttribute(ID, String.valueOf(record.getId()));
                if (record.getUserName() != null) {
                    element.setAttribute(USER, record.getUserName());
                }
                // appendChild skips null values and childText returns null for an absent element,
                // so null fields survive a round trip.
                appendChild(element, DATE_TIME, record.getDateTime());
                // Only Commit records have a name and only CommitInfo records have a comment; for
                // other records these elements are left out.
                if (record instanceof Commit) {
                    appendChild(element, NAME, ((Commit) record).getName());
                }
                if (record instanceof CommitInfo) {
                    appendChild(element, COMMENT, ((CommitInfo) record).getComment());
                }
                appendChild(element, DESCRIPTION, record.getDescription());
                appendChild(element, REVISION, record.getRevision());
                root.appendChild(element);
            }

            final Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // The text goes to a StringWriter, so UTF-8 here only names the encoding in the XML
            // declaration; whoever stores the string must encode it that way.
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            final StringWriter text = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(text));
            return text.toString();
        } catch (ParserConfigurationException | TransformerException e) {
            throw new IllegalStateException("Unable to write commit file", e);
        }
    }

    private static DocumentBuilderFactory newDocumentBuilderFactory() {
        return DocumentBuilderFactory.newInstance();
    }

    private static void appendChild(Element parent, String name, String text) {
        if (text != null) {
            final Element child = parent.getOwnerDocument().createElement(name);
            child.setTextContent(text);
            parent.appendChild(child);
        }
    }

    private static String childText(Element parent, String name) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && name.equals(((Element) child).getTagName())) {
                // Only direct children are looked at and the first match wins. getTextContent
                // joins the text of all nested nodes.
                return child.getTextContent();
            }
        }
        return null;
    }

    private static String emptyToNull(String text) {
        return text == null || text.isEmpty() ? null : text;
    }
}
