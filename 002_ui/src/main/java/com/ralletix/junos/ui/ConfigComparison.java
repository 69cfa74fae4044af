package com.ralletix.junos.ui;

import com.ralletix.core.Commit;
import com.ralletix.core.ConfigurationContent;
import com.ralletix.core.ConfigurationModel;
import com.ralletix.core.DiffException;
import com.ralletix.core.DiffOutput;
import com.ralletix.core.FilteredDiffOutput;
import com.ralletix.core.JobCallback;
import com.ralletix.core.LogUtil;
import com.ralletix.core.TextContent;
import com.ralletix.junos.core.ChangeSummaryGenerator;
import com.ralletix.junos.core.TreeComparator;
import com.ralletix.junos.core.ConfigurationSource;
import com.ralletix.junos.core.Configuration;
import com.ralletix.ui.AbstractComparison;
import com.ralletix.ui.CompareContentProvider;
import com.ralletix.ui.ComparePoint;
import com.ralletix.ui.CompareSide;
import com.ralletix.ui.DiffComparer;
import com.ralletix.ui.EditDocumentProvider;

import java.util.List;

import org.eclipse.compare.structuremergeviewer.DiffNode;
import org.eclipse.core.runtime.SubMonitor;

/**
 * @see AbstractComparison
 */
@SuppressWarnings("synthetic-access")
public class ConfigComparison
extends
AbstractComparison
{

	// Content provider for the left and right panes
	private ConfigurationSourceViewerConfiguration contentProvider;

	private ConfigComparison(
			ComparePoint leftPoint,
			ComparePoint rightPoint)
	{
		super(leftPoint, rightPoint);
		this.contentProvider = new ConfigurationSourceViewerConfiguration(null);
	}

	/**
	 * @see AbstractComparison#getContentProvider() 
	 */
	@Override
	protected CompareContentProvider getContentProvider()
	{
		return this.contentProvider;
	}

	/**
	 * @see AbstractComparison#createDocumentProvider() 
	 */
	@Override
	protected EditDocumentProvider createDocumentProvider()
	{
		return new ConfigurationDocumentProvider();
	}

	/**
	 * @see AbstractComparison#canDiffInPlace() 
	 */
	@Override
	protected boolean canDiffInPlace()
	{
		boolean result = false;
		// Both points come from Junos sources, the right commit has no
		// successor and directly follows the left commit
		if (
				(this.getLeftPoint().getSource() instanceof ConfigurationSource)
				&&(this.getRightPoint().getSource() instanceof ConfigurationSource))
		{
			if (
					(this.getRightPoint().getCommit().getSuccessor() == null)
					&&(this.getRightPoint().getCommit().getPredecessor() == this.getLeftPoint().getCommit()))
			{
				result = true;
			}
		}

		return result;
	}

	/**
	 * @see AbstractComparison#createDiffNode(
	 *        CompareSide,
	 *        ConfigurationContent,
	 *        CompareSide,
	 *        ConfigurationContent)
	 */
	@Override
	protected DiffNode createDiffNode(
			CompareSide leftSide,
			ConfigurationContent leftContent,
			CompareSide rightSide,
			ConfigurationContent rightContent)
	{
		DiffComparer comparer = new DiffComparer(leftSide, rightSide);
		DiffOutput output = comparer;
		// With the "PROTECTED_ONLY" option set, results pass through a filter, while the
		// unfiltered comparer still holds the final result.
		if (isOptionSet(
				this.getCompareConfiguration(),
				"PROTECTED_ONLY"))
		{
			output = new FilteredDiffOutput(comparer);
		}

		// Both items must be Junos XML configurations; any other content type throws
		// ClassCastException here.
		Configuration leftConfig = ((Configuration) leftContent);
		Configuration rightConfig = ((Configuration) rightContent);
		try
		{
			TreeComparator diff = new TreeComparator(output);
			diff.compare(leftConfig, rightConfig);
		}
		catch (DiffException ex)
		{
			// Log the exception
			LogUtil.logException(logger, ex);

			// Engage fall back
			try
			{
				// Fallback when the structured diff fails: the texts of the configurations are
				// compared; only if they cannot be made are the configurations themselves the
				// inputs.
				comparer.setInputs(
						new TextContent(leftConfig),
						new TextContent(rightConfig));
			}
			catch (RuntimeException textEx)
			{
				comparer.setInputs(leftConfig, rightConfig);
			}
		}

		return comparer.getResult();
	}

	/**
	 * @see AbstractComparison#loadRight(
	 *        ConfigurationModel,
	 *        ConfigurationModel,
	 *        JobCallback,
	 *        SubMonitor)
	 */
	@Override
	protected void loadRight(
			ConfigurationModel leftModel,
			ConfigurationModel rightModel,
			JobCallback onSuccess,
			SubMonitor subMonitor)
	{
		// Both models must be Junos models. The changed paths between them are stored on the right
		// commit before loading, which changes that commit's state.
		List paths =
				new ChangeSummaryGenerator(
						(Configuration) leftModel,
						(Configuration) rightModel)
				.getPaths();

		// Now select the right commit
		Commit commit = this.getRightPoint().getCommit();
		commit.setPaths(paths);

		// Make the load job and run it through the left point's session
		CommitLoadJob theJob =
				new CommitLoadJob(
						this,
						onSuccess,
						commit);
		// The load runs on the left point's session, even though the commit being loaded belongs
		// to the right point.
		this.getLeftPoint().getJobSource().getSession().run(
				theJob,
				subMonitor);
	}

	// Creates an instance after sorting the points in ascending order
	public static ConfigComparison create(
			ComparePoint selectedComparePoint,
			ComparePoint rightComparePoint)
	{
		// Both points are required; the one with the lower or equal position becomes the left
		// point, so equal positions keep the selected point on the left.
		if (selectedComparePoint == null)
		{
			throw new NullPointerException(String.format(
					"%s: missing selectedComparePoint",
					ConfigComparison.class.getSimpleName()));
		}
		if (rightComparePoint == null)
		{
			throw new NullPointerException(String.format(
					"%s: missing rightComparePoint",
					ConfigComparison.class.getSimpleName()));
		}

		ComparePoint leftPoint;
		ComparePoint rightPoint;
		if (
				selectedComparePoint.getPosition().compare(
						rightComparePoint.getPosition())
				<= 0)
		{
			leftPoint = selectedComparePoint;
			rightPoint = rightComparePoint;
		}
		else
		{
			leftPoint = rightComparePoint;
			rightPoint = selectedComparePoint;
		}

		return new ConfigComparison(leftPoint, rightPoint);
	}

}
