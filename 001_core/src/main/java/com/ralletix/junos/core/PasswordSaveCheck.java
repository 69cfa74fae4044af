package com.ralletix.junos.core;

import com.ralletix.core.ValidationResult;
import com.ralletix.core.Visitor;
import com.ralletix.core.RangedProblem;
import com.ralletix.core.Phase;
import com.ralletix.core.Severity;

import java.util.List;

/**
 * Pre-save check for secret parameters, which are reported as errors because they
 * cannot be saved with the owning save strategy.
 *
 */
class PasswordSaveCheck implements Visitor<Parameter>
{
	private final List<ValidationResult> validationResults;

	private LoadOverride owner;

	/**
	 * @param owner save strategy named in the messages
	 * @param validationResults to gather
	 */
	PasswordSaveCheck(
			LoadOverride owner, List<ValidationResult> validationResults)
	{
		this.owner = owner;
		// The results list is required because visit adds to it; owner is not checked and is only
		// read for its name.
		if (validationResults == null)
		{
			throw new NullPointerException(
					getClass().getSimpleName() + ": missing validationResults");
		}
		this.validationResults = validationResults;
	}

	@Override
	public void visit(Parameter param)
	{
		checkPassword(param);
	}

	public void checkPassword(Parameter param)
	{
		try
		{
			// Non-secret parameters add nothing, so an empty list afterwards means the save may go
			// ahead.
			if (!param.getSchemaPart().isSecret())
			{
				return;
			}
			String message =
				String.format("Unable to save %s using %s",
						param.getLabel(), owner.getName());
			ValidationResult result = new RangedProblem(
					Severity.ERROR,
					Phase.SAVE,
					message,
					"com.ralletix.junos.ui.password_in_load",
					param, param);
			validationResults.add(result);
		}
		catch (SchemaMismatchException pE)
		{
			// Parameters without matching schema information are skipped
		}
	}

}
