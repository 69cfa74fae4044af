package com.ralletix.ui;

import com.ralletix.core.ConfigurationContent;
import com.ralletix.core.ConfigurationModel;
import com.ralletix.core.JobCallback;
import com.ralletix.core.SessionJob;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareEditorInput;
import org.eclipse.compare.CompareUI;
import org.eclipse.compare.structuremergeviewer.DiffNode;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.ui.IWorkbenchPage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Compares two configurations of a router in a compare editor. When the editor prepares its
 * input, the newer configuration is loaded if need be, and the subclass builds the tree of
 * differences between the two.
 */
public abstract class AbstractComparison implements Comparison {

    /** The logger of the comparison, named after its concrete class. */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    private final ComparePoint leftPoint;
    private final ComparePoint rightPoint;
    /**
     * There is one compare configuration per comparison; its labels are set once here, and its
     * options are read through isOptionSet.
     */
    private final CompareConfiguration compareConfiguration = new CompareConfiguration();

    /**
     * Creates the comparison.
     *
     * @param leftPoint
     *     the older configuration.
     * @param rightPoint
     *     the newer configuration.
     */
    protected AbstractComparison(ComparePoint leftPoint, ComparePoint rightPoint) {
        this.leftPoint = leftPoint;
        this.rightPoint = rightPoint;
        compareConfiguration.setLeftLabel(leftPoint.getLabel());
        compareConfiguration.setRightLabel(rightPoint.getLabel());
    }

    /**
     * Returns the viewer configuration that presents the configurations.
     */
    protected abstract CompareContentProvider getContentProvider();

    /**
     * Creates the document provider that reads the configurations.
     */
    protected abstract EditDocumentProvider createDocumentProvider();

    /**
     * Returns whether the differences can be found without loading the newer configuration again.
     */
    protected abstract boolean canDiffInPlace();

    /**
     * Builds the tree of differences between the two configurations.
     */
    protected abstract DiffNode createDiffNode(CompareSide leftSide, ConfigurationContent leftContent,
        CompareSide rightSide, ConfigurationContent rightContent);

    /**
     * Loads the newer configuration from the router.
     *
     * @param leftModel
     *     the older configuration.
     * @param rightModel
     *     the newer configuration as known so far, or {@code null}.
     * @param onSuccess
     *     told when the load job is ready to run.
     * @param monitor
     *     the progress monitor.
     */
    protected abstract void loadRight(ConfigurationModel leftModel, ConfigurationModel rightModel,
        JobCallback onSuccess, SubMonitor monitor);

    @Override
    public ComparePoint getLeftPoint() {
        return leftPoint;
    }

    @Override
    public ComparePoint getRightPoint() {
        return rightPoint;
    }

    @Override
    public CompareConfiguration getCompareConfiguration() {
        return compareConfiguration;
    }

    /**
     * Returns whether an option of a comparison is set.
     *
     * @param configuration
     *     the compare configuration.
     * @param option
     *     the option, such as {@link CompareAction#PROTECTED_ONLY}.
     * @return {@code true} if it is set.
     */
    protected static boolean isOptionSet(CompareConfiguration configuration, String option) {
        // A missing property, or one that is not a Boolean, counts as unset.
        return Boolean.TRUE.equals(configuration.getProperty(option));
    }

    /**
     * Builds the tree of differences: a newer configuration that is a commit is loaded first
     * unless it is known and can be compared in place; any other is read by its point.
     *
     * @param monitor
     *     the progress monitor.
     * @return the tree of differences.
     */
    public DiffNode compare(IProgressMonitor monitor) {
        // There are two units of work: one for loading the newer configuration and one for
        // building the tree.
        final SubMonitor progress = SubMonitor.convert(monitor, 2);
        final ConfigurationModel leftModel = leftPoint.getModel();
        // Only a newer point that names a commit is loaded here. Any other point must already hold
        // its content, or toContent throws.
        if (rightPoint.getCommit() != null && (rightPoint.getModel() == null || !canDiffInPlace())) {
            loadRight(leftModel, rightPoint.getModel(), new JobCallback() {

                @Override
                public boolean execute(SessionJob job, IProgressMonitor jobMonitor) {
                    // The load runs as long as the comparison has not been cancelled.
                    return !progress.isCanceled();
                }
            }, progress.split(1));
        }
        // Whether or not the load ran, one unit is left for building the tree, and a skipped load
        // gives up its unit.
        progress.setWorkRemaining(1);
        return createDiffNode(new CompareSide(leftPoint.getLabel(), true), toContent(leftPoint),
            new CompareSide(rightPoint.getLabel(), false), toContent(rightPoint));
    }

    /**
     * A model that was never read, including a null one, fails here rather than in the subclass's
     * diff.
     */
    private static ConfigurationContent toContent(ComparePoint point) {
        final ConfigurationModel model = point.getModel();
        if (!(model instanceof ConfigurationContent)) {
            throw new IllegalStateException(String.format("The configuration of %s has not been read", point.getLabel()));
        }
        return (ConfigurationContent) model;
    }

    @Override
    public void open(IWorkbenchPage page) {
        // The provider is set on every open, before the editor input is built, so the property is
        // already present when the compare editor opens.
        compareConfiguration.setProperty(CompareContentProvider.PROPERTY, getContentProvider());
        final CompareEditorInput input = new CompareEditorInput(compareConfiguration) {

            @Override
            protected Object prepareInput(IProgressMonitor monitor)
                throws InvocationTargetException, InterruptedException {
                try {
                    return compare(monitor);
                } catch (RuntimeException e) {
                    // Runtime failures such as an unread configuration are wrapped in the checked
                    // exception that prepareInput declares. The compare framework then sees them
                    // as a failed preparation.
                    throw new InvocationTargetException(e);
                }
            }
        };
        input.setTitle(String.format("Compare %s with %s", leftPoint.getLabel(), rightPoint.getLabel()));
        CompareUI.openCompareEditorOnPage(input, page);
    }
}
