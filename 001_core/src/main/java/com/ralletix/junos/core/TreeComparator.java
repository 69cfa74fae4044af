/*
 * Compares an old and a new configuration tree and reports the differences as events to a
 * DiffListener. diffTrees checks the roots and brackets the walk with two diffBoundary calls;
 * diffNodes compares one pair of nodes, first diffing their child lists through diffLists and then
 * their own parameters and flags. diffLists pairs siblings by the longest run of equal labels,
 * else by NodeMatcher scores; leftovers become removals or additions, or moves when a final node
 * of equal schema key sits in an unmatched pool. Both ignore flags are read during the walk, so
 * they should be set before diffTrees.
 */
package com.ralletix.junos.core;

import com.ralletix.core.DiffListener;
import com.ralletix.core.LogHelper;
import com.ralletix.core.MatchFinder;
import com.ralletix.core.MatchResult;
import com.ralletix.core.TreeCursor;
import com.ralletix.core.TreeDiffer;
import com.ralletix.core.TreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A hybrid tree comparison algorithm.
 */
public class TreeComparator<P extends TreeNode>
        implements TreeDiffer<P>
{
    /**
     * Package-visible so NodeMatcher logs its schema errors to the same logger.
     */
    final static Logger logger = LoggerFactory.getLogger(TreeComparator.class.getName());
    
    /**
     * Immutable empty list passed wherever a side has no nodes or no unmatched pool;
     * findAndRemoveMatch only removes what it finds, so it never removes from this list.
     */
    private final static List<ConfigurationSection> EMPTY_ITEMS = Collections.emptyList();
    
    /**
     * Holds this comparator so match scoring follows the current ignore-schema setting.
     */
    private final NodeMatcher nodeMatcher = new NodeMatcher(this);
    
    /**
     * Used by diffLists only when two sibling lists share no label.
     */
    private final MatchFinder<ConfigurationSection> matchFinder = new MatchFinder<ConfigurationSection>(nodeMatcher);
    
    private DiffListener<P> listener;
    
    private boolean ignoreComments = false;
    
    private boolean ignoreSchema = false;
    
    
    
    /**
     * @param listener receives the events of the comparison.
     */
    public TreeComparator(DiffListener<P> listener)
    {
        this.listener = listener;
    }
    
    
    
    /**
     * Whether comments are left out of the comparison; this defaults
     * to false;  use {@link #setIgnoreComments(boolean)} to change the
     * behavior.
     */
    public boolean isIgnoreComments()
    {
        return ignoreComments;
    }

    /**
     * Control whether comments impact whether the trees differs.
     */
    public void setIgnoreComments(final boolean ignoreComments)
    {
        this.ignoreComments = ignoreComments;
    }

    /**
     * Whether the schema is left out of the comparison; this defaults
     * to false (do not ignore); use {@link #setIgnoreSchema(boolean)}
     * to change the behavior.
     */
    public boolean isIgnoreSchema()
    {
        return ignoreSchema;
    }

    /**
     * Control whether schema impacts whether the trees differs.
     */
    public void setIgnoreSchema(final boolean ignoreSchema)
    {
        this.ignoreSchema = ignoreSchema;
    }

    /**
     * @param oldTree a {@link ConfigurationSection} or <code>null</code>.
     * 
     * @param newTree a {@link ConfigurationSection} or <code>null</code>.
     * 
     * @return whether there were any changes in the comparison
     */
    @SuppressWarnings("unchecked")
    public boolean diffTrees(final P oldTree,
                             final P newTree)
    {
        // A null root is allowed and stands for an empty side; anything other than a
        // ConfigurationSection is rejected before any event is sent.
        if (oldTree!=null && !(oldTree instanceof ConfigurationSection)) {
            throw new IllegalArgumentException(String.format("%s: expecting %s, got: %s",
                                                             getClass().getSimpleName(),
                                                             ConfigurationSection.class.getName(),
                                                             oldTree));
        }
        if (newTree!=null && !(newTree instanceof ConfigurationSection)) {
            throw new IllegalArgumentException(String.format("%s: expecting %s, got: %s",
                                                             getClass().getSimpleName(),
                                                             ConfigurationSection.class.getName(),
                                                             newTree));
        }

        // Sent again in the finally block, so the listener sees a closing boundary even when the
        // walk throws.
        listener.diffBoundary(oldTree, newTree);
        try {
            // The roots have no parents and are compared with content checks on and no move flag.
            return diffNodes(new TreeCursor<ConfigurationSection>((ConfigurationSection)oldTree),
                             null,
                             new TreeCursor<ConfigurationSection>((ConfigurationSection)newTree),
                             null,
                             true,
                             false);
        }
        finally {
            listener.diffBoundary(oldTree, newTree);
        }
    }

    /**
     * @param oldCursor cursor on the old node; its item is <code>null</code> if the old lacks the new node.
     * 
     * @param newCursor cursor on the new node; its item is <code>null</code> if the new lacks the old node.
     * 
     * @return whether the nodes differed
     */
    private boolean diffNodes(final TreeCursor<ConfigurationSection> oldCursor,
                              final ConfigurationSection oldParent,
                              final TreeCursor<ConfigurationSection> newCursor,
                              final ConfigurationSection newParent,
                              final boolean compareContent,
                              final boolean parentChanged)
    {
        final ConfigurationSection oldNode = oldCursor.getItem();
        final ConfigurationSection newNode;
        // An item missing on one side ends the comparison here as a removal or an addition, with
        // no descent into children.
        if ( (newNode = newCursor.getItem()) == null) {
            if (oldNode != null) {
                listener.nodeRemoved(oldCursor, oldParent, newCursor);
            }
            return true;
        }
        else if (oldNode == null) {
            listener.nodeAdded(oldCursor, newCursor, newParent);
            return true;
        }
        
        // Non-container nodes keep empty child lists, for which diffLists returns false at once.
        List<ConfigurationSection> oldChildren = Collections.emptyList();
        List<ConfigurationSection> newChildren = Collections.emptyList();
        
        if (oldNode instanceof ConfigurationContainer) {
            oldChildren = getChildren((ConfigurationContainer)oldNode);
        }
        if (newNode instanceof ConfigurationContainer) {
            newChildren = getChildren((ConfigurationContainer)newNode);
        }
        
        // A node reached as a move starts out changed, so it is reported even when its content is
        // equal.
        boolean changed = parentChanged;

        // Children are diffed first, with fresh state (no labels, empty pools, no parents), so
        // their events reach the listener before this node's own change events.
        changed |= diffLists(oldChildren, null, EMPTY_ITEMS, oldCursor, null,
                             newChildren, null, EMPTY_ITEMS, newCursor, null);

        final boolean differ = parametersDiffer(oldNode.getParameters(),
                                                newNode.getParameters());

        changed |= differ;
        
        if (compareContent)
        {
            // Parameters, the inactive and protect flags and the annotation form the node's own
            // content; a difference in any of them is reported as a begin and end change pair.
            if (differ |
                    (oldNode.isInactive() ^ newNode.isInactive()) |
                    (oldNode.isProtectSet() ^ newNode.isProtectSet()) |
                    signatureDiffers(oldNode, newNode)) {
                // The node itself differs: report it as replaced.
                listener.beginChange(oldCursor, oldParent, newCursor, newParent);
                listener.endChange(oldCursor, oldParent, newCursor, newParent);
                changed = true;
            }
            else if (changed)
            {
                // When only the children changed or the node was moved: a moved node gets
                // nodeMoved, an unmoved one nodeChanged, each closed by endChange.
                if (parentChanged) {
                    listener.nodeMoved(oldCursor, oldParent, newCursor, newParent);
                }
                else {
                    listener.nodeChanged(oldCursor, newCursor);
                }
                listener.endChange(oldCursor, oldParent, newCursor, newParent);
            }
            else
            {
                listener.nodeUnchanged(oldCursor, newCursor);
            }
        }
        
        // With compareContent false the caller sends the node's begin and end events, and only the
        // result and the children's events come from here.
        return changed;
    }
    
    /**
     * Builds a new list of a container's child sections for diffLists.
     */
    private List<ConfigurationSection> getChildren(final ConfigurationContainer node)
    {
        List<ConfigurationSection> children = new ArrayList<ConfigurationSection>();
        
        // With comments ignored, comment children are dropped, so they neither match nor show as
        // added or removed.
        if (isIgnoreComments()) {
            for (ConfigurationSection child : node.getChildSections())
            {
                if ( !child.isComment()) {
                    children.add(child);
                }
            }
        }
        else
        {
            children.addAll(node.getChildSections());
            
            ConfigurationStatement statement;
            
            // A final container with no child sections but a trailing comment gets that comment as
            // its only child, so a change to the comment is still diffed; the cast relies on every
            // final container being a ConfigurationStatement.
            if (children.isEmpty() &&
                node.isFinal() &&
                (statement=(ConfigurationStatement)node).hasTrailingComment())
            {
                children = Collections.singletonList(statement.getTrailingComment());
            }
        }
        
        return children;
    }
    
    /**
     * @return whether the two parameter lists differ
     */
    private static boolean parametersDiffer(List<Parameter> parameters1,
                                            List<Parameter> parameters2)
    {
        // Lists of different lengths differ at once; otherwise parameters are compared by position
        // with isEquivalent, so [a, b] and [b, a] differ.
        if (parameters1.size() != parameters2.size()) {
            return true;
        }
        for (int i=0; i<parameters1.size(); i++)
        {
            if (!(parameters1.get(i)).isEquivalent(parameters2.get(i))) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Only final nodes are compared: a difference arises when just one side has an annotation, or
     * when both have one with differing parameters; for a non-final node the result is false.
     */
    boolean signatureDiffers(final ConfigurationSection oldNode,
                             final ConfigurationSection newNode)
    {
        boolean differ = false;
        
        if (oldNode.isFinal() && newNode.isFinal())
        {
            final ConfigurationStatement oldStatement = (ConfigurationStatement)oldNode;
            final ConfigurationStatement newStatement = (ConfigurationStatement)newNode;
            
            differ = oldStatement.hasAnnotation() ^ newStatement.hasAnnotation();
            
            if (!differ)
            {
                if (oldStatement.hasAnnotation()) {
                    differ |= parametersDiffer(oldStatement.getAnnotation().getParameters(), 
                                               newStatement.getAnnotation().getParameters());
                }
            }
        }
        return differ;
    }

    /**
     * Diffs two sibling lists under the given cursors. Label lists may be passed when already
     * known and are built otherwise; the unmatched pools hold nodes from elsewhere that a removed
     * or added final node can be paired with as a move, and paired nodes are taken out of them.
     * The parent arguments are only handed on to the listener.
     */
    private boolean diffLists(List<ConfigurationSection> oldNodes,
                              List<String> oldLabels,
                              List<ConfigurationSection> oldUnmatchedNodes,
                              final TreeCursor<ConfigurationSection> oldCursor,
                              ConfigurationSection oldParent,
                              List<ConfigurationSection> newNodes,
                              List<String> newLabels,
                              List<ConfigurationSection> newUnmatchedNodes,
                              final TreeCursor<ConfigurationSection> newCursor,
                              final ConfigurationSection newParent)
    {
        // Only old nodes are left: each is removed, or, when a final node of the same schema key
        // is in the new pool, compared with it as a move.
        if (newNodes.isEmpty())
        {
            if (oldNodes.isEmpty()) {
                return false;
            }
            
            // All of the oldNodes have now been removed
            
            for (ConfigurationSection oldNode : oldNodes)
            {
                final ConfigurationSection newNode = findAndRemoveMatch(oldNode, newUnmatchedNodes);
                
                diffNodes(oldCursor.descend(oldNode), oldParent,
                          newCursor.descend(newNode), newParent, true, newNode!=null);
            }
            return true;
        }
        else if (oldNodes.isEmpty())
        {
            // All of the newNodes have now been added
            
            for (ConfigurationSection newNode : newNodes)
            {
                // Only new nodes are left: each is added, or compared as a move with a final node
                // of the same schema key taken from the old pool.
                final ConfigurationSection oldNode = findAndRemoveMatch(newNode, oldUnmatchedNodes);

                // The old parent is handed on only while it is still in the old pool; otherwise
                // the listener gets null.
                if (!oldUnmatchedNodes.contains(oldParent)) {
                    oldParent = null;
                }

                diffNodes(oldCursor.descend(oldNode), oldParent,
                          newCursor.descend(newNode), newParent, true, oldNode!=null);
            }

            return true;
        }
        
        boolean changed = false;
        
        // Labels passed in must line up one to one with the nodes; a length mismatch is an
        // internal error.
        if (oldLabels == null)
        {
            oldLabels = labelsOf(oldNodes);
        }
        else if (oldNodes.size() != oldLabels.size()) {
            throw new IllegalStateException();
        }
        
        if (newLabels == null)
        {
            newLabels = labelsOf(newNodes);
        }
        else if (newNodes.size() != newLabels.size()) {
            throw new IllegalStateException();
        }
        
        // Find the longest common sequence of keys (m > 0)
           
        int oi=-1, ni=-1, m = 0;
        
        // The bounds shrink with m, since a run starting later could not beat the best found, and
        // the first longest run wins ties. Example: old labels [a, b, c, d] and new [x, b, c, d,
        // y] give oi 1, ni 1, m 3.
        for (int o=0; o<oldNodes.size()-m; o++)
        {
            for (int n=0; n<newNodes.size()-m; n++)
            {
                int k;
                if ((k = commonPrefixLength(oldLabels, o, newLabels, n)) > m)
                {
                    oi = o;
                    ni = n;
                    m = k;
                }
            }
        }
        
        // The nodes before the run are diffed first, with the nodes after the run as unmatched
        // pools, so a node removed before the run and added after it, or the reverse, pairs as a
        // move; the run's first node is the parent argument. In the example the prefixes are [a]
        // and [x] and the pools are empty and [y].
        if (m > 0)
        {
            // Found a longest common sequence, iterate over it in common order.
            // Use recursion for its predecessor subsequences
            
            changed |= diffLists(com.ralletix.core.ListUtil.copyRange(oldNodes, 0, oi),
                                 oldLabels.subList(0, oi),
                                 oldNodes.subList(oi+m, oldNodes.size()),
                                 oldCursor, oldNodes.get(oi),
                                 com.ralletix.core.ListUtil.copyRange(newNodes, 0, ni),
                                 newLabels.subList(0, ni),
                                 newNodes.subList(ni+m, newNodes.size()),
                                 newCursor, newNodes.get(ni));
            
            // Walk the common header
            
            for (int i=0; i<m; i++)
            {
                // Run members have equal labels and are compared one to one, with no parents and
                // no move flag.
                changed |= diffNodes(oldCursor.descend(oldNodes.get(oi+i)), null,
                                     newCursor.descend(newNodes.get(ni+i)), null,
                                     true, false);
            }
            
            // The nodes after the run are compared as a fresh pair of lists, with no unmatched
            // pools. Their labels are taken again, since a move paired above may have taken a
            // node out of them.
            changed |= diffLists(oldNodes.subList(oi+m, oldNodes.size()),
                                 null,
                                 EMPTY_ITEMS,
                                 oldCursor, null,
                                 newNodes.subList(ni+m, newNodes.size()),
                                 null,
                                 EMPTY_ITEMS,
                                 newCursor, null);
            
            return changed;
        }
        
        // Reached only when the two lists share no label.
        final MatchResult matchParams;
        
        List<ConfigurationSection> oldRemaining = oldNodes;
        List<ConfigurationSection> newRemaining = newNodes;
        
        // The finder returns matched pairs as two parallel lists, or null, in which case every
        // node here is removed or added below.
        if ( (matchParams=matchFinder.findMatches(oldNodes, newNodes)) != null)
        {
            final List<?> oldMatch = matchParams.getOldMatches();
            final List<?> newMatch = matchParams.getNewMatches();
            
            if (oldMatch.size() != newMatch.size()) {
                throw new IllegalStateException(String.format("Mismatched parameter matches %s + %s",
                                                              oldMatch,
                                                              newMatch));
            }
            
            int prevOi = -1;
            int prevNi = -1;
            
            // Walk the matched pairs in order, diffing the gaps before each pair
            
            for (int i=0; i<oldMatch.size(); i++)
            {
                final ConfigurationSection oldNode = (ConfigurationSection)oldMatch.get(i);
                final ConfigurationSection newNode = (ConfigurationSection)newMatch.get(i);
                final int o = oldNodes.indexOf(oldNode);
                final int n = newNodes.indexOf(newNode);

                // A pair with either node absent from the current list is skipped, leaving prevOi
                // and prevNi as they were.
                if (o < 0 || n < 0) {
                    continue;
                }

                // The nodes after the pair become the remainders, which serve as the pools for the
                // gap diffs below.
                oldRemaining = oldNodes.subList(o+1, oldNodes.size());
                newRemaining = newNodes.subList(n+1, newNodes.size());
                
                // Old nodes in the gap since the previous pair are removed, or moved when a final
                // node of the same key follows in newRemaining; the matched pair is handed as the
                // parent arguments.
                changed |= diffLists(oldNodes.subList(prevOi+1, o), null,
                                     EMPTY_ITEMS, 
                                     oldCursor, oldNode,
                                     EMPTY_ITEMS,
                                     null,
                                     newRemaining,
                                     newCursor, newNode);
                
                // Likewise the new nodes in the gap are added, or paired as a move with a final
                // node of the same key in oldRemaining.
                changed |= diffLists(EMPTY_ITEMS, null,
                                     oldRemaining,
                                     oldCursor, oldNode,
                                     newNodes.subList(prevNi+1, n), null,
                                     EMPTY_ITEMS,
                                     newCursor, newNode);
                
                final TreeCursor<ConfigurationSection> oldChildCursor = oldCursor.descend(oldNode);
                final TreeCursor<ConfigurationSection> newChildCursor = newCursor.descend(newNode);
                
                // The listener is offered the pair first; if beginChange returns false this
                // comparator diffs the pair itself with compareContent false, so no second set of
                // node events is sent, and endChange follows either way.
                if (!listener.beginChange(oldChildCursor, oldParent,
                                          newChildCursor, newParent))
                {
                    changed |= diffNodes(oldChildCursor, null,
                                         newChildCursor, null,
                                         false, false);
                }

                listener.endChange(oldChildCursor, oldParent, newChildCursor, newParent);
                
                prevOi = o;
                prevNi = n;
            }
        }
        
        // Whatever follows the last matched pair has been removed or added
        
        changed |= diffLists(oldRemaining, null,
                             EMPTY_ITEMS,
                             oldCursor, oldParent,
                             EMPTY_ITEMS, 
                             null,
                             EMPTY_ITEMS, 
                             newCursor, newParent);
        // Example: old [p, q, r] and new [s, t] with q paired to t: p is removed, s is added or
        // moved from r, q and t are compared, and r, if still in the old remainder, is removed by
        // the call above.
        changed |= diffLists(EMPTY_ITEMS, null,
                             EMPTY_ITEMS,
                             oldCursor, oldParent,
                             newRemaining, null,
                             EMPTY_ITEMS, 
                             newCursor, newParent);

        // This point is reached only when the lists share no label, so the result is a change.
        return true;
    }
    
    /**
     * One label per part, in list order, for the run search.
     */
    private static List<String> labelsOf(final List<? extends JunosConfigurationPart> parts)
    {
        final List<String> labels = new ArrayList<String>(parts.size());
        
        for (JunosConfigurationPart part : parts)
        {
            labels.add(part.getLabel());
        }
        
        return labels;
    }

    /**
     * Counts equal labels from the two start positions until a mismatch or the end of either list;
     * [a, b, c] from 1 against [b, c, d] from 0 gives 2.
     */
    private static int commonPrefixLength(final List<String> list1,
                                          final int pos1,
                                          final List<String> list2,
                                          final int pos2)
    {
        int length = 0;

        while ( pos1+length < list1.size()  &&
                pos2+length < list2.size()  && 
                list1.get(pos1+length).equals(list2.get(pos2+length)) )
        {
            ++length;
        }
        
        return length;
    }

    /**
     * Finds the first final node in matches with the same schema key as node
     * and removes it from matches.
     */
    private ConfigurationSection findAndRemoveMatch(final ConfigurationSection node,
                                                    final List<ConfigurationSection> matches)
    {
        ConfigurationSection match = null;
        
        // Non-final nodes never pair and get null. Removing the match changes the caller's pool,
        // so one candidate is not paired twice; when the pool is a subList, the removal reaches
        // its backing list as well.
        if (node.isFinal())
        {
            final String schemaKey = schemaKey(node);

            for (ConfigurationSection n : matches)
            {
                if (n.isFinal() &&
                    schemaKey.equals(schemaKey(n)))
                {
                    match = n;
                    break;
                }
            }
            
            if (match != null) {
                matches.remove(match);
            }
        }
        
        return match;
    }

    /**
     * Key that pairs a removed node with an added one: the statement's configuration text, unless
     * the schema is ignored or the text fails, in which case the error is logged and a label
     * fallback is used.
     */
    private String schemaKey(final ConfigurationSection node)
    {
        String schemaKey = null;
        
        if (!isIgnoreSchema())
        {
            try {
                // The cast relies on the node being final, which both callers in this class check
                // first.
                schemaKey = ((ConfigurationStatement)node).toConfigurationText();
            }
            catch (SchemaMismatchException e) {
                LogHelper.logException(logger, e);
            }
        }
        
        if (schemaKey == null)
        {
            // Fallback from the start label plus the second parameter's label if any: parameters
            // [x, y, z] give "noschema: x y", and [x] gives "noschema: x".
            schemaKey = "noschema: " + node.getStartParameter().getLabel();

            if (node.getParameters().size() > 1)
            {
                schemaKey += " " + node.getParameters().get(1).getLabel();
            }
        }
        
        return schemaKey;
    }

    public boolean compare(final Object oldObject,
                           final Object newObject)
    {
        // The cast to P is unchecked, so the real type check happens in diffTrees.
        return diffTrees((P)oldObject, (P)newObject);
    }
}
