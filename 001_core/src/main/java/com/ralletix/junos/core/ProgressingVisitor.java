package com.ralletix.junos.core;

import com.ralletix.core.ConfigNode;
import com.ralletix.core.NodeVisitor;
import com.ralletix.core.SkipSubtreeException;

import org.eclipse.core.runtime.SubMonitor;

/**
 * ProgressingVisitor processes selected nodes and reports one unit of
 * progress for every node it passes over.
 */
public abstract class ProgressingVisitor
    implements NodeVisitor<ConfigNode>
{
private final boolean  checkChildren;
private final SubMonitor   monitor;

/**
 * The monitor is required, since visit reports progress to it on every node; checkChildren widens
 * which nodes get processed.
 */
protected ProgressingVisitor(
    boolean  checkChildren,
    SubMonitor   monitor)
{
    this.checkChildren = checkChildren;
    
    if (monitor == null)
        throw new NullPointerException(getClass().getSimpleName() + ": missing progress");
    
    this.monitor = monitor;
}

/**
 * Each node either goes to process or reports one unit of work, so a total of one unit per node
 * matches the monitor's budget.
 */
@Override
public void visit(ConfigNode  node)
{
    //  an AbstractNode counts its weight as done and is not descended into
    
    if (node instanceof AbstractNode)
    {
        monitor.worked(((AbstractNode)node).getWeight());
        // Thrown after the weight is reported so the weight stands in for the whole subtree and
        // its children are never visited or counted again.
        throw new SkipSubtreeException();
    }

    // A list parameter is not processed for itself; with checkChildren, any node with children is
    // processed.
    if ((checkChildren && node.hasChildren())
        || node.isLeaf()
        || (node.isParameter() && !(node instanceof ListParameter)))
        process(node);
    else
        monitor.worked(1);
}

protected abstract void process(ConfigNode   node);

protected SubMonitor getMonitor() {return monitor;}
}
