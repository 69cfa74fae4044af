/*
 * Compares an original and a candidate configuration by running a TreeComparator that reports each
 * difference back to this class as a listener. Each callback wraps the affected parent node in a
 * NodeChange with added, changed and deleted counts. addChange folds that NodeChange into the
 * shared changes list, merging earlier entries whose nodes lie within the new one.
 * generateChangeSummary resets the list, runs the comparison and turns each collected NodeChange
 * into a ChangeSummary. getPaths runs the whole comparison again and keeps only each summary's
 * statement.
 */
package com.ralletix.junos.core;

import com.ralletix.core.ChangeSummary;
import com.ralletix.core.ConfigNode;
import com.ralletix.core.NodeChange;
import com.ralletix.core.Part;
import com.ralletix.core.TreeDiffListener;
import com.ralletix.core.TreeEntry;
import com.ralletix.core.TreeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * ChangeSummary lists additions and deletions between two configurations.
 */
public class ChangeSummaryGenerator 
	implements TreeDiffListener<TreeItem>
{
/**
 * Constructor.
 *
 * @param	originalConfig		the original configuration
 * @param	candidateConfig		the candidate configuration
 */
public ChangeSummaryGenerator(Configuration	originalConfig, Configuration candidateConfig)
{
	// Both configurations are required; a null fails at construction rather than later inside the
	// comparison.
	if (originalConfig == null)
		throw new NullPointerException(getClass().getSimpleName() + ": missing originalConfiguration");
	
	this.originalConfig = originalConfig;
	
	if (candidateConfig == null)
		throw new NullPointerException(getClass().getSimpleName() + ": missing candidateConfiguration");
	
	this.candidateConfig = candidateConfig;
	// The comparator is created in the field initializer before this body runs, so the setting is
	// in place for every comparison started by generateChangeSummary.
	differ.setIgnoreComments(true);
}
//-----------------------------------------------------------------------------
/**
 * 	Generates and returns {@link ChangeSummary} of the differences 
 * 	between {@link #originalConfig} and {@link #candidateConfig}
 *
 *	@return	{@link ChangeSummary} of differences between two configurations
 */
public synchronized List<ChangeSummary> generateChangeSummary()
{
	// A fresh list on each call keeps results from earlier runs from piling up; the method is
	// synchronized because the listener callbacks write into this shared field.
	changes = new ArrayList<NodeChange>();
	// The listener callbacks in this class fill changes through addChange.
	differ.diffTrees(originalConfig, candidateConfig);
	
	return collectChanges();
}

/**
 * Converts each collected change to its summary, keeping list order.
 */
private List<ChangeSummary> collectChanges()
{
	// changes stays null until generateChangeSummary has run.
	if (changes == null)
		throw new IllegalStateException("ChangeSummaryGenerator: generateChangeSummary() not yet called");
	
	List<ChangeSummary>	changeSummaries = new ArrayList<ChangeSummary>(changes.size());
	
	for (NodeChange	change : changes)
		changeSummaries.add(change.toSummary());
	
	return changeSummaries;
}

/**
 * 	Compares the two configurations and returns the paths of the statements
 * 	that differ, in the order the comparison met them.
 *
 *	@return	the paths of the changed statements
 */
public List<String> getPaths()
{
	// Each call repeats the full comparison rather than reusing an earlier result.
	final List<ChangeSummary> summaries = generateChangeSummary();
	final List<String> paths = new ArrayList<String>(summaries.size());
	for (ChangeSummary summary : summaries)
		paths.add(summary.getStatement());
	return paths;
}

/////////////////////////////////////////////////
//	TreeDiffListener
/////////////////////////////////////////////////

@Override
public void itemRemoved(
			TreeEntry<? extends TreeItem>	originalParent,
			TreeItem				original,
			TreeEntry<? extends TreeItem>	candidateParent)
{
	// A removal is recorded against the original-side parent with counts added 0, changed 0,
	// deleted 1, and is forced so it merges even a single nested entry.
	addChange(
		new NodeChange((ConfigNode)originalParent.getItem(), 0, 0, 1),
		true);
}
//-----------------------------------------------------------------------------
@Override
public void itemAdded(TreeEntry<? extends TreeItem>	originalParent,
	TreeEntry<? extends TreeItem>	candidateParent,
	TreeItem    			candidate)
{
	// An addition is recorded against the candidate parent and is not forced, so it is dropped
	// when exactly one earlier entry lies within that parent.
	addChange(
		new NodeChange((ConfigNode)candidateParent.getItem(), 1, 0, 0),
		false);
}
//-----------------------------------------------------------------------------
@Override
public void parentsCompared(
			TreeEntry<? extends TreeItem>	originalParent,
			TreeEntry<? extends TreeItem>	candidateParent)
{
	// Zero counts: it is appended when nothing lies within the parent, dropped when exactly one
	// entry does, and replaces two or more entries with their totals.
	addChange(
		new NodeChange((ConfigNode)candidateParent.getItem(), 0, 0, 0),
		false);
}
//-----------------------------------------------------------------------------
@Override
public void itemChanged(
			TreeEntry<? extends TreeItem>	originalParent,
			TreeItem				original,
			TreeEntry<? extends TreeItem>	candidateParent,
			TreeItem				candidate)
{
	addChange(
		new NodeChange((ConfigNode)candidateParent.getItem(), 0, 1,  0),
		true);
}
//-----------------------------------------------------------------------------
@Override
public boolean itemsDiffer(
	TreeEntry<? extends TreeItem> originalParent,
	TreeItem originalParentItem,
	TreeEntry<? extends TreeItem> candidateParent,
	TreeItem candidateParentItem) 
	{
	// Records one change for the candidate parent, forced, and always answers false to the
	// comparator.
	addChange(
		new NodeChange((ConfigNode)candidateParent.getItem(), 0, 1,  0),
		true);
	
	return false;
}
//-----------------------------------------------------------------------------
@Override
public void parentsDone(
	TreeEntry<? extends TreeItem> originalParent,
	TreeEntry<? extends TreeItem> candidateParent) {}
//-----------------------------------------------------------------------------
@Override
public void itemsEqual(
	TreeEntry<? extends TreeItem> originalParent,
	TreeItem originalItem,
	TreeEntry<? extends TreeItem> candidateParent,
	TreeItem candidateItem) {}
//-----------------------------------------------------------------------------
@Override
public void rootsCompared(TreeItem firstItem, TreeItem second) {}
//-----------------------------------------------------------------------------
private void addChange(
	NodeChange    change,
	boolean                     forceChange)
{
	// Only non-leaf nodes are tracked; a change whose node is a leaf is ignored.
	if (change.getNode().isLeaf())
		return;
	
	int 				mergeIndex = -1;
	List<NodeChange>	toBeMerged = new ArrayList<NodeChange>();
	int 				addedCount = change.getAddedCount();
	int 				changedCount =  change.getChangedCount();
	int					deletedCount = change.getDeletedCount();
	
	for (int x = 0; x <  changes.size(); x++)
	{
		NodeChange	previousChange =  changes.get(x);

		// Both nodes must be Part instances, or the cast throws ClassCastException. For example,
		// earlier entries for nodes inside A with counts (1,0,0) and (0,0,1) plus a forced (0,1,0)
		// for A sum to (1,1,1).
		if (((Part) previousChange.getNode()).isWithin((Part) change.getNode()))
		{
			if (mergeIndex < 0)
				mergeIndex = x;

			toBeMerged.add(previousChange);
			addedCount += previousChange.getAddedCount();
			changedCount += previousChange.getChangedCount();
			deletedCount += previousChange.getDeletedCount();
		}
	}

	////////////////////////////////////////////////////////////////////////
	// If there are no trees to be merged.
	////////////////////////////////////////////////////////////////////////

	if (toBeMerged.isEmpty())
	{
		//////////////////////////////////////////////////////////////////
		// Just add the change at the end.
		//////////////////////////////////////////////////////////////////

		changes.add(change);
		return;
	}

	// Without force, a single nested entry already stands for this change, so the new one is
	// discarded.
	if (! forceChange && toBeMerged.size() == 1)
		return;

	NodeChange	summary;

	// An explicit change is kept as is, and the counts summed from merged entries are not carried
	// over.
	if (change.isExplicit())
		summary = change;
	else
		summary = new NodeChange(change.getNode(), addedCount, changedCount, deletedCount);

	////////////////////////////////////////////////////////////////////////
	// Replace the merged changes by the summary at the first one's place.
	////////////////////////////////////////////////////////////////////////

	changes.add(mergeIndex, summary);
	// The summary was inserted at the first merged entry's index, so removing the merged entries
	// leaves it at that position.
	changes.removeAll(toBeMerged);
}
/********************
 * Fields
 *******************/
private final Configuration	originalConfig, candidateConfig;
/**
 * Null until generateChangeSummary first runs, which collectChanges checks.
 */
private List<NodeChange>	changes;
private final TreeComparator<TreeItem>	differ = new TreeComparator<TreeItem>(this);
}
