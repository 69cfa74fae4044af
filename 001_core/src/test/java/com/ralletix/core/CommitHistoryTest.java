/*
 * Checks that a commit history read from a router's XML reply lists the commits in reply order,
 * marks the newest as active, links neighbours and builds rollback references, and that merging a
 * history read after more commits adopts the router's new numbering. The read helper turns each
 * commit-history element into a Commit through an XPath query and a child-text lookup. Each test
 * reads one reply, may merge a second one, and uses assertSame to show that merging keeps the
 * Commit objects it already held.
 */
package com.ralletix.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A router's commit history read from the reply to {@code show system commit | display xml}, and
 * merged with the history read after a further commit.
 */
class CommitHistoryTest {

    /**
     * Three commits numbered 0 to 2, newest first by the seconds attribute. Only the first has a
     * comment and the last has no log, so text() yields "" for those fields. The trailing cli
     * element lies outside commit-information and is not selected.
     */
    private static final String REPLY = "<rpc-reply xmlns:junos=\"http://xml.juniper.net/junos/18.4R1/junos\">\n"
            + "    <commit-information>\n"
            + "        <commit-history>\n"
            + "            <sequence-number>0</sequence-number>\n"
            + "            <user>alice</user>\n"
            + "            <client>cli</client>\n"
            + "            <date-time junos:seconds=\"1709633700\">2024-03-05 10:15:00 UTC</date-time>\n"
            + "            <log>Add NTP servers</log>\n"
            + "            <comment>commit confirmed, rollback in 10mins</comment>\n"
            + "        </commit-history>\n"
            + "        <commit-history>\n"
            + "            <sequence-number>1</sequence-number>\n"
            + "            <user>bob</user>\n"
            + "            <client>cli</client>\n"
            + "            <date-time junos:seconds=\"1709547300\">2024-03-04 10:15:00 UTC</date-time>\n"
            + "            <log>Move ge-0/0/1 to vlan 20</log>\n"
            + "        </commit-history>\n"
            + "        <commit-history>\n"
            + "            <sequence-number>2</sequence-number>\n"
            + "            <user>alice</user>\n"
            + "            <client>junoscript</client>\n"
            + "            <date-time junos:seconds=\"1709460900\">2024-03-03 10:15:00 UTC</date-time>\n"
            + "        </commit-history>\n"
            + "    </commit-information>\n"
            + "    <cli>\n"
            + "        <banner></banner>\n"
            + "    </cli>\n"
            + "</rpc-reply>";

    /**
     * The same router after one further commit: a new entry takes number 0, and the two newest
     * commits of REPLY shift to 1 and 2 with the same user, time and log. The oldest commit of
     * REPLY, its number 2, is no longer listed.
     */
    private static final String REPLY_AFTER_COMMIT = "<rpc-reply xmlns:junos=\"http://xml.juniper.net/junos/18.4R1/junos\">\n"
            + "    <commit-information>\n"
            + "        <commit-history>\n"
            + "            <sequence-number>0</sequence-number>\n"
            + "            <user>carol</user>\n"
            + "            <client>cli</client>\n"
            + "            <date-time junos:seconds=\"1709637300\">2024-03-05 11:15:00 UTC</date-time>\n"
            + "            <log>Confirm</log>\n"
            + "        </commit-history>\n"
            + "        <commit-history>\n"
            + "            <sequence-number>1</sequence-number>\n"
            + "            <user>alice</user>\n"
            + "            <client>cli</client>\n"
            + "            <date-time junos:seconds=\"1709633700\">2024-03-05 10:15:00 UTC</date-time>\n"
            + "            <log>Add NTP servers</log>\n"
            + "        </commit-history>\n"
            + "        <commit-history>\n"
            + "            <sequence-number>2</sequence-number>\n"
            + "            <user>bob</user>\n"
            + "            <client>cli</client>\n"
            + "            <date-time junos:seconds=\"1709547300\">2024-03-04 10:15:00 UTC</date-time>\n"
            + "            <log>Move ge-0/0/1 to vlan 20</log>\n"
            + "        </commit-history>\n"
            + "    </commit-information>\n"
            + "</rpc-reply>";

    /**
     * Reads the commits of a reply the way the device info retriever does: one commit per
     * commit-history element, named by its log, with its user, sequence number, time and comment.
     */
    private static CommitHistory read(String reply) throws Exception {
        // A default factory is not namespace aware, so the prefixed seconds attribute parses as a
        // plain attribute and the XPath can use unprefixed element names.
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        final Document document = factory.newDocumentBuilder()
                .parse(new ByteArrayInputStream(reply.getBytes(StandardCharsets.UTF_8)));
        // The absolute path selects only commit-history elements directly under
        // commit-information, in document order, so addCommit receives the commits in the reply's
        // order.
        final NodeList commitNodes = (NodeList) XPathFactory.newInstance().newXPath()
                .evaluate("/rpc-reply/commit-information/commit-history", document, XPathConstants.NODESET);

        // The history starts empty and is filled in reply order. The tests expect getCommits to
        // keep that order, so index 0 holds sequence number 0.
        final CommitHistory history = new CommitHistory(null);
        for (int i = 0; i < commitNodes.getLength(); i++) {
            final Node node = commitNodes.item(i);
            // The log text becomes the commit's name, so a commit without a log element gets the
            // empty name.
            final Commit commit = new Commit(text(node, "log"), text(node, "user"));
            // If sequence-number were absent, text() would return "" and parseInt would throw
            // NumberFormatException. Every reply used here has one.
            commit.setSequenceNumber(Integer.parseInt(text(node, "sequence-number")));
            // The element's text content is the readable time string, not the seconds attribute,
            // so that string is what getDateTime returns.
            commit.setDateTime(text(node, "date-time"));
            // An absent comment element gives "" rather than null.
            commit.setComment(text(node, "comment"));
            history.addCommit(commit);
        }
        return history;
    }

    /**
     * Returns the text of the first direct child with the given tag name, or "" when there is
     * none. Deeper descendants are never searched.
     */
    private static String text(Node parent, String name) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (name.equals(child.getNodeName())) {
                return child.getTextContent();
            }
        }
        return "";
    }

    /**
     * With REPLY, three commits are expected in reply order. The first is active and carries the
     * comment, neighbours link both ways, and the rollback reference follows the sequence number.
     */
    @Test
    void historyListsTheRouterCommitsNewestFirst() throws Exception {
        final List<Commit> commits = read(REPLY).getCommits();

        assertEquals(3, commits.size());
        final Commit active = commits.get(0);
        assertEquals("alice", active.getUserName());
        assertEquals("Add NTP servers", active.getName());
        assertEquals("2024-03-05 10:15:00 UTC", active.getDateTime());
        assertTrue(active.isActive());
        // The comment given through setComment is expected back as the notes of the commit info.
        assertTrue(active.getCommitInfo().getNotes().startsWith("commit confirmed"));

        final Commit previous = commits.get(1);
        assertEquals("bob", previous.getUserName());
        assertSame(previous, active.getPredecessor());
        assertSame(active, previous.getSuccessor());
        assertFalse(previous.isActive());
        // The commit at sequence number 1 is expected to yield the rollback command for number 1.
        assertEquals("show system rollback 1", previous.getReference("bob"));
        assertEquals(2, commits.get(2).getSequenceNumber());
    }

    /**
     * Merging REPLY_AFTER_COMMIT into REPLY gives 4 commits: the new one, the two shared ones
     * renumbered, and the dropped oldest, which is kept but loses its number.
     */
    @Test
    void mergeTakesTheNewNumberingOfTheRouter() throws Exception {
        final CommitHistory history = read(REPLY);
        // Held before the merge, so that later assertions can show the same object survives and is
        // renumbered instead of being replaced.
        final Commit bobs = history.getCommits().get(1);

        history.merge(read(REPLY_AFTER_COMMIT));

        final List<Commit> commits = history.getCommits();
        assertEquals(4, commits.size());
        assertEquals("carol", commits.get(0).getUserName());
        // The commit numbered 1 before the merge now answers to sequence number 2.
        assertSame(bobs, history.getCommitAt(2));
        assertEquals(2, bobs.getSequenceNumber());
        // The oldest commit is no longer listed, so the router can no longer roll back to it.
        final Commit oldest = commits.get(3);
        assertEquals("2024-03-03 10:15:00 UTC", oldest.getDateTime());
        assertFalse(oldest.hasSequenceNumber());
        // A probe with the same name, user and time string is expected to find the existing
        // commit. The anonymous subclass sets the time in an instance initializer because the
        // constructor takes only name and user.
        assertSame(bobs, history.findMatching(new Commit("Move ge-0/0/1 to vlan 20", "bob") {
            {
                setDateTime("2024-03-04 10:15:00 UTC");
            }
        }));
    }

    /**
     * Builds a minimal commit-history element with no client or comment. The arguments are
     * inserted unescaped, so they must not contain XML markup.
     */
    private static String entry(int sequence, String user, String dateTime, String log) {
        return String.format("<commit-history><sequence-number>%d</sequence-number><user>%s</user>"
                + "<date-time>%s</date-time><log>%s</log></commit-history>", sequence, user, dateTime, log);
    }

    /**
     * Two commits by one user in the same second, told apart only by their logs, must not collapse
     * into one when a later reply is merged.
     */
    @Test
    void oneUsersCommitsOfTheSameSecondStayApart() throws Exception {
        final String second = "2024-03-05 10:15:00 UTC";
        final CommitHistory history = read("<rpc-reply><commit-information>" + entry(0, "alice", second, "Second")
                + entry(1, "alice", second, "First") + "</commit-information></rpc-reply>");
        // The reply lists newest first, so index 1 is the older commit, named First.
        final Commit first = history.getCommits().get(1);
        assertEquals(2, history.getCommits().size());
        assertEquals("First", first.getName());

        history.merge(read("<rpc-reply><commit-information>" + entry(0, "bob", "2024-03-05 10:16:00 UTC", "Later")
                + entry(1, "alice", second, "Second") + entry(2, "alice", second, "First")
                + "</commit-information></rpc-reply>"));

        // 3 is the 2 old commits plus the single new one: each same-second commit matched its own
        // counterpart, with no duplicates and no merging together.
        assertEquals(3, history.getCommits().size());
        // First moves from number 1 to number 2, and Second, from 0 to 1, now sits at index 1.
        assertSame(first, history.getCommitAt(2));
        assertEquals("Second", history.getCommits().get(1).getName());
    }
}
